/*
 * Computes the crop box in view coordinates from the view size, a width-over-height ratio and a
 * rotation, with one layout for tablets and foldables and another for phones. Both build an
 * unrotated rectangle and rotate it about its own centre, which swaps width and height at 90 and
 * 270 degrees.
 */
package com.calbedor.imgedit.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.TypedValue;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.imgedit.view.IMGView;
import com.calbedor.mainlib.R;

public class IMGWindow {

    /**
     * Phone layout: the box spans the width minus 30 dp on each side, starts 15 dp down, and is
     * centred vertically in a 3:4 area of that width; e.g. 600 px usable and ratio 1 give a 600 px
     * square offset 100 px inside an 800 px area. At ratio 0.75 the height loses half the virtual
     * bar height.
     */
    public static RectF getIMGWindow(Context context , float w, float h, float ratio, int degress) {

        if(AHPadAdaptUtil.isPad(context)||AHPadAdaptUtil.isFoldable(context)){
            return getIMGWindowCompatPAD(context,w,h,ratio,degress);
        }
        float density = context.getResources().getDisplayMetrics().density;
        RectF bounds = new RectF();
        int px30 = (int) (30 * density + 0.5);
        int px15 = (int) (15 * density + 0.5);
        float limitW = w - px30 * 2;

        float limitH = limitW / 0.75f;
        float ch = limitW / ratio;


        if (ratio == 0.75f) {
            ch = ch - IMGView.getVirtualBarHeight(context) / 2;
        }
        float dtH = (limitH - ch) / 2;
        bounds.set(px30, px15 + dtH, w - px30, ch + px15 + dtH);

        Matrix matrix=new Matrix();
        matrix.setRotate(degress,bounds.centerX(),bounds.centerY());
        matrix.mapRect(bounds);
        return bounds;
    }
    /**
     * Tablet layout: the longer side of the box equals the smaller of the usable width and the
     * height between the top nav and bottom toolbar; the box is centred horizontally and within
     * that height, e.g. limit 800 and ratio 0.5 give 400x800.
     */
    private static RectF getIMGWindowCompatPAD(Context context , float w, float h, float ratio, int degress){

        int navHeight=(int)(context.getResources().getDimension(R.dimen.img_edit_top_nav_h)+0.5f);
        int bottomH=(int)(context.getResources().getDimension(R.dimen.img_edit_bottom_tool_h)+0.5f);
        int bottomMargin=(int)(context.getResources().getDimension(R.dimen.img_edit_bottom_tool_bottom_margin)+0.5f);

        float mLeftMargin = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        RectF bounds = new RectF();
        float limitW = w - mLeftMargin * 2 ;//可用宽度
        float limitH = (h - navHeight - bottomH-bottomMargin) ;//可用高度
        float minLimit = limitW > limitH ? limitH : limitW;
        float left;
        float top;
        float right;
        float bottom;
        float cw=minLimit * ratio;
        float ch=minLimit;
        if(ratio>1){
            cw=minLimit;
            ch=minLimit/ratio;
        }

        left=(w-cw)/2.0f ;
        top =  navHeight+(limitH-ch)/2.0f;
        right=cw+left;
        bottom =ch+top;
        bounds.set(left,top,right,bottom);
        Matrix matrix=new Matrix();
        matrix.setRotate(degress,bounds.centerX(),bounds.centerY());
        matrix.mapRect(bounds);
        return  bounds;
    }

}
