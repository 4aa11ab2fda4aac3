package tinker.sample.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tinker.sample.android.reporter.SampleTinkerReport;

@RunWith(RobolectricTestRunner.class)
public class HotfixTest {

    @After
    public void tearDown() {
        SampleTinkerReport.setReporter(null);
    }

    @Test
    public void aPatchReceivedAfterTheStartIsTried() throws Exception {
        // the application's start (attachBaseContext) installs Tinker through Hotfix
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> keys = new ArrayList<>();
        SampleTinkerReport.setReporter(new SampleTinkerReport.Reporter() {
            @Override
            public void onReport(int key) {
                keys.add(key);
            }

            @Override
            public void onReport(String message) {
            }
        });
        File patch = new File(app.getCacheDir(), "patch.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(new byte[]{1, 2, 3});
        }

        int code = Tinker.with(app).getPatchListener().onPatchReceived(patch.getAbsolutePath());

        assertEquals(ShareConstants.ERROR_PATCH_OK, code);
        assertEquals(1, keys.size());
        assertEquals(SampleTinkerReport.KEY_TRY_APPLY_SUCCESS, (int) keys.get(0));
    }
}
