package uk.syvinor.video.player.model;

import java.io.Serializable;

public class FileItem extends MediaItem implements Serializable {
    private String resolution;

    public FileItem() {
        // Type code 1 marks a file item. resolution is kept apart from the inherited path.
        super(1);
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
