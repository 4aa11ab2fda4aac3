package com.calbedor.ahshare;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHBaseShareDrawerTest {

    @Test
    public void platformBadgeShowsOnItsShareItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHBaseShareDrawer drawer = new AHBaseShareDrawer(activity);
        Map<AHBaseShareDrawer.SharePlatform, String> badges = new HashMap<>();
        badges.put(AHBaseShareDrawer.SharePlatform.Wechat, "new");
        drawer.setPlatformBadge(badges, null);
        drawer.openDrawer();

        FrameLayout parent = new FrameLayout(activity);
        drawer.setShareParentView(parent);
        RecyclerView list = (RecyclerView) parent.findViewById(R.id.ahshare_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        TextView badge = (TextView) holder.itemView.findViewById(R.id.share_badge);

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("new", badge.getText().toString());
    }
}
