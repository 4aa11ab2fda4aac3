package com.calbedor.push.views.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5InvokeJavaActivityTest {

    @Test
    public void aPageThatRegistersAgainAddsItsNewPushAfterAStoredOne() {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        String car = "{\"pushid\":\"car\",\"date\":\"2999-01-01 08:00\",\"content\":\"New car\",\"url\":\"autohome://article\",\"pushtitle\":\"News\",\"day\":1}";
        String sale = "{\"pushid\":\"sale\",\"date\":\"2999-01-02 08:00\",\"content\":\"Sale\",\"url\":\"autohome://article\",\"pushtitle\":\"Sale\",\"day\":2}";

        H5InvokeJavaActivity.invoke("autohome://usergrowth?key=a&noti=[" + car + "]");
        H5InvokeJavaActivity.invoke("autohome://usergrowth?key=a&noti=[" + car + "," + sale + "]");

        SharedPreferences pushes = app.getSharedPreferences("autohome_user_increase_local_push", Context.MODE_PRIVATE);
        assertTrue(pushes.contains("car2999-01-01 08:00"));
        assertTrue(pushes.contains("sale2999-01-02 08:00"));
    }
}
