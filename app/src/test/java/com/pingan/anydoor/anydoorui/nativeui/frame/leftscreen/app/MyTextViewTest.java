package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTextViewTest {

    @Test
    public void drawsTextInAViewNarrowerThanOneCharacter() {
        MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText("理财");
        view.layout(0, 0, 1, 200);
        // wrapping used to recurse forever here and crash with a StackOverflowError
        view.draw(new Canvas(Bitmap.createBitmap(10, 200, Bitmap.Config.ARGB_8888)));
    }
}
