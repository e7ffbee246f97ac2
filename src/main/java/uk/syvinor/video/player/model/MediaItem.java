/*
 * Shared base for playable media entries, holding identity, display text, folder and saved
 * playback state through plain accessors. Its path field feeds getUriString, setUriString and
 * getParsedUri, which treat a FileItem's path as a file-system path and any other subtype's path
 * as a URI string. Subclasses pass a type code through the int constructor, and equality compares
 * only the key.
 */
package uk.syvinor.video.player.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public abstract class MediaItem implements Serializable {
    private long id;
    private long size;
    private long duration;
    private long dateAdded;
    private VideoInfo videoInfo;
    private TrackInfo folder;
    private String key;
    private String path;
    /**
     * Type code set by the int constructor: FileItem passes 1 and StreamItem passes 2, while the
     * other constructors leave it 0.
     */
    private int type;
    private String sizeText;
    /**
     * Held apart from path, because getUriString and getParsedUri derive their values from path
     * and not from this field.
     */
    private Uri uri;
    private String title;
    private String durationText;
    private String mimeType;
    private String dateText;
    private boolean hidden;

    /**
     * Leaves type at 0 and every other field at its default.
     */
    public MediaItem() {
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDateText() {
        return dateText;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public TrackInfo getFolder() {
        return folder;
    }

    public long getDuration() {
        return duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public long getId() {
        return id;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText() {
        return sizeText;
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

    public Uri getParsedUri() {
        // Parses path as stored, with no file scheme added, unlike getUriString.
        return path != null ? Uri.parse(path) : null;
    }

    public int getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setFolder(TrackInfo folder) {
        this.folder = folder;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Only key decides equality: type, path and id are ignored, and two items with null keys are
     * equal.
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
     * Type stays 0 here.
     */
    public MediaItem(String key) {
        this.key = key;
    }

    public MediaItem(int type) {
        this.type = type;
    }
}
