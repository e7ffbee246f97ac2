/*
 * Holds typed references to the views of the ad screen layout, so callers reach them without
 * lookups or casts. A concrete subclass such as AdBinding resolves the views from the inflated
 * layout and hands them to the protected constructor. The constructor assigns them once to public
 * final fields after the base ViewDataBinding is built.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

public abstract class AbstractAdBinding extends ViewDataBinding {
  public final RelativeLayout adContainer;

  public final AdView adViewAdmob;

  public final LinearLayout adViewFacebook;

  public final RelativeLayout rootLayout;

  public final ProgressBar progressBar;

  protected AbstractAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout adContainer, AdView adViewAdmob, LinearLayout adViewFacebook,
      FrameLayout fragmentLayout, RelativeLayout rootLayout, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.adViewAdmob = adViewAdmob;
    this.adViewFacebook = adViewFacebook;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
  }
}
