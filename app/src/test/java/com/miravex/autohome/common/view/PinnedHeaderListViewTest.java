package com.miravex.autohome.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.common.view.adapter.PinnedHeaderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {

    @Test
    public void aListWhoseShownHeaderIsTakenAwayStillDraws() {
        PinnedHeaderListView list = new PinnedHeaderListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new PinnedHeaderAdapter() {
            public int getPinnedHeaderState(int position) { return 1; }
            public void configurePinnedHeader(View header, int position, int alpha) { }
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                return new TextView(parent.getContext());
            }
        });
        list.setPinnedHeaderView(new TextView(RuntimeEnvironment.getApplication()));
        list.configureHeaderView(0);
        list.setPinnedHeaderView(null);

        list.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }
}
