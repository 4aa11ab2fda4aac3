package com.calbedor.danmaku;

/**
 * One danmaku (a comment that flies over the video): its text and looks, the time it shows at,
 * and who sent it.
 */
public class AHDanmakuInfo {

    private Integer danmakuId;
    private int type;
    /**
     * Milliseconds into the video.
     */
    private long time;
    /**
     * The time after the play speed is applied; 0 while no speed is set.
     */
    private long speedTime;
    private String text;
    private int textColor;
    private float textSize;
    private int textShadowColor;
    private int borderColor;
    private int underlineColor;
    private int padding;
    private int priority;
    private Object tag;
    private int useid;
    private boolean guest;
    private boolean live;
    private boolean select;

    public void setDanmakuId(Integer danmakuId) {
        this.danmakuId = danmakuId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSpeedTime() {
        return speedTime;
    }

    public void setSpeedTime(long speedTime) {
        this.speedTime = speedTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextShadowColor() {
        return textShadowColor;
    }

    public void setTextShadowColor(int textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPriority() {
        return priority;
    }

    public Object getTag() {
        return tag;
    }

    public int getUseid() {
        return useid;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
