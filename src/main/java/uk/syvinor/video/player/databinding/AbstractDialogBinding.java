/*
 * Declares the view fields of a dialog layout with two buttons, an image, and title and message
 * texts. A concrete binding resolves the views and passes them to the protected constructor, which
 * stores them in public final fields for callers to use directly.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractDialogBinding extends ViewDataBinding {
  public final Button firstButton;

  public final Button secondButton;

  public final ImageView imageView;

  public final RelativeLayout rootLayout;

  public final TextView titleText;

  public final TextView messageText;

  protected AbstractDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, ImageView imageView, RelativeLayout rootLayout,
      LinearLayout contentLayout, TextView titleText, TextView messageText) {
    // Each reference is set only here and cannot change for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.imageView = imageView;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.messageText = messageText;
  }
}
