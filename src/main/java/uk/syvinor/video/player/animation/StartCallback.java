package uk.syvinor.video.player.animation;

/**
 * Optional hook run when an animation starts.
 */
public interface StartCallback {

    // Callback method that is called when an animation starts
    void run();

}
