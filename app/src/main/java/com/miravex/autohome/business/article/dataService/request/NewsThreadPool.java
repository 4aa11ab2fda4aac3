/*
 * Prefetches article, persuader and video pages in the background, using one worker thread.
 * addCache passes the key list to NewsCacheDb and then walks the keys that NewsCacheDb returns.
 * For each key it calls ArticleRequestManager with display settings captured by initPageSetting.
 * Work continues only while mIsRunning is set and the device is on Wi-Fi. The singleton instance
 * shares a static executor and queue, and setCancel or close stops the walk before the next key.
 */
package com.miravex.autohome.business.article.dataService.request;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.ArticlePageParams;
import com.miravex.autohome.business.article.bean.PersuaderPageParams;
import com.miravex.autohome.business.article.bean.VideoPageParams;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.cache.NewsCacheDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NewsThreadPool
{
	private static NewsThreadPool sNewsThreadPool = null;

	/**
	 * Volatile, so a cancel made on another thread is seen by the worker loop.
	 */
	private volatile boolean mIsRunning= false;

	private static ArrayBlockingQueue<Runnable> mBlockingQueue=
			new ArrayBlockingQueue<Runnable>(2,true);

	/**
	 * There is one worker and at most two waiting tasks. When both slots are full,
	 * DiscardOldestPolicy drops the oldest waiting addCache task to admit the new one.
	 */
	private static AbstractExecutorService mThreadPoolExecutor =
			new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, mBlockingQueue,
					new ThreadPoolExecutor.DiscardOldestPolicy());

	private NewsCacheDb mPageDataCacheDb = null;

	/**
	 * These are a snapshot of display settings, refreshed at the start of each task and read by
	 * the create*Param methods.
	 */
	private int mSpMode = 0;
	private int mNightMode = 0;
	private int mFontSize = 0;
	private int mScreenWidthForPage = 0;

	private NewsThreadPool()
	{
		mPageDataCacheDb = NewsCacheDb.getInstance();
	}

	/**
	 * Lazy creation is synchronized so that concurrent first calls produce a single instance.
	 */
	public static synchronized NewsThreadPool getInstance()
	{
		if (sNewsThreadPool == null)
		{
			sNewsThreadPool = new NewsThreadPool();
		}

		return sNewsThreadPool;
	}

	public void addCache(final ArrayList<String> keylist)
	{
	mThreadPoolExecutor.execute(new Runnable()
		{

			@Override
			public void run() {

				// The flag is set here, when the task starts. A setCancel made before that is
				// ignored, because setCancel only acts while running.
				mIsRunning = true;

				initPageSetting();

				// The passed list is handed to removeOldData and then setPageData. The loop then
				// walks the list from getCachedKey, not the passed list.
				mPageDataCacheDb.removeOldData(keylist);

				mPageDataCacheDb.setPageData(keylist);

				ArrayList<String> keyArrayList = mPageDataCacheDb.getCachedKey();

				int size = keyArrayList.size();
				LogUtil.d("JIMMY", "size:" + size);
				// The flag and Wi-Fi are checked before each key. A cancel or loss of Wi-Fi lets
				// the current request finish, then stops.
				for (int i = 0; i < size && mIsRunning && NetUtil.isWifi(); i++) {

					try {

						// key format: type:id[:newstype[:updatetime]]
						String[] keyMap = keyArrayList.get(i).split(":");
						// Keys with fewer than two fields are skipped. For example, "3:88:2"
						// prefetches video 88 with newstype 2 and an empty update time. An unknown
						// type does nothing.
						if (keyMap.length > 1)
						{
							int type = Integer.parseInt(keyMap[0]);
							int dataId = Integer.parseInt(keyMap[1]);
							String updateTime = "";
							int newstype = -1;
							if (keyMap.length>=3) {
								 newstype = Integer.parseInt(keyMap[2]);
							}
							if (keyMap.length>=4) {
								updateTime = keyMap[3];
							}
							switch (type)
							{
							case 1: // article
								addArticlePageCache(dataId,newstype,updateTime);
								break;
							case 2: // persuader page
								addPersuaderPageCache(dataId,newstype,updateTime);
								break;
							case 3: // video page
								addVideoPageCache(dataId,newstype,updateTime);
								break;
							default:
								break;
							}
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (ApiException e) {
						e.printStackTrace();
					}

				}

				// Cleared after the loop, whether it ran to the end or stopped early.
				mIsRunning=false;

			}
		});
	}

	private void addArticlePageCache(int newsId,int newstype,String updateTime) throws ApiException
	{

		LogUtil.d("JIMMY2","ARTICLE_TYPE Id:"+newsId+" newstype : "+newstype
				+"updateTime"+updateTime);
		LogUtil.d("JIMMY", "ARTICLE_TYPE Id:" + newsId+" newstype : "+newstype);
		ArticleRequestManager.getInstance().getArticleData(MyApplication.getContext(),
				createArticlePageParam(newsId,newstype,updateTime));
	}

	private void addPersuaderPageCache(int newsId,int newstype,String updateTime) throws ApiException
	{
		LogUtil.d("JIMMY", "ARTICLE_TYPE Id:" + newsId+" newstype : "+newstype);
		ArticleRequestManager.getInstance().getPersuaderData(MyApplication.getContext(),
				createPersuaderPageParam(newsId,newstype,updateTime));
	}

	private void addVideoPageCache(int newsId,int newstype,String updateTime) throws ApiException
	{
		LogUtil.d("JIMMY", "ARTICLE_TYPE Id:" + newsId+" newstype : "+newstype);
		// The video width is read fresh from DataCache instead of taken from the snapshot, though
		// both come from the same call.
		int screenWidth = DataCache.getScreenWidthForPage();
		ArticleRequestManager.getInstance().getVideoData(MyApplication.getContext(),
				createVideoPageParam(newsId,screenWidth,newstype,updateTime));
	}

	/**
	 * Article prefetch always asks for page 1, with body and ads shown and lazy loading off, using
	 * the snapshot settings.
	 */
	private ArticlePageParams createArticlePageParam(int newsId,int newstype,String updateTime)
	{
		LogUtil.d("JIMMY", "createArticlePageParam...");
		ArticlePageParams params = new ArticlePageParams();
		params.setArticleId(newsId);
		params.setFontSize(mFontSize);
		params.setNightMode(mNightMode);
		params.setIsLazyLoad(0);
		params.setIsShowAd(1);
		params.setIsShowBody(1);
		params.setPageIndex(1);
		params.setSpMode(mSpMode);
		params.setScreenWidth(mScreenWidthForPage);
		params.setNewstype(newstype);
		params.setUpdateTime(updateTime);
		return params;
	}

	/**
	 * Persuader prefetch asks for HTML with lazy loading off.
	 */
	private PersuaderPageParams createPersuaderPageParam(int newsId,int newstype,String updateTime)
	{
		LogUtil.d("JIMMY", "createPersuaderPageParam...");
		PersuaderPageParams pageParams = new PersuaderPageParams();
		pageParams.setFontSize(mFontSize);
		pageParams.setIsLazyLoad(0);
		pageParams.setIsShowHtml(1);
		pageParams.setNightMode(mNightMode);
		pageParams.setPersuaderId(newsId);
		pageParams.setScreenWidth(mScreenWidthForPage);
		pageParams.setNewstype(newstype);
		pageParams.setUpdateTime(updateTime);
		return pageParams;
	}

	private VideoPageParams createVideoPageParam(int videoId,int screenWidth,int newstype,String updateTime)
	{
		LogUtil.d("JIMMY", "createVideoPageParam...");
		VideoPageParams videoParams = new VideoPageParams();
		videoParams.setVideoId(videoId);
		videoParams.setIsNightMode(mNightMode);
		videoParams.setIsShowPage(1);
		videoParams.setFontSizeMode(mFontSize);
		videoParams.setScreenWidth(screenWidth);
		videoParams.setNewstype(newstype);
		videoParams.setUpdateTime(updateTime);
		return videoParams;
	}

	/**
	 * Public. Calling it outside a task changes the settings that a running task uses for its
	 * later keys.
	 */
	public  void initPageSetting()
	{
		LogUtil.d("JIMMY","initPageSetting...");

		mSpMode = SpHelper.getSpMode();

		mNightMode = SkinsUtil.getNightMode();

		mFontSize = SpHelper.getFontSize();

		mScreenWidthForPage = DataCache.getScreenWidthForPage();

	}

	public boolean isRunning()
	{
		return mIsRunning;
	}

	/**
	 * Only clears the flag; the worker loop notices it before the next key.
	 */
	public void setCancel() {
		if (mIsRunning) {
			mIsRunning = false;
		}
	}

	/**
	 * Only cancels the current walk. The static executor stays usable for later addCache calls.
	 */
	public void close() {
		setCancel();
	}
}
