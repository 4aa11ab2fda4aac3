/*
 * Downloads the rendered page for one video and returns its text unchanged. As side effects, it
 * stores the page in the news cache database and checks the static style and script files the page
 * references. The constructor registers this object as its own API listener, so an update header
 * from the response is written into the shared VideoPageParams. addDbCache uses that update time
 * in the cache key and reads the formatted URL from the RequestParams saved by makeParams, so
 * makeParams must run before parseData.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.article.bean.PageDataCacheDbEntity;
import com.miravex.autohome.business.article.bean.VideoPageParams;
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

/**
 * 视频最终页
 */
public class VideoPageDataRequest extends AHDispenseRequest<String>
		implements IApiDataListener {
	private VideoPageParams mParams;
	private RequestParams mRqParams;
	/**
	 * Kept for the FileUtil checks, which need a Context.
	 */
	private Context mContext;


	public VideoPageDataRequest(Context context, VideoPageParams params,
			IApiDataListener iDataListener) {
		super(context, iDataListener);
		mContext = context;
		mParams = params;
		// Makes this object the base request's API listener, so the callbacks at the end of the
		// class serve that role.
		setAPIListener(this);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		// Stored in a field because addDbCache later calls getFormatUrl on this same object.
		mRqParams = new RequestParams(6);
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("vid", String.valueOf(mParams
				.getVideoId())));
		list.add(new BasicNameValuePair("night", String.valueOf(mParams
				.getIsNightMode())));
		list.add(new BasicNameValuePair("showpage", String.valueOf(mParams
				.getIsShowPage())));
		list.add(new BasicNameValuePair("fs", String.valueOf(mParams
				.getFontSizeMode())));
		list.add(new BasicNameValuePair("cw", String.valueOf(mParams
				.getScreenWidth())));

		mRqParams.setParams(list);
		// Unlike the JSON requests, the URL is a fixed constant with no path appended.
		mRqParams.setUrl(UrlConstant.BASEURL_VIDEO);
		mRqParams.setDownloadRequest(true);
		return mRqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public String parseData(String jsonTxt) throws ApiException {
		LogUtil.d("DEV", "视频最终页 : " + jsonTxt);
		String pageData = jsonTxt;
		// TextUtils.isEmpty covers both null and empty text, so an empty body is returned without
		// caching or file checks.
		if (!TextUtils.isEmpty(pageData)) {
			addDbCache(pageData);
			CheckCssOrJsFiles(pageData);
		}
		return pageData;
	}
	
	/**
	 * The same steps run for each of four resources: if the page references the URL, a timestamp
	 * is pulled from the page and appended to the URL, and when none is found the bare URL is
	 * passed instead.
	 */
	private void CheckCssOrJsFiles(String pageData){
		if(pageData.contains("http://static.example/app/css/vedio.css")){
			String timeStamp = StringHelper.getTimestampForCssJs("http://static.example/app/css/vedio.css", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkVideoCss(mContext, "http://static.example/app/css/vedio.css"+timeStamp);
			}else{
				FileUtil.checkVideoCss(mContext, "http://static.example/app/css/vedio.css");
			}
		}
		if(pageData.contains("http://static.example/app/scripts/jquery.js")){
			String timeStamp = StringHelper.getTimestampForCssJs("http://static.example/app/scripts/jquery.js", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkJqueryJs(mContext, "http://static.example/app/scripts/jquery.js"+timeStamp);
			}else{
				FileUtil.checkJqueryJs(mContext, "http://static.example/app/scripts/jquery.js");
			}			
		}
		if(pageData.contains("http://static.example/app/scripts/common.js")){
			String timeStamp = StringHelper.getTimestampForCssJs("http://static.example/app/scripts/common.js", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkCommonJs(mContext, "http://static.example/app/scripts/common.js"+timeStamp);
			}else{
				FileUtil.checkCommonJs(mContext, "http://static.example/app/scripts/common.js");
			}
		}
		if(pageData.contains("http://static.example/app/scripts/loadvideo.js")){
			String timeStamp = StringHelper.getTimestampForCssJs("http://static.example/app/scripts/loadvideo.js", pageData);
			if(!TextUtils.isEmpty(timeStamp)){
				FileUtil.checkLoadVideoJs(mContext, "http://static.example/app/scripts/loadvideo.js"+timeStamp);
			}else{
				FileUtil.checkLoadVideoJs(mContext, "http://static.example/app/scripts/loadvideo.js");
			}
		}	
	}

	private void addDbCache(String data) {
		PageDataCacheDbEntity dbEntity = new PageDataCacheDbEntity();
		StringBuffer sb=new StringBuffer();
		// The key joins 3, the video id and the update time with colons; video 1024 gives 3:1024:
		// followed by its update time, so a new update time gives a new key.
		sb.append(3);
		sb.append(":");
		sb.append(mParams.getVideoId());//视频Id
		sb.append(":");
		sb.append(mParams.getUpdateTime());//该视频的文件更新时间
		LogUtil.d("VideoPageDataRequest", "String key :"+sb.toString());
		dbEntity.setKey(sb.toString());//视频id及updatetime决定唯一
		dbEntity.setUrl(mRqParams.getFormatUrl());//  网页的地址
		dbEntity.setData(data);// 网页的内容
		dbEntity.setWriteDate(String.valueOf(System.currentTimeMillis()));//存储的时间
		
		NewsCacheDb.getInstance().addData(dbEntity);
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onProgress(long total, long current) {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onGetUpdateHeader(Header header) {
		// A null header leaves the previous update time in mParams, and so in the next cache key.
		if (header != null) {
			mParams.setUpdateTime(header.getValue());
		}
	}

}
