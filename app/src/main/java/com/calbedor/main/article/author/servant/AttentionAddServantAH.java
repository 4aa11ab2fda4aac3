/*
 * Sends a request to follow one author and turns the JSON reply into an AttentionAddResult. add
 * stores the target user id in a field and then calls requestData with the follow endpoint, so the
 * id is already set when getPostParams reads it. getMethod returns 1, which the code marks as
 * POST.
 */
package com.calbedor.main.article.author.servant;

import android.text.TextUtils;

import com.calbedor.main.article.author.bean.AttentionAddResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServantAH;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAddServantAH extends AbsBaseServantAH<AttentionAddResult> {
    private String TAG = getClass().getSimpleName();
    private String authorUserId;

    public void add(String authorUserId) {
        this.authorUserId = authorUserId;
        requestData("https://i.api.example/api/Relations/Follow");
    }

    @Override
    public Map<String, String> getPostParams() {
        // TreeMap keeps the keys sorted by name, so the parameters reach SignHelper in a fixed
        // order whatever order they are put in.
        Map<String, String> params = new TreeMap<String, String>();
        User user = UserHelper.getUser();
        params.put("_appid", "app.android");
        // With no logged-in user the authorization value is sent as an empty string rather than
        // left out.
        params.put("authorization", user != null ? user.getUserToken() : "");
        // A null or empty author id is sent as "0" instead of being omitted.
        params.put("otheruserid", TextUtils.isEmpty(authorUserId) ? "0" : authorUserId);
        params.put("autohomeua", NetConstant.USER_AGENT);
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public AttentionAddResult parseData(String json) throws ApiException {
        AttentionAddResult result = new AttentionAddResult();
        // A malformed body or a missing returncode or message is only logged. The result is still
        // returned with whatever fields were set before the failure. optInt gives result 0 when
        // that key is absent.
        try {
            JSONObject obj = new JSONObject(json);
            result.returnCode = obj.getInt("returncode");
            result.message = obj.getString("message");
            result.result = obj.optInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getMethod() {
        // 1 = POST
        return 1;
    }
}
