package com.calbedor.mainlib.business.reactnative.view.richtextview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHRNRichTextViewManagerTest {

    @Test
    public void newViewDoesNotShowTheHtmlOfAnother() {
        Application app = RuntimeEnvironment.getApplication();
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(app), app);
        AHRNRichTextViewManager manager = new AHRNRichTextViewManager();
        AHRNRichTextView first = manager.createViewInstance(context);
        manager.setText(first, "first text");

        AHRNRichTextView second = manager.createViewInstance(context);

        assertEquals("first text", first.getText().toString());
        assertEquals("", second.getText().toString());
    }
}
