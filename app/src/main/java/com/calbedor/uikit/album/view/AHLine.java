/*
 * An ImageView used as a plain line, with its background set to a hard-coded ARGB color chosen by
 * a type code. The type comes from a constructor argument, from the integer "color" attribute in
 * XML, or from setType, and each of these paths reapplies the color through onSkinChanged.
 */
package com.calbedor.uikit.album.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class AHLine extends ImageView {
    public static final int COLOR_BG_COLOR_01 = 1;
    public static final int COLOR_BG_COLOR_02 = 2;
    public static final int COLOR_BG_COLOR_03 = 3;
    public static final int COLOR_BG_COLOR_04 = 4;
    /**
     * The default of 2 gives the 0xFFD9D9D9 line whenever no type is supplied.
     */
    private int type = COLOR_BG_COLOR_02;

    public AHLine(Context context) {
        super(context);
        onSkinChanged();
    }

    public AHLine(Context context, int type) {
        super(context);
        this.type = type;
        onSkinChanged();
    }

    public AHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The "color" attribute is looked up under the literal namespace string "null", and the
        // value is 2 when the attribute is absent.
        type = attrs.getAttributeIntValue("null", "color", COLOR_BG_COLOR_02);
        onSkinChanged();
    }

    public AHLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        type = attrs.getAttributeIntValue("null", "color", COLOR_BG_COLOR_02);
        onSkinChanged();
    }

    public void setType(int type) {
        this.type = type;
        onSkinChanged();
    }

    public void onSkinChanged() {
        // A type outside 1 to 4 matches no case, so the current background is left unchanged.
        switch (type) {
            case COLOR_BG_COLOR_01:
                setBackgroundColor(0xFFF8F8F8);
                break;
            case COLOR_BG_COLOR_02:
                setBackgroundColor(0xFFD9D9D9);
                break;
            case COLOR_BG_COLOR_03:
            // Types 3 and 4 share the same color.
            case COLOR_BG_COLOR_04:
                setBackgroundColor(0xFFE9E9E9);
                break;

        }
    }
}
