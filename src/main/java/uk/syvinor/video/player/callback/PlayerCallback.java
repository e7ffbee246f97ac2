/*
 * Receiver for player control actions, one method per action, with onSeek carrying the target
 * position.
 */
package uk.syvinor.video.player.callback;

public interface PlayerCallback {
    void onPreviousTrack();
    void onSeek(int position);
    void onNextTrack();
    void onNightModeToggle();
    void onResizeToggle();
    void onMute();
    void onSeekForward();
    void onSeekBackward();
    void onRotationToggle();
}
