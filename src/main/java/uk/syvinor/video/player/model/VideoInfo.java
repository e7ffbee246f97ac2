package uk.syvinor.video.player.model;

public class VideoInfo {
    private String mediaPath;
    private int position;
    private float volume;
    private float brightness;
    private int id;

    public VideoInfo() {

    }

    public float getBrightness() {
        return brightness;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getPosition() {
        return position;
    }

    public float getVolume() {
        return volume;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    /**
     * Two states are equal when both ids are non-zero and the same. Otherwise the media paths must
     * match, with two null paths counting as equal. Position, volume and brightness never
     * take part.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof VideoInfo) {
            VideoInfo other = (VideoInfo) obj;
            // Matching non-zero ids are enough; otherwise the media paths decide.
            ret = (id != 0 && other.id != 0 && id == other.id)
                    || (mediaPath == null ? other.mediaPath == null : mediaPath.equals(other.mediaPath));
        }
        return ret;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void onTimeUpdate(long time) {

    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Id stays 0 here, so equality falls back to the media path.
     */
    public VideoInfo(String mediaPath, int position, float volume, float brightness) {
        this.mediaPath = mediaPath;
        this.position = position;
        this.volume = volume;
        this.brightness = brightness;
    }

    public VideoInfo(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
