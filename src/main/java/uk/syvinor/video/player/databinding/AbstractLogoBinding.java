/*
 * Base binding for the logo layout that exposes the root RelativeLayout as a public final field;
 * LogoBinding resolves the root, the app name text and the logo image and passes them to the
 * constructor.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractLogoBinding extends ViewDataBinding {
  public final RelativeLayout rootLayout;

  protected AbstractLogoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, TextView appName, ImageView logoImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
