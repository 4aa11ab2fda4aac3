/*
 * Fetches the list of recommended apps and parses each entry into an AppRecommandEntity inside a
 * ListDataResult. makeParams sends no form fields, only the newfriendapps URL. parseData always
 * records the returncode and message. It fills the list only when the code is 0 and a "result"
 * object exists; otherwise the caller gets an empty list plus the server's code and message.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerAppsRequest extends AHDispenseRequest<ListDataResult<AppRecommandEntity>> {

    public OwnerAppsRequest(Context context, IApiDataListener listener) {
        super(context, listener);
    }

    @Override
    public ListDataResult<AppRecommandEntity> parseData(String jsonText) throws ApiException {
        try {
            // The result object is created first so that a failed or empty reply still returns a
            // non-null list.
            ListDataResult<AppRecommandEntity> ret = new ListDataResult<AppRecommandEntity>();
            JSONObject root = new JSONObject(jsonText);
            ret.success = root.getInt("returncode");
            ret.message = root.getString("message");
            // For example, a reply with returncode 3 skips the loop and returns success 3 with an
            // empty resourceList; a code of 0 without "result" does the same with success 0.
            if (ret.success == 0 && root.has("result")) {
                JSONArray appArray = root.getJSONObject("result").getJSONArray("applist");
                for (int i = 0; i < appArray.length(); i++) {
                    JSONObject object = appArray.getJSONObject(i);
                    AppRecommandEntity app = new AppRecommandEntity();
                    // All six keys are required; a missing one aborts the whole list with
                    // ApiException -20002 rather than skipping that app.
                    app.setId(object.getInt("id"));
                    app.setAppName(object.getString("name"));
                    app.setAppDesc(object.getString("desc"));
                    app.setIconUrl(object.getString("iconurl"));
                    app.setDownUrl(object.getString("downurl"));
                    app.setDeveloper(object.getString("developer"));
                    ret.resourceList.add(app);
                }
            }

            return ret;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(6);
        // The parameter list is left empty, so only the URL identifies this request.
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        rqParams.setParams(postParams);
        rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append(
                "/mobile/newfriendapps").toString());
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // No cache key, so replies from this request are not cached.
        return null;
    }
}
