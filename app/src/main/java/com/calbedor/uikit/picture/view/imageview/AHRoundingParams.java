/*
 * Wraps a Fresco RoundingParams and forwards each border, corner, circle and padding setter and
 * getter to it, with the setters returning this for chaining. The static factories build a wrapper
 * and swap in one of Fresco's preset RoundingParams in place of the default instance. One extra
 * flag, whether rounding is done by clipping, lives only in the wrapper and is left out of equals
 * and hashCode, which compare the wrapped values through the getters.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.support.annotation.ColorInt;

import com.facebook.drawee.generic.RoundingParams;

import java.util.Arrays;

/**
 * Used to set the border, rounding, and padding for rounded drawables.
 *
 * 对Fresco的RoundingParams的封装。
 */
public class AHRoundingParams {

    /**
     * Starts as a default Fresco instance; setRoundingParams replaces it, after which settings
     * applied to the old instance are no longer seen through this wrapper.
     */
    private RoundingParams roundingParams = new RoundingParams();
    private boolean mUseClipRound;

    //得到Fresco自己的RoundingParams
    RoundingParams getRoundingParams(){
        // Returns the wrapped instance itself, so later calls on this wrapper still change what
        // the caller received.
        return roundingParams;
    }

    //---------------------------------------圆角半径-----------------------------------------
    public AHRoundingParams setRoundAsCircle(boolean roundAsCircle) {
        roundingParams.setRoundAsCircle(roundAsCircle);
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundingParams.getRoundAsCircle();
    }

    public AHRoundingParams setCornersRadius(float radius) {
        roundingParams.setCornersRadius(radius);
        return this;
    }

    public AHRoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        return this;
    }

    public AHRoundingParams setCornersRadii(float[] radii) {
        roundingParams.setCornersRadii(radii);
        return this;
    }

    public float[] getCornersRadii() {
        return roundingParams.getCornersRadii();
    }

    /**
     * 使用剪切来实现圆角效果
     * @return 是否启动ClipImage来实现圆角
     */
    public boolean isUseClipRound() {
        return mUseClipRound;
    }

    /**
     * 使用剪切来实现圆角效果
     *
     * @param useClipRound 是否启动ClipImage来实现圆角
     */
    public void setUseClipRound(boolean useClipRound) {
        mUseClipRound = useClipRound;
    }

    //-----------------------------------圆形图片------------------------------------
    /**
     * 创建圆形图片的参数
     */
    public static AHRoundingParams asCircle() {
        // Fresco's asCircle preset replaces the default instance, so the result already rounds as
        // a circle.
        return new AHRoundingParams().setRoundingParams(RoundingParams.asCircle());
    }

    public AHRoundingParams setRoundingParams(RoundingParams roundingParams){
        // The passed instance is stored as is, so the caller and this wrapper share it and both
        // see later changes.
        this.roundingParams = roundingParams;
        return this;
    }

    public static AHRoundingParams fromCornersRadius(float radius) {
        return new AHRoundingParams().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    public static AHRoundingParams fromCornersRadii(
            float topLeft,
            float topRight,
            float bottomRight,
            float bottomLeft) {
        return new AHRoundingParams().setRoundingParams(RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
    }

    public static AHRoundingParams fromCornersRadii(float[] radii) {
        return new AHRoundingParams().setRoundingParams(RoundingParams.fromCornersRadii(radii));
    }

    //--------------------------------------图片描边--------------------------------------
    public AHRoundingParams setBorderWidth(float width) {
        roundingParams.setBorderWidth(width);
        return this;
    }

    public float getBorderWidth() {
        return roundingParams.getBorderWidth();
    }

    public AHRoundingParams setBorderColor(@ColorInt int color) {
        roundingParams.setBorderColor(color);
        return this;
    }

    public int getBorderColor() {
        return roundingParams.getBorderColor();
    }

    public AHRoundingParams setBorder(@ColorInt int color, float width) {
        roundingParams.setBorder(color, width);
        return this;
    }

    //----------------------------------在图像与外部View边缘内间距--------------------------
    public AHRoundingParams setPadding(float padding) {
        roundingParams.setPadding(padding);
        return this;
    }

    public float getPadding() {
        return roundingParams.getPadding();
    }

    /**
     * Private, so scale-down-inside-borders changes only through a preset or a RoundingParams
     * given to setRoundingParams; equals and hashCode still include it.
     */
    private AHRoundingParams setScaleDownInsideBorders(boolean boolValue) {
        roundingParams.setScaleDownInsideBorders(boolValue);
        return this;
    }

    private boolean getScaleDownInsideBorders() {
        return roundingParams.getScaleDownInsideBorders();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a plain
        // AHRoundingParams.
        if (o == null || getClass() != o.getClass()) return false;

        AHRoundingParams that = (AHRoundingParams) o;

        if (getRoundAsCircle() != that.getRoundAsCircle()) return false;
        // Float.compare treats 0.0 and -0.0 as different and NaN as equal to itself, unlike ==.
        if (Float.compare(that.getBorderWidth(), getBorderWidth()) != 0) return false;
        if (getBorderColor() != that.getBorderColor()) return false;
        if (Float.compare(that.getPadding(), getPadding()) != 0) return false;
        if (getScaleDownInsideBorders() != that.getScaleDownInsideBorders()) return false;

        // Arrays.equals also returns true when both radii arrays are null.
        return Arrays.equals(getCornersRadii(), that.getCornersRadii());

    }

    @Override
    public int hashCode() {
        int result = (getRoundAsCircle() ? 1 : 0);
        // A null radii array contributes 0, matching the null case in equals.
        result = 31 * result + (getCornersRadii() != null ? Arrays.hashCode(getCornersRadii()) : 0);
        // Both signed zeros contribute 0 here, since -0.0f != +0.0f is false; objects that equals
        // tells apart can therefore share a hash, which the equals and hashCode contract allows.
        result = 31 * result + (getBorderWidth() != +0.0f ? Float.floatToIntBits(getBorderWidth()) : 0);
        result = 31 * result + getBorderColor();
        result = 31 * result + (getPadding() != +0.0f ? Float.floatToIntBits(getPadding()) : 0);
        result = 31 * result + (getScaleDownInsideBorders() ? 1 : 0);
        return result;
    }
}
