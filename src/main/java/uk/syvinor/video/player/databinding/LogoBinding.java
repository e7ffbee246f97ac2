/*
 * Binds the logo layout, which declares no variables. mapBindings fills a three-slot array from
 * the root and the two ids in the table, and the private constructor hands the slots to
 * AbstractLogoBinding. The dirty flag only records whether the initial rebind has run.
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

public class LogoBinding extends AbstractLogoBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.logo, 1);
    sViewsWithIds.put(R.id.app_name, 2);
  }

  public LogoBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LogoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order follows the ID table, not the parameter order: app_name is slot 2 for the
    // TextView, logo is slot 1 for the ImageView, and slot 0 is the root.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[2]
        , (ImageView) bindings[1]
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
      mDirtyFlags = 0;
    }
  }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
