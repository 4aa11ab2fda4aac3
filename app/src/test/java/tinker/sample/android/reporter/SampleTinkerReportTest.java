package tinker.sample.android.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tinker.sample.android.callback.IAHTinkerLogReport;
import tinker.sample.android.callback.IAHTinkerStateCallback;
import tinker.sample.android.hotfix.AHLogReporter;
import tinker.sample.android.hotfix.AHTinkerReport;
import tinker.sample.android.hotfix.HotFixManager;
import tinker.sample.android.util.Hotfix;
import tinker.sample.android.util.SampleApplicationContext;

@RunWith(RobolectricTestRunner.class)
public class SampleTinkerReportTest {
    private final List<String> sent = new ArrayList<>();

    @After
    public void tearDown() {
        SampleTinkerReport.setReporter(null);
        Hotfix.setAHTinkerLogReport(null);
        Hotfix.setAHTinkerStateCallback(null);
        HotFixManager.getInstance().isHotfixTest("");
    }

    private void installReporter() {
        Application app = RuntimeEnvironment.getApplication();
        SampleApplicationContext.context = SampleApplicationContext.application = app;
        Hotfix.setAHTinkerLogReport(new IAHTinkerLogReport() {
            @Override
            public boolean isReportTinkerHotfixLog() {
                return true;
            }

            @Override
            public void reportAHTinkerLog(int tag, int subTag, String errmsg) {
                sent.add(subTag + " " + errmsg);
            }

            @Override
            public void reportAHTinkerUpdateLog(int subTag, String errmsg) {
            }

            @Override
            public boolean isLogSystemInited() {
                return true;
            }
        });
        SampleTinkerReport.setReporter(new AHTinkerReport());
    }

    @Test
    public void patchCheckFailureReachesTheLogWithItsKey() {
        installReporter();

        new SamplePatchReporter(RuntimeEnvironment.getApplication())
                .onPatchPackageCheckFail(new File("patch.apk"), ShareConstants.ERROR_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL);

        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_APPLIED_FAIL_DETAIL + " "));
        assertTrue(sent.get(0), sent.get(0).endsWith("Msg: KEY_APPLIED_PACKAGE_CHECK_TINKER_ID_NOT_EQUAL_FAIL; Key: 156"));
    }

    @Test
    public void appliedPatchInTestModeRestartsTheApp() {
        installReporter();
        final List<String> states = new ArrayList<>();
        Hotfix.setAHTinkerStateCallback(new IAHTinkerStateCallback() {
            @Override
            public void onCheckIfNeedKill(Context context) {
                states.add("check");
            }

            @Override
            public void onTinkerLoadReady() {
            }

            @Override
            public void restartProcess(Context context) {
                states.add("restart");
            }
        });
        HotFixManager.getInstance().isHotfixTest("0801-test");

        new SamplePatchReporter(RuntimeEnvironment.getApplication()).onPatchResult(new File("patch.apk"), true, 10);

        assertTrue(sent.get(0), sent.get(0).contains("Msg: KEY_APPLIED_OK; Key: 10001"));
        assertEquals(Arrays.asList("check", "restart"), states);
    }
}
