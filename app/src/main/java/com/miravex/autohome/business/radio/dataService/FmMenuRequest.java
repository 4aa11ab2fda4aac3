/*
 * Fetches the radio schedule and maps it into a RadioMenuBean. The bean holds the radio id, an
 * info url, a participant count, a clock offset and a list of RadioProgramBean entries. parseData
 * rejects a non-zero return code and works out the offset from either the reply's timestamp or a
 * separately fetched server timestamp. It then parses every program, and when addCache is set it
 * replaces the cached copy of the raw reply only after all of that succeeds. readCache only
 * chooses the timestamp source.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.radio.beans.RadioMenuBean;
import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.SaveRadioLogUtils;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目单请求接口
 */
public class FmMenuRequest extends AHDispenseRequest<RadioMenuBean> {
	
	/**
	 * Kept for the server timestamp lookup in parseData.
	 */
	private Context mContext;
    private final boolean readCache;
	private final boolean addCache;
	public FmMenuRequest(Context context, IApiDataListener mListener,boolean readCache,boolean addCache) {
		super(context, mListener);
		mContext=context;
		this.readCache=readCache;
		this.addCache=addCache;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		
		rqParams.setParams(urlParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/news/radio").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "FmMenuRequest";
	}
	
	@Override
	public RadioMenuBean parseData(String jsontxt) throws ApiException {
		LogUtil.d("JIMMY", "节目单请求接口返回结果  : "+jsontxt);
		RadioMenuBean mBean=new RadioMenuBean();
		try {
			JSONObject mJsonObject=new JSONObject(jsontxt);
			int returncode=mJsonObject.getInt("returncode");
			String message=mJsonObject.getString("message");
			mBean.setReturncode(returncode);
			mBean.setMessage(message);
			// returncode and message are set on the bean before this throw, but the bean is not
			// returned on this path.
			if(returncode!=0){
				throw new ApiException(-1,String.format(
						"returncode=%d;message=%s", returncode, message));
			}
			mJsonObject=mJsonObject.getJSONObject("result");
			
			int pId=mJsonObject.getInt("id");
			String radioinfourl=mJsonObject.getString("radioinfourl");
			long timestamp = mJsonObject.getLong("timestamp");
			/**
			 * 正在参与电台人数
			 */
			int participantsnum=mJsonObject.getInt("participantsnum");
			//非缓存数据时优先使用服务器时间戳
			if (!readCache) {
				// A server timestamp is fetched only when readCache is false. An empty result
				// keeps the reply's timestamp, and text that does not parse as a long ends the
				// parse with an ApiException.
				String serverTimeStamp = RadioRequestManager.getInstance().getServerTimestamp(mContext);
				SaveRadioLogUtils.saveRadioLog("RADIO.txt","serverTimeStamp  :  "+serverTimeStamp);
				if (!TextUtils.isEmpty(serverTimeStamp)) {
					try {
						timestamp =Long.parseLong(serverTimeStamp);
						SaveRadioLogUtils.saveRadioLog("RADIO.txt","timestamp  :  "+timestamp);
					} catch (NumberFormatException e) {
						LogUtil.d("JIMMY", "服务器时间戳转换异常");
						timestamp =mJsonObject.getLong("timestamp");
						SaveRadioLogUtils.saveRadioLog("RADIO.txt","服务器时间戳转换异常  :  "+timestamp);
						throw new ApiException(-1, "服务器时间戳转换异常");
					}
				}
			} else {
				// When readCache is true, the timestamp stored in the reply is used as it is.
				timestamp = mJsonObject.getLong("timestamp");
			}

				long localTimestamp = System.currentTimeMillis() / 1000;
				LogUtil.d("JIMMY", "本机时间戳  :  " + localTimestamp);
				// Local time is taken in whole seconds and subtracted, so the bean holds an offset
				// rather than a time. For example, a server value of 1000 and a local value of 990
				// give 10, which is positive when the server value is ahead.
				timestamp = timestamp - localTimestamp;
				LogUtil.d("JIMMY", "本地与服务器时间差 : " + timestamp);


			mBean.setId(pId);
			mBean.setRadioinfourl(radioinfourl);
			mBean.setTimestamp(timestamp);
			mBean.setParticipantsnum(participantsnum);
			
			List<RadioProgramBean> mLists=new ArrayList<RadioProgramBean>();
			JSONArray mJsonArray=mJsonObject.getJSONArray("list");
			int size=mJsonArray.length();
			for(int index=0;index<size;index++){
				// mJsonObject is reused for each item, since the result object is no longer read
				// after the header fields above.
				mJsonObject=mJsonArray.getJSONObject(index);
				RadioProgramBean mPBean=new RadioProgramBean();
				//节目单ID
				int id=mJsonObject.getInt("id");
				//节目名称
				String title=mJsonObject.getString("title");
				//节目内容简介 
				String content=mJsonObject.getString("content");
				//主播名称 
				String anchor=mJsonObject.getString("anchor");
				//特邀嘉宾
				String gust=mJsonObject.getString("honoredguest");
                //节目单海报图片url
				String posterurl=mJsonObject.getString("radiopicurl");
				//节目开始时间 
				String starttime=mJsonObject.getString("starttime");
				//节目结束时间 
				String endtime=mJsonObject.getString("endtime");
				
				//节目类型
				int type=mJsonObject.getInt("type");
				
				//专辑名称
				String album=mJsonObject.getString("album");
				//专辑id
				int albumid=mJsonObject.getInt("albumid");
				
				mPBean.setId(id);
				mPBean.setTitle(title);
				mPBean.setContent(content);
				mPBean.setAnchor(anchor);
				mPBean.setRadiopicurl(posterurl);
				mPBean.setStarttime(starttime);
				mPBean.setEndtime(endtime);
				
				mPBean.setType(type);
				mPBean.setAlbum(album);
				mPBean.setAlbumid(albumid);
				mPBean.setGuest(gust);
				mLists.add(mPBean);
			}
			mBean.setmLists(mLists);
			// This is reached only after every item has parsed. Delete then add keeps a single
			// entry under the fixed key.
			if(addCache){
				HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
				httpCacheDb.delete(this.getCachekey());
				httpCacheDb.add(this.getCachekey(), jsontxt, "");
			}
		} catch (JSONException e) {
			LogUtil.d("JIMMY", "电台节目单解析异常 : "+e.getMessage());
			// A JSONException becomes an ApiException here. The ApiExceptions thrown above are not
			// caught by this handler and reach the caller unchanged.
			throw new ApiException(-1, "parse json faild.", e);
		}
		
		
		return mBean;
	}
}
