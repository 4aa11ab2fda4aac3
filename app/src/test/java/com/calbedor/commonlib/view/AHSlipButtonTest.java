package com.calbedor.commonlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.MotionEvent;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHSlipButtonTest {

    @Test
    public void aDragThatTheScrollingParentTakesOverLeavesTheSwitchOff() {
        Application app = RuntimeEnvironment.getApplication();
        AHSlipButton button = new AHSlipButton(app);
        final List<Boolean> changes = new ArrayList<>();
        button.setOnChangedListener("push", new AHSlipButton.OnChangedListener() {
            @Override
            public void OnChanged(String strName, boolean checkState) {
                changes.add(checkState);
            }
        });
        // Past a third of the track, where a release would turn the switch on.
        float x = AHBitmapFactory.decodeResource(app.getResources(), R.drawable.ahlib_common_bkg_switch_on).getWidth() * 0.8f;

        button.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.onTouch(button, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 1, 0));
        button.onTouch(button, MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, x, 1, 0));

        assertFalse(button.NowChoose);
        assertEquals(new ArrayList<Boolean>(), changes);
    }
}
