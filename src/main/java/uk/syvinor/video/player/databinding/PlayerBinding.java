/*
 * Binds the video player layout, which declares no variables. The public constructor has
 * mapBindings collect the root and four id views into a five-slot array, and the private
 * constructor casts them to the types AbstractPlayerBinding expects. The rebind methods only
 * manage a dirty flag.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.customViews.ResizeableSurfaceView;

public class PlayerBinding extends AbstractPlayerBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lyt_surface_container, 1);
    sViewsWithIds.put(R.id.sv_video, 2);
    sViewsWithIds.put(R.id.iv_album_art, 3);
    sViewsWithIds.put(R.id.prg_media_load, 4);
  }

  public PlayerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private PlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots follow the ID table: iv_album_art is slot 3, lyt_surface_container is slot 1,
    // prg_media_load is slot 4, and sv_video is slot 2, cast to ResizeableSurfaceView.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[0]
        , (FrameLayout) bindings[1]
        , (ProgressBar) bindings[4]
        , (ResizeableSurfaceView) bindings[2]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock makes the flag write visible to whichever thread later runs executeBindings or
    // hasPendingBindings on this object, since both lock on it too.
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
