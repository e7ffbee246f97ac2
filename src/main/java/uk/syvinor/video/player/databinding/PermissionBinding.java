/*
 * Keeps the permission layout's ask button, info image, root layout and long and short info text
 * views as public final fields, set once by the constructor from views a subclass passes in.
 * _localFieldCount goes on to ViewDataBinding.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PermissionBinding extends ViewDataBinding {

    @NonNull
    public final Button askPermissionButton;

    @NonNull
    public final ImageView infoImage;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView infoLongText;

    @NonNull
    public final TextView infoShortText;

    /**
     * Parameters are in name order, so the long text comes before the short text; a subclass
     * swapping those two arguments would swap the fields.
     */
    protected PermissionBinding(Object _bindingComponent, View _root, int _localFieldCount, Button askPermissionButton, ImageView infoImage, RelativeLayout rootLayout, TextView infoLongText, TextView infoShortText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.askPermissionButton = askPermissionButton;
        this.infoImage = infoImage;
        this.rootLayout = rootLayout;
        this.infoLongText = infoLongText;
        this.infoShortText = infoShortText;
    }

}
