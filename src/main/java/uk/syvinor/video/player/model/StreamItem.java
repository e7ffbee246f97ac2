package uk.syvinor.video.player.model;

import java.io.Serializable;

public class StreamItem extends MediaItem implements Serializable {
    private String streamUrl;

    private String userAgent;

    private long duration;

    public StreamItem() {
        // Type code 2 marks a stream item and FileItem uses 1. The code is read back through
        // getType.
        super(2);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public long getDuration() {
        return duration;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
