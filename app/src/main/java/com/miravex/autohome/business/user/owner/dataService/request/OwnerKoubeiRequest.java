/*
 * Loads the koubei entries of one user. makeParams sends the user id to the koubei endpoint,
 * parseData maps the reply into a KoubeiResultEntity, and parseKoubei turns each list element into
 * a KoubeiEntity. Missing result or list fields are tolerated through opt lookups, so parsing
 * fails only when the root text, returncode or message is malformed. The cache key includes
 * userId, so replies for different users are stored side by side, and parseData writes under that
 * same key when addCache is set.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerKoubeiRequest extends AHDispenseRequest<KoubeiResultEntity> {

    /**
     * This path is relative; makeParams appends it to API_URL240.
     */
    private final String url="/alibi/alibiuserlist";
    private boolean addCache;
    private int userId;

    public OwnerKoubeiRequest(Context context, int userId, boolean addCache) {
        super(context, null);
        this.userId = userId;
        this.addCache = addCache;
    }

    @Override
    public KoubeiResultEntity parseData(String jsonTxt) throws ApiException {
        KoubeiResultEntity koubeiResultEntity=new KoubeiResultEntity();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            int returncode=root.getInt("returncode");
            koubeiResultEntity.setReturncode(returncode);
            koubeiResultEntity.setMessage(root.getString("message"));
            // Code and message are set first, so a nonzero code still returns them, with no entity
            // list set and nothing cached.
            if(returncode==0){
                List<KoubeiResultEntity.KoubeiEntity> mKoubeiEntities=new ArrayList<KoubeiResultEntity.KoubeiEntity>();
                JSONObject result= root.optJSONObject("result");
                // A missing result or list leaves list null, and the loop condition then stops at
                // once, giving an empty list rather than an error.
                JSONArray list= result==null ? null : result.optJSONArray("list");
                for(int i=0;list!=null && i<list.length();i++){
                    mKoubeiEntities.add(parseKoubei(list.optJSONObject(i)));
                }
                koubeiResultEntity.setmKoubeiEntities(mKoubeiEntities);
                if (addCache) {
                    final HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                    // Going through getCachekey puts writes under the per-user key; for example,
                    // userId 42 gives OwnerKoubeiRequest42.
                    httpCacheDb.delete(getCachekey());
                    httpCacheDb.add(getCachekey(), jsonTxt, "");
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002,"\u89e3\u6790Json\u5f02\u5e38",e);
        }
        return koubeiResultEntity;
    }

    /**
     * optInt and optString fall back to 0 and an empty string, so absent fields never throw. The
     * id is read from the key Koubeiid.
     */
    private KoubeiResultEntity.KoubeiEntity parseKoubei(JSONObject json){
        KoubeiResultEntity.KoubeiEntity koubeiEntity=new KoubeiResultEntity.KoubeiEntity();
        koubeiEntity.setId(json.optInt("Koubeiid"));
        koubeiEntity.setSeriesid(json.optInt("seriesid"));
        koubeiEntity.setSpecId(json.optInt("specId"));
        koubeiEntity.setSeriesname(json.optString("seriesname"));
        koubeiEntity.setSpecname(json.optString("specname"));
        koubeiEntity.setPosttime(json.optString("posttime"));
        koubeiEntity.setHelpfulcount(json.optInt("helpfulcount"));
        koubeiEntity.setCommentcount(json.optInt("commentcount"));
        return koubeiEntity;
    }

    @Override
    public RequestParams makeParams() throws ApiException {

        RequestParams rqParams = new RequestParams(10);

        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        // pm is always sent as 2, and u carries the user id as text.
        postParams.add(new BasicNameValuePair("pm", "2"));
        postParams.add(new BasicNameValuePair("u", userId+""));

        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240+url);
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "OwnerKoubeiRequest"+userId;
    }

}
