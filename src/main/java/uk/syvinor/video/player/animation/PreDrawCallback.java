package uk.syvinor.video.player.animation;

/**
 * Receives the animator once, before the view's next draw.
 */
public interface PreDrawCallback {
    // Callback method to be executed before drawing the view
    void onPreDraw(ViewAnimator viewAnimator);
}
