package com.pingan.anydoor.anydoornew.banknewui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.anydoor.anydoorui.nativeui.ICreateAnydoorViewCallback;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BkViewManagerTest {

    @Test
    public void entryViewIsBuiltAndHandedToTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnyDoorViewConfig config = new AnyDoorViewConfig();
        config.setVisible(false);
        config.setAddInWindow(false);
        final View[] created = new View[1];
        BkViewManager.getInstance().createView(activity, config, new ICreateAnydoorViewCallback() {
            @Override
            public void callback(View view) {
                created[0] = view;
            }
        });
        assertTrue(created[0] instanceof AnydoorBkView);
        assertEquals(View.INVISIBLE, created[0].getVisibility());
    }

    @Test
    public void aSecondCreateForTheSameWindowLeavesOneEntryView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnyDoorViewConfig config = new AnyDoorViewConfig();
        config.setVisible(true);
        config.setAddInWindow(true);
        PAAnydoorInternal.getInstance().setSdkModle(PAAnydoorInternal.SDK_BK_BANK);
        BkViewManager.getInstance().createView(activity, config, null);
        BkViewManager.getInstance().createView(activity, config, null);

        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
