package com.pingan.anydoor.sdk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A soft shadow behind the entry's panels: a round rectangle (or an oval) drawn with a blurred
 * shadow of the given colour.
 */
public class AnyShadowView extends View {

    public static final int SIDE_LEFT = 0x1;
    public static final int SIDE_TOP = 0x10;
    public static final int SIDE_RIGHT = 0x100;
    public static final int SIDE_BOTTOM = 0x1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowSize;
    private int radius;
    private int sides = SIDE_LEFT | SIDE_TOP | SIDE_RIGHT | SIDE_BOTTOM;
    private boolean oval;

    public AnyShadowView(Context context) {
        this(context, null);
    }

    public AnyShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.TRANSPARENT);
    }

    /**
     * @param shadowColor shadow colour
     * @param shadowSize  blur and room left for it, in px
     * @param radius      corner radius, in px
     * @param shadowSides the sides the shadow shows on (SIDE_*)
     * @param shapeFlags  shape flags of the caller, kept as given
     * @param gravity     placement flags of the caller, kept as given
     */
    public void setConfig(int shadowColor, int shadowSize, int radius, int shadowSides, int shapeFlags, int gravity) {
        this.shadowSize = shadowSize;
        this.radius = radius;
        this.sides = shadowSides;
        this.oval = false;
        applyShadow(shadowColor);
    }

    /**
     * An oval shadow of the given radius; the flags are the caller's and kept as given.
     */
    public void setShapeOvalConfig(int shadowColor, int radius, int flags) {
        this.radius = radius;
        this.shadowSize = Math.max(1, radius / 8);
        this.sides = SIDE_LEFT | SIDE_TOP | SIDE_RIGHT | SIDE_BOTTOM;
        this.oval = true;
        applyShadow(shadowColor);
    }

    private void applyShadow(int shadowColor) {
        paint.setColor(shadowColor);
        paint.setShadowLayer(Math.max(1, shadowSize), 0, 0, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set((sides & SIDE_LEFT) != 0 ? shadowSize : 0,
                (sides & SIDE_TOP) != 0 ? shadowSize : 0,
                getWidth() - ((sides & SIDE_RIGHT) != 0 ? shadowSize : 0),
                getHeight() - ((sides & SIDE_BOTTOM) != 0 ? shadowSize : 0));
        if (oval) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
