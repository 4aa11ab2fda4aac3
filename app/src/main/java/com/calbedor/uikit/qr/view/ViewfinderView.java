/*
 * Draws the scanning overlay: a mask around the camera framing rectangle, four L-shaped corner
 * marks and an animated scan-light bitmap. The rectangle comes from
 * CameraManager.get().getFramingRect(). The constructor writes dp-converted frame sizes into
 * static CameraManager fields, which are shared with whatever computes that rectangle. While
 * resultBitmap is null, each draw advances the scan line and schedules the next redraw of the
 * frame area 30ms later, so the animation keeps itself going. drawViewfinder clears the result and
 * restarts the loop through invalidate.
 */
package com.calbedor.uikit.qr.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.uikit.R;
import com.calbedor.uikit.qr.camera.CameraManager;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.google.zxing.ResultPoint;

public final class ViewfinderView extends View {

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 30l;
    /**
     * Full alpha value, applied before drawing the result bitmap.
     */
    private static final int OPAQUE = 0xFF;
    private final Paint paint;
    /**
     * When set, the mask switches to resultColor, this bitmap is drawn at the frame's top-left,
     * and the redraw loop stops.
     */
    private Bitmap resultBitmap;// 中间那部分
    private final int maskColor; // 四周阴影区域

    private int innercornercolor;

    private int innercornerlength;

    private int innercornerwidth;

    private final int resultColor;
    /**
     * Current sweep offset in pixels from the frame top, kept between draws.
     */
    private int scanLineHeight;
    // 扫描控制
    private int SCAN_VELOCITY;
    // 扫描线
    Bitmap scanLight;

    /**
     * This constructor is used when the class is built from an XML resource.
     *
     * @param context
     * @param attrs
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.ahqr_viewfinder_mask);
        resultColor = resources.getColor(R.color.ahqr_result_view);
        scanLight = AHBitmapFactory.decodeResource(getResources(),
                R.drawable.ahqr_scan_light);
        initInnerRect(context,attrs);
    }

    /**
     * postInvalidate can be called off the UI thread; the redraw follows CameraManager's
     * screen-resolution refresh.
     */
    private void updateLayout() {
        CameraManager.get().updateScreenResolution();
        postInvalidate();
    }

    private void initInnerRect(Context context, AttributeSet attrs) {
        final TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.innerrect);
        int marginTop = customAttrs.getInt(R.styleable.innerrect_inner_margintop, 184);
        if (marginTop != -1) {
            CameraManager.FRAME_MARGINTOP = dip2px(context, marginTop);
        }
        int width = customAttrs.getInt(R.styleable.innerrect_inner_width, 240);
        CameraManager.FRAME_WIDTH = dip2px(context, width);
        int height = customAttrs.getInt(R.styleable.innerrect_inner_height, 240);
        // The scan bitmap resource can be overridden by an attribute; it defaults to the same
        // drawable the constructor decodes.
        int bmpSrc = customAttrs.getResourceId(R.styleable.innerrect_inner_scan_bitmap, R.drawable.ahqr_scan_light);
        scanLight = AHBitmapFactory.decodeResource(getResources(), bmpSrc);
        CameraManager.FRAME_HEIGHT = dip2px(context, height);
        // When the frame width in pixels exceeds the bitmap's height, the bitmap is scaled to the
        // full screen width with its height kept, and the old bitmap is recycled. If scaling
        // throws, the old bitmap stays in use.
        if (dip2px(context, width) > scanLight.getHeight()) {
            Bitmap old = scanLight;
            try {
                scanLight = AHBitmap.createScaledBitmap(old, ScreenUtils.getScreenWidth(context), scanLight.getHeight(), true);
                old.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        innercornercolor = customAttrs.getColor(R.styleable.innerrect_inner_corner_color, Color.parseColor("#ffffff"));
        innercornerlength = customAttrs.getInt(R.styleable.innerrect_inner_corner_length, 65);
        innercornerwidth = customAttrs.getInt(R.styleable.innerrect_inner_corner_width, 15);
        SCAN_VELOCITY = customAttrs.getInt(R.styleable.innerrect_inner_scan_speed, 20);
        customAttrs.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no framing rectangle nothing is drawn and no redraw is scheduled, so the animation
        // only resumes after another invalidation.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four mask strips surround the frame, with the side and bottom strips starting one pixel
        // past the right and bottom edges.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // The scan light is drawn before the corners, so the corner marks sit on top of it.
            drawScanLight(canvas, frame);
            drawFrameBounds(canvas,frame);
            // 只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY,
                    frame.left, frame.top,
                    frame.right, frame.bottom);
        }
    }

    private void drawScanLight(Canvas canvas, Rect frame) {

        // The offset grows by SCAN_VELOCITY each frame and wraps once it reaches the frame height.
        // For a 240dp frame at density 3.0 (720px) and speed 20, a sweep takes 37 redraws, at least
        // about 1.1 s at 30 ms each.
        if (scanLineHeight >= frame.height()) {
            // The offset wraps to 0 only after reaching or passing the frame height, so one frame
            // with a full-height band is drawn before the reset.
            scanLineHeight = 0;
        } else {
            scanLineHeight += SCAN_VELOCITY;
        }
        // srcRect is the canvas destination, a band from the frame top down to the current offset.
        // dstRect selects the bitmap rows taken from the bottom of scanLight, with the same
        // height, so the light appears to slide down.
        Rect srcRect = new Rect(frame.left, frame.top, frame.right
                ,frame.top + scanLineHeight);
        Rect dstRect = new Rect(frame.left, scanLight.getHeight() - scanLineHeight,
                frame.right, scanLight.getHeight());
        canvas.drawBitmap(scanLight, dstRect, srcRect, null);
    }

    private void drawFrameBounds(Canvas canvas, Rect frame) {

        // The paint colour left by the mask is replaced here; each corner is two filled rectangles
        // forming an L, sized in raw pixels from the attributes.
        paint.setColor(innercornercolor);
        paint.setStyle(Paint.Style.FILL);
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

    public void drawViewfinder() {
        // Clearing the result makes the next onDraw paint the mask and restart the self-scheduling
        // scan animation.
        resultBitmap = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel, for example 65dp at density 2.625 gives 170.625 + 0.5,
        // which truncates to 171.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
