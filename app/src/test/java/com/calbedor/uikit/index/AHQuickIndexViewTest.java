package com.calbedor.uikit.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHQuickIndexViewTest {

    @Test
    public void aPressedEntryWhoseBubbleCannotBeMadeStillDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHQuickIndexView view = new AHQuickIndexView(activity) {
            @Override
            public Bitmap drawTextToBitmap(Context context, int resId, String text) {
                return null; // the bubble's picture could not be decoded
            }
        };
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<IndexEntity> entries = new ArrayList<>();
        for (String letter : new String[]{"A", "B"}) {
            IndexEntity entity = new IndexEntity();
            entity.letter = letter;
            entries.add(entity);
        }
        view.setIndexData(entries);
        final List<String> shown = new ArrayList<>();
        view.setOnTouchingChangedListener(new OnTouchingChangedListener() {
            @Override
            public void onTouchingIndexShow(IndexEntity entity) {
                shown.add(entity.letter);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() - 1, 1, 0));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(Arrays.asList("A"), shown);
    }
}
