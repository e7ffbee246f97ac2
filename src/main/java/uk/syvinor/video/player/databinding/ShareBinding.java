/*
 * Binding base for the share layout that exposes only the root RelativeLayout as a field.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ShareBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Takes the root first, then the two ImageButtons, the two LinearLayouts and the title, in the
     * order ShareBindingImpl casts them.
     */
    protected ShareBinding(Object _bindingComponent,View _root,int _localFieldCount,RelativeLayout rootLayout,ImageButton ibFb,ImageButton ibInsta,LinearLayout lytFb,LinearLayout lytInsta,TextView tvTitle){super(_bindingComponent, _root, _localFieldCount);this.rootLayout=rootLayout;}
}
