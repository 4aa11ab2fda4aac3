package com.miravex.autohome.block;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.miravex.autohome.logsystem.AHLogSystem;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHCrashHelperTest {

    @Test
    public void eachReportNamesThePageLastVisitedBeforeIt() throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        VisitPathQueue.getInstance().putVisitPathItem("com.example.FirstActivity");
        VisitPathQueue.getInstance().putVisitPathItem("com.example.SecondActivity");
        assertEquals("com.example.SecondActivity", reportedPage(context));

        VisitPathQueue.getInstance().putVisitPathItem("com.example.ThirdActivity");
        assertEquals("com.example.ThirdActivity", reportedPage(context));
    }

    private static String reportedPage(Context context) throws JSONException {
        JSONObject report = new JSONObject().put("id", "1700000000000");
        AHCrashHelper.addDebugReportLog(context, AHLogSystem.LogType.CRASH, 1, report);
        return report.getString("crash_visitPath");
    }
}
