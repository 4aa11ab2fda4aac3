/*
 * Receives the Alipay share SDK's result intent, records a successful share to analytics from a
 * record left in preferences, reports success, cancel or failure to a static callback, and closes.
 * onCreate and onNewIntent hand each intent to the SDK, which calls onResp. An instance built with
 * the Context constructor never runs onCreate, so getIAPApi creates the API lazily from that
 * context instead.
 */
package com.miravex.autohome.apshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

    public static final String SHARE_ALIPAY_SUCCESS_KEY = "SHARE_ALIPAY_SUCCESS_KEY";

    /**
     * Static, so it outlives any one activity; onResp reads whatever callback is set at the moment
     * the result arrives.
     */
    public static OnAliShareCallback aliShareCallback;

    private IAPApi api;

    private Context context; // context参数在启动分享时传入，传入了则证明是启动分享，未传入则是分享结束

    public ShareEntryActivity() {
        super();
    }
    public ShareEntryActivity(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = APAPIFactory.createZFBApi(getApplicationContext(), "ALIPAY_APP_ID_PLACEHOLDER", false);

        if (getIntent() != null) {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent after the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public IAPApi getIAPApi() {
        if (api == null) {
            api = APAPIFactory.createZFBApi(context, "ALIPAY_APP_ID_PLACEHOLDER", false);
            // With the no-argument constructor context is null here, so this path needs the
            // Context constructor.
            api.handleIntent(new Intent(context, getClass()), this);
        }
        return api;
    }
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == 0) {
            // 分享成功
            String json = SpHelper.getString(SHARE_ALIPAY_SUCCESS_KEY);
            if (!TextUtils.isEmpty(json)){
                // The record needs five ;-separated fields,
                // objecttypeid;objectid;seriesid;specid;sharetype, with the first, second and
                // fifth numeric, e.g. "1;2345;66;777;3"; fewer fields or a non-number makes this
                // line throw before finish runs.
                String[] args = json.split(";");
                RecordShareSuccessPV(Integer.valueOf(args[0]),Integer.valueOf(args[1]), args[2], args[3], Integer.valueOf(args[4]));
                // Clearing the record keeps a later success from reporting the same share again.
                SpHelper.commitString(SHARE_ALIPAY_SUCCESS_KEY, "");
            }
        }

        // Codes other than 0, -2, -3 and -4 reach no callback method, but the activity still
        // finishes below.
        if (aliShareCallback != null) {
            if (resp.errCode == 0) {
                Log.i("870dev_share", "ali callback success");
                aliShareCallback.onComplete();
            }else if (resp.errCode == -2) {
                Log.i("870dev_share", "ali callback cancle");
                aliShareCallback.onCancel();
            }else if (resp.errCode == -3 || resp.errCode == -4) {
                Log.i("870dev_share", "ali callback failed");
                aliShareCallback.onError();
            }
        }
        finish();
    }

    private void RecordShareSuccessPV(int objecttypeid, int objectid,
                                      String seriesid, String specid, int sharetype) {

        // Each field goes in with 1 to 5 as put's third argument, in this fixed order.
        UmsParams params = new UmsParams();
        params.put("objecttypeid", "" + objecttypeid, 1);
        params.put("objectid", "" + objectid, 2);
        params.put("seriesid", seriesid, 3);
        params.put("specid", specid, 4);
        params.put("sharetype", "" + sharetype, 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state", params);
    }

    public interface OnAliShareCallback{
        public void onCancel();
        public void onError();
        public void onComplete();
    }
}
