package uk.syvinor.video.player.model;

import java.io.Serializable;

public class TrackInfo implements Serializable {
    private int index;

    private String title;
    private String language;
    private long timestamp;
    private long offset;
    private long length;
    private boolean selected;

    public TrackInfo() {
        language = null;
    }

    public int getIndex() {
        return index;
    }

    public long getOffset() {
        return offset;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Two tracks are equal when both indices are non-zero and the same, or when their titles
     * match, with two null titles counting as a match. Index 0 never matches on its own.
     * TrackInfo(3) and TrackInfo(4) are still equal if both titles are null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof TrackInfo) {
            TrackInfo other = (TrackInfo) obj;
            // Matching non-zero indices are enough; otherwise the titles decide.
            ret = (index != 0 && other.index != 0 && index == other.index)
                    || (title == null ? other.title == null : title.equals(other.title));
        }
        return ret;
    }

    public long getLength() {
        return length;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Title and language stay null here.
     */
    public TrackInfo(int index) {
        this.index = index;
    }

    /**
     * Index stays 0 here, so equality with this track is decided by title alone.
     */
    public TrackInfo(String language, String title) {
        this.language = language;
        this.title = title;
    }

    public void onIndexUpdate(int index) {

    }

    public void onLengthUpdate(int length) {

    }
}
