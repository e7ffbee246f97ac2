/*
 * Binds the player controller layout to PlayerControllerBinding. The public constructor asks
 * mapBindings for 35 slots, one for the root and one for each of the 34 ids in sViewsWithIds. The
 * private constructor casts every slot to the class the superclass expects and passes them in its
 * alphabetical parameter order. The root, cast to RelativeLayout, becomes lytMain; its layout tag
 * is cleared, the binding is attached to the root view and a rebind is requested. No variables are
 * bound, so mDirtyFlags only moves between 1 and 0.
 */
package uk.syvinor.video.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.customViews.VerticalProgressBar;

public class PlayerControllerBindingImpl extends PlayerControllerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is reserved for the root; the ids take 1 to 34, ending at v_bottom_margin, so the 35
     * passed to mapBindings is the highest slot plus one, and a new id needs a new slot, a larger
     * count and a cast below.
     */
    private static final SparseIntArray  sViewsWithIds = new SparseIntArray ();
    static {
        sViewsWithIds.put(R.id.v_night_mode, 1);
        sViewsWithIds.put(R.id.v_right_margin, 2);
        sViewsWithIds.put(R.id.lyt_controller, 3);
        sViewsWithIds.put(R.id.lyt_top, 4);
        sViewsWithIds.put(R.id.v_top_margin, 5);
        sViewsWithIds.put(R.id.lyt_top_content, 6);
        sViewsWithIds.put(R.id.ibn_back, 7);
        sViewsWithIds.put(R.id.ibn_menu, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.lyt_volume_brightness, 10);
        sViewsWithIds.put(R.id.lyt_prg_volume, 11);
        sViewsWithIds.put(R.id.prg_volume, 12);
        sViewsWithIds.put(R.id.lyt_prg_brightness, 13);
        sViewsWithIds.put(R.id.prg_brightness, 14);
        sViewsWithIds.put(R.id.iv_volume_brightness, 15);
        sViewsWithIds.put(R.id.tv_percentage, 16);
        sViewsWithIds.put(R.id.tv_info, 17);
        sViewsWithIds.put(R.id.lyt_bottom, 18);
        sViewsWithIds.put(R.id.ibn_orientation, 19);
        sViewsWithIds.put(R.id.ibn_night_mode, 20);
        sViewsWithIds.put(R.id.lyt_video_progress, 21);
        sViewsWithIds.put(R.id.tv_current_time, 22);
        sViewsWithIds.put(R.id.seek_bar, 23);
        sViewsWithIds.put(R.id.tv_end_time, 24);
        sViewsWithIds.put(R.id.lyt_controls, 25);
        sViewsWithIds.put(R.id.ibn_lock, 26);
        sViewsWithIds.put(R.id.ibn_previous, 27);
        sViewsWithIds.put(R.id.ibn_backward, 28);
        sViewsWithIds.put(R.id.ibn_play_pause, 29);
        sViewsWithIds.put(R.id.ibn_forward, 30);
        sViewsWithIds.put(R.id.ibn_next, 31);
        sViewsWithIds.put(R.id.ibn_resize, 32);
        sViewsWithIds.put(R.id.lyt_coordinator, 33);
        sViewsWithIds.put(R.id.v_bottom_margin, 34);
    }

    public PlayerControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private PlayerControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run in parameter order, so the slot numbers jump around: ibnBack comes from slot
        // 7, ibnBackward from 28, and lytMain from slot 0, the root itself.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[28]
            , (ImageButton) bindings[30]
            , (ImageButton) bindings[26]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[31]
            , (ImageButton) bindings[20]
            , (ImageButton) bindings[19]
            , (ImageButton) bindings[29]
            , (ImageButton) bindings[27]
            , (ImageButton) bindings[32]
            , (ImageView) bindings[15]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[25]
            , (CoordinatorLayout) bindings[33]
            , (RelativeLayout) bindings[0]
            , (FrameLayout) bindings[13]
            , (FrameLayout) bindings[11]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[6]
            , (LinearLayout) bindings[21]
            , (RelativeLayout) bindings[10]
            , (VerticalProgressBar) bindings[14]
            , (VerticalProgressBar) bindings[12]
            , (SeekBar) bindings[23]
            , (TextView) bindings[22]
            , (TextView) bindings[24]
            , (TextView) bindings[17]
            , (TextView) bindings[16]
            , (TextView) bindings[9]
            , (View) bindings[34]
            , (View) bindings[1]
            , (View) bindings[2]
            , (View) bindings[5]
            );
        // lytMain is the root view, so this clears the root's layout tag, which mapBindings has
        // already read, before setRootTag stores the binding on it.
        this.lytMain.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is written under the binding's lock so a concurrent executeBindings
                // cannot clear it halfway; requestRebind is called after the lock is released.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings, and again after each
        // invalidateAll; the read takes the same lock as the writes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flag is reset; with no variables or expressions bound, nothing is written into
        // any of the 35 views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
