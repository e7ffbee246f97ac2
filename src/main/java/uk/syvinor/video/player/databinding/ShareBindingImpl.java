/*
 * Binds the share layout to ShareBinding: mapBindings fills six slots from the inflated root, with
 * the root at 0 and tv_title, lyt_fb, ib_fb, lyt_insta and ib_insta at 1 to 5, and the private
 * constructor casts them in the superclass's order. The root's layout tag is then cleared, the
 * binding is attached to the root and a rebind is requested, which only resets the dirty flag.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.R;

public class ShareBindingImpl extends ShareBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray  sViewsWithIds = new SparseIntArray ();
    static {
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.lyt_fb, 2);
        sViewsWithIds.put(R.id.ib_fb, 3);
        sViewsWithIds.put(R.id.lyt_insta, 4);
        sViewsWithIds.put(R.id.ib_insta, 5);
    }

    public ShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other bindings here, the root from slot 0 is the first argument; the buttons
        // come from slots 3 and 5, and their layouts from 2 and 4.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (ImageButton) bindings[3]
            , (ImageButton) bindings[5]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[1]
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
