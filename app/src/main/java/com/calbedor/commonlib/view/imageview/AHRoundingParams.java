package com.calbedor.commonlib.view.imageview;

import android.support.annotation.ColorInt;

import com.facebook.drawee.generic.RoundingParams;

import java.util.Arrays;

/**
 * Wraps a Fresco RoundingParams and adds a flag choosing clip rounding. Setters return this for
 * chaining.
 */
public class AHRoundingParams {
    private RoundingParams roundingParams = new RoundingParams();//圆角参数
    /**
     * This flag is not part of equals or hashCode, so two params that differ only here compare
     * equal. The static factories leave it false.
     */
    private boolean mUseClipRound;//圆角方式真实圆角或clip实现,true为clip实现方式，false为RoundingParams方式

    /**
     * Returns the live instance, not a copy, so changes made through it show up in this wrapper.
     */
    RoundingParams getRoundingParams() {
        return roundingParams;
    }

    /**
     * 设置是否为圆形
     */
    public AHRoundingParams setRoundAsCircle(boolean roundAsCircle) {
        roundingParams.setRoundAsCircle(roundAsCircle);
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundingParams.getRoundAsCircle();
    }

    /**
     * 设置4个圆角半径
     * @param cornersRadius 四个圆角圆圆角半径
     */
    public AHRoundingParams setCornersRadius(float cornersRadius) {
        roundingParams.setCornersRadius(cornersRadius);
        return this;
    }

