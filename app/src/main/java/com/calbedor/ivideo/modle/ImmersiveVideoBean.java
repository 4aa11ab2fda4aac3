package com.calbedor.ivideo.modle;

/**
 * One video of the immersive list: its play address, cover, size, and place in the list.
 */
public class ImmersiveVideoBean {

    private int index;
    private String videoUrl;
    private String imgUrl;
    private int width;
    private int height;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
