package com.miravex.autohome.business.club.dataService.request;

import static org.junit.Assert.assertEquals;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.cache.HttpCacheDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JingXuanTopicRequestTest {

    /** A later page of another category leaves the cached first page of the shown category in place. */
    @Test
    public void aLaterPageOfAnotherCategoryKeepsTheCachedFirstPage() throws Exception {
        JingXuanTopicRequest first = new JingXuanTopicRequest(MyApplication.getInstance(), 1, 30, 0, null);
        JingXuanTopicRequest later = new JingXuanTopicRequest(MyApplication.getInstance(), 2, 30, 5, null);
        first.parseData(page("first"));
        later.parseData(page("later"));

        String title = new JingXuanTopicRequest(MyApplication.getInstance(), 1, 30, 0, null)
                .getData(true, false).resourceList.get(0).getTitle();

        // The database stays open across tests; later ones must find no cache.
        HttpCacheDb.getInstance().delete(first.getCachekey());
        HttpCacheDb.getInstance().delete(later.getCachekey());
        assertEquals("first", title);
    }

    private static String page(String title) {
        return "{'returncode':0,'message':'','result':{'rowcount':1,'list':[{'title':'" + title
                + "','smallpic':'','lastreplydate':'','topicid':1,'topictype':'','bbsid':1,'bbstype':'c',"
                + "'bbsname':'','postusername':'','replycounts':0}]}}";
    }
}