    /**
     * 设置4个圆角半径
     * @param topLeft 左上角圆角半径 (x = 0, y = 0)
     * @param topRight 右上角圆角半径 (x = w, y = 0)
     * @param bottomRight 右下角圆角半径 (x = w, y = h)
     * @param bottomLeft 左下角圆角半径 (x = 0, y = h)
     */
    public AHRoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        return this;
    }

    /**
     * 设置4个圆角半径
     * @param radii 长度为8的圆角半径数组
     */
    public AHRoundingParams setCornersRadii(float [] radii) {
        roundingParams.setCornersRadii(radii);
        return this;
    }

    public float[] getCornersRadii(){return roundingParams.getCornersRadii();}

    /**
     * 是否使用Clip方式实现圆角
     * true为使用Clip实现圆角效果，优化绘制性能;
     * false为RoundingParam方式
     * 详细文档说明见Fresco库（https://github.com/facebook/fresco/）
     */
    public boolean isUseClipRound() {
        return mUseClipRound;
    }


    /**
     * 设置圆角形式
     * true为使用clip方式实现圆角方式，优化绘制性能
     * false为fresco RoundingParam方式，优化显示效果及兼容性
     * 详细文档说明见Fresco库（https://github.com/facebook/fresco/）
     */
    public void setUseClipRound(boolean useClipRound) {
        mUseClipRound = useClipRound;
    }

    /**
     * 返回一个圆形的RoundingParams。
     *
     * @return 控制圆形rounding的RoundingParams。
     */
    public static AHRoundingParams asCircle() {
        return new AHRoundingParams().setRoundingParams(RoundingParams.asCircle());
    }

    /**
     * 设置RoundingParams
     */
    public AHRoundingParams setRoundingParams(RoundingParams roundingParams){
        // Replaces the whole instance, so values set earlier through this wrapper are lost; set
        // them after this call. The caller's object is stored, and its later changes show up here.
        // Passing null makes every getter and setter throw NullPointerException.
        this.roundingParams = roundingParams;
        return this;
    }

    /**
     * 返回一个 RoundingParams，让所有的corner都有一个相同的cornerRadius。
     *
     * @param cornersRadius 设置给所有的corner的半径。
     * @return 使用这个半径的RoundingParams。
     */
    public static AHRoundingParams fromCornersRadius(float cornersRadius) {
        return new AHRoundingParams().setRoundingParams(RoundingParams.fromCornersRadius(cornersRadius));
    }

    /**
     * 返回一个RoundingParams，每个corner都可以有个单独的cornerRadius。
     * 于是，其会把角圆角按照顺序指定给这些cornerRadii（同setCornersRadii）。
     *
     * @param topLeft 左上角圆角半径 (x = 0, y = 0)
     * @param topRight 右上角圆角半径 (x = w, y = 0)
     * @param bottomRight 右下角圆角半径 (x = w, y = h)
     * @param bottomLeft 左下角圆角半径 (x = 0, y = h)
     * @return 具有给定圆角半径的 RoundingParams 对象。
     */
    public static AHRoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new AHRoundingParams().setRoundingParams(RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
    }

    /**
     * 返回一个RoundingParams，并对每个corner指定一个半径。
     * @param radii 长度为8的圆角半径数组
     * @return 具有给定圆角半径的RoundingParams对象。
     */
    public static AHRoundingParams fromCornersRadii(float [] radii) {
        return new AHRoundingParams().setRoundingParams(RoundingParams.fromCornersRadii(radii));
    }

    /**
     * 设置圆边框宽度。
     *
     * @param width Border的宽度（像素）
     */
    public AHRoundingParams setBorderWidth(float width) {
        roundingParams.setBorderWidth(width);
        return this;
    }

    /**
     * 获取圆形边框宽度。
     *
     * @return Border的宽度（像素）
     */
    public float getBorderWidth() {
        return roundingParams.getBorderWidth();
    }

    /**
     * 设置圆形边框的颜色。
     *
     * @param color Border的颜色。
     */
    public AHRoundingParams setBorderColor(@ColorInt int color){
        roundingParams.setBorderColor(color);
        return this;
    }

    /**
     * 返回圆形边框颜色。
     *
     * @return Border的颜色。
     */
    public int getBorderColor() {
        return roundingParams.getBorderColor();
    }

    /**
     * 设置圆形边框的颜色及宽度。
     *
     * @param color Border的颜色。
     * @param width Border的宽度。
     */
    public AHRoundingParams setBorder(@ColorInt int color, float width){
        roundingParams.setBorder(color, width);
        return this;
    }

    /**
     * 设置图片内容和边框之间内边距。
     *
     * @param padding to be around the actual bounds
     */
    public AHRoundingParams setPadding(float padding){
        roundingParams.setPadding(padding);
        return this;
    }

    /**
     * 获取内边距。
     *
     * @return 内边距
     */
    public float getPadding() {
        return roundingParams.getPadding();

    }

    /**
     * 当使用圆边框或内边构建时， 设置在不缩小对边框的内部内容时（默认）。
     * 相反的，边界将会被绘制造成内容被截断，这一点在用户提供的默认的对图片内部边框的重绘不能达到软边框效果的反作用力情景下很有用。
     *
     * @param scaleDownInsideBorders 决定是否对边框的内部内容进行缩小。
     */
    private AHRoundingParams setScaleDownInsideBorders(boolean scaleDownInsideBorders){
        roundingParams.setScaleDownInsideBorders(scaleDownInsideBorders);
        return this;
    }

    /**
     * 当使用圆形边框或内边构建时，决定是否对边框的内部内容进行缩小。
     *
     * @return {@code true} 如果开启缩小，否则 {@code false}。
     */
    private boolean getScaleDownInsideBorders() {
        return roundingParams.getScaleDownInsideBorders();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance never equals a base instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AHRoundingParams that = (AHRoundingParams) o;
        if (this.getRoundAsCircle() != that.getRoundAsCircle()) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(that.getBorderWidth(), this.getBorderWidth()) != 0) {
            return false;
        }
        if (this.getBorderColor() != that.getBorderColor()) {
            return false;
        }
        if (Float.compare(that.getPadding(), this.getPadding()) != 0) {
            return false;
        }
        if (this.getScaleDownInsideBorders() != that.getScaleDownInsideBorders()) {
            return false;
        }
        // Radii are compared element by element, and two null arrays count as equal.
        return Arrays.equals(this.getCornersRadii(), that.getCornersRadii());
    }

    @Override
    public int hashCode() {
        int result = this.getRoundAsCircle() ? 1 : 0;
        // Null radii hash as 0, which matches Arrays.equals treating two nulls as equal.
        result = 31 * result + (this.getCornersRadii() != null ? Arrays.hashCode(this.getCornersRadii()) : 0);
        // -0.0f == +0.0f, so both zeros hash to 0. equals tells them apart, which is allowed
        // because unequal objects may share a hash.
        result = 31 * result + (this.getBorderWidth() != +0.0f ? Float.floatToIntBits(this.getBorderWidth()) : 0);
        result = 31 * result + this.getBorderColor();
        result = 31 * result + (this.getPadding() != +0.0f ? Float.floatToIntBits(this.getPadding()) : 0);
        result = 31 * result + (this.getScaleDownInsideBorders() ? 1 : 0);
        return result;
    }
}
