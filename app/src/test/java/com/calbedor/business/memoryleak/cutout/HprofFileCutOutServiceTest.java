package com.calbedor.business.memoryleak.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.business.memoryleak.utils.LeakSpHelper;
import com.calbedor.business.memoryleak.utils.LeakUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.core.PluginContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HprofFileCutOutServiceTest {

    @Test
    public void aDumpWhoseMd5WasNotRecordedIsDeletedAndNotCut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        File dir = LeakUtils.getHprofPathFile(app);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File dump = LeakUtils.getHprofFile(dir);
        FileOutputStream out = new FileOutputStream(dump);
        out.write(new byte[]{1, 2, 3});
        out.close();

        HprofFileCutOutService.startupAnalysis(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HprofFileCutOutService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(HprofFileCutOutService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 500 && dump.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(dump.exists());
        assertFalse(LeakUtils.getHprofCouOutFile(dir).exists());
    }

    @Test
    public void aRunOffWifiLeavesTheServiceFreeForTheNextRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        File dir = LeakUtils.getHprofPathFile(app);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File cut = LeakUtils.getHprofCouOutFile(dir);
        FileOutputStream out = new FileOutputStream(cut);
        out.write(new byte[]{4, 5, 6});
        out.close();
        LeakSpHelper.setLeackOutCutFileNameMd5(MD5Utils.getFileMD5String(cut));
        HprofFileCutOutService service = Robolectric.buildService(HprofFileCutOutService.class).create().get();

        service.startCutOutHprofFile();
        assertTrue(cut.exists());

        // The next run must not be refused: a cut file whose MD5 no longer matches is deleted.
        LeakSpHelper.setLeackOutCutFileNameMd5("another md5");
        service.startCutOutHprofFile();
        assertFalse(cut.exists());
    }
}
