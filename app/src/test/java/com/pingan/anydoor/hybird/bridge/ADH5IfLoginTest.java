package com.pingan.anydoor.hybird.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.ICheckOauthListener;
import com.pingan.anydoor.sdk.IOauthCallbak;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ADH5IfLoginTest {

    @Test
    public void getPassportAsksTheHostsOauthOnlyForAPageOfAnAllowedDomain() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        info.environment = "stg2";
        assertTrue(PAAnydoor.getInstance().initAnydoorInfo(app, info, "11056"));
        // a signed-in host that serves the oauth source info
        LoginManager.getInstance().hostAppLoginStatusListener = new IHostAPPLoginStatusListener() {
            @Override
            public int getHostAPPLoginStatus() {
                return 1;
            }
        };
        final int[] asked = new int[1];
        LoginManager.getInstance().setCheckOauthListener(new ICheckOauthListener() {
            @Override
            public void checkOauth(IOauthCallbak callbak) {
                asked[0]++;
            }
        });

        HFJsCallbackParam page = new HFJsCallbackParam("onOk", "onFail");
        // a page's message names its web view, as HFNativeFunManager.doNativeCall sets it
        page.setmWebview("7");
        page.setDomain("https://www.example.org/login.html");
        ADH5IfLogin.getPassport(page, "");
        assertEquals(0, asked[0]);

        page.setDomain("https://m.vendor.example/login.html");
        ADH5IfLogin.getPassport(page, "");
        assertEquals(1, asked[0]);
    }
}
