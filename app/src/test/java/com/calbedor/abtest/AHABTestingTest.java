package com.calbedor.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHABTestingTest {

    @Test
    public void integrationDataOfThisAppDecidesTheVersion() {
        Context context = RuntimeEnvironment.getApplication();
        AHABTesting testing = AHABTesting.get();
        // The application has already initialized the SDK with its own key; this init is ignored.
        testing.init(new ABTestConfig.Builder(context).setAppKey("auto_android").build());

        String mine = "{\"AHABTestingDebugInfo\":{\"appkey\":\"auto_android\",\"variable\":\"home_style\",\"version\":\"B\"}}";
        String other = "{\"AHABTestingDebugInfo\":{\"appkey\":\"other_app\",\"variable\":\"list_style\",\"version\":\"C\"}}";
        assertTrue(testing.parseAndSaveIntegration(mine));
        assertFalse(testing.parseAndSaveIntegration(other));

        assertEquals("B", testing.getTestVersionWithVariableSync("home_style"));
        // No test is configured for the other variable, so it is not in a test.
        assertEquals("X", testing.getTestVersionWithVariableSync("list_style"));
    }
}
