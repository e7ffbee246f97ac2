package uk.syvinor.video.player.model;

public class VideoInfo {
    private String codec;
    private int height;
    private float frameRate;
    private float aspectRatio;
    private int bitrate;

    public VideoInfo() {

    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getCodec() {
        return codec;
    }

    public int getHeight() {
        return height;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Two infos are equal when both bitrates are non-zero and the same. Otherwise the codecs must
     * match, with two null codecs counting as equal. Height, frame rate and aspect ratio never
     * take part.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof VideoInfo) {
            VideoInfo other = (VideoInfo) obj;
            // Matching non-zero bitrates are enough; otherwise the codecs decide.
            ret = (bitrate != 0 && other.bitrate != 0 && bitrate == other.bitrate)
                    || (codec == null ? other.codec == null : codec.equals(other.codec));
        }
        return ret;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void onDurationUpdate(long duration) {

    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Bitrate stays 0 here, so equality falls back to the codec.
     */
    public VideoInfo(String codec, int height, float frameRate, float aspectRatio) {
        this.codec = codec;
        this.height = height;
        this.frameRate = frameRate;
        this.aspectRatio = aspectRatio;
    }

    public VideoInfo(String codec) {
        this.codec = codec;
    }
}
