/*
 * Builds Drawables in code. It makes filled, stroked rectangles with either per-corner or uniform
 * radii. It makes a StateListDrawable for checked, pressed and default states. It also makes a
 * copy of a bitmap resource wrapped in its own BitmapDrawable. The methods share no state and can
 * be combined, for example by passing generated shapes into generateStateListDrawable.
 */
package com.calbedor.commontools.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {


    public static Drawable generateShapDrawable(float[] outerR, int solidColor, int strokeColor, int strokeWidth) {
        GradientDrawable gradientDrawableNormal = new GradientDrawable();
        gradientDrawableNormal.setStroke(strokeWidth, strokeColor);
        // outerR holds an x,y radius pair for each corner, starting top-left and going clockwise,
        // so it needs 8 entries.
        gradientDrawableNormal.setCornerRadii(outerR);
        gradientDrawableNormal.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableNormal.setColor(solidColor);
        return gradientDrawableNormal;
    }


    public static Drawable generateRoundShapDrawable(float radius, int solidColor, int strokeColor, int strokeWidth) {
        GradientDrawable gradientDrawableNormal = new GradientDrawable();
        gradientDrawableNormal.setStroke(strokeWidth,strokeColor);
        gradientDrawableNormal.setCornerRadius(radius);
        gradientDrawableNormal.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableNormal.setColor(solidColor);
        return gradientDrawableNormal;
    }


    /**
     * create a stateList,contain checked,pressed,normal state
     * @param normalStateDrawable normal state drawable
     * @param pressedStateDrawable pressed state drawable
     * @param checkedStateDrawable checked state drawable
     * @return
     */
    public static StateListDrawable generateStateListDrawable(Drawable normalStateDrawable, Drawable pressedStateDrawable, Drawable checkedStateDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are added checked first, then pressed, then the empty catch-all spec. This order
        // matters because StateListDrawable picks the first match. Null arguments are skipped, so
        // passing all nulls yields a list with no states.
        if(checkedStateDrawable!=null){
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedStateDrawable);
        }

        if(pressedStateDrawable!=null){
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
        }
        if(normalStateDrawable!=null){
            stateListDrawable.addState(new int[]{}, normalStateDrawable);
        }
        return stateListDrawable;
    }

    /**
     * 获取一个独立的Drawable（复制位图后用新的BitmapDrawable包装）
     * @param resources
     * @param resourceId
     * @return
     */
    public static Drawable getIndependentDrawable(Resources resources, int resourceId){
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resourceId);
            // For a resource that is not a BitmapDrawable, the cast throws. The catch then returns
            // the drawable already loaded at the previous step. If getDrawable itself throws, null
            // is returned.
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            // Copying into a new mutable bitmap means pixel edits on the result do not touch the
            // bitmap the resource drawable holds.
            Bitmap mutable = bitmap.copy(bitmap.getConfig(), true);
            drawable = new BitmapDrawable(resources, mutable);
        } catch(Exception e){
            e.printStackTrace();
        }
        return drawable;
    }


}
