package com.calbedor.picutrewatcher.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.picutrewatcher.PictureWatcherHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecorationBaseLayoutTest {

    @Test
    public void aChangedItemIsLoadedAgainWithItsNewPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> loads = new ArrayList<>();
        PictureWatcherHelper helper = new PictureWatcherHelper(activity, new PictureWatcher.Loader() {
            @Override
            public void load(Context context, int position, ImageView big, String url, PictureWatcher.LoadCallback callback) {
                loads.add(position + " " + url);
            }
        });
        DecorationBaseLayout decoration = new DecorationBaseLayout(activity);
        helper.setDecorationLayout(decoration);
        PictureWatcher watcher = helper.show(Arrays.asList(picture("first.jpg"), picture("second.jpg")), 0);
        watcher.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        watcher.layout(0, 0, 480, 800);
        assertEquals("0 first.jpg", loads.get(0));

        decoration.notifyAdapterItemChanged(0, picture("first_hd.jpg"));

        assertEquals("0 first_hd.jpg", loads.get(loads.size() - 1));
    }

    private static PictureEntity picture(String url) {
        PictureEntity entity = new PictureEntity();
        entity.setBigImageUrl(url);
        return entity;
    }
}
