/*
 * Fetches an article page as raw text, and on a non-empty response stores it in NewsCacheDb and
 * checks the stylesheets and scripts the page links to. The network base class drives the calls:
 * makeParams builds the URL, query pairs and a cookie, parseData then receives the response body,
 * and onGetUpdateHeader can replace the update time in the shared ArticlePageParams. Because
 * addDbCache reads both mRqParams and that update time, makeParams must run before parseData. The
 * cache key then carries whatever update time the header callback last set.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.article.bean.ArticlePageParams;
import com.miravex.autohome.business.article.bean.PageDataCacheDbEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.cache.NewsCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.StringHelper;
import com.miravex.autohome.common.util.SysUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *新闻详情请求接口
 */
public class ArticlePageDataRequest extends AHDispenseRequest<String> implements
		IApiDataListener {
	/**
	 * Created by makeParams and read again by addDbCache for the cache entry's URL, so it is null
	 * until makeParams has run.
	 */
	private RequestParams mRqParams;
	private Context mContext;
	/**
	 * The caller's params object, not a copy; onGetUpdateHeader writes its update time, and
	 * addDbCache reads it back into the cache key.
	 */
	private ArticlePageParams mParams;
	
	public ArticlePageDataRequest(Context context,
			ArticlePageParams aArticlePageParams,
			IApiDataListener aIApiDataListener) {
		super(context, aIApiDataListener);
		mContext = context;
		this.mParams = aArticlePageParams;
		// Registers this object as the API listener after the superclass constructor has received
		// the caller's listener, so the header callback below updates mParams.
		setAPIListener(this);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		mRqParams = new RequestParams(7);
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		// The builder adds nothing; the value equals String.valueOf of the news type.
		String type = new StringBuilder(String.valueOf(mParams.getNewstype()))
				.toString();
		list.add(new BasicNameValuePair("n", String.valueOf(mParams
				.getArticleId())));
		list.add(new BasicNameValuePair("t", type));
		// 夜间模式和字体大小固定传0
		StringBuilder cookie = new StringBuilder(
				"newsinfo=\"{\"appid\":2,\"pm\":2,\"version\":\"%s\",\"smallpicmodule\":%s,\"nightmodule\":%s,\"fountsize\":%s,\"screenwidth\":%s}\"; domain=news-site.example");
		// The five placeholders are filled in order: version code, small-picture mode, two fixed
		// zeros and page screen width. For example, version 312, mode 1 and width 1080 give
		// "version":"312","smallpicmodule":1,"nightmodule":0,"fountsize":0,"screenwidth":1080
		// inside the cookie. Only version is quoted.
		mRqParams.setCookie(String.format(cookie.toString(),SysUtil.getVersionCode(), SpHelper.getSpMode(), 0, 0,DataCache.getScreenWidthForPage()));
		mRqParams.setParams(list);
		mRqParams.setUrl(UrlConstant.BASEURL_ARTICLE);
		mRqParams.setDownloadRequest(true);
		return mRqParams;

	}

	@Override
	public String getCachekey() {
		// Returns null as the cache key; the page is stored separately by addDbCache under its own
		// key.
		return null;
	}

	@Override
	public String parseData(String aJsonTxt) throws ApiException {
		String rePageText = aJsonTxt;
		// A null or empty body skips both caching and the asset checks, and is returned unchanged.
		if (!TextUtils.isEmpty(aJsonTxt)) {
			addDbCache(rePageText);
			CheckCssOrJsFiles(rePageText);
		}
		return rePageText;
	}
	
	/**
	 * Checks five asset URLs one after another, and each check runs only if the page text contains
	 * that exact URL. If StringHelper extracts a non-empty suffix T for it, URL+T goes to the
	 * matching FileUtil check; otherwise the bare URL does. Pages that mention none of them
	 * trigger no check.
	 */
	private void CheckCssOrJsFiles(String rePageText){
		// 判断文件是否需要更新
		if (rePageText.contains("http://x.static-assets.example/app/css/article.css")) {
			String timeStamp = StringHelper.getTimestampForCssJs(
					"http://x.static-assets.example/app/css/article.css", rePageText);
			if (!TextUtils.isEmpty(timeStamp)) {
				FileUtil.checkArticleCss(mContext,
						"http://x.static-assets.example/app/css/article.css" + timeStamp);
			} else {
				FileUtil.checkArticleCss(mContext,
						"http://x.static-assets.example/app/css/article.css");
			}
		}
		if (rePageText.contains("http://x.static-assets.example/app/css/price.css")) {
			String timeStamp = StringHelper.getTimestampForCssJs(
					"http://x.static-assets.example/app/css/price.css", rePageText);
			if (!TextUtils.isEmpty(timeStamp)) {
				FileUtil.checkPriceCss(mContext,
						"http://x.static-assets.example/app/css/price.css" + timeStamp);
			} else {
				FileUtil.checkPriceCss(mContext,
						"http://x.static-assets.example/app/css/price.css");
			}
		}

		if (rePageText.contains("http://x.static-assets.example/app/scripts/jquerynew.js")) {
			String timeStamp = StringHelper.getTimestampForCssJs(
					"http://x.static-assets.example/app/scripts/jquerynew.js", rePageText);
			if (!TextUtils.isEmpty(timeStamp)) {
				FileUtil.checkJquerynewJs(mContext,
						"http://x.static-assets.example/app/scripts/jquerynew.js"
								+ timeStamp);
			} else {
				FileUtil.checkJquerynewJs(mContext,
						"http://x.static-assets.example/app/scripts/jquerynew.js");
			}
		}
		if (rePageText.contains("http://x.static-assets.example/app/scripts/common.js")) {
			String timeStamp = StringHelper.getTimestampForCssJs(
					"http://x.static-assets.example/app/scripts/common.js", rePageText);
			if (!TextUtils.isEmpty(timeStamp)) {
				FileUtil.checkCommonJs(mContext,
						"http://x.static-assets.example/app/scripts/common.js" + timeStamp);
			} else {
				FileUtil.checkCommonJs(mContext,
						"http://x.static-assets.example/app/scripts/common.js");
			}
		}
		if (rePageText.contains("http://x.static-assets.example/app/scripts/loadvideo.js")) {
			String timeStamp = StringHelper.getTimestampForCssJs(
					"http://x.static-assets.example/app/scripts/loadvideo.js", rePageText);
			if (!TextUtils.isEmpty(timeStamp)) {
				FileUtil.checkLoadVideoJs(mContext,
						"http://x.static-assets.example/app/scripts/loadvideo.js"
								+ timeStamp);
			} else {
				FileUtil.checkLoadVideoJs(mContext,
						"http://x.static-assets.example/app/scripts/loadvideo.js");
			}
		}
	}

	/**
	 * 新增缓存
	 * 
	 * @param data
	 *            json 数据格式
	 */
	private void addDbCache(String data) {
		PageDataCacheDbEntity dbEntity = new PageDataCacheDbEntity();
		StringBuffer sb = new StringBuffer();
		/* type(1=文章/图集)+id+lastupdatetime */
		sb.append(1);
		sb.append(":");
		sb.append(mParams.getArticleId());
		sb.append(":");
		sb.append(mParams.getUpdateTime());
		String key = sb.toString();
		dbEntity.setKey(key);
		// Needs mRqParams from makeParams; called before it, this line throws
		// NullPointerException.
		dbEntity.setUrl(mRqParams.getFormatUrl());
		dbEntity.setData(data);
		// Write time is stored as epoch milliseconds in text form.
		dbEntity.setWriteDate(String.valueOf(System.currentTimeMillis()));
		NewsCacheDb.getInstance().addData(dbEntity);
	}

	/**
	 * The begin, progress, error and finish callbacks have no effect; only onGetUpdateHeader
	 * changes state.
	 */
	@Override
	public void onBegin() {

	}

	@Override
	public void onProgress(long total, long writtenBytes) {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onGetUpdateHeader(Header aHeader) {
		// A null header leaves the update time already in mParams, so the cache key keeps the
		// caller's value.
		if (aHeader != null) {
			mParams.setUpdateTime(aHeader.getValue());
		}
	}
}
