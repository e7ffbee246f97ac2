/*
 * Sizes a video surface from the last video size and mode given to setVideoSize. setVideoSize
 * stores them and requests a layout, so onMeasure runs again with the new values. Until both video
 * sides are positive, the view measures as a plain SurfaceView. ScaleMode turns the player's
 * integer resize setting into the four cases that onMeasure handles.
 */
package uk.syvinor.video.player.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that sizes itself to the video for the player's resize modes: fit, crop, stretch
 * and 100%. A cropped view is larger than its parent, which clips it.
 */
public class ResizeableSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;
    private ScaleMode scaleMode = ScaleMode.FIT;

    public ResizeableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height, ScaleMode mode) {
        videoWidth = width;
        videoHeight = height;
        scaleMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a real size arrives, as before the first setVideoSize, the ratios below would
        // divide by zero, so the parent's measurement is used instead.
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float scale;
        switch (scaleMode) {
            case STRETCH:
                setMeasuredDimension(width, height);
                return;
            case ORIGINAL:
                // The measure spec is ignored here, so the result can be smaller or larger than
                // the space the parent offers.
                setMeasuredDimension(videoWidth, videoHeight);
                return;
            case CROP:
                // Crop takes the larger ratio so the video covers both sides. For example, 320x240
                // in 720x1280 gives max(2.25, 5.33) = 5.33, which measures 1707x1280.
                scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
                break;
            default:
                // Fit, and any mode not listed above, takes the smaller ratio. For example,
                // 320x240 in 720x1280 gives 2.25, which measures 720x540.
                scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
                break;
        }
        setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }

    /**
     * The player's resize modes: 0 fit, 1 crop, 2 stretch, 3 100%.
     */
    public enum ScaleMode {
        FIT, CROP, STRETCH, ORIGINAL;

        /**
         * Any value outside 1 to 3, including a negative one, falls back to FIT.
         */
        public static ScaleMode fromMode(int mode) {
            switch (mode) {
                case 1:
                    return CROP;
                case 2:
                    return STRETCH;
                case 3:
                    return ORIGINAL;
                default:
                    return FIT;
            }
        }
    }

    public enum ZoomMode {
        ZOOM_IN, ZOOM_OUT
    }
}
