package com.miravex.autohome.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.search.dataservice.SearchArticleRequest;
import com.miravex.autohome.common.view.AHListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHSearchActivityTest {

    private static final String NEWS = "{\"returncode\":0,\"message\":\"\",\"result\":{\"rowcount\":2,\"pagecount\":1,"
            + "\"facets\":{\"sorts\":[{\"type\":\"1\",\"name\":\"新闻\"},{\"type\":\"2\",\"name\":\"导购\"}]},\"hits\":["
            + "{\"data\":{\"id\":1001,\"title\":\"<B>Bravo</B> Wagon long test\",\"content\":\"\",\"date\":\"2026-12-01\","
            + "\"replycount\":\"5\",\"picurls\":\"\",\"class1\":1}},"
            + "{\"data\":{\"id\":1002,\"title\":\"Buying a <B>Bravo</B> Sedan\",\"content\":\"\",\"date\":\"2026-11-20\","
            + "\"replycount\":\"2\",\"picurls\":\"\",\"class1\":2}}]}}";

    /** The article search (from 4) lists the articles of a first page with hits, its count row left out; a tap opens the tapped one. */
    @Test
    public void articleSearchListsTheArticlesOfAnAnswer() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AHSearchActivity.class).putExtra("from", 4);
        AHSearchActivity activity = Robolectric.buildActivity(AHSearchActivity.class, start).setup().get();
        AHListView list = (AHListView) activity.findViewById(R.id.search_result_listview);

        list.temp = new SearchArticleRequest(activity, "Bravo", 0, 1, 20, null).parseData(NEWS).resourceList;
        list.refreshComplete();

        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(3, list.getCount());    // the two articles and the footer
        assertEquals("Bravo Wagon long test", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Buying a Bravo Sedan", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals("导购", ((TextView) second.findViewById(R.id.type)).getText().toString());
        list.performItemClick(second, 1, list.getItemIdAtPosition(1));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticlePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1002, opened.getIntExtra("newsid", 0));
    }
}
