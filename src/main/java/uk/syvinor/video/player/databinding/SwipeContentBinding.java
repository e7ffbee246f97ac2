/*
 * Exposes the swipe refresh container, the root layout and the content RecyclerView of the swipe
 * content layout as public final fields, set once by the constructor.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SwipeContentBinding extends ViewDataBinding {

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RecyclerView contentRecycler;

    /**
     * The RecyclerView arrives as rvContent and is stored as contentRecycler; the subclass passes
     * the swipe layout, the root and the RecyclerView in that order.
     */
    protected SwipeContentBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout swipeRefreshLayout, RelativeLayout rootLayout, RecyclerView rvContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.rootLayout = rootLayout;
        this.contentRecycler = rvContent;
    }

}
