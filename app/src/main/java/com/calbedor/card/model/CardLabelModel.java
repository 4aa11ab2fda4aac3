package com.calbedor.card.model;

/**
 * Cached measure of a hot label text: its width in pixels.
 */
public class CardLabelModel {
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
