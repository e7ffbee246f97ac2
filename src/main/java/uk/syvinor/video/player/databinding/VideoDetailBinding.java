/*
 * Binds the video detail layout, which declares no variables. mapBindings walks the root and six
 * id views into a seven-slot array, and the private constructor casts each slot to the type
 * AbstractVideoDetailBinding expects, so content_scroll from slot 3 becomes the first view
 * argument.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.R;

public class VideoDetailBinding extends AbstractVideoDetailBinding  {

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
  }

  public VideoDetailBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private VideoDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // For example, tv_duration is slot 2 and tv_name is slot 4, yet duration comes before name in
    // the parameter list, so the indices are not in order.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[3]
        , (ImageView) bindings[1]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        );
    // The root is slot 0; clearing its tag and calling setRootTag ties the root view to this
    // binding before the first rebind is scheduled.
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
      mDirtyFlags = 0;
    }
  }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
