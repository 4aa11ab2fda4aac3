package com.calbedor.mainlib.business.reactnative.view.navigationbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHRNSecondlyNavigationFilterViewTest {

    @Test
    public void twoMountedFiltersKeepTheirOwnItemsSelectionAndEvents() {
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
                        events.add(targetTag + " " + eventName + " " + event.getInt("index"));
                    }

                    public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
                    }
                });
            }
        };
        AHRNSecondlyNavigationFilterView manager = new AHRNSecondlyNavigationFilterView();
        RelativeLayout first = manager.createView(context);
        first.setId(11);
        RelativeLayout second = manager.createView(context);
        second.setId(21);
        LinearLayout screen = new LinearLayout(RuntimeEnvironment.getApplication());
        screen.addView(first, new LinearLayout.LayoutParams(1080, 120));
        screen.addView(second, new LinearLayout.LayoutParams(1080, 120));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(screen);

        manager.receiveCommand(first, AHRNSecondlyNavigationFilterView.SETITEMTEXT, titles("价格", "车型"));
        manager.receiveCommand(second, AHRNSecondlyNavigationFilterView.SETITEMTEXT, titles("品牌", "级别", "排序"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, items(first).getChildCount());
        assertEquals(3, items(second).getChildCount());
        item(first, 0).performClick();
        item(second, 0).performClick();
        assertEquals("[11 onClick 0, 21 onClick 0]", events.toString());
    }

    private static WritableArray titles(String... names) {
        WritableArray titles = Arguments.createArray();
        for (String name : names) {
            titles.pushString(name);
        }
        WritableArray args = Arguments.createArray();
        args.pushArray(titles);
        return args;
    }

    private static ViewGroup items(RelativeLayout root) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    private static android.view.View item(RelativeLayout root, int index) {
        return items(root).getChildAt(index);
    }
}
