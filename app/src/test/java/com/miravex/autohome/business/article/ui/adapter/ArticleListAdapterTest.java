package com.miravex.autohome.business.article.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.view.AHListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ArticleListAdapterTest {

    /** A bulletin (type "5", no media type) in the article list, filled as BaseListFragment fills it, lays out its 2:1 picture. */
    @Test
    public void bulletinRowLaysOutItsPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHListView list = new AHListView(activity);
        ArticleListAdapter adapter = new ArticleListAdapter(activity);
        adapter.setList(new ArrayList<NewsEntity>());
        list.setAdapter(adapter);
        activity.setContentView(list);
        NewsEntity bulletin = new NewsEntity();
        bulletin.setType("5");
        bulletin.setMediaType("");
        bulletin.setTitle("快报");
        adapter.mList.add(bulletin);
        adapter.notifyDataSetChanged();

        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);

        View picture = list.findViewById(R.id.item_img);
        assertEquals("快报", ((TextView) list.findViewById(R.id.article_list_item_title)).getText().toString());
        // AHListView.onLayout swallows what its rows throw: a row that could not be measured stays 0 px
        assertTrue("the picture is 0 px high", picture.getHeight() > 0);
        assertEquals(picture.getWidth() / 2, picture.getHeight());
        assertTrue("the picture is not below the title", picture.getTop() >= list.findViewById(R.id.article_list_item_title).getBottom());
    }
}
