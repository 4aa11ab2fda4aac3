/*
 * Extends ViewAware for an ImageView so that image requests can get resize dimensions. When the
 * view reports no positive width or height, its private mMaxWidth and mMaxHeight are read by
 * reflection and used instead. getResizeOption prefers explicit desired sizes, then these view
 * sizes, and returns null when no usable size exists.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * Wrapper for {@link ImageView}.
 */
class AHImageViewAware extends ViewAware {

    /**
     * @param imageView {@link ImageView} to work with
     */
    public AHImageViewAware(ImageView imageView) {
        super(imageView);
    }

    /**
     * @param imageView {@link ImageView} to work with
     * @param attrs     attributes of the view
     */
    public AHImageViewAware(ImageView imageView, AttributeSet attrs) {
        super(imageView, attrs);
    }

    public AHResizeOptions getResizeOption(){
        // Calls the overridden getWidth and getHeight, so the max-size fallbacks also apply here.
        return AHResizeOptions.forDimensions(this.getWidth(),this.getHeight());
    }

    @Override
    public int[] getResizeOption(int desiredWidth, int desiredHeight) {
        // Wrap-content on either axis means there is no fixed target, so no resize is requested.
        if (desiredWidth == ViewGroup.LayoutParams.WRAP_CONTENT || desiredHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return null;
        }
        // Explicit sizes apply only when both are positive; for example, (0, 200) falls through to
        // the view's own size.
        if (desiredWidth > 0 && desiredHeight > 0){
            return new int[]{desiredWidth, desiredHeight};
        }else{
            int width = this.getWidth();
            int height = this.getHeight();
            // Width must be positive, but a height of 0 is still accepted.
            if (width > 0 && height >= 0){
                return new int[]{width, height};
            }
            return null;
        }
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        // A width of 0 or less, such as before layout, falls back to the ImageView's max width.
        if (width <= 0) {
            final ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = getImageViewFieldValue(imageView, "mMaxWidth");
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        if (height <= 0) {
            final ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = getImageViewFieldValue(imageView, "mMaxHeight");
            }
        }
        return height;
    }

    @Override
    public ImageView getWrappedView() {
        return (ImageView) super.getWrappedView();
    }

    // Reads a private int field of ImageView by reflection; returns 0 if unset or unavailable
    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Android's ImageView defaults the max size to Integer.MAX_VALUE, meaning no limit, so
            // that value and non-positive values both give 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
