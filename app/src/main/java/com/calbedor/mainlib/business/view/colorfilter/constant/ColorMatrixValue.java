package com.calbedor.mainlib.business.view.colorfilter.constant;

/**
 * The filters' 4x5 colour matrices (android.graphics.ColorMatrix order: one row each for red,
 * green, blue and alpha; four factors and an offset on the 0-255 scale).
 */
public class ColorMatrixValue {

    //原图
    public static final float[] colorMatrixYuanTu = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};

    //LOMO：对比度与饱和度提高
    public static final float[] colorMatrixLoMo = {
            1.5f, -0.15f, -0.15f, 0, -25,
            -0.15f, 1.5f, -0.15f, 0, -25,
            -0.15f, -0.15f, 1.5f, 0, -25,
            0, 0, 0, 1, 0};

    //森系：偏绿
    public static final float[] colorMatrixGeTe = {
            0.9f, 0, 0, 0, 0,
            0, 1.1f, 0, 0, 10,
            0, 0, 0.9f, 0, 0,
            0, 0, 0, 1, 0};

    //淡雅：降低饱和度并提亮
    public static final float[] colorMatrixDanYa = {
            0.8f, 0.1f, 0.1f, 0, 20,
            0.1f, 0.8f, 0.1f, 0, 20,
            0.1f, 0.1f, 0.8f, 0, 20,
            0, 0, 0, 1, 0};

    //反色
    public static final float[] colorMatrixFanSe = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    //法式：偏暖粉
    public static final float[] colorMatrixLangMan = {
            1.1f, 0, 0, 0, 10,
            0, 0.95f, 0, 0, 0,
            0, 0, 1.05f, 0, 5,
            0, 0, 0, 1, 0};

    //海洋：偏蓝
    public static final float[] colorMatrixLanDiao = {
            0.85f, 0, 0, 0, 0,
            0, 0.95f, 0, 0, 0,
            0, 0, 1.2f, 0, 20,
            0, 0, 0, 1, 0};

    //怀旧：棕褐色
    public static final float[] colorMatrixHeiBai = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};

    //迷雾：降低对比度，加灰
    public static final float[] colorMatrixFuGu = {
            0.7f, 0, 0, 0, 50,
            0, 0.7f, 0, 0, 50,
            0, 0, 0.7f, 0, 55,
            0, 0, 0, 1, 0};

    //灰度
    public static final float[] colorMatrixHuiDu = {
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0};

    //梦幻：提亮偏紫
    public static final float[] colorMatrixMengHuan = {
            1.05f, 0, 0, 0, 25,
            0, 0.95f, 0, 0, 15,
            0, 0, 1.1f, 0, 35,
            0, 0, 0, 1, 0};

    //奶白：提亮泛白
    public static final float[] colorMatrixGuangYun = {
            0.85f, 0.05f, 0.05f, 0, 40,
            0.05f, 0.85f, 0.05f, 0, 40,
            0.05f, 0.05f, 0.85f, 0, 40,
            0, 0, 0, 1, 0};

    //强烈：高饱和度
    public static final float[] colorMatrixRuiSe = {
            1.8f, -0.4f, -0.4f, 0, 0,
            -0.4f, 1.8f, -0.4f, 0, 0,
            -0.4f, -0.4f, 1.8f, 0, 0,
            0, 0, 0, 1, 0};

    //青柠：偏黄绿
    public static final float[] colorMatrixQingNing = {
            1.0f, 0, 0, 0, 10,
            0, 1.1f, 0, 0, 20,
            0, 0, 0.8f, 0, 0,
            0, 0, 0, 1, 0};

    //温柔：柔和偏暖
    public static final float[] colorMatrixJiuHong = {
            0.95f, 0.05f, 0, 0, 20,
            0.05f, 0.9f, 0.05f, 0, 10,
            0, 0.05f, 0.85f, 0, 5,
            0, 0, 0, 1, 0};

    //夜色：压暗偏蓝
    public static final float[] colorMatrixYeSe = {
            0.6f, 0, 0, 0, 0,
            0, 0.65f, 0, 0, 0,
            0, 0, 0.8f, 0, 15,
            0, 0, 0, 1, 0};
}
