package com.calbedor.video.choose;

/**
 * A video on the device as the media store lists it: its path, its length in milliseconds and its
 * size as "WIDTHxHEIGHT" (empty when the store does not know it).
 */
public class AHVideoFileInfo {
    private String filePath;
    private long duration;
    private String resolution;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
