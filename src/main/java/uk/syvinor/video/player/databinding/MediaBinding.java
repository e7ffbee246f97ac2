/*
 * Binding base for the media layout that keeps only the root RelativeLayout as a field, while its
 * constructor still takes the icon, top layout, RecyclerView and title, so subclasses pass every
 * mapped view in one fixed order.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MediaBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    protected MediaBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon, RelativeLayout rootLayout, LinearLayout lytTop, RecyclerView rvMedia, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

}
