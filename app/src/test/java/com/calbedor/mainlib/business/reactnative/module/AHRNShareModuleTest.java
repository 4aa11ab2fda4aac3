package com.calbedor.mainlib.business.reactnative.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;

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

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AHRNShareModuleTest {

    @Test
    public void backingOutOfTheShareDrawerSettlesTheOpenSharePromiseAsCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        AHRNShareModule module = new AHRNShareModule(context);

        WritableArray platforms = Arguments.createArray();
        platforms.pushString("weixin");
        WritableMap params = Arguments.createMap();
        params.putArray("platforms", platforms);
        params.putString("shareUrl", "https://example.com/a");
        params.putString("shareTitle", "title");
        params.putString("shareContent", "content");
        params.putString("intentUrl", "");
        params.putString("shareImageUrl", "");
        params.putMap("options", Arguments.createMap());
        final Object[] resolved = new Object[1];
        module.openShare(params, new Promise() {
            public void resolve(Object value) { resolved[0] = value; }
            public void reject(String code, String message) { }
            public void reject(String code, Throwable e) { }
            public void reject(String code, String message, Throwable e) { }
            public void reject(Throwable reason) { }
            public void reject(String message) { }
        });

        context.onActivityResult(activity, AHRNShareModule.SHARE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertNotNull("openShare's promise was never settled", resolved[0]);
        assertEquals("-1", ((WritableMap) resolved[0]).getString("code"));
        assertEquals("share cancel", ((WritableMap) resolved[0]).getString("message"));
    }
}
