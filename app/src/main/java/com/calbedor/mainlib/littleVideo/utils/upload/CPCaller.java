/*
 * Queries and deletes drafts through content URIs read by PluginDataHelper. It also caches the
 * video platform app key and user id, both cut from one combined key. Both draft calls read a JSON
 * reply and treat returncode 0 as success. Any other code, an empty reply or unparsable JSON
 * counts as failure. The two getters fill both cached fields lazily on first use, by passing the
 * BlackBox key to setAKey.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CPCaller {
        
    /**
     * Both fields are filled together by setAKey. They stay null until a key of the accepted form
     * arrives, so until then each getter call tries again.
     */
    private static String videoPlatformAppKey;
    private static String videoPlatformUserId;
    protected static boolean isExistedInDraft(String cid){
        boolean isExist = false;
        // The draft id is joined into the query string as given. A reply like {"returncode":0}
        // yields true; a reply without a returncode key throws JSONException and yields false.
        Uri uri = Uri.parse("content://com.calbedor.main.me.data.roughdraft/queryyouchuang?draftid="+ cid);
        String return_json = PluginDataHelper.getData(uri);
        AHVideoLog.d("CPCaller,isExistedInDraft,return:"+return_json);
        
        if(!TextUtils.isEmpty(return_json)){
            try {
                JSONObject root = new JSONObject(return_json);
                int return_code = root.getInt("returncode");
                if (return_code == 0) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            } catch (JSONException e) {
                isExist = false;
                e.printStackTrace();
            }
        }
        return isExist;
    }
    
    protected static boolean deleteContentFromDraft(String cid){
        boolean isSucc = false;
        // Uses the same reply rule as isExistedInDraft: true only when returncode is 0.
        Uri uri = Uri.parse("content://com.calbedor.main.me.data.roughdraft/deletebydraftid?draftid=" + cid);
        String return_json = PluginDataHelper.getData(uri);
        AHVideoLog.d("CPCaller,syncVioCarToGarage,return:"+return_json);
        
        if(!TextUtils.isEmpty(return_json)){
            try {
                JSONObject root = new JSONObject(return_json);
                int return_code = root.getInt("returncode");
                if (return_code == 0) {
                    //call success
                    isSucc = true;
                }else{
                    isSucc = false;
                }
            } catch (JSONException e) {
                isSucc = false;
                e.printStackTrace();
            }
        }
        return isSucc;
    }

    protected static String getVideoPlatformUserId() {
        if (TextUtils.isEmpty(videoPlatformUserId)) {
            setAKey(getak());
        }
        
        return videoPlatformUserId;
    }
    
    protected static String getVideoPlatformAppKey() {
        if (TextUtils.isEmpty(videoPlatformAppKey)) {
            setAKey(getak());
        }
        
        return videoPlatformAppKey;
    }
    
    public static void setAKey(String aKey) {
        AHVideoLog.v("api8k");
        // Only a non-empty key of exactly 49 characters is accepted; anything else leaves both
        // fields as they were. The text before the first underscore becomes the app key and the
        // text between the first and second becomes the user id; later parts are dropped.
        if (!TextUtils.isEmpty(aKey) && aKey.length() == 49) {
            String[] listAKey = aKey.split("_");
            videoPlatformAppKey = listAKey[0];
            videoPlatformUserId = listAKey[1];
        }
    }
    protected static String getak() {
        // Both branches read the same BlackBox value, so the debug flag does not change the
        // result.
        if(AHClientConfig.getInstance().isDebug()){
            return BlackBox.getInstance().getak();
        }
        else{
            return  BlackBox.getInstance().getak();
        }
    }

    private static String parsek(String json) {
        try {
            JSONObject jRoot = new JSONObject(json);
            int returncode = jRoot.getInt("returncode");
            JSONObject jresult = jRoot.getJSONObject("result");
            if (returncode == 0) {
                return jresult.optString("sk");
            } else {
                throw new RuntimeException("plugin.data.sk call error");
            }
        } catch (Exception e) {            
            e.printStackTrace();
        } 
        return "";
    }
}
