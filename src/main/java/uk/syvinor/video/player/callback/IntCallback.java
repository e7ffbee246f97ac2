/*
 * Callback that receives a single int identifier through accept.
 */
package uk.syvinor.video.player.callback;

public interface IntCallback {
    void accept(int id);
}
