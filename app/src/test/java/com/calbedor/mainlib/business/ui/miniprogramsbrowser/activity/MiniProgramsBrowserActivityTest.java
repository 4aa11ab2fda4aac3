package com.calbedor.mainlib.business.ui.miniprogramsbrowser.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramsBrowserActivityTest {

    @Test
    public void deepLinkWithoutUrlOpensThePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://miniprogram"));

        MiniProgramsBrowserActivity activity = Robolectric.buildActivity(MiniProgramsBrowserActivity.class, intent).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ahlib_miniprograms_browser_layout)
                instanceof MiniProgramsBrowserFragment);
    }

    @Test
    public void theFunctionBarStaysOnScreenWhenTheTopBarIsStyled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://miniprogram?url=https%3A%2F%2F127.0.0.1%2Fmini.html"));

        MiniProgramsBrowserActivity activity = Robolectric.buildActivity(MiniProgramsBrowserActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.fl_mini_top_bar_function));
    }
}
