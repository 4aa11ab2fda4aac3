package com.calbedor.advertsdk.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.visibility.AdvertStateController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertVisFuncAdapterTest {

    private static class RecordingController extends AdvertStateController {
        final List<Boolean> visible = new ArrayList<>();

        @Override
        public void onVisible(boolean isVisible) {
            visible.add(isVisible);
        }
    }

    @Test
    public void aRecycledViewReportsOnlyTheAdItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        BaseAdapter items = new BaseAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView != null ? convertView : new View(parent.getContext());
            }
        };
        AdvertVisFuncAdapter adapter = new AdvertVisFuncAdapter(items);
        RecordingController first = new RecordingController();
        RecordingController second = new RecordingController();
        adapter.mAdvertStateControllers.put(0, first);
        adapter.mAdvertStateControllers.put(1, second);
        SparseArray<AdvertItemBean> ads = new SparseArray<>();
        ads.put(0, new AdvertItemBean());
        ads.put(1, new AdvertItemBean());
        adapter.setData(ads);
        items.notifyDataSetChanged();

        // one view shows the first ad, then the second, then the first again
        View view = adapter.getView(0, null, list);
        list.addView(view, new FrameLayout.LayoutParams(300, 300));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.getView(1, view, list);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.getView(0, view, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), second.visible);

        list.scrollTo(0, 1000);
        // as the window does on its next frame, which draws nothing here
        ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");

        // only the ad that the view shows hears that it left the screen
        assertEquals(Boolean.FALSE, first.visible.get(first.visible.size() - 1));
        assertEquals(Arrays.asList(true), second.visible);
    }
}
