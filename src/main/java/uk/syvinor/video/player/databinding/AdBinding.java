/*
 * Binds the ad screen layout, which declares no variables. The public constructor has
 * ViewDataBinding.mapBindings walk the inflated tree into a six-slot array using the ID table, and
 * the private constructor casts each slot to the type AbstractAdBinding expects. Rebinding only
 * sets and clears a dirty flag, since there are no values to push into the views.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

import uk.syvinor.video.player.R;

public class AdBinding extends AbstractAdBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lyt_fragment, 1);
    sViewsWithIds.put(R.id.prg_loading, 2);
    sViewsWithIds.put(R.id.ad_container, 3);
    sViewsWithIds.put(R.id.ad_view_facebook, 4);
    sViewsWithIds.put(R.id.ad_view_admob, 5);
  }

  public AdBinding(DataBindingComponent bindingComponent, View root) {
    // The size 6 covers slot 0 for the root plus the five ids mapped to slots 1 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private AdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[3]
        , (AdView) bindings[5]
        , (LinearLayout) bindings[4]
        , (FrameLayout) bindings[1]
        , (RelativeLayout) bindings[0]
        , (ProgressBar) bindings[2]
        );
    // Clears the layout tag mapBindings used to find the root; setRootTag then stores this binding
    // on the root view so it can be looked up from that view.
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
