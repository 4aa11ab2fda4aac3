/*
 * Lists speaker articles and opens the tapped one in ArticlePageActivity. Pages come from
 * ArticleRequestManager.getSpeakerList, which is keyed by lastid rather than a page index. A tap
 * marks the row read, launches the article page and counts a speaker-list event.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.util.LogUtil;

/**
 * 资讯 说客 列表
 */
public class SpeakerListFragment extends BaseListFragment {

    @Override
    protected NewsDataResult loadData(String pagesize, String pageIndex,
            String pre20endTime, String lastid, boolean readCache, boolean isAddCache)
            throws ApiException {
    	LogUtil.d("SpeakerListFragment", "type = "+type+", id = "+id+",lastid="+lastid);
        // Only the page size, lastid and the two cache flags go to the request.
        return ArticleRequestManager.getInstance().getSpeakerList(mActivity, pagesize, lastid,readCache,isAddCache);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Positions beyond the adapter's count are ignored.
        if (position > parent.getAdapter().getCount()) {
            return;
        }
        NewsEntity newsentity = (NewsEntity) parent.getAdapter().getItem(position);
        // The row is marked read and redrawn before the article page is launched.
        newsentity.setHaveRead(true);
        adapter.notifyDataSetChanged();
        Intent i = new Intent(mActivity,ArticlePageActivity.class);
        // Sends articleType 2 and an integer from value of 2, whereas the quotation list sends
        // articleType 1 and a string from.
        i.putExtra("articleType", 2);
        i.putExtra("replycount", newsentity.getReplycount());
        i.putExtra("title", newsentity.getTitle());
        i.putExtra("type", newsentity.getType());
        i.putExtra("imageurl", newsentity.getSmallpic());
        i.putExtra("newsid", newsentity.getId());
        i.putExtra("time", newsentity.getTime());
        i.putExtra("publishTime", newsentity.getPublishTime());
        i.putExtra("from", 2);
        i.putExtra("listType", type);
        i.putExtra("listId", this.id);
        i.setClass(mActivity, ArticlePageActivity.class);
        i.putExtra("updateTime", newsentity.getUpdateTime());
        // Started with request code 1, followed by the base click handling and then the event
        // count for the speaker-list source.
        startActivityForResult(i, 1);
        super.onItemClick(parent, view, position, id);
        UMengConstants.addUMengCount("v430_article_lobbyist",
                "文章-说客-来源-说客列表");
    }
}
