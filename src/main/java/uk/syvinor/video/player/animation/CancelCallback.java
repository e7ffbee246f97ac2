package uk.syvinor.video.player.animation;

/**
 * Optional hook run when an animation is canceled.
 */
public interface CancelCallback {
    // Callback method to be executed when the animation is canceled
    void onCancel();
}
