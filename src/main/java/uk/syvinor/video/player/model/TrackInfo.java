package uk.syvinor.video.player.model;

import java.io.Serializable;

public class TrackInfo implements Serializable {
    private int id;

    private String path;
    private String name;
    private long audioSize;
    private long dateAdded;
    private long videoSize;
    private boolean hidden;

    public TrackInfo() {
        name = null;
    }

    public int getId() {
        return id;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getAudioSize() {
        return audioSize;
    }

    /**
     * Two folders are equal when both ids are non-zero and the same, or when their paths
     * match, with two null paths counting as a match. Id 0 never matches on its own.
     * TrackInfo(3) and TrackInfo(4) are still equal if both paths are null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof TrackInfo) {
            TrackInfo other = (TrackInfo) obj;
            // Matching non-zero ids are enough; otherwise the paths decide.
            ret = (id != 0 && other.id != 0 && id == other.id)
                    || (path == null ? other.path == null : path.equals(other.path));
        }
        return ret;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Path and name stay null here.
     */
    public TrackInfo(int id) {
        this.id = id;
    }

    /**
     * Id stays 0 here, so equality with this track is decided by path alone.
     */
    public TrackInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public void onAudioCountUpdate(int audioCount) {

    }

    public void onVideoCountUpdate(int videoCount) {

    }
}
