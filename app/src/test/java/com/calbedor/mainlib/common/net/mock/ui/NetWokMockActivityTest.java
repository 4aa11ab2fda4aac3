package com.calbedor.mainlib.common.net.mock.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.net.mock.manager.MockDataManager;
import com.calbedor.mainlib.common.net.mock.model.MockEntity;
import com.calbedor.mainlib.common.qr.ScanQRActivity;
import com.calbedor.uikit.AHUiKitContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWokMockActivityTest {

    @Test
    public void scannedRuleIsKept() {
        // the application hands its context to the ui kit at start
        AHUiKitContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        NetWokMockActivity activity = Robolectric.buildActivity(NetWokMockActivity.class).setup().get();
        activity.findViewById(R.id.img_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());

        Intent result = new Intent().putExtra("result", "{\"action\":\"_mock_\",\"data\":{\"identify\":\"a\","
                + "\"type\":\"1\",\"remark\":\"r\",\"condition\":\"/api\",\"forward\":\"http://127.0.0.1/api\"}}");
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);

        List<MockEntity> saved = MockDataManager.getInstance().getMockData();
        assertEquals(1, saved.size());
        assertEquals("/api", saved.get(0).getData().getCondition());
    }
}
