/*
 * Binds the swipe content layout: mapBindings fills three slots from the inflated root, with the
 * root at 0, container_swipe at 1 and rv_content at 2, and the private constructor casts them into
 * SwipeContentBinding. After clearing the root's layout tag and attaching the binding, it requests
 * a rebind that only clears mDirtyFlags.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import uk.syvinor.video.player.R;

public class SwipeContentBindingImpl extends SwipeContentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray  sViewsWithIds = new SparseIntArray ();
    static {
        sViewsWithIds.put(R.id.container_swipe, 1);
        sViewsWithIds.put(R.id.rv_content, 2);
    }

    public SwipeContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SwipeContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // container_swipe must be a SwipeRefreshLayout and rv_content a RecyclerView, or these
        // casts throw ClassCastException while the binding is built.
        super(bindingComponent, root, 0
            , (SwipeRefreshLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (RecyclerView) bindings[2]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true after construction until executeBindings runs, because invalidateAll has
            // set the flag to 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
