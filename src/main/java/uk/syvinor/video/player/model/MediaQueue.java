/*
 * Process-wide holder for the current list of media items and an index within it. getInstance
 * creates the queue lazily, and release drops it so the next getInstance starts with no items and
 * position 0.
 */
package uk.syvinor.video.player.model;

import java.util.List;

public class MediaQueue {
    private static MediaQueue instance;
    private List<MediaItem> items;
    private int position;

    private MediaQueue() {

    }

    public static MediaQueue getInstance() {
        if (instance == null) {
            instance = new MediaQueue();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    public void setItems(List<MediaItem> items) {
        instance.items = items;
    }

    /**
     * The position is not checked against the size of items.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
