/*
 * Talks to another plugin through content URIs to check for or delete a draft record, and holds
 * the video platform app key and user id in static fields. Both draft calls read a JSON reply and
 * treat returncode 0 as success. The key pair is filled lazily: either getter, when its field is
 * empty, asks BlackBox for a combined string through getak and splits it in setAKey, so the two
 * fields are set together.
 */
package com.calbedor.video.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.video.utils.AHVideoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 调用其他插件
 */
public class CPCaller {
	private static String videoPlatformUserId;
	private static String videoPlatformAppKey;
	
	/**
	 * 在草稿箱中插入的记录是否存在，判断入参是draftid
	 * @return
	 */
	protected static boolean isExistedInDraft(String draftid) {
		// The result stays false when the reply is empty or cannot be parsed, so "not found" and
		// "call failed" look the same to the caller.
		boolean isSuc=false;
		Uri uri=Uri.parse("content://com.calbedor.main.me.data.roughdraft/queryyouchuang?draftid="+draftid);
		String strret=PluginDataHelper.getData(uri);		
		AHVideoLog.d("CPCaller,isExistedInDraft,return:"+strret);
		try {
			if (!TextUtils.isEmpty(strret)) {
				JSONObject jb = new JSONObject(strret);
				int returncode=jb.getInt("returncode");
				if(returncode==0){//成功
					isSuc=true;
				}else{
					isSuc=false;
				}
			}
		} catch (JSONException e) {
			isSuc=false;
			e.printStackTrace();
		}
		return isSuc;
	}
	
	/**
	 * 删除草稿箱中的记录,返回true/false，入参是draftid
	 * @param draftid
	 * @return
	 */
	protected static boolean deleteContentFromDraft(String draftid) {
		// Same reply handling as isExistedInDraft: true only for a parsed returncode of 0.
		boolean isSuc=false;
		Uri uri=Uri.parse("content://com.calbedor.main.me.data.roughdraft/deletebydraftid?draftid="+draftid);
		String strret=PluginDataHelper.getData(uri);		
		AHVideoLog.d("CPCaller,syncVioCarToGarage,return:"+strret);
		try {
			if (!TextUtils.isEmpty(strret)) {
				JSONObject jb = new JSONObject(strret);
				int returncode=jb.getInt("returncode");
				if(returncode==0){//成功
					isSuc=true;
				}else{
					isSuc=false;
				}
			}
		} catch (JSONException e) {
			isSuc=false;
			e.printStackTrace();
		}
		return isSuc;
	}
	
	/**
	 * If setAKey rejects the string from getak, the field stays unset and this returns null or
	 * empty, and the next call retries the lookup.
	 */
	protected static String getVideoPlatformUserId(){
		if(TextUtils.isEmpty(videoPlatformUserId)){
			setAKey(getak());		
		}
		return videoPlatformUserId;
	}
	
	protected static String getVideoPlatformAppKey(){
		if(TextUtils.isEmpty(videoPlatformAppKey)){
			setAKey(getak());
		}
		return videoPlatformAppKey;
	}
	
	/**
	 * Only strings of exactly 49 characters are accepted; anything else leaves both fields
	 * untouched. The text before the first underscore becomes the app key and the text after it
	 * the user id, so an accepted string must contain an underscore.
	 */
	public static void setAKey(String strAKey){
		AHVideoLog.v("api8k");
		if(!TextUtils.isEmpty(strAKey)&&strAKey.length()==49){
			String[] sign=strAKey.split("_");
			videoPlatformAppKey=sign[0];
			videoPlatformUserId=sign[1];
		}
	}
	
	protected static String getak(){
		String res="";
		if(AHClientConfig.getInstance().isDebug()){
			res=BlackBox.getInstance().getak();//test
		}else{
			res=BlackBox.getInstance().getak();//formal;
		}
		return res;
	}
	
	/**
	 * 解析sk
	 */
	private static String parsek(String result){
		// A nonzero returncode throws, but the throw is caught by the catch below, so the method
		// then returns an empty string rather than propagating; a missing "result" object ends the
		// same way.
		String  strak="";
		try{
			JSONObject jroot=new JSONObject(result);
			int ret=jroot.getInt("returncode");
			JSONObject jresult=jroot.getJSONObject("result");
			if(ret==0){				
				strak=jresult.optString("sk");
			}else{
				throw new RuntimeException("plugin.data.sk call error");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return strak;
	}
	
}
