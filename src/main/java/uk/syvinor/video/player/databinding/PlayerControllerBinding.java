/*
 * Holds the views of the player controller layout as public final fields, so calling code can
 * reach its buttons, layouts, progress bars, seek bar and text views without looking them up.
 * Subclasses find the views and pass all 35 of them to the single constructor in a fixed order;
 * the constructor stores 32 of them, each once, and forwards _localFieldCount to ViewDataBinding.
 * Nothing here changes after construction, so adding or removing a field means changing the
 * constructor's parameter list and the casts in PlayerControllerBindingImpl together.
 */
package uk.syvinor.video.player.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import uk.syvinor.video.player.customViews.VerticalProgressBar;

public abstract class PlayerControllerBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton ibnBack;

    @NonNull
    public final ImageButton ibnBackward;

    @NonNull
    public final ImageButton ibnForward;

    @NonNull
    public final ImageButton ibnLock;

    @NonNull
    public final ImageButton ibnMenu;

    @NonNull
    public final ImageButton ibnNext;

    @NonNull
    public final ImageButton ibnNightMode;

    @NonNull
    public final ImageButton ibnOrientation;

    @NonNull
    public final ImageButton ibnPlayPause;

    @NonNull
    public final ImageButton ibnPrevious;

    @NonNull
    public final ImageButton ibnResize;

    @NonNull
    public final ImageView ivVolumeBrightness;

    @NonNull
    public final RelativeLayout lytBottom;

    @NonNull
    public final LinearLayout lytControls;

    @NonNull
    public final RelativeLayout lytMain;

    @NonNull
    public final FrameLayout lytPrgBrightness;

    @NonNull
    public final FrameLayout lytPrgVolume;

    @NonNull
    public final RelativeLayout lytTop;

    @NonNull
    public final LinearLayout lytVideoProgress;

    @NonNull
    public final RelativeLayout lytVolumeBrightness;

    /**
     * Typed as VerticalProgressBar, so the cast in the subclass fails if the view with this id has
     * any other class; the same applies to prgVolume.
     */
    @NonNull
    public final VerticalProgressBar prgBrightness;

    @NonNull
    public final VerticalProgressBar prgVolume;

    /**
     * Holds the widget itself; this class sets no listener and no progress on it.
     */
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView tvCurrentTime;

    @NonNull
    public final TextView tvEndTime;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvPercentage;

    @NonNull
    public final TextView tvTitle;

    /**
     * The four plain View fields are typed only as View, so any view class under these ids passes
     * the cast.
     */
    @NonNull
    public final View vBottomMargin;

    @NonNull
    public final View vNightMode;

    @NonNull
    public final View vRightMargin;

    @NonNull
    public final View vTopMargin;

    /**
     * Parameters are in alphabetical order of name, and the subclass must pass slots in exactly
     * this order; lytController, lytCoordinator and lytTopContent sit among the stored views, so
     * inserting or removing any parameter shifts every later argument in the subclass call.
     */
    protected PlayerControllerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton ibnBack, ImageButton ibnBackward, ImageButton ibnForward, ImageButton ibnLock, ImageButton ibnMenu, ImageButton ibnNext, ImageButton ibnNightMode, ImageButton ibnOrientation, ImageButton ibnPlayPause, ImageButton ibnPrevious, ImageButton ibnResize, ImageView ivVolumeBrightness, RelativeLayout lytBottom, RelativeLayout lytController, LinearLayout lytControls, CoordinatorLayout lytCoordinator, RelativeLayout lytMain, FrameLayout lytPrgBrightness, FrameLayout lytPrgVolume, RelativeLayout lytTop, RelativeLayout lytTopContent, LinearLayout lytVideoProgress, RelativeLayout lytVolumeBrightness, VerticalProgressBar prgBrightness, VerticalProgressBar prgVolume, SeekBar seekBar, TextView tvCurrentTime, TextView tvEndTime, TextView tvInfo, TextView tvPercentage, TextView tvTitle, View vBottomMargin, View vNightMode, View vRightMargin, View vTopMargin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibnBack = ibnBack;
        this.ibnBackward = ibnBackward;
        this.ibnForward = ibnForward;
        this.ibnLock = ibnLock;
        this.ibnMenu = ibnMenu;
        this.ibnNext = ibnNext;
        this.ibnNightMode = ibnNightMode;
        this.ibnOrientation = ibnOrientation;
        this.ibnPlayPause = ibnPlayPause;
        this.ibnPrevious = ibnPrevious;
        this.ibnResize = ibnResize;
        this.ivVolumeBrightness = ivVolumeBrightness;
        this.lytBottom = lytBottom;
        this.lytControls = lytControls;
        this.lytMain = lytMain;
        this.lytPrgBrightness = lytPrgBrightness;
        this.lytPrgVolume = lytPrgVolume;
        this.lytTop = lytTop;
        this.lytVideoProgress = lytVideoProgress;
        this.lytVolumeBrightness = lytVolumeBrightness;
        this.prgBrightness = prgBrightness;
        this.prgVolume = prgVolume;
        this.seekBar = seekBar;
        this.tvCurrentTime = tvCurrentTime;
        this.tvEndTime = tvEndTime;
        this.tvInfo = tvInfo;
        this.tvPercentage = tvPercentage;
        this.tvTitle = tvTitle;
        this.vBottomMargin = vBottomMargin;
        this.vNightMode = vNightMode;
        this.vRightMargin = vRightMargin;
        this.vTopMargin = vTopMargin;
    }

}
