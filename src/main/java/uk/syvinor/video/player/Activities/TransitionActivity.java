/*
 * Base activity that adds slide animations. startActivityForResultWithSlide slides the new screen
 * in from the right, and finishing or pressing back slides this screen out to the right unless
 * setTransitionDisabled(true) was called. The WithoutSlide variants start activities without
 * overriding the transition.
 */
package uk.syvinor.video.player.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import uk.syvinor.video.player.R;

/**
 * handle Activities slide in / slide out animations transition
 */
@SuppressLint("Registered")
public class TransitionActivity extends AppCompatActivity {

    /**
     * False by default, so back and finish slide unless this is set; it has no effect on the
     * forward starts.
     */
    private boolean transitionDisabled;

    protected void slideForward() {
        // overridePendingTransition only affects the transition just requested, so these helpers
        // are called right after an activity is started or finished.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void slideBackward() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void setTransitionDisabled(boolean newValue) {
        transitionDisabled = newValue;
    }

    public void startActivityForResultWithSlide(Intent intent, int requestCode) {
        // perform slide action
        super.startActivityForResult(intent, requestCode);
        slideForward();
    }

    public void startActivityForResultWithoutSlide(Intent intent, int requestCode) {
        // no slide action
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivityWithoutSlide(Intent intent) {
        // no slide action
        super.startActivity(intent);
    }


    /***********************************************************************************************
     * transition activity override
     **********************************************************************************************/
    @Override
    public void finish() {
        super.finish();

        if (!transitionDisabled) {
            slideBackward();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (!transitionDisabled) {
            slideBackward();
        }
    }

}
