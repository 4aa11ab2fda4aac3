/*
 * Serves as the single entry point for article, persuader, video and bulletin data in two ways.
 * URL builders append a base URL constant and a name-value list encoded by a RequestParams helper.
 * Fetch methods build a fresh request object for each call and return the parsed result of its
 * getData or postData. Fetches run synchronously on the calling thread and raise failures as
 * ApiException. The manager keeps no per-call state, so one shared instance serves every caller,
 * and only the bulletin page fetch is serialized with a lock.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.ArticlePageParams;
import com.miravex.autohome.business.article.bean.BulletinCommentPageDataResult;
import com.miravex.autohome.business.article.bean.BulletinPageArticleCarSeriesEntity;
import com.miravex.autohome.business.article.bean.BulletinPageDataResult;
import com.miravex.autohome.business.article.bean.CommentList;
import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.NewsImageDataResult;
import com.miravex.autohome.business.article.bean.PersuaderPageParams;
import com.miravex.autohome.business.article.bean.SearchArticleDataResult;
import com.miravex.autohome.business.article.bean.VideoPageParams;
import com.miravex.autohome.business.club.bean.PicTextEntity;
import com.miravex.autohome.business.search.dataservice.SearchArticleRequest;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 管理类，可以实现异步请求中数据的解析以及数据的传递，这样的做法是为了保持请求的纯粹性,更换网络框架时，不必每次都要修改网络请求， 只需修改此类相关方法即可
 * 注：该类只处理异步请求数据的获取
 * 
 */
public class ArticleRequestManager {

	/**
	 * Created eagerly when the class loads, so getInstance normally returns this object without
	 * building one.
	 */
	private static ArticleRequestManager mArticleRequestManager = new ArticleRequestManager();

	/**
	 * Synchronized, so two threads on the lazy path cannot each create an instance.
	 */
	public synchronized static ArticleRequestManager getInstance() {
		if (mArticleRequestManager == null) {
			mArticleRequestManager = new ArticleRequestManager();
		}
		return mArticleRequestManager;
	}

//	***********************Start*********************************************新闻
	/**
	 * 得到请求详细文章url
	 * 
	 * @param aPageParams
	 * @return
	 */
	public String makeArticlePageUrl(ArticlePageParams aPageParams) {
		// Uses the same n and t pairs that ArticlePageDataRequest sends, but encodes them with
		// RegroupJsonParamsNoAPmvInfo and sends no cookie. For example, article 123 with type 1
		// yields BASEURL_ARTICLE followed by the encoding of n=123 and t=1.
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_ARTICLE);
		
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("n", String.valueOf(aPageParams.getArticleId())));
		list.add(new BasicNameValuePair("t", new StringBuilder(String.valueOf(
				aPageParams.getNewstype())).toString()));
		sburl.append(RequestParams.RegroupJsonParamsNoAPmvInfo(list));
		LogUtil.d("NEWS_DEBUG", "137sburl:" + sburl);
		return sburl.toString();
	}

	/**
	 * 得到文章详细文章分享url链接
	 * 
	 * @param aPageParams
	 * @return
	 */
	public String makeArticlePageShareUrl(ArticlePageParams aPageParams) {
		// Share links have the form base + "-n" + id + ".html"; for example, id 123 gives
		// BASEURL_ARTICLE_SHARE_URL + "-n123.html".
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_ARTICLE_SHARE_URL);
		sburl.append("-n").append(String.valueOf(aPageParams.getArticleId()));
		sburl.append(".html");
		LogUtil.d("NEWS_DEBUG", "ArticlePageShareUrl:" + sburl);
		return sburl.toString();
	}

	/**
	 * Same pattern as the article share URL, but it takes the id as text and does not log; a null
	 * id is appended as "null".
	 */
	public String makePicTextShareUrl(String newsId) {
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_ARTICLE_SHARE_URL);
		sburl.append("-n").append(newsId);
		sburl.append(".html");
		return sburl.toString();
	}
	
	/**
	 * Sends nine display and paging parameters and encodes them with RegroupJsonParams, not the
	 * NoAPmvInfo variant used for the article page. Here "p" carries the page index.
	 */
	public String makeSeriesDetailUrl(ArticlePageParams aPageParams) {
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.API_URL400_CONT + "/news/" + "seriesexplain");
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("n", String.valueOf(aPageParams
				.getArticleId())));
		list.add(new BasicNameValuePair("lz",
				String.valueOf(aPageParams.getIsLazyLoad())));
		list.add(new BasicNameValuePair("sp", String.valueOf(aPageParams
				.getSpMode())));
		list.add(new BasicNameValuePair("nt", String.valueOf(aPageParams
				.getNightMode())));
		list.add(new BasicNameValuePair("sa",
				String.valueOf(aPageParams.getIsShowAd())));
		list.add(new BasicNameValuePair("p", String.valueOf(aPageParams.getPageIndex())));
		list.add(new BasicNameValuePair("c", String.valueOf(aPageParams.getSeriesName())));
		list.add(new BasicNameValuePair("fs", String.valueOf(aPageParams.getFontSize())));
		list.add(new BasicNameValuePair("cw", String.valueOf(aPageParams.getScreenWidth())));
		
		sburl.append(RequestParams.RegroupJsonParams(list));
		LogUtil.d("TEST1", "137sburl:" + sburl);
		return sburl.toString();
	}
