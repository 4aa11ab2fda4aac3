package com.calbedor.commonlib.view.headerlistview;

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
public class LetterListViewTest {

    @Test
    public void aPressedLetterWhoseBubbleCannotBeMadeStillDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LetterListView view = new LetterListView(activity) {
            @Override
            public Bitmap drawTextToBitmap(Context context, int resId, String text) {
                return null; // the bubble's picture could not be decoded
            }
        };
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<LetterListView.LetterEntity> letters = new ArrayList<>();
        for (String letter : new String[]{"A", "B"}) {
            LetterListView.LetterEntity entity = new LetterListView.LetterEntity();
            entity.letter = letter;
            letters.add(entity);
        }
        view.setPy(letters);
        final List<String> shown = new ArrayList<>();
        view.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterShow(LetterListView.LetterEntity entity) {
                shown.add(entity.letter);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() - 1, 1, 0));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(Arrays.asList("A"), shown);
    }
}
