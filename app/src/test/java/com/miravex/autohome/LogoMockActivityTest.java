package com.miravex.autohome;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calbedor.uikit.AHUiKitContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoMockActivityTest {

    @Test
    public void commitKeepsTheValidValuesAndRefusesTheOthers() {
        // the application's own start hands the ui kit its context
        AHUiKitContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        LogoMockActivity activity = Robolectric.buildActivity(LogoMockActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mock_d)).setText("not json");
        ((EditText) activity.findViewById(R.id.mock_t)).setText("-3");
        ((EditText) activity.findViewById(R.id.mock_b)).setText("12");
        ((EditText) activity.findViewById(R.id.mock_l)).setText("0");
        ((EditText) activity.findViewById(R.id.mock_r)).setText("7");

        activity.findViewById(R.id.commit).performClick();

        assertEquals("", LogoMockHelper.get().getMockD());
        assertEquals(-1, LogoMockHelper.get().getMockT());
        assertEquals(12, LogoMockHelper.get().getMockB());
        assertEquals(0, LogoMockHelper.get().getMockL());
        assertEquals(7, LogoMockHelper.get().getMockR());
        assertEquals("广告缩放上边界数据错误！", ShadowToast.getTextOfLatestToast());

        LogoMockActivity again = Robolectric.buildActivity(LogoMockActivity.class).setup().get();
        assertEquals("12", ((EditText) again.findViewById(R.id.mock_b)).getText().toString());
    }
}
