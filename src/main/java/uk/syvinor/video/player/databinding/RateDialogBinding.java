/*
 * Keeps the rate dialog's three buttons, five star images, root layout and two text views as
 * public final fields, set once by the constructor. Subclasses pass twelve views in the
 * constructor's fixed order, and _localFieldCount is forwarded to ViewDataBinding.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RateDialogBinding extends ViewDataBinding {

    @NonNull
    public final Button laterButton;

    @NonNull
    public final Button neverButton;

    @NonNull
    public final Button rateButton;

    /**
     * star1Image to star5Image are separate fields, not an array, so code that handles all five
     * stars must name each one.
     */
    @NonNull
    public final ImageView star1Image;

    @NonNull
    public final ImageView star2Image;

    @NonNull
    public final ImageView star3Image;

    @NonNull
    public final ImageView star4Image;

    @NonNull
    public final ImageView star5Image;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;

    /**
     * The subclass must match this order exactly: laterButton, neverButton, rateButton, the five
     * stars, rootLayout, starLayout, messageText, titleText.
     */
    protected RateDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, Button laterButton, Button neverButton, Button rateButton, ImageView star1Image, ImageView star2Image, ImageView star3Image, ImageView star4Image, ImageView star5Image, RelativeLayout rootLayout, LinearLayout starLayout, TextView messageText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.laterButton = laterButton;
        this.neverButton = neverButton;
        this.rateButton = rateButton;
        this.star1Image = star1Image;
        this.star2Image = star2Image;
        this.star3Image = star3Image;
        this.star4Image = star4Image;
        this.star5Image = star5Image;
        this.rootLayout = rootLayout;
        this.messageText = messageText;
        this.titleText = titleText;
    }

}
