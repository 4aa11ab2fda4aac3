package com.miravex.autohome.common.view.commonBrowser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.common.helper.storage.UserDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older in-app browser hands the user to the page in cookies: a guest is user 0. */
@RunWith(RobolectricTestRunner.class)
public class BuiltinActivityTest {

    private String cookiesOfAPageOpened() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuiltinActivity.class)
                .putExtra("M_URL_KEY", "http://localhost/mall");
        BuiltinActivity activity = Robolectric.buildActivity(BuiltinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        return CookieManager.getInstance().getCookie(".calbedor.com.cn");
    }

    @Test
    public void pageGetsTheGuestOrTheUserSignedInOnTheOlderPages() {
        assertTrue(cookiesOfAPageOpened().contains("app_userid=0"));

        // as the older sign-in page does: the application's user, and the user table's row marked
        // to sign in automatically
        OwnerEntity user = new OwnerEntity();
        user.setLoginName("driver");
        user.setUserName("Driver");
        user.setMinpic("");
        user.setUserid(4242);
        user.setKey("k42");
        MyApplication.getInstance().setUser(user);
        UserDb.getInstance().add(user);
        UserDb.getInstance().setAutoLoginUser(user);

        String cookies = cookiesOfAPageOpened();
        assertTrue(cookies, cookies.contains("app_userid=4242"));
        assertTrue(cookies, cookies.contains("pcpopclub=k42"));
    }
}
