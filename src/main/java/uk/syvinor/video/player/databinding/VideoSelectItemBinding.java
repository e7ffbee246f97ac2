/*
 * Binds the selectable video item layout, which declares no variables. mapBindings gathers the
 * root and eight id views into a nine-slot array, and the private constructor casts each to the
 * type AbstractVideoSelectItemBinding expects. The rebind methods only manage a dirty flag.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.R;

public class VideoSelectItemBinding extends AbstractVideoSelectItemBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_thumbnail, 1);
    sViewsWithIds.put(R.id.content_scroll, 2);
    sViewsWithIds.put(R.id.lyt_details, 3);
    sViewsWithIds.put(R.id.cbx_select, 4);
    sViewsWithIds.put(R.id.tv_duration, 5);
    sViewsWithIds.put(R.id.tv_resolution, 6);
    sViewsWithIds.put(R.id.prg_loading, 7);
    sViewsWithIds.put(R.id.tv_name, 8);
  }

  public VideoSelectItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private VideoSelectItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // content_scroll in slot 2 is cast to LinearLayout for imageLayout, lyt_details in slot 3
    // becomes detailsLayout, and the root in slot 0 is passed as contentScroll.
    super(bindingComponent, root, 0
        , (AppCompatCheckBox) bindings[4]
        , (LinearLayout) bindings[2]
        , (ImageView) bindings[1]
        , (RelativeLayout) bindings[3]
        , (RelativeLayout) bindings[0]
        , (ProgressBar) bindings[7]
        , (TextView) bindings[5]
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        );
    // contentScroll holds the root here, so this clears the root's layout tag before setRootTag
    // stores this binding on it.
    this.contentScroll.setTag(null);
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
      // Any nonzero value means pending; the field starts as all ones, and invalidateAll narrows
      // it to 0x1 until executeBindings resets it to zero.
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