//	*****************************************End********************************

//	***********************Start*********************************************看点
	/**
	 * 得到看点详细文章url
	 */
	public String makePersuaderPageUrl(PersuaderPageParams aPageParams) {
		// Here the key "p" carries the show-HTML flag, not a page index as in makeSeriesDetailUrl,
		// so keep the two meanings apart when editing.
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_PERSUADER);
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("n", String.valueOf(aPageParams
				.getPersuaderId())));
		list.add(new BasicNameValuePair("nt", String.valueOf(aPageParams
				.getNightMode())));
		list.add(new BasicNameValuePair("lz", String.valueOf(aPageParams
				.getIsLazyLoad())));
		list.add(new BasicNameValuePair("p", String.valueOf(aPageParams
				.getIsShowHtml())));

		list.add(new BasicNameValuePair("fs", String.valueOf(aPageParams
				.getFontSize())));
		list.add(new BasicNameValuePair("cw", String.valueOf(aPageParams
				.getScreenWidth())));
		sburl.append(RequestParams.RegroupJsonParams(list));
		return sburl.toString();
	}

	/**
	 * 得到看点详细文章分享url链接
	 * 
	 * @param aPageParams
	 * @return
	 */
	public String makePersuaderPageShareUrl(PersuaderPageParams aPageParams) {
		// Same base + "-n" + id + ".html" form, with the persuader share base.
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_PERSUADER_SHARE_URL);
		sburl.append("-n").append(String.valueOf(aPageParams.getPersuaderId()));
		sburl.append(".html");
		LogUtil.d("NEWS_DEBUG", "PersuaderPageShareUrl :" + sburl.toString());
		return sburl.toString();
	}
	
	/**
	 * 得到看图三级图集详细分享url链接
	 * 
	 * @return
	 */
	public String makeReadImagePageShareUrl(String ss, String sp,String t,String imgid) {
		// The four values are added in the order ss, sp, t, imgid and encoded with
		// RegroupHtmlParams_PM.
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_READ_IMAGE_SHARE_URL);
		
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("ss",ss));
		list.add(new BasicNameValuePair("sp",sp));
		list.add(new BasicNameValuePair("t", t));
		list.add(new BasicNameValuePair("imgid", imgid));


		sburl.append(RequestParams.RegroupHtmlParams_PM(list));
		// String.replace swaps every occurrence of the literal "pm2" for "pm1" anywhere in the
		// assembled URL, parameter values included.
		String shareurl=sburl.toString().replace("pm2", "pm1");
		LogUtil.d("NEWS_DEBUG", "PersuaderPageShareUrl :" + shareurl);
		return shareurl;
	}
//	*****************************************End********************************

