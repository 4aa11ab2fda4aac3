package com.calbedor.mainlib.common.blurry.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Makes the blurred copy for BlurTask: the source is scaled down by the factor's sampling, tinted
 * with its color, blurred with its radius (RenderScript, or a box blur where that fails) and
 * scaled back up to the factor's size.
 */
public class Blur {

    private Blur() {
    }

    /**
     * @param context used for RenderScript; may be null, then the box blur is used
     * @return the blurred bitmap, or null for a null source or a factor without size
     */
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        if (source == null || factor == null) {
            return null;
        }
        int sampling = Math.max(1, factor.sampling);
        int targetWidth = factor.width > 0 ? factor.width : source.getWidth();
        int targetHeight = factor.height > 0 ? factor.height : source.getHeight();
        int width = targetWidth / sampling;
        int height = targetHeight / sampling;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        int radius = Math.max(1, Math.min(25, factor.radius));
        Bitmap blurred = null;
        if (context != null) {
            try {
                blurred = rs(context, bitmap, radius);
            } catch (Exception e) {
                blurred = null;
            }
        }
        if (blurred == null) {
            blurred = box(bitmap, radius);
        }
        if (sampling == 1) {
            return blurred;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(blurred, targetWidth, targetHeight, true);
        if (scaled != blurred) {
            blurred.recycle();
        }
        return scaled;
    }

    /** Blurs the bitmap in place with RenderScript and returns it. */
    private static Bitmap rs(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            if (blur != null) {
                blur.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /** Three passes of a box blur (close to a gaussian), in place; returns the bitmap. */
    static Bitmap box(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pixels, buffer, w, h, r, true);
            boxPass(buffer, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One running-sum pass along rows (horizontal) or columns, from src into dst. */
    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int div = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
