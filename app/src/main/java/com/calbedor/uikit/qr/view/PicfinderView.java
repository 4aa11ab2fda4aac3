/*
 * Draws a scan overlay: a mask colour filling everything outside a rectangle, plus four L-shaped
 * corner marks. The constructor reads the innerrect attributes and converts the frame sizes from
 * dp. It writes them into static CameraManager fields, which are shared with any code reading
 * them. onDraw ignores those fields and computes its own rectangle from the screen size, drawing
 * once per invalidation with no animation.
 */
package com.calbedor.uikit.qr.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.uikit.R;
import com.calbedor.uikit.qr.camera.CameraManager;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 扫描框布局
 */
public final class PicfinderView extends View {
    private final Paint paint;// 画笔对象

    /**
     * Loaded from a colour resource once; it fills the four rectangles around the frame.
     */
    private final int maskColor;

    private int innercornercolor;  // 边角颜色

    /**
     * The corner length and width are used as raw pixels when drawing, unlike the frame sizes,
     * which go through dip2px.
     */
    private int innercornerlength; // 边角长度

    private int innercornerwidth;  // 边角宽度

    public PicfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        Resources resources = getResources();

        // 边框
        maskColor = resources.getColor(R.color.ahqr_viewfinder_mask);
        initInnerRect(context, attrs);
    }

    private void initInnerRect(Context context, AttributeSet attrs) {
        final TypedArray customAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.innerrect);
        // The attribute values are dp numbers read as plain ints. A top margin of exactly -1
        // leaves the static CameraManager margin as it was, while any other value overwrites it.
        int marginTop = customAttrs.getInt(
                R.styleable.innerrect_inner_margintop, 184);
        if (marginTop != -1) {
            CameraManager.FRAME_MARGINTOP = dip2px(context, marginTop);
        }

        int width = customAttrs.getInt(R.styleable.innerrect_inner_width,
                240);
        CameraManager.FRAME_WIDTH = dip2px(context, width);
        int height = customAttrs.getInt(R.styleable.innerrect_inner_height,
                240);
        CameraManager.FRAME_HEIGHT = dip2px(context, height);
        innercornercolor = customAttrs.getColor(
                R.styleable.innerrect_inner_corner_color, Color.parseColor("#ffffff"));
        innercornerlength = customAttrs.getInt(
                R.styleable.innerrect_inner_corner_length, 65);
        innercornerwidth = customAttrs.getInt(
                R.styleable.innerrect_inner_corner_width, 15);
        // The TypedArray must be recycled after the last read, so all values are read before this
        // call.
        customAttrs.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制外部的，预览view不可见区域的图片
        Context context = getContext();
        int width = ScreenUtils.getScreenWidth(context);
        Rect frame = new Rect();
        /*计算识别范围*/
        int screenWidth = getScreenWidth(context);
        int l = dip2px(context, 10);
        // Integer division happens before multiplying. On a 1080x1920 screen at density 3.0 this
        // gives l=30, t=822, r=1060 and halfFrameHeight=1060/4*3/2=397, so the frame is (30, 425,
        // 1060, 1219).
        int t = ScreenUtils.getScreenHeight(context) / 7 * 3;
        int r = screenWidth - 20;
        int halfFrameHeight = r / 4 * 3 / 2;
        int b = ScreenUtils.getScreenHeight(context) / 7 * 3 + halfFrameHeight;
        frame.set(l, t - halfFrameHeight, r, b);
        LogUtil.e("PicfinderView", " screenWidth >>>>>>>> " + width + " , frame " + frame.toString() + " , mScreenWidth " + screenWidth);
        int width1 = canvas.getWidth();
        int height1 = canvas.getHeight();
        paint.setColor(maskColor);
        // Four mask strips cover above, left of, right of and below the frame. The +1 offsets make
        // the side and bottom strips begin one pixel past the right and bottom edges.
        canvas.drawRect(0, 0, width1, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width1, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width1, height1, paint);
        drawFrameBounds(canvas, frame);
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's size through WindowManager; only the width is returned.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        return width;
    }

    /**
     * @param canvas
     */
    private void drawFrameBounds(Canvas canvas, Rect frame) {

        // 设置边框颜色
        paint.setColor(innercornercolor);
        paint.setStyle(Paint.Style.FILL);
        // Each corner is drawn as two filled rectangles sharing the frame's outer corner, one tall
        // and one wide, forming an L. With the defaults of 15 and 65, the top-left corner covers
        // (l, t)-(l+15, t+65) and (l, t)-(l+65, t+15).
        final int corWidth = innercornerwidth;
        final int corLenght = innercornerlength;

        // 左上,需要考虑宽度
        canvas.drawRect(frame.left, frame.top, frame.left + corWidth, frame.top
                + corLenght, paint);// 左上
        canvas.drawRect(frame.left, frame.top, frame.left + corLenght, frame.top
                + corWidth, paint);// 左上

        // 右上
        canvas.drawRect(frame.right - corWidth, frame.top, frame.right,
                frame.top + corLenght, paint);
        canvas.drawRect(frame.right - corLenght, frame.top, frame.right,
                frame.top + corWidth, paint);

        // 左下
        canvas.drawRect(frame.left, frame.bottom - corLenght, frame.left
                + corWidth, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corWidth, frame.left
                + corLenght, frame.bottom, paint);

        // 右下
        canvas.drawRect(frame.right - corWidth, frame.bottom - corLenght,
                frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - corLenght, frame.bottom - corWidth,
                frame.right, frame.bottom, paint);

    }

    /**
     * 根据手机分辨率从dp转成px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, for example 240dp at
        // density 2.75 gives 660.5, which truncates to 660.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
