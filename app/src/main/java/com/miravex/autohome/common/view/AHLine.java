/*
 * Draws a line as a plain view whose background is a skin color chosen by its type: 1 uses
 * bgcolor01, 2 (the default) bgcolor02, and 3 or 4 bgcolor03. Other type values leave the
 * background unchanged. The color is applied on construction, on setType, on attach, and whenever
 * the skin observable calls onSkinChanged while the view is attached.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

public class AHLine extends ImageView implements ISkinUIObserver {

    private int type = 2;

    public AHLine(Context context) {
        super(context);
        onSkinChanged();
    }

    public AHLine(Context context, int _type) {
        super(context);
        this.type = _type;
        onSkinChanged();
    }

    public AHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the type from a "color" attribute under the namespace "null", falling back to 2 if
        // absent.
        this.type = attrs.getAttributeIntValue("null", "color", 2);
        onSkinChanged();
    }

    public AHLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.type = attrs.getAttributeIntValue("null", "color", 2);
        onSkinChanged();
    }

    public void setType(int _type) {
        this.type = _type;
        this.onSkinChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        // Reapplies the color on attach, since skin changes made while detached were not received.
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
    }


    @Override
    public void onSkinChanged() {
        switch (type) {
            case 1:
                setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
                break;
            case 2:
                setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor02"));
                break;
            case 3:
            case 4:
                setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor03"));
                break;
        }
    }
}
