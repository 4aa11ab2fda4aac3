package com.calbedor.mainlib.business.uikit.album.ui;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.uikit.bean.AHBigPicEntity;
import com.calbedor.uikit.album.BigPictureFragment;
import com.calbedor.uikit.album.bean.SelectedPictureEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AHBigPictureActivityTest {

    @Test
    public void stickySelectionOpensTheBigPicturePage() {
        AHBigPicEntity event = new AHBigPicEntity();
        event.entity = new SelectedPictureEntity();
        event.currentPosition = 0;
        EventBus.getDefault().postSticky(event);

        AHBigPictureActivity activity = Robolectric.buildActivity(AHBigPictureActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content)
                instanceof BigPictureFragment);
    }

    @Test
    public void backWithoutASelectionClosesThePage() throws Exception {
        // No selection is pending: drop one that an earlier test left sticky.
        Field sticky = EventBus.class.getDeclaredField("mStickyEvents");
        sticky.setAccessible(true);
        ((Map<?, ?>) sticky.get(EventBus.getDefault())).clear();
        AHBigPictureActivity activity = Robolectric.buildActivity(AHBigPictureActivity.class).setup().get();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
    }
}
