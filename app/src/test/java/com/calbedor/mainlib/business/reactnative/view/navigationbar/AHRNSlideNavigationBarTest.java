package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.mainlib.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHRNSlideNavigationBarTest {

    @Test
    public void twoBarsOnOneScreenEachBuildAndReportTheirOwnItems() {
        final List<String> events = new ArrayList<>();
        ThemedReactContext context = new ThemedReactContext(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication()) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                if (jsInterface != RCTEventEmitter.class) {
                    return super.getJSModule(jsInterface);
                }
                return jsInterface.cast(new RCTEventEmitter() {
                    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                        events.add(targetTag + " " + eventName + " " + event.getInt("type"));
                    }

                    public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
                    }
                });
            }
        };
        AHRNSlideNavigationBar manager = new AHRNSlideNavigationBar();
        FrameLayout first = manager.createView(context);
        first.setId(11);
        FrameLayout second = manager.createView(context);
        second.setId(21);

        manager.setStyleParameters(first, style("分享", "推荐", "关注"));
        manager.setStyleParameters(second, style("编辑", "全部"));

        assertEquals(1, layout(first, R.id.ah_common_navigation_layout_middle).getChildCount());
        assertEquals(1, layout(second, R.id.ah_common_navigation_layout_middle).getChildCount());
        layout(first, R.id.ah_common_navigation_layout_right).getChildAt(0).performClick();
        assertEquals("[11 onRightButtonClick 0]", events.toString());
    }

    private static WritableMap style(String rightText, String... titles) {
        WritableArray titleList = Arguments.createArray();
        for (String title : titles) {
            titleList.pushString(title);
        }
        WritableMap right = Arguments.createMap();
        right.putString("type", "1");
        right.putString("content", rightText);
        right.putString("color", "#333333");
        WritableArray rightList = Arguments.createArray();
        rightList.pushMap(right);
        WritableMap style = Arguments.createMap();
        style.putArray("titleList", titleList);
        style.putArray("rightList", rightList);
        return style;
    }

    private static ViewGroup layout(FrameLayout bar, int id) {
        return (ViewGroup) bar.findViewById(id);
    }
}
