/*
 * Exposes AHImageLabel to React Native as a native component named "AHImageLabel".
 * createViewInstance builds a bare label for each JS instance. Each @ReactProp setter maps one JS
 * prop onto the underlying TextView when React applies or updates that prop.
 */
package com.calbedor.mainlib.business.reactnative.view.AHImageLabel;

import android.graphics.Color;

import com.calbedor.emoj.utils.EmojStringUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AHImageLabelViewManager extends SimpleViewManager<AHImageLabel> {

    @Override
    protected AHImageLabel createViewInstance(ThemedReactContext reactContext) {
        return new AHImageLabel(reactContext);
    }

    @ReactProp(name = "text")
    public void setText(AHImageLabel ahImageLabel, String text) {
        // The text is converted by EmojStringUtil.transhlate with the line height the view has
        // when this prop is applied. A later font-size change does not rerun the conversion.
        ahImageLabel.setText(EmojStringUtil.transhlate(AHBaseApplication.getContext(), text, ahImageLabel.getLineHeight()));
    }

    @ReactProp(name = "fontColor")
    public void setFontColor(AHImageLabel ahImageLabel, String color) {
        // A null (reset) prop or a colour string Color.parseColor cannot read leaves the colour as it is.
        if (color == null) {
            return;
        }
        try {
            ahImageLabel.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // Keep the current colour when the string cannot be read.
        }
    }

    @ReactProp(name = "fontWeightType")
    public void setFontWeightType(AHImageLabel view, int type) {
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(AHImageLabel ahImageLabel, int size) {
        // TextView.setTextSize with a plain number uses scaled pixels (sp), so the JS value is
        // read as sp.
        ahImageLabel.setTextSize(size);
    }

    @ReactProp(name = "numberOfLines")
    public void setNumOfLines(AHImageLabel ahImageLabel, int lines) {
        // A value of 0 or less means no line limit, because it is mapped to Integer.MAX_VALUE.
        ahImageLabel.setMaxLines(lines > 0 ? lines : Integer.MAX_VALUE);
    }

    @Override
    public String getName() {
        // This string must match the component name the JS side asks for, or the view cannot be
        // found.
        return "AHImageLabel";
    }


}
