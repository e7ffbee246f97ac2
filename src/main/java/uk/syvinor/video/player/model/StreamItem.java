/*
 * Media entry with type code 2 that adds an artist, an album name and an album id to the MediaItem
 * fields.
 */
package uk.syvinor.video.player.model;

import java.io.Serializable;

public class StreamItem extends MediaItem implements Serializable {
    private String artist;

    private String album;

    private long albumId;

    public StreamItem() {
        // Type code 2 sets streams apart from FileItem's 1 in getType.
        super(2);
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
