package uk.syvinor.video.player.model;

import java.io.Serializable;

public class FileItem extends MediaItem implements Serializable {
    private String localPath;

    public FileItem() {
        // Type code 1 marks a file item. localPath is kept apart from the inherited path.
        super(1);
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
