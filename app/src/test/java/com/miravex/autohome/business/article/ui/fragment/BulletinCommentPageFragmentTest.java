package com.miravex.autohome.business.article.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.R;
import com.miravex.autohome.business.article.ui.activity.BulletinCommentPageActivity;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.helper.storage.UserDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BulletinCommentPageFragmentTest {

    @After
    public void signOut() {
        AHClientConfig.getInstance().setDebug(false);
        UserDb.getInstance().clearAutoLoginUser();
    }

    /** A signed-in user's like on a bulletin sends its up-count, and the page's callback gets the request's result. */
    @Test
    public void likeResultReachesThePage() throws InterruptedException {
        OwnerEntity user = new OwnerEntity();
        user.setLoginName("driver");
        user.setUserName("Driver");
        user.setMinpic("");
        user.setUserid(4242);
        user.setKey("k42");
        MyApplication.getInstance().setUser(user);
        UserDb.getInstance().add(user);
        UserDb.getInstance().setAutoLoginUser(user);
        AHClientConfig.getInstance().setDebug(true);
        BulletinCommentPageActivity page = Robolectric.buildActivity(BulletinCommentPageActivity.class,
                new Intent().putExtra("messageId", 7)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.approval).performClick();
        boolean got = false;
        for (long end = System.currentTimeMillis() + 20000; !got && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BulletinCommentPageFragment")) {
                got |= item.msg.startsWith("result in resultForBulletinUpCount:");
            }
        }
        assertTrue("no up-count result reached the page", got);
    }
}
