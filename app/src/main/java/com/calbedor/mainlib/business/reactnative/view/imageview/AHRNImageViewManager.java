/*
 * Exposes the image view to React Native under the name AHRNImageView and creates it with a module
 * name read from the base manager's parameters. The data prop is only stored;
 * onAfterUpdateTransaction then calls maybeUpdateView, so the image loads once per batch of prop
 * updates. Border radius props are converted from dip to pixels and routed to the uniform or the
 * per-corner setter.
 */
package com.calbedor.mainlib.business.reactnative.view.imageview;

import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseSimpleViewManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.yoga.YogaConstants;

@Deprecated
public class AHRNImageViewManager extends AHBaseSimpleViewManager<AHRNImageView> {
    public AHRNImageViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
    }

    @Override
    public String getName() {
        return "AHRNImageView";
    }

    @Override
    protected AHRNImageView createViewInstance(ThemedReactContext themedReactContext) {
        // A view is created only with a context and a non-empty module name; otherwise null is
        // returned.
        if(themedReactContext != null){
            String modulename = getModuleName();
            if(!TextUtils.isEmpty(modulename)){
                AHRNImageView imageView = new AHRNImageView(themedReactContext, modulename);
                return imageView;
            }
        }
        return null;
    }


    @ReactProp(name = "data")
    public void setData(AHRNImageView textView, ReadableMap map){
        if(textView == null || map == null) return;
        textView.setData(map);
    }

    @ReactPropGroup(names = {ViewProps.BORDER_RADIUS, ViewProps.BORDER_TOP_LEFT_RADIUS, ViewProps.BORDER_TOP_RIGHT_RADIUS, ViewProps.BORDER_BOTTOM_RIGHT_RADIUS, ViewProps.BORDER_BOTTOM_LEFT_RADIUS}, defaultFloat = YogaConstants.UNDEFINED)
    public void setBorderRadius(AHRNImageView textView, int index, float borderRadius) {
        // Undefined values stay NaN instead of being converted. Index 0 is the shared
        // borderRadius, and indexes 1 to 4 become corner positions 0 to 3 in the order listed
        // above. Example: borderTopRightRadius of 4 dp at density 2 reaches setBorderRadius(8, 1).
        if (!YogaConstants.isUndefined(borderRadius)) {
            borderRadius = PixelUtil.toPixelFromDIP(borderRadius);
        }

        if (index == 0) {
            textView.setBorderRadius(borderRadius);
        } else {
            textView.setBorderRadius(borderRadius, index - 1);
        }
    }

    private String getModuleName(){
        // Falls back to a fixed name when the PARAM_MODULE_NAME parameter is absent or is not a
        // String.
        String modulename = "test_image";
        Object object = getParamValue("PARAM_MODULE_NAME");
        if( object != null && object instanceof String){
            modulename = (String)object;
        }
        return modulename;
    }

    @Override
    protected void onAfterUpdateTransaction(AHRNImageView root) {
        super.onAfterUpdateTransaction(root);
        // Runs after all props of the batch are set, so initData sees the latest data map.
        root.maybeUpdateView();
    }
}
