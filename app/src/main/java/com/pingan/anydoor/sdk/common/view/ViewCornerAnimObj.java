package com.pingan.anydoor.sdk.common.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.Arrays;

/**
 * The lower left corner radius of a view's shape background as a property an animator can set
 * ("leftBottomRadius").
 */
public class ViewCornerAnimObj {

    private final View view;
    private int leftBottomRadius;

    public ViewCornerAnimObj(View view) {
        this.view = view;
    }

    public int getLeftBottomRadius() {
        return leftBottomRadius;
    }

    public void setLeftBottomRadius(int radius) {
        leftBottomRadius = radius;
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) background.mutate();
            float[] radii = shape.getCornerRadii();
            if (radii == null || radii.length != 8) {
                radii = new float[8];
                Arrays.fill(radii, shape.getCornerRadius());
            }
            radii[6] = radius;
            radii[7] = radius;
            shape.setCornerRadii(radii);
        }
    }
}
