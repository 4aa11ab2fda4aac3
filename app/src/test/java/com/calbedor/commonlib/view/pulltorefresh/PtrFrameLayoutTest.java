package com.calbedor.commonlib.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {

    @Test
    public void aPullPastTheHeaderStartsARefreshThatCompleteEnds() {
        Application app = RuntimeEnvironment.getApplication();
        PtrFrameLayout frame = new PtrFrameLayout(app);
        PtrDefaultHeader header = new PtrDefaultHeader(app);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        View content = new View(app);
        frame.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final int[] begun = new int[1];
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View c, View h) {
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                begun[0]++;
            }
        });
        frame.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 500, 1000);
        TextView indicator = (TextView) header.findViewById(R.id.tv_pull_indicator);

        touch(frame, MotionEvent.ACTION_DOWN, 100);
        // The pull is damped by 1.7: the content moves 150 px, past the 120 px refresh offset.
        touch(frame, MotionEvent.ACTION_MOVE, 355);
        assertEquals(150, content.getTop());
        assertEquals(app.getString(R.string.ahlib_common_pull_to_refresh_release_label), indicator.getText().toString());

        touch(frame, MotionEvent.ACTION_UP, 355);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, begun[0]);
        assertEquals(100, content.getTop());
        assertEquals(app.getString(R.string.ahlib_common_loadmore_loading), indicator.getText().toString());

        frame.refreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, content.getTop());
        assertEquals(app.getString(R.string.ahlib_common_pull_to_refresh_complete), indicator.getText().toString());
    }

    @Test
    public void theHeaderSetAgainStaysTheOnlyHeader() {
        Application app = RuntimeEnvironment.getApplication();
        PtrFrameLayout frame = new PtrFrameLayout(app);
        PtrDefaultHeader header = new PtrDefaultHeader(app);
        frame.setHeaderView(header);
        frame.setHeaderView(header);
        assertEquals(1, frame.getChildCount());
        assertEquals(frame, header.getParent());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 250, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
