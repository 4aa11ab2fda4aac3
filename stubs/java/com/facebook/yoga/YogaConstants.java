// Stand-in for Yoga's YogaConstants (the layout engine of React Native).
package com.facebook.yoga;

public class YogaConstants {

    public static final float UNDEFINED = Float.NaN;

    public static boolean isUndefined(float value) {
        return Float.compare(value, UNDEFINED) == 0;
    }
}
