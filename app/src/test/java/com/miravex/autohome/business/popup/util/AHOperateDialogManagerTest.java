package com.miravex.autohome.business.popup.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.bean.PageOperateData;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AHOperateDialogManagerTest {

    private static final String OWN_PAGE = "https://m.calbedor.com.cn/act";
    private static final String OUTSIDE_PAGE = "https://shop.example/act";

    private final AHOperateDialogManager manager = AHOperateDialogManager.getInstance();
    private MainActivity activity;

    @Before
    public void signInOnTheMainScreen() {
        ReflectionHelpers.setStaticField(UserHelper.class, "sUser", new User(7, "token7", "", ""));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen sets up its popup views once it is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void signOut() {
        ReflectionHelpers.setStaticField(UserHelper.class, "sUser", null);
    }

    private static OperatePropaBean target(String url) {
        OperatePropaBean bean = new OperatePropaBean();
        bean.setTargeturl(url);
        bean.setGuidelocation("0");
        bean.setShowType(1);
        bean.setTitle("offer");
        bean.setExtendsubmittitle("go");
        return bean;
    }

    /** The page that the inside browser was started with. */
    private static String openedPage() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getQueryParameter("url");
    }

    private void tapBubble(String url) {
        manager.showOperateBottomBubble(target(url), 0, "1", "");
        activity.findViewById(R.id.iv_bubble).performClick();
    }

    private void tapFloat(String url) {
        ReflectionHelpers.callInstanceMethod(manager, "showFloatView",
                ClassParameter.from(OperatePropaBean.class, target(url)), ClassParameter.from(int.class, 0));
        ReflectionHelpers.<View>getField(ReflectionHelpers.getField(manager, "floatView"), "mFloatView").performClick();
    }

    private void tapPriceDialogButton(String url) {
        ReflectionHelpers.callInstanceMethod(manager, "showOperateCarPriseDialog",
                ClassParameter.from(OperatePropaBean.class, target(url)), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "1"), ClassParameter.from(String.class, ""),
                ClassParameter.from(PageOperateData.class, new PageOperateData()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_button).performClick();
    }

    private void tapBanner(String url) {
        manager.showOperateBanner(target(url), 0, "1", "");
        activity.findViewById(R.id.operate_banner_iv).performClick();
    }

    @Test
    public void bubbleGivesTheTokenOnlyToTheAppsOwnPage() {
        tapBubble(OWN_PAGE);
        assertEquals(OWN_PAGE + "?auth=token7", openedPage());
        tapBubble(OUTSIDE_PAGE);
        assertEquals(OUTSIDE_PAGE, openedPage());
    }

    @Test
    public void floatGivesTheTokenOnlyToTheAppsOwnPage() {
        tapFloat(OWN_PAGE);
        assertEquals(OWN_PAGE + "?auth=token7", openedPage());
        tapFloat(OUTSIDE_PAGE);
        assertEquals(OUTSIDE_PAGE, openedPage());
    }

    @Test
    public void priceDialogGivesTheTokenOnlyToTheAppsOwnPage() {
        tapPriceDialogButton(OWN_PAGE);
        assertEquals(OWN_PAGE + "?auth=token7", openedPage());
        tapPriceDialogButton(OUTSIDE_PAGE);
        assertEquals(OUTSIDE_PAGE, openedPage());
    }

    @Test
    public void bannerGivesTheTokenOnlyToTheAppsOwnPage() {
        tapBanner(OWN_PAGE);
        assertEquals(OWN_PAGE + "?auth=token7", openedPage());
        tapBanner(OUTSIDE_PAGE);
        assertEquals(OUTSIDE_PAGE, openedPage());
    }
}
