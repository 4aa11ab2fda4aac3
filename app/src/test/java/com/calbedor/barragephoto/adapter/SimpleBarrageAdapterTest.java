package com.calbedor.barragephoto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.barragephoto.model.DataSource;
import com.calbedor.barragephoto.model.SimpleBarrageData;
import com.calbedor.barragephoto.ui.IBarrageView;
import com.calbedor.danmaku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleBarrageAdapterTest {

    @Test
    public void aReplyBarrageShowsBothTextsAndItsTapReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SimpleBarrageData> tapped = new ArrayList<>();
        SimpleBarrageAdapter adapter = new SimpleBarrageAdapter(new BarrageAdapter.AdapterListener<SimpleBarrageData>() {
            @Override
            public void onItemClick(BarrageAdapter.BarrageViewHolder<SimpleBarrageData> holder, SimpleBarrageData data) {
                tapped.add(data);
            }
        }, activity);
        BarrageViewWithoutCache barrageView = new BarrageViewWithoutCache();
        SimpleBarrageData data = new SimpleBarrageData(DataSource.TYPE_OTHERS_REPLY_OTHERS, "nice car", "which one?");

        View itemView = adapter.addBarrageItem(barrageView, data);

        assertSame(itemView, barrageView.added.get(0));
        assertEquals("nice car", ((TextView) itemView.findViewById(R.id.item_others_reply_others_prefix)).getText().toString());
        assertEquals("//which one?", ((TextView) itemView.findViewById(R.id.item_others_reply_others_suffix)).getText().toString());
        itemView.findViewById(R.id.item_others_reply_others_container).performClick();
        assertEquals(1, tapped.size());
        assertSame(data, tapped.get(0));
    }

    private static class BarrageViewWithoutCache implements IBarrageView {
        final List<View> added = new ArrayList<>();

        @Override
        public void addBarrageItem(View itemView) {
            added.add(itemView);
        }

        @Override
        public View getCacheView(int type) {
            return null;
        }

        @Override
        public boolean isPrepared() {
            return true;
        }

        @Override
        public int getRepeat() {
            return 0;
        }

        @Override
        public int getBestLine() {
            return 0;
        }

        @Override
        public void resume() {
        }

        @Override
        public void pause() {
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public boolean needShowGuideBarrage() {
            return false;
        }

        @Override
        public String getGuideContent() {
            return null;
        }

        @Override
        public boolean isGuideBarrageShowAllContent() {
            return false;
        }

        @Override
        public void resetBarrage() {
        }
    }
}
