package com.calbedor.floatingball.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calbedor.floatingball.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBallHomeActivityTest {

    @Test
    public void theAddNoticeButtonPutsANoticeIntoTheBall() {
        FloatBallHomeActivity home = Robolectric.buildActivity(FloatBallHomeActivity.class).setup().get();
        // the layout binds the button to addNotice(View) by android:onClick
        Button addNotice = button(home.getWindow().getDecorView(), "Add notice");
        assertNotNull(addNotice);
        addNotice.performClick();
        assertFalse(SpUtil.getNoticeWindowInfos().isEmpty());
    }

    private static Button button(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