//	***********************Start*********************************************视频
	/**
	 * 得到视频详细页面url
	 * 
	 * @param aPageParams
	 * @param aCon
	 * @return
	 */
	public String makeVideoPageUrl(VideoPageParams aPageParams, Context aCon) {
		// Screen width is read in pixels from the context at call time rather than taken from the
		// params, so aCon must not be null.
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_VIDEO);
		int screenWidth = aCon.getResources().getDisplayMetrics().widthPixels;
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("vid", String.valueOf(aPageParams
				.getVideoId())));
		list.add(new BasicNameValuePair("night", String.valueOf(aPageParams
				.getIsNightMode())));
		list.add(new BasicNameValuePair("showpage", String.valueOf(aPageParams
				.getIsShowPage())));
		list.add(new BasicNameValuePair("fs", String.valueOf(aPageParams
				.getFontSizeMode())));
		list.add(new BasicNameValuePair("cw", String.valueOf(screenWidth)));
		sburl.append(RequestParams.RegroupJsonParams(list));
		LogUtil.d("TEST", "sburl:" + sburl.toString());
		return sburl.toString();
	}

	/**
	 * 得到视频详细分享url链接
	 * 
	 * @param aPageParams
	 * @return
	 */
	public String makeVideoPageShareUrl(VideoPageParams aPageParams) {
		// Video share link, built the same way as the article one: base + "-n" + videoId +
		// ".html".
		StringBuffer sburl = new StringBuffer();
		sburl.append(UrlConstant.BASEURL_VIDEO_SHARE_URL);
		sburl.append("-n").append(String.valueOf(aPageParams.getVideoId()));
		sburl.append(".html");
		LogUtil.d("NEWS_DEBUG", "makeVideoPageShareUrl:" + sburl.toString());
		return sburl.toString();
	}
//	*****************************************End********************************

//	***********************Start*********************************************评论
	/**
	 * 获取评论list
	 * 
	 * @param aCon
	 * @param aNewsId
	 * @param aLastId
	 * @param aPageSize
	 * @param aOrder
	 * @return
	 * @throws ApiException
	 */
	public CommentList getCommentList(Context aCon, int aNewsId, String aLastId,
			int aPageSize, int aOrder) throws ApiException {
		// Each comment-list fetch passes no listener and calls getData(false, false), so these
		// lists never use the two cache flags. The next three methods differ only in the request
		// class.
		CommentRequest commentRequest = new CommentRequest(aCon, aNewsId,
				aLastId, aPageSize, aOrder, null);
		return commentRequest.getData(false, false);
	}

	/**
	 * 获取看点评论list
	 * 
	 * @param aCon
	 * @param aNewsId
	 * @param aLastId
	 * @param aPageSize
	 * @param aOrder
	 * @return
	 * @throws ApiException
	 */
	public CommentList getPersuaderCommentList(Context aCon, int aNewsId,
			String aLastId, int aPageSize, int aOrder) throws ApiException {
		// Same as getCommentList, but for persuader comments.
		PersuaderCommentRequest commentRequest = new PersuaderCommentRequest(
				aCon, aNewsId, aLastId, aPageSize, aOrder, null);
		return commentRequest.getData(false, false);
	}

	/**
	 * 获取口碑评论list
	 * 
	 * @param aCon
	 * @param aNewsId
	 * @param aLastId
	 * @param aPageSize
	 * @param aOrder
	 * @return
	 * @throws ApiException
	 */
	public CommentList getKoubeiCommentRequest(Context aCon, int aNewsId,
			String aLastId, int aPageSize, int aOrder) throws ApiException {
		// Same as getCommentList, but for koubei comments.
		KoubeiCommentRequest commentRequest = new KoubeiCommentRequest(aCon,
				aNewsId, aLastId, aPageSize, aOrder, null);
		return commentRequest.getData(false, false);
	}

	/**
	 * 获取视频评论list
	 * 
	 * @param aCon
	 * @param aNewsId
	 * @param aLastId
	 * @param aPageSize
	 * @param aOrder
	 * @return
	 * @throws ApiException
	 */
	public CommentList getVideoCommentList(Context aCon, int aNewsId,
			String aLastId, int aPageSize, int aOrder) throws ApiException {
		// Same as getCommentList, but for video comments.
		VideoCommentRequest commentRequest = new VideoCommentRequest(aCon,
				aNewsId, aLastId, aPageSize, aOrder, null);
		return commentRequest.getData(false, false);
	}
//	*****************************************End********************************

