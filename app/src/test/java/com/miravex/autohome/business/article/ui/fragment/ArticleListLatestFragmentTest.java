package com.miravex.autohome.business.article.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.activity.ArticleActivity;
import com.miravex.autohome.common.helper.storage.SpHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleListLatestFragmentTest {

    /** A pinned item that opens the browser sends the phone's latitude as lat and its longitude as lon. */
    @Test
    public void topItemUrlCarriesTheLocation() {
        SpHelper.saveLocalLa(30.5);
        SpHelper.saveLocalLo(120.25);
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        ArticleListLatestFragment latest = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleListLatestFragment) {
                latest = (ArticleListLatestFragment) fragment;
            }
        }
        NewsEntity item = new NewsEntity();
        item.setJumpTo(2);
        item.setTop(true);
        item.setJumpBrowserUrl("http://top.example/page");
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, 0, Collections.singletonList(item)));
        latest.onItemClick(list, null, 0, 0);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("M_URL_KEY");
        assertTrue(url, url.endsWith("&lat=30.5&lon=120.25"));
    }
}
