package com.miravex.autohome;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.calbedor.uikit.AHUiKitContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoMockActivityTest {

    @Before
    public void setUp() {
        // The application does this at start; the preferences behind LogoMockHelper need it.
        AHUiKitContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commitStoresTheMockValues() {
        LogoMockActivity activity = Robolectric.buildActivity(LogoMockActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mock_d)).setText("{\"list\":[]}");
        ((EditText) activity.findViewById(R.id.mock_t)).setText("12");
        ((EditText) activity.findViewById(R.id.mock_r)).setText("-3");

        activity.findViewById(R.id.commit).performClick();

        assertEquals("{\"list\":[]}", LogoMockHelper.get().getMockD());
        assertEquals(12, LogoMockHelper.get().getMockT());
        // A negative value is refused and the key stays unset.
        assertEquals(-1, LogoMockHelper.get().getMockR());
    }
}
