/*
 * Binds a layout whose only mapped view is its RelativeLayout root and which has no variables. The
 * public constructor maps the root and hands it to the private one, which calls invalidateAll to
 * set the dirty flags and request a rebind. executeBindings then just clears the flags, so
 * hasPendingBindings turns false.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PlayerRelativeLayoutBinding extends RootBinding {

    private static final ViewDataBinding.IncludedLayouts includes =null;

    private static final SparseIntArray viewsWithIds =null;

    /**
     * Starts at -1 so every bit reads as dirty until the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public PlayerRelativeLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of views to map; with null includes and ids, only the root lands in
        // the array at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {

        //segura (dirtyFlags), que pode ser acessado por outras threads
        synchronized(this) {
            //limpa bandeira (dirtyFlags)
            dirtyFlags = 0;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        //segura (dirtyFlags), que pode ser acessado por outras threads
        synchronized(this){
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    private PlayerRelativeLayoutBinding(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[0]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
