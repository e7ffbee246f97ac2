package uk.syvinor.video.player.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * Base class for playable entries. The int type set by subclass constructors tells files (1) from
 * streams (2).
 */
public abstract class MediaItem implements Serializable {
    private long addedTime;
    private long dateAdded;
    private long lastModified;
    private long size;
    private VideoInfo videoInfo;
    private TrackInfo track;
    private String key;
    private String path;
    private int type;
    private String album;
    private Uri uri;
    private String title;
    private String mimeType;
    private String displayName;
    private String artist;
    private boolean favorite;

    public MediaItem() {
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the stored Uri field. Unlike getUriString and getParsedUri, it is not derived from
     * path.
     */
    public Uri getUri() {
        return uri;
    }

    public String getArtist() {
        return artist;
    }

    public long getSize() {
        return size;
    }

    public TrackInfo getTrack() {
        return track;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getAlbum() {
        return album;
    }

    public String getUriString() {
        if (path == null) return null;

        return (this instanceof FileItem)
                ? Uri.fromFile(new File(path)).toString()
                : Uri.parse(path).toString();
    }

    /**
     * The reverse of getUriString, as stored in the thumbnail column: an empty string means no
     * thumbnail, and a file item keeps the path of its file URI.
     */
    public void setUriString(String uriString) {
        this.path = (uriString == null || uriString.isEmpty()) ? null
                : (this instanceof FileItem) ? Uri.parse(uriString).getPath() : uriString;
    }

    /**
     * Parses path as given, even for a FileItem. A plain file path therefore yields a Uri with no
     * scheme.
     */
    public Uri getParsedUri() {
        return path != null ? Uri.parse(path) : null;
    }

    public int getType() {
        return type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTrack(TrackInfo track) {
        this.track = track;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Identity rests on key alone, and two items with null keys are equal. Type, path and every
     * other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof MediaItem) {
            MediaItem other = (MediaItem) obj;
            if (key == null) {
                ret = other.key == null;
            } else {
                ret = key.equals(other.key);
            }
        }
        return ret;
    }

    /**
     * Type stays 0 with this constructor.
     */
    public MediaItem(String key) {
        this.key = key;
    }

    /**
     * Key stays null, so items built this way compare equal until each is given a key.
     */
    public MediaItem(int type) {
        this.type = type;
    }
}
