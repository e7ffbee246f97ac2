/*
 * Minimal binding base for layouts whose only exposed view is the root RelativeLayout; subclasses
 * find that view and pass it in, and it is held as a public final field.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RootBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Stores only the root RelativeLayout. _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected RootBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

}
