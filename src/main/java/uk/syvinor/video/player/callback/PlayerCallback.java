package uk.syvinor.video.player.callback;

/**
 * Listener for player controls, with one method for each user action.
 */
public interface PlayerCallback {
    void onPreviousTrack();
    void onSeek(int duration);
    void onNextTrack();
    void onNext();
    void onPrevious();
    void onMute();
    void onRepeat();
    void onShuffle();
    void onRotationToggle();
}
