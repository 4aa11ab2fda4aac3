/*
 * An ImageView that shows its drawable through its own displayMatrix, dims everything outside a
 * centered crop frame, and reports where that frame falls on the shown image as fractions.
 * onGlobalLayout resets the matrix so the drawable fits and is centered. rotate changes the
 * matrix, and touch events go to a handler built with a callback that wraps this view.
 * updateMatrix then enlarges and shifts the image so it covers the frame before applying it.
 * cropRect is only set in onDraw, so getImageStatus needs a draw first. setCropRatio sets the
 * frame size and then asks for a redraw.
 */
package com.pingan.mini.sdk.common.crop.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pingan.mini.sdk.common.crop.photoview.gesture.GestureFactory;
import com.pingan.mini.sdk.common.crop.photoview.gesture.ScaleGestureHandler;

public class PhotoView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    float scaleStep = 0.1f;
    ScaleGestureHandler gestureHandler;//gesture handler

    private Paint borderPaint = new Paint();
    private int cropWidth;
    private int cropHeight;
    private RectF cropRect;
    /**
     * Maps drawable coordinates to view coordinates. onGlobalLayout replaces it, so each layout
     * pass discards any earlier zoom, pan or rotation.
     */
    Matrix displayMatrix = new Matrix();
    /**
     * Running sum of the raw angles passed to rotate, not reduced modulo 360; reset to 0 on each
     * layout.
     */
    private float rotationAngle = 0;

    public PhotoView(Context context) {
        this(context, null);
        init();
    }


    /**
     * Maps the drawable's intrinsic bounds through displayMatrix; after a rotation this is the
     * axis-aligned bounding box. With no drawable the rect stays empty.
     */
    private RectF getDisplayRect() {
        RectF result = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            result.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            displayMatrix.mapRect(result);
        }
        return result;
    }

    /**
     * Each value is a fraction of the shown image: with a display rect of 0..1000 wide and a frame
     * from 100 to 600, scaleX is 0.1 and scaleW is 0.5. cropRect must already be set by onDraw.
     * With no drawable the float divisions give infinity or NaN.
     */
    public ImageStatus getImageStatus() {
        ImageStatus imageStatus = new ImageStatus();
        RectF displayRect = getDisplayRect();
        float displayH = displayRect.bottom - displayRect.top;
        float displayW = displayRect.right - displayRect.left;
        float cropH = cropRect.bottom - cropRect.top;
        float cropW = cropRect.right - cropRect.left;
        imageStatus.scaleH = cropH / displayH;
        imageStatus.scaleW = cropW / displayW;
        imageStatus.scaleY = (cropRect.top - displayRect.top) / displayH;
        imageStatus.scaleX = (cropRect.left - displayRect.left) / displayW;
        imageStatus.angle = rotationAngle;
        return imageStatus;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout callbacks drive the initial fit in onGlobalLayout; the listener is removed on
        // detach so a detached view is not called.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // right is derived from left so the frame is symmetric: a 1080 px view with a 980 px frame
        // gives left 50 and right 1030.
        int left = (getWidth() - cropWidth) / 2;
        int right = getWidth() - left;
        int top = (getHeight() - cropHeight) / 2;
        int bottom = getHeight() - top;

        // Rebuilt on every draw; this is the only place the frame updateMatrix and getImageStatus
        // rely on is set.
        cropRect = new RectF(left, top, right, bottom);

        Path path = new Path();
        path.addRect(cropRect, Path.Direction.CW);
        canvas.save();
        // The clip covers everything outside the frame and is filled with black at alpha 180 to
        // dim it. restore lets the border be drawn unclipped.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawARGB(180, 0, 0, 0);
        canvas.restore();
        canvas.drawRect(cropRect, borderPaint);
    }


    @Override
    public void onGlobalLayout() {
        displayMatrix = new Matrix();
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        int totalWidth = getWidth();
        int totalHeight = getHeight();

        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();

        float scale = 1.0f;

        // Only shrinks, never enlarges. If only one side is too big, its ratio is used; if both
        // are, the smaller ratio wins. For example, a 1000x2000 view with a 2000x1000 image gives
        // 0.5.
        if (width > totalWidth) {
            scale = 1.0f * totalWidth / width;
        }
        if (height > totalHeight) {
            scale = 1.0f * totalHeight / height;
        }
        if (width > totalWidth && height > totalHeight) {
            scale = Math.min(1.0f * totalWidth / width, 1.0f * totalHeight / height);
        }

        //1. center the image
        int dx = (totalWidth - width) / 2;
        int dy = (totalHeight - height) / 2;
        // Centering first and then scaling about the view center keeps the image centered.
        displayMatrix.postTranslate(dx, dy);
        //2. scaling
        displayMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

        // updateMatrix may enlarge and shift the image to cover the frame, so the result is
        // recentered on the view center and the constraints are applied again.
        updateMatrix();

        RectF rect = getDisplayRect();

        float l = getWidth() / 2f;
        float t = getHeight() / 2f;
        float r = l;
        float b = t;
        float centerX = r;
        float centerY = b;
        if (centerX != rect.centerX() || centerY != rect.centerY()) {
            displayMatrix.postTranslate(centerX - rect.centerX(), centerY - rect.centerY());
        }
        updateMatrix();
        rotationAngle = 0;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the view receiving the rest of each gesture; every event is also
        // passed to the gesture handler.
        super.onTouchEvent(event);
        gestureHandler.onTouchEvent(event);
        return true;
    }

    private void init() {
        // MATRIX scale type is what makes setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        //software layer on old platforms
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //init border paint
        borderPaint.setAntiAlias(true);
        // Semi-transparent white, 1 dp, stroke only: the frame outline.
        borderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        borderPaint.setStrokeWidth(dpToPx(1));
        borderPaint.setStyle(Paint.Style.STROKE);

        //init gesture handler
        gestureHandler = GestureFactory.create(getContext(), new PhotoViewGestureCallback(this));
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The image is recentered on the view center and then rotated about that center, so it turns
     * in place. An angle of 450 becomes 90. updateMatrix then grows the rotated bounding box to
     * cover the frame.
     */
    public void rotate(float angle) {
        rotationAngle += angle;
        RectF rect = getDisplayRect();

        float l = getWidth() / 2f;
        float t = getHeight() / 2f;
        float r = l;
        float b = t;
        float centerX = r;
        float centerY = b;
        if (centerX != rect.centerX() || centerY != rect.centerY()) {
            displayMatrix.postTranslate(centerX - rect.centerX(), centerY - rect.centerY());
        }
        displayMatrix.postRotate(angle % 360, getWidth() / 2, getHeight() / 2);
        updateMatrix();
    }


    /**
     * Scale is the length of the matrix's first column, so rotation does not change it: scale 2
     * turned 90 degrees gives values 0 and 2, which yields 2.
     */
    private float getScale(Matrix m) {
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(m, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(m, Matrix.MSKEW_Y), 2));
    }


    /**
     * Indexes 9 and above give 0 instead of throwing.
     */
    private float getMatrixValue(Matrix matrix, int valueIndex) {
        float[] values = new float[9];
        matrix.getValues(values);
        if (valueIndex < values.length) {
            return values[valueIndex];
        } else {
            return 0;
        }
    }

    /**
     * Values are fractions of the display rect as returned by getImageStatus; angle is the running
     * rotation sum.
     */
    public static class ImageStatus {
        public double scaleX;//裁剪点x坐标相对宽占总图片的比例
        public double scaleY;//裁剪点y坐标相对高占总图片的比例
        public double scaleW;//裁剪宽度相对总图片宽的比例
        public double scaleH;//裁剪高度相对总图片高的比例
        public float angle;//旋转角度

        @Override
        public String toString() {
            return "ImageStatus{" +
                    "scaleX=" + scaleX +
                    ", scaleY=" + scaleY +
                    ", scaleW=" + scaleW +
                    ", scaleH=" + scaleH +
                    ", angle=" + angle +
                    '}';
        }
    }

    final void updateMatrix() {
        // Before the first draw there is no frame, so the matrix is applied without limits.
        if (cropRect == null) {
            setImageMatrix(displayMatrix);
            return;
        }
        RectF rect = getDisplayRect();
        float scaleX = 1f;
        float scaleY = 1f;
        // The larger factor is used for both axes to keep the aspect ratio. An image shown at
        // 400x800 under a 980x490 frame gives factors 2.45 and 1, so it scales by 2.45. The scale
        // is about the origin, which can move the image; the translation below corrects for this.
        if (rect.width() < cropRect.width()) {
            scaleX = cropRect.width() / rect.width();
        }
        if (rect.height() < cropRect.height()) {
            scaleY = cropRect.height() / rect.height();
        }
        displayMatrix.postScale(Math.max(scaleX, scaleY), Math.max(scaleX, scaleY));
        rect = getDisplayRect();
        float translateX = 0;
        float translateY = 0;
        // Each gap between an image edge and a frame edge is closed. A right or bottom gap
        // overrides the left or top value, which only matters if the image were still smaller than
        // the frame.
        if (rect.left > cropRect.left) {
            translateX = cropRect.left - rect.left;
        }
        if (rect.top > cropRect.top) {
            translateY = cropRect.top - rect.top;
        }
        if (rect.right < cropRect.right) {
            translateX = cropRect.right - rect.right;
        }
        if (rect.bottom < cropRect.bottom) {
            translateY = cropRect.bottom - rect.bottom;
        }
        displayMatrix.postTranslate(translateX, translateY);
        setImageMatrix(displayMatrix);
    }

    public void setCropRatio(int w, int h) {
        // Non-positive sides become 100, so w=0 and h=50 gives a ratio of 0.5.
        if (h <= 0) {
            h = 100;
        }
        if (w <= 0) {
            w = 100;
        }
        float ratio = h * 1f / w;
        // The frame is the screen width minus 50 dp on each side. At 1080 px and density 3 that is
        // 780 px wide, and a 4:3 request (w=4, h=3) makes it 585 px tall. The image is not
        // reconstrained until updateMatrix next runs.
        cropWidth = getContext().getResources().getDisplayMetrics().widthPixels - dpToPx(50) * 2;
        cropHeight = (int) (ratio * cropWidth);
        postInvalidate();
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5 + 0.5, which truncates to
        // 138.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
