/*
 * Divider view: an ImageView whose background is filled with a skin color chosen by an integer
 * type, defaulting to COLOR_BG_COLOR_02. While attached it is registered with the application's
 * skin observable, and onSkinChanged re-reads the color so the divider follows skin switches.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 分割线
 */

public class AHLine extends ImageView implements ISkinUIObserver {

    /**
     * Holds one of the COLOR_BG_COLOR_ constants. It is set by a constructor, XML or setType, and
     * each of these reapplies the color.
     */
    private int type = COLOR_BG_COLOR_02;
    public static final int COLOR_BG_COLOR_01 = 1;
    public static final int COLOR_BG_COLOR_02 = 2;
    public static final int COLOR_BG_COLOR_03 = 3;
    public static final int COLOR_BG_COLOR_04 = 4;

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
        // Reads an integer "color" attribute from XML, falling back to COLOR_BG_COLOR_02 when it
        // is absent.
        this.type = attrs.getAttributeIntValue("null", "color", COLOR_BG_COLOR_02);
        onSkinChanged();
    }

    public AHLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.type = attrs.getAttributeIntValue("null", "color", COLOR_BG_COLOR_02);
        onSkinChanged();
    }

    public void setType(int type) {
        this.type = type;
        onSkinChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, since detach unregisters it. The color is reapplied here
        // to pick up any skin change made while the line was detached.
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
    }

    @Override
    public void onSkinChanged() {
        // Colors are looked up by resource name through ResUtil on every call. A type outside 1..4
        // matches no case and leaves the background unchanged.
        switch (type) {
            case COLOR_BG_COLOR_01:
                setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor01"));
                break;
            case COLOR_BG_COLOR_02:
                setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor02"));
                break;
            case COLOR_BG_COLOR_03:
                setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor03"));
                break;
            case COLOR_BG_COLOR_04:
                setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor03"));
                break;
        }
    }
}
