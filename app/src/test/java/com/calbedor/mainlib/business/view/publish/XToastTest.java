package com.calbedor.mainlib.business.view.publish;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calbedor.mainlib.business.view.publish.draggable.MovingDraggable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XToastTest {

    @Test
    public void dragMovesTheShownWindowUntilCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        final List<String> events = new ArrayList<>();
        XToast toast = new XToast(activity).setView(view).setDraggable(new MovingDraggable())
                .setOnToastListener(new OnToastListener() {
                    @Override
                    public void onShow(XToast toast) {
                        events.add("show");
                    }

                    @Override
                    public void onDismiss(XToast toast) {
                        events.add("dismiss");
                    }
                });
        toast.show();

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 110, 220, 0));
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        assertEquals(100, toast.getWindowParams().x);
        assertEquals(200 - frame.top, toast.getWindowParams().y);

        toast.cancel();
        toast.cancel();
        assertEquals("[show, dismiss]", events.toString());
    }
}
