package com.calbedor.ivideo.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.ivideo.modle.ImmersiveVideoBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveVideoAdapterTest {

    private static ArrayList<ImmersiveVideoBean> page() {
        ArrayList<ImmersiveVideoBean> videos = new ArrayList<>();
        videos.add(new ImmersiveVideoBean());
        videos.add(new ImmersiveVideoBean());
        return videos;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void videosLoadedWhileTheFooterShowsTakeItsRowAsVideos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ImmersiveVideoAdapter adapter = new ImmersiveVideoAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setEnabledPullRefresh(true);
        adapter.setData(page());
        // scrolled to the end of the list, where the loading footer shows
        list.scrollToPosition(2);
        layout(list);

        adapter.setData(page());
        layout(list);

        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof ImmersiveVideoHolder);
    }
}
