/*
 * Base binding for the policy screen that exposes its WebView as a public final field, set once
 * from the view PolicyBinding resolves.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractPolicyBinding extends ViewDataBinding {
  public final WebView policyWebView;

  protected AbstractPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView policyWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.policyWebView = policyWebView;
  }
}
