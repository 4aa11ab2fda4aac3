/*
 * Static helpers that turn a resource id or a hex string into a packed ARGB int, replace a color's
 * alpha, and build a ColorStateList for checked, pressed and default states. The methods share no
 * state and do not call one another. The value 0 stands for "no color" throughout:
 * getResourcesColor returns it for a null context, parseHexColor returns it for rejected input,
 * and generateColorStateListe treats a 0 argument as an absent state, so fully transparent black
 * cannot be passed there as a real color.
 */
package com.calbedor.commontools.android;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class ColorUtils {
    public static int getResourcesColor(Context context, int colorId) {
        return context == null ? 0 : context.getResources().getColor(colorId);
    }


    public static int parseHexColor(String hex) {
        int color = 0;
        if (!TextUtils.isEmpty(hex)) {
            // Pattern.matches must match the whole string, so only #RRGGBB or #AARRGGBB is
            // accepted, in either letter case. For example "#FF0000" is parsed, while "red" or
            // "#F00" return 0 without ever reaching Color.parseColor.
            String reg = "^#([a-f0-9A-F]{6}|[a-f0-9A-F]{8})";
            boolean isMatch = Pattern.matches(reg, hex);
            if (isMatch) {
                color = Color.parseColor(hex);
            }
        }
        return color;
    }

    public static int changeAlpha(int color, int alpha) {
        // The input color's own alpha is dropped and replaced. For example,
        // changeAlpha(0xFFFF0000, 128) gives 0x80FF0000. The alpha value is not range-checked
        // here, so callers should pass 0 to 255.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 生成一个带选择状态的颜色列表
     * @param normalColor 普通状态的颜色
     * @param pressedColor 按压状态的颜色
     * @param checkedColor 选中的颜色
     * @return
     */
    public static ColorStateList generateColorStateListe(int normalColor,int pressedColor,int checkedColor){
        int[] colors=null;

        int[][] state=null;
        int lenght=0;
        // Counts the non-zero colors so that both arrays hold exactly one entry per colour
        // actually supplied.
        if (normalColor!=0){
            lenght++;
        }
        if (pressedColor!=0){
            lenght++;
        }
        if (checkedColor!=0){
            lenght++;
        }

        colors=new int[lenght];
        state=new int[lenght][];
        // Entries are always ordered checked, then pressed, then default, because ColorStateList
        // uses the first spec that matches. The empty spec matches every state, so it must come
        // last. If all three colors are 0, lenght is 0, no case runs, and an empty list is built.
        switch (lenght){
            case 1:
                if (checkedColor!=0){
                    colors[0]=checkedColor;
                    state[0]=new int[]{android.R.attr.state_checked};
                }else if (pressedColor!=0){
                    colors[0]=pressedColor;
                    state[0]=new int[]{android.R.attr.state_pressed};
                }else {
                    colors[0]=normalColor;
                    state[0]=new int[]{};
                }
                break;
            case 2:
                if (checkedColor!=0){
                    colors[0]=checkedColor;
                    state[0]=new int[]{android.R.attr.state_checked};

                    if (pressedColor!=0){
                        colors[1]=pressedColor;
                        state[1]=new int[]{android.R.attr.state_pressed};
                    }else {
                        colors[1]=normalColor;
                        state[1]=new int[]{};
                    }
                }else {
                        // In this branch checked is 0 while two colors are present, so both
                        // pressed and normal must be non-zero.
                        colors[0]=pressedColor;
                        colors[1]=normalColor;
                        state[0]=new int[]{android.R.attr.state_pressed};
                        state[1]=new int[]{};
                }
                break;
            case 3:
                colors[0]=checkedColor;
                colors[1]=pressedColor;
                colors[2]=normalColor;
                state[0]=new int[]{android.R.attr.state_checked};
                state[1]=new int[]{android.R.attr.state_pressed};
                state[2]=new int[]{};
                break;
        }
        ColorStateList colorList=new ColorStateList(state,colors);
        return colorList;
    }
}
