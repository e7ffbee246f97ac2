/*
 * Binds the main activity layout, whose drawer includes content_main as a child binding. The
 * static tables tell mapBindings which id views and which include to collect into a six-slot
 * array, and the private constructor casts them. Each rebind request, pending check and binding
 * pass covers this binding's flag and then the included binding.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import uk.syvinor.video.player.R;

public class MainActivityBinding extends AbstractMainActivityBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // Slot 1, the DrawerLayout, holds an include tagged content_main. Its binding, built from
    // R.layout.content_main, lands in slot 2 and must be an AbstractAdBinding to pass the cast
    // below.
    sIncludes.setIncludes(1, 
      new String[] {"content_main"},
      new int[] {2},
      new int[] { R.layout.content_main});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar_main, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.nav_view, 5);
  }
  private final CoordinatorLayout coordinatorLayout;

  public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (AppBarLayout) bindings[3]
        , (AbstractAdBinding) bindings[2]
        , (DrawerLayout) bindings[1]
        , (NavigationView) bindings[5]
        , (Toolbar) bindings[4]
        );
    this.drawerLayout.setTag(null);
    // Slot 0 is the root; the base class has no field for it, so it is kept here.
    this.coordinatorLayout = (CoordinatorLayout) bindings[0];
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    contentMain.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The included layout can be dirty while this flag is clear, so its state counts too.
    if (contentMain.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(contentMain);
  }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
