/*
 * Downloads the rendered page for one item as plain text and stores a copy in the local news
 * cache. The request registers itself as its own API listener. This lets onGetUpdateHeader write
 * the response's update-time header into the shared params, and addDbCache builds its cache key
 * from that time. parseData also scans the page for four known stylesheet and script URLs and asks
 * FileUtil to check each one. Any timestamp found in the page for an asset is appended to its URL.
 * addDbCache reads mRqParams, so makeParams must have run before parseData.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.article.bean.PageDataCacheDbEntity;
import com.miravex.autohome.business.article.bean.PersuaderPageParams;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.NewsCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersuaderPageDataRequest extends AHDispenseRequest<String> implements IApiDataListener{
	private Context mContext;
	/**
	 * Kept from makeParams so that addDbCache can store the formatted URL. It is null until
	 * makeParams runs.
	 */
	private RequestParams mRqParams;
	/**
	 * Shared with the caller. onGetUpdateHeader writes the update time into it, and addDbCache
	 * reads that time into the cache key.
	 */
	private PersuaderPageParams mParams;
	public PersuaderPageDataRequest(Context context,PersuaderPageParams params,IApiDataListener listener){
		super(context,listener);
		this.mContext=context;
		this.mParams=params;
		// Registers this object as the API listener, so the header callback below receives the
		// response headers.
		setAPIListener(this);
	}
	@Override
	public RequestParams makeParams() throws ApiException {
		mRqParams=new RequestParams(6);
		List<NameValuePair> list=new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("n", String.valueOf(mParams.getPersuaderId())));
		list.add(new BasicNameValuePair("nt", String.valueOf(mParams.getNightMode())));
		list.add(new BasicNameValuePair("lz", String.valueOf(mParams.getIsLazyLoad())));
		list.add(new BasicNameValuePair("p", String.valueOf(mParams.getIsShowHtml())));
		list.add(new BasicNameValuePair("fs", String.valueOf(mParams.getFontSize())));
		list.add(new BasicNameValuePair("cw", String.valueOf(mParams.getScreenWidth())));
		mRqParams.setParams(list);
		mRqParams.setUrl(UrlConstant.BASEURL_PERSUADER);
		// Marked as a download request, and parseData handles the body as raw page text, not JSON.
		mRqParams.setDownloadRequest(true);
		return mRqParams;
	}

	@Override
	public String getCachekey() {
		// No cache key is given here; the page is cached explicitly in addDbCache.
		return null;
	}

	@Override
	public String parseData(String jsonTxt) throws ApiException {
		String pageData=jsonTxt;
		// A null or empty body is returned unchanged, with no caching and no asset checks.
		if(!TextUtils.isEmpty(pageData)){
			addDbCache(pageData);
			CheckCssOrJsFiles(pageData);
		}
		return pageData;
	}

	/**
	 * For each asset URL that appears in the page, StringHelper extracts a timestamp from the
	 * page. FileUtil then gets the URL with that timestamp appended, or the bare URL when the
	 * timestamp is empty. Each asset has its own FileUtil check method.
	 */
	private void CheckCssOrJsFiles(String pageData){
		if(pageData.contains("http://assets.example/app/css/shuoke.css")){
			String timeStamp=StringHelper.getTimestampForCssJs("http://assets.example/app/css/shuoke.css", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkPersuaderCss(mContext, "http://assets.example/app/css/shuoke.css"+timeStamp);
			}else{
				FileUtil.checkPersuaderCss(mContext, "http://assets.example/app/css/shuoke.css");
			}
		}
		if(pageData.contains("http://assets.example/app/scripts/jquerynew.js")){
			String timeStamp=StringHelper.getTimestampForCssJs("http://assets.example/app/scripts/jquerynew.js", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkJquerynewJs(mContext, "http://assets.example/app/scripts/jquerynew.js"+timeStamp);
			}else{
				FileUtil.checkJquerynewJs(mContext, "http://assets.example/app/scripts/jquerynew.js");
			}
		}
		if(pageData.contains("http://assets.example/app/scripts/common.js")){
			String timeStamp=StringHelper.getTimestampForCssJs("http://assets.example/app/scripts/common.js", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkCommonJs(mContext, "http://assets.example/app/scripts/common.js"+timeStamp);
			}else{
				FileUtil.checkCommonJs(mContext, "http://assets.example/app/scripts/common.js");
			}
		}
		if(pageData.contains("http://assets.example/app/scripts/loadvideo.js")){
			String timeStamp=StringHelper.getTimestampForCssJs("http://assets.example/app/scripts/loadvideo.js", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkLoadVideoJs(mContext, "http://assets.example/app/scripts/loadvideo.js"+timeStamp);
			}else{
				FileUtil.checkLoadVideoJs(mContext, "http://assets.example/app/scripts/loadvideo.js");
			}
		}
	}
	//添加入db缓存
	private void addDbCache(String data) {
		PageDataCacheDbEntity dbEntity=new PageDataCacheDbEntity();
		StringBuffer sb=new StringBuffer();
		// The key is "2", the item id and the update time joined by colons. For example, id 123
		// and update time T give "2:123:T", so a new update time produces a new cache entry.
		sb.append(2)
				.append(":")
				.append(mParams.getPersuaderId()).append(":")
				.append(mParams.getUpdateTime());
		LogUtil.d("PersuaderPageDataRequest", "String key :"+sb.toString());
		dbEntity.setKey(sb.toString());
		dbEntity.setUrl(mRqParams.getFormatUrl());
		dbEntity.setData(data);
		// The write time is stored as epoch milliseconds in string form.
		dbEntity.setWriteDate(String.valueOf(System.currentTimeMillis()));
		NewsCacheDb.getInstance().addData(dbEntity);
	}

	/**
	 * The begin, progress, error and finish callbacks do nothing; only the update header is used.
	 */
	@Override
	public void onBegin() {
		
	}
	@Override
	public void onProgress(long total, long writtenBytes) {
		
	}
	@Override
	public void onGetUpdateHeader(Header header) {
		// A null header is ignored, and any earlier update time stays in the params.
		if(header!=null){
			mParams.setUpdateTime(header.getValue());
		}
	}
	@Override
	public void onError() {
		
	}
	@Override
	public void onFinish() {
		
	}



}
