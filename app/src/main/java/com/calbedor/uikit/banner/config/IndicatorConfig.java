package com.calbedor.uikit.banner.config;

/**
 * What an indicator shows: how many dots, the current one, where it stands (gravity 0 left,
 * 1 centre, 2 right, at the bottom), and its sizes and colours.
 */
public class IndicatorConfig {

    private int indicatorSize;
    private int currentPosition;
    private int gravity = 1;
    private float indicatorSpace = BannerConfig.INDICATOR_SPACE;
    private float normalWidth = BannerConfig.INDICATOR_NORMAL_WIDTH;
    private float selectedWidth = BannerConfig.INDICATOR_SELECTED_WIDTH;
    private int normalColor = BannerConfig.INDICATOR_NORMAL_COLOR;
    private int selectedColor = BannerConfig.INDICATOR_SELECTED_COLOR;
    private Margins margins;

    public static class Margins {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public Margins() {
            this(BannerConfig.INDICATOR_MARGIN);
        }

        public Margins(int margin) {
            this(margin, margin, margin, margin);
        }

        public Margins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
        }
    }

    public Margins getMargins() {
        if (margins == null) {
            margins = new Margins();
        }
        return margins;
    }

    public IndicatorConfig setMargins(Margins margins) {
        this.margins = margins;
        return this;
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public IndicatorConfig setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        return this;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public IndicatorConfig setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public IndicatorConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public float getIndicatorSpace() {
        return indicatorSpace;
    }

    public IndicatorConfig setIndicatorSpace(float indicatorSpace) {
        this.indicatorSpace = indicatorSpace;
        return this;
    }

    public float getNormalWidth() {
        return normalWidth;
    }

    public IndicatorConfig setNormalWidth(float normalWidth) {
        this.normalWidth = normalWidth;
        return this;
    }

    public float getSelectedWidth() {
        return selectedWidth;
    }

    public IndicatorConfig setSelectedWidth(float selectedWidth) {
        this.selectedWidth = selectedWidth;
        return this;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public IndicatorConfig setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public IndicatorConfig setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }
}
