package com.calbedor.mainlib.business.reactnative.view.AHImageLabel;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHImageLabelViewManagerTest {

    @Test
    public void resetFontColorKeepsTheLastColour() {
        AHImageLabelViewManager manager = new AHImageLabelViewManager();
        AHImageLabel label = new AHImageLabel(RuntimeEnvironment.getApplication());
        manager.setFontColor(label, "#ff0000");
        // React passes null when the script removes the prop.
        manager.setFontColor(label, null);
        assertEquals(Color.RED, label.getCurrentTextColor());
    }

    @Test
    public void textShowsBeforeAnyEmojiPackageIsStored() {
        // A fresh install: no emoji package was downloaded, so no escape code is known.
        AHImageLabelViewManager manager = new AHImageLabelViewManager();
        AHImageLabel label = new AHImageLabel(RuntimeEnvironment.getApplication());
        manager.setText(label, "好车[微笑]");
        assertEquals("好车[微笑]", label.getText().toString());
    }
}
