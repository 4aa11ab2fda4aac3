package com.calbedor.business.memoryleak.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calbedor.business.memoryleak.utils.LeakUtils;
import com.calbedor.framework.core.PluginContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        for (int i = 0; i < 100 && dump.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(dump.exists());
        assertFalse(LeakUtils.getHprofCouOutFile(dir).exists());
    }
}
