/*
 * Binds the info dialog layout to InfoDialogBinding's fields by running mapBindings over the
 * inflated root into a 7-slot array and casting each slot into the superclass constructor. Slot
 * numbers come from sViewsWithIds, with slot 0 taken by the root itself. After construction the
 * binding is attached to the root and marked dirty; a rebind only resets the flag, since no
 * variables or expressions are bound.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.R;

public class InfoDialogBindingImpl extends InfoDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray  sViewsWithIds = new SparseIntArray ();
    static {
        sViewsWithIds.put(R.id.lyt_top, 1);
        sViewsWithIds.put(R.id.iv_icon, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.content_scroll, 4);
        sViewsWithIds.put(R.id.lyt_content, 5);
        sViewsWithIds.put(R.id.btn_ok, 6);
    }

    public InfoDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private InfoDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in parameter order, not slot order: btn_ok from slot 6 first, then
        // content_scroll from 4, iv_icon from 2, lyt_content from 5, the root from 0, lyt_top from
        // 1 and tv_title from 3.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (ScrollView) bindings[4]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[5]
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[3]
            );
        // mapBindings has already read the root's layout tag, so it is cleared here; setRootTag
        // then stores this binding on root so it can be looked up from the view later.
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
