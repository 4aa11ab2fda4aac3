package com.miravex.autohome.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.miravex.autohome.R;

import com.miravex.autohome.business.operate.AHOperateDialogManager;
import com.miravex.autohome.business.platform.common.bean.OperatePropaBean;
import com.miravex.autohome.common.service.GexinServiceimpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older main screen runs under the manifest's application and binds the push service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void olderMainStartsAndBindsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        GexinServiceimpl push = Robolectric.buildService(GexinServiceimpl.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GexinServiceimpl.class), push.onBind(null));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertSame(push, MainActivity.iGxService);
    }

    @Test
    public void operateDialogShownOnceIsNotShownAgain() {
        OperatePropaBean data = new OperatePropaBean();
        data.returncode = 0;
        data.setMsgid(7);
        data.setShowType(1);
        data.setShowcount(1);
        data.setLocation(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GexinServiceimpl.class),
                Robolectric.buildService(GexinServiceimpl.class).create().get().onBind(null));
        AHOperateDialogManager manager = AHOperateDialogManager.getInstance();
        manager.setmContext(Robolectric.buildActivity(MainActivity.class).setup().get());

        manager.executeShowOperateLogic(data, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();
        manager.executeShowOperateLogic(data, 0);

        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fmGuideShownAgainStaysOnScreenUntilBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GexinServiceimpl.class),
                Robolectric.buildService(GexinServiceimpl.class).create().get().onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guide = new Intent("com.miravex.autohome.ACTION_GUIDE_VIEW_BUNDLE")
                .putExtra("bundle_discovery_banner_view_height", 50);

        activity.sendBroadcast(guide);
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(guide);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.tv_sale_fm_space));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(activity.findViewById(R.id.tv_sale_fm_space));
    }
}
