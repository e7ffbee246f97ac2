/*
 * Holds the info dialog's button, icon, content layout, root layout and title as public final
 * fields, set once by the constructor from the views a subclass passes in. _localFieldCount is
 * forwarded to ViewDataBinding.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class InfoDialogBinding extends ViewDataBinding {

    @NonNull
    public final Button okButton;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Argument order must match the casts in InfoDialogBindingImpl: button, scroll view, icon,
     * content layout, root, top layout, title.
     */
    protected InfoDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, Button okButton, ScrollView contentScroll, ImageView iconImage, LinearLayout contentLayout, RelativeLayout rootLayout, LinearLayout topLayout, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.okButton = okButton;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

}
