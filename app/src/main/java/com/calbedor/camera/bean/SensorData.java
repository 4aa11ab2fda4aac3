/*
 * Integer codes 0 to 4 for one lying and four held phone orientations.
 */
package com.calbedor.camera.bean;

public class SensorData {
    public static final int LYING = 0;              //横躺
    public static final int LANDSCAPE_RIGHT = 1;    //向右
    public static final int PORTRAIT = 2;           //正向拿手机(最常见)
    public static final int LANDSCAPE_LEFT = 3;     //向左
    public static final int PORTRAIT_BOTTOM = 4;    //反向

}
