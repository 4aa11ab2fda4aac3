/*
 * Loads pages of video entries for a list and opens the tapped entry in ArticlePageActivity.
 * loadData passes the fragment's id, the page size and lastid to the request manager's video list
 * call. onItemClick marks the entry read and redraws the list. It then copies the entry's fields
 * into intent extras and starts the page for result, before the base click handling and an
 * analytics count run.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;

public class VideoListFragment extends BaseListFragment {

	@Override
	protected NewsDataResult loadData(String pagesize, String pageIndex, String pre20endTime, String lastid,
			boolean readCache, boolean isAddCache) throws ApiException { 
		LogUtil.d("VideoListFragment","type = "+type+", id = "+id+",lastid = "+lastid);
		// Paging here goes by lastid with pagesize, and the readCache and isAddCache flags are
		// passed straight through.
		return ArticleRequestManager.getInstance().getVideoList(mActivity,id, pagesize, lastid, readCache, isAddCache);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position<=((Adapter) parent.getAdapter()).getCount()) {
			NewsEntity newsentity =  (NewsEntity) ((Adapter) parent.getAdapter()).getItem(position);
			newsentity.setHaveRead(true);
			// Marking the entry read before the adapter refresh lets its row redraw as read.
			adapter.notifyDataSetChanged();
			
			Intent intent = new Intent(mActivity,ArticlePageActivity.class);
			// 3 is the same article type that VideoPageFragment passes to setNewsType.
			intent.putExtra("articleType", 3);
			intent.putExtra("newsid", newsentity.getId());
			
			intent.putExtra("replycount", newsentity.getReplycount());
			intent.putExtra("playcount", newsentity.getPlaycount());
			intent.putExtra("title", newsentity.getTitle()); 
			intent.putExtra("type", newsentity.getType());
			intent.putExtra("imageurl", newsentity.getSmallpic());
			intent.putExtra("listType", type);
			// this.id is needed because the method's long id parameter hides the field. listType
			// and listId describe the list, not the tapped entry.
			intent.putExtra("listId", this.id);
			intent.putExtra("time", newsentity.getTime());
			intent.putExtra("publishTime", newsentity.getPublishTime());
			intent.putExtra("updateTime", newsentity.getUpdateTime());
			// Request code 1 is the code VideoPageFragment also uses when it opens another video
			// page.
			startActivityForResult(intent,1);
			
			super.onItemClick(parent, view, position, id);
			UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-来源-视频列表");
		}
	}

}
