/*
 * Base binding for the main activity layout with a navigation drawer, a toolbar and an included ad
 * screen layout. The subclass passes in the resolved views and the included binding, and the
 * constructor stores them in public final fields.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

public abstract class AbstractMainActivityBinding extends ViewDataBinding {
  public final AbstractAdBinding contentMain;

  public final DrawerLayout drawerLayout;

  public final NavigationView navigationView;

  public final Toolbar toolbar;

  protected AbstractMainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarMain, AbstractAdBinding contentMain, DrawerLayout drawerLayout,
      NavigationView navView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentMain = contentMain;
    // Marks contentMain as contained in this binding, so its rebind requests go through this
    // parent instead of being scheduled on their own.
    setContainedBinding(this.contentMain);
    this.drawerLayout = drawerLayout;
    this.navigationView = navView;
    this.toolbar = toolbar;
  }
}
