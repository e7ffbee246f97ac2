package uk.syvinor.video.player.animation;

/**
 * Optional hook run when an animation ends.
 */
public interface EndCallback {
    // Callback method to be executed when animation ends
    void run();
}
