/*
 * Binds the video list item layout, which declares no variables. mapBindings gathers the root and
 * seven id views into an eight-slot array, and the private constructor casts each for
 * AbstractVideoListItemBinding. The dirty flag only records whether a rebind is pending.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.R;

public class VideoListItemBinding extends AbstractVideoListItemBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_thumbnail, 1);
    sViewsWithIds.put(R.id.tv_duration, 2);
    sViewsWithIds.put(R.id.content_scroll, 3);
    sViewsWithIds.put(R.id.tv_name, 4);
    sViewsWithIds.put(R.id.tv_resolution, 5);
    sViewsWithIds.put(R.id.tv_size, 6);
    sViewsWithIds.put(R.id.prg_loading, 7);
  }

  public VideoListItemBinding(DataBindingComponent bindingComponent, View root) {
    // The count 8 must exceed the highest slot in the ID table, which is 7 for prg_loading, or
    // that view would have no place in the array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private VideoListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // As a worked mapping, bindings[7] is the ProgressBar and bindings[2], tv_duration, is the
    // first TextView, so slot numbers do not follow the parameter order.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[3]
        , (ImageView) bindings[1]
        , (RelativeLayout) bindings[0]
        , (ProgressBar) bindings[7]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing else runs here because no variables feed these views; clearing the flag is the
      // whole binding pass.
      mDirtyFlags = 0;
    }
  }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