//	***********************Start*********************************************看图
	/**
	 * 获取看图数据
	 * 
	 * @param aCon 上下文
	 * @param aNewsId 新闻Id
	 * @param aRefererId 链接
	 * @param readCache 是否读取缓存
	 * @param isAddCache 是否添加缓存
	 * @return
	 * @throws ApiException
	 */
	public NewsImageDataResult getNewsImage(Context aCon, int aNewsId,
			String aRefererId, boolean readCache, boolean isAddCache)
			throws ApiException {
		// Unlike the comment lists, the caller's two cache flags are passed straight through to
		// getData in the same order.
		NewsImageRequest commentRequest = new NewsImageRequest(aCon, aNewsId,
				aRefererId, null);
		return commentRequest.getData(readCache, isAddCache);
	}

	public NewsImageDataResult getShuoKeImage(Context aCon, int aNewsId,
			String aRefererId, boolean readCache, boolean isAddCache)
			throws ApiException {
		// Same as getNewsImage, but uses ShuokeImageRequest.
		ShuokeImageRequest commentRequest = new ShuokeImageRequest(aCon, aNewsId,
				aRefererId, null);
		return commentRequest.getData(readCache, isAddCache);
	}
//	*****************************************End********************************
	
	/**
	 * 获取全部文章搜索搜索结果
	 * @param aCon 上下文
	 * @param aKeyword 关键字
	 * @param aClassId 分类Id
	 * @param pageIndex 页数
	 * @param pageSize 每页显示数据量
	 * @param readCache
	 * @param isAddCache
	 * @return
	 * @throws ApiException
	 */
	public SearchArticleDataResult getSearchArticleData(Context aCon,
			String aKeyword, int aClassId, int pageIndex, int pageSize,
			boolean readCache, boolean isAddCache) throws ApiException {
		// Search paging and both cache flags are forwarded unchanged.
		SearchArticleRequest commentRequest = new SearchArticleRequest(aCon,
				aKeyword, aClassId, pageIndex, pageSize, null);
		return commentRequest.getData(readCache, isAddCache);
	}

	/**
	 * 获取看点回复里新闻数据
	 * 
	 * @param aCon 上下文
	 * @param aNewsInfos 看点Id
	 * @param readCache 是否读取缓存
	 * @param isAddCache 是否添加缓存
	 * @return
	 * @throws ApiException
	 */
	public NewsEntity getPersuaderReplyData(Context aCon, String aNewsInfos,
			boolean readCache, boolean isAddCache) throws ApiException {
		// The info string is passed as given, and both flags reach getData.
		PersuaderReplyRequest commentRequest = new PersuaderReplyRequest(aCon,
				aNewsInfos, null);
		return commentRequest.getData(readCache, isAddCache);
	}

	/**
	 * 获得新闻列表数据
	 * 
	 * @return
	 * @throws ApiException
	 */
	public NewsDataResult getNewsList(Context aCon, String aCityid,
			String aNewstype, String aPagesize, String aPageindex,
			String aEditTime, boolean aFlag, boolean aAddCache, String lastId)
			throws ApiException {
		// aAddCache reaches both the request constructor and getData, while aFlag goes only to
		// getData.
		NewsRequest commentRequest = new NewsRequest(aCon, aCityid, aNewstype,
				aPagesize, aPageindex, aEditTime, aAddCache, lastId);
		return commentRequest.getData(aFlag, aAddCache);
	}
	
	/**
	 * 获得视频列表数据
	 * 
	 * @return
	 * @throws ApiException
	 */
	public NewsDataResult getVideoList(Context aCon,  String aVideotype,
			String aPagesize, String aLastId, boolean aFlag, boolean aAddCache) throws ApiException {
		// Both flags go to the constructor as well as to getData.
		VideoRequest commentRequest = new VideoRequest(aCon, aVideotype, aPagesize, aLastId, aFlag, aAddCache);
		return commentRequest.getData(aFlag, aAddCache);
	}

	/**
	 * 获得演讲录数据
	 * 
	 * @return
	 * @throws ApiException
	 */
	public NewsDataResult getSpeakerList(Context aCon, String aPagesize,
			String aLastId, boolean aFlag, boolean aAddCache)
			throws ApiException {
		// Same flag handling as getVideoList: both flags go to the constructor and to getData.
		SpeakerRequest commentRequest = new SpeakerRequest(aCon, aPagesize,
				aLastId, aFlag, aAddCache);
		return commentRequest.getData(aFlag, aAddCache);
	}

	/**
	 * 获得快报页列表数据
	 * 
	 * @return
	 * @throws ApiException
	 */
	public NewsDataResult getBulletinList(Context aCon, int brandId,
			int levelId, int pageSize, String lastId, boolean aFlag,
			boolean aAddCache) throws ApiException {
		// Brand and level ids, page size and last id go to the constructor, and both flags are
		// given twice as above.
		BulletinListRequest commentRequest = new BulletinListRequest(aCon,
				brandId, levelId, pageSize, lastId, aFlag, aAddCache);
		return commentRequest.getData(aFlag, aAddCache);
	}

	/**
	 * 获得文章回复里新闻
	 * 
	 * @return
	 * @throws ApiException
	 */
	public NewsEntity getArticleReplyData(Context aCon, String newsId,
			boolean aFlag, boolean aAddCache) throws ApiException {
		// No listener; both flags go only to getData.
		NewsReplyRequest commentRequest = new NewsReplyRequest(aCon, newsId,
				null);
		return commentRequest.getData(aFlag, aAddCache);
	}

	/**
	 * 获得视频回复里新闻
	 * 
	 * @return
	 * @throws ApiException
	 */
	public NewsEntity getVideoReplyData(Context aCon, String newsId,
			boolean aFlag, boolean aAddCache) throws ApiException {
		// Same as getArticleReplyData, but uses VideoReplyRequest.
		VideoReplyRequest commentRequest = new VideoReplyRequest(aCon, newsId,
				null);
		return commentRequest.getData(aFlag, aAddCache);
	}
	
	/**
	 * 获取图片评论数据
	 * 
	 * @param picUrl
	 * @param pageIndex
	 * @param pagesize
	 * @param newsId
	 * @return
	 * @throws ApiException
	 */
	public CommentList getPicReplyData(Context aCon, String picUrl,
			int pageIndex, int pagesize, int newsId) throws ApiException {
		// Picture comments are fetched with both cache flags false, like the other comment lists.
		PicCommentRequest commentRequest = new PicCommentRequest(aCon, picUrl,
				pageIndex, pagesize, newsId, null);
		return commentRequest.getData(false, false);

	}

	/**
	 * 获取新闻文章内容
	 * 
	 * @param aCon
	 * @param aParams
	 * @return
	 * @throws ApiException
	 */
	public String getArticleData(Context aCon, ArticlePageParams aParams)
			throws ApiException {
		// getData(false, false) still caches the page: ArticlePageDataRequest.parseData writes
		// NewsCacheDb and runs the asset checks for any non-empty body, whatever these flags say.
		ArticlePageDataRequest aRequest = new ArticlePageDataRequest(aCon, aParams,
				null);
		return aRequest.getData(false, false);
	}

	/**
	 * 获取看点内容
	 * 
	 * @param aCon
	 * @param aParams
	 * @return
	 * @throws ApiException
	 */
	public String getPersuaderData(Context aCon, PersuaderPageParams aParams)
			throws ApiException {
		// Persuader content is fetched with both flags false and no listener.
		PersuaderPageDataRequest aRequest = new PersuaderPageDataRequest(aCon,
				aParams, null);
		return aRequest.getData(false, false);
	}

	/**
	 * 获取视频内容
	 * 
	 * @param aCon
	 * @param aParams
	 * @return
	 * @throws ApiException
	 */
	public String getVideoData(Context aCon, VideoPageParams aParams)
			throws ApiException {
		// Video content is fetched the same way: both flags false, no listener.
		VideoPageDataRequest aRequest = new VideoPageDataRequest(aCon, aParams,
				null);
		return aRequest.getData(false, false);
	}
	
	/**
	 * 获取快报始发品牌列表
	 * 
	 * @param aCon
	 * @param lastTimeStamp
	 * @return
	 * @throws ApiException
	 */
	public Map<String, List<QuickIndexBaseEntity>> getInBulletinBrands(Context aCon, long lastTimeStamp, boolean readCache, boolean isAddCache)
			throws ApiException {
		// readCache reaches only getData, while isAddCache reaches both the constructor and
		// getData.
		InBulletinBrandsRequest inBulletinBrandsRequest = new InBulletinBrandsRequest(aCon, lastTimeStamp, isAddCache);
		// The cast checks only that the result is a Map; the key and list element types are not
		// checked until they are used.
		Map<String, List<QuickIndexBaseEntity>> inBulletinBrands = (Map<String, List<QuickIndexBaseEntity>>) inBulletinBrandsRequest.getData(readCache, isAddCache);
		return inBulletinBrands;
	}
	
	/**
	 * 获取快报页面车系列表数据
	 * 
	 * @param context
	 * @param articleId
	 * @param isAddCache
	 * @return
	 * @throws ApiException
	 */
	public List<BulletinPageArticleCarSeriesEntity> getBulletinPageSeriesData(Context context, String articleId, boolean isReadCache, boolean isAddCache) throws ApiException {
		// isReadCache and isAddCache both reach the constructor as well as getData.
		BulletinPageSeriesRequest bulletinPageSeriesRequest = new BulletinPageSeriesRequest(
				context, articleId, isReadCache, isAddCache);

		// Only the raw List type is checked at runtime; a wrong element type surfaces later, where
		// an element is read.
		return (List<BulletinPageArticleCarSeriesEntity>) bulletinPageSeriesRequest
				.getData(isReadCache, isAddCache);
	}
	
	/**
	 * 获取快报页面数据
	 * 
	 * @param context
	 * @param articleId
	 * @param updateTime
	 * @param tag
	 * @param isAddCache
	 * @return
	 * @throws ApiException
	 */
	public BulletinPageDataResult getBulletinPageData(Context context, String articleId, String updateTime,String tag,boolean isReadCache, boolean isAddCache) throws ApiException {
		// String literals are interned, so every call locks the same object: concurrent bulletin
		// page fetches, including their network work, run one at a time. Any other code that
		// synchronizes on this literal shares the lock.
		synchronized ("ArticleRequestManager") {
			BulletinPageRequest mBulletinPageRequest = new BulletinPageRequest(
					context, articleId, updateTime,tag, isReadCache, isAddCache);
			return mBulletinPageRequest.getData(isReadCache,isAddCache);
		}
	}
	
	/**
	 * 获取快报评论页面数据
	 * 
	 * @param context
	 * @param articleId
	 * @param pageSize
	 * @param lastId
	 * @param isAddCache
	 * @return
	 * @throws ApiException
	 */
	public BulletinCommentPageDataResult getBulletinCommentPageData(Context context, int articleId,int pageSize,String lastId,boolean isReadCache, boolean isAddCache)  throws ApiException {
		// Both flags go to the constructor and to getData.
		BulletinCommentListPageRequest bulletinRequest=new BulletinCommentListPageRequest(context,articleId,pageSize,lastId,isReadCache,isAddCache);
		return bulletinRequest.getData(isReadCache, isAddCache);
	}
	/***
	 * 快报页顶文
	 * @param context
	 * @param articleId
	 * @return
	 * @throws ApiException
	 */
	public int upCountForBulletin(Context context,int articleId)throws ApiException{	
		BulletinUpCountRequest bulletinUpCountRequest =new BulletinUpCountRequest(context,articleId,null);
		// This request sends with postData rather than getData. The result is cast to Integer and
		// unboxed, so a null result throws NullPointerException and a non-Integer result throws
		// ClassCastException.
		return (Integer)bulletinUpCountRequest.postData();
		
	}
	
	 /**
     * 获取图文数据
     */
    public Result<PicTextEntity> getPicTextDatas(Context context, int newsId,boolean aFlag, boolean aAddCache)
            throws ApiException {
        // No listener is passed, and the cast verifies only the raw Result type.
        PicTextRequest commentRequest = new PicTextRequest(context, newsId, null);
        // aFlag controls reading the cache and aAddCache controls storing the result.
        return (Result<PicTextEntity>) commentRequest.getData(aFlag, aAddCache);

    }
}
