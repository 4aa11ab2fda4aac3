package com.calbedor.mainlib.business.reactnative.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.img.ImageWatcher;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AHRNImageWatcherModuleTest {

    @Test
    public void showOpensTheWatcherOnTheGivenImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        AHRNImageWatcherModule module = new AHRNImageWatcherModule(context);

        WritableArray urls = Arguments.createArray();
        urls.pushString("file:///sdcard/a.jpg");
        urls.pushString("file:///sdcard/b.jpg");
        WritableMap data = Arguments.createMap();
        data.putArray("imgUrls", urls);
        data.putInt("position", 1);
        module.show(data, new Promise() {
            public void resolve(Object value) { }
            public void reject(String code, String message) { }
            public void reject(String code, Throwable e) { }
            public void reject(String code, String message, Throwable e) { }
            public void reject(Throwable reason) { }
            public void reject(String message) { }
        });
        shadowOf(Looper.getMainLooper()).idle();

        ImageWatcher watcher = (ImageWatcher) activity.findViewById(R.id.view_image_watcher);
        assertEquals("the watcher is not shown", View.VISIBLE, watcher.getVisibility());
        assertEquals(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg"), watcher.getUrlList());
    }
}
