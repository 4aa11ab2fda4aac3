/*
 * Receives WeChat SDK callbacks for this activity and acts on payment responses. onCreate and
 * onNewIntent both hand the current intent to api.handleIntent, which dispatches results to
 * onResp. A pay response first reports its error code to both JS bridge protocol versions, then
 * branches: 0 opens the success page and records a success PV, while -1 and -2 report failure or
 * cancellation through AHPayUtils; each of these three cases finishes the activity.
 */
package com.miravex.autohome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.pay.CarMallPayHelper;
import com.calbedor.mainlib.pay.rn.AHPayUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
  
    private IWXAPI api;
    
  @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
    	// An empty View is set as the content, so the activity shows nothing of its own.
    	View mMainView = new View(this);
    	setContentView(mMainView);

    	// Created here and reused by onNewIntent, which calls it without a null check.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery before it is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
            
			int errcode = resp.errCode;
			
			CommJsCallJavaProtocolImplV1.handleWeixinPayResult(errcode, "", "");
			CommJsCallJavaProtocolImplV2.handleWeixinPayResult(resp, "", "");
			
			// Codes other than 0, -1 and -2 match no case, so the activity is left open.
			switch (errcode) {
			case 0:
				String successurl = CarMallPayHelper.successUrl;
				//打开页面
				boolean weChatSuccess = AHPayUtils.payWeChatSuccess("SUCCESS");
				// The page opens only when a success URL is set and payWeChatSuccess returned
				// false; when it returned true, neither the page nor the PV below happens.
				if (!TextUtils.isEmpty(successurl) && !weChatSuccess) {
					if(successurl.startsWith("autohome://")){
						//使用ROUTER打开
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(successurl));
							IntentHelper.startActivity(WXPayEntryActivity.this, intent);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}else{
						try {
							successurl= URLDecoder.decode(successurl, "utf-8");
							CommBrowserActivity.invoke(WXPayEntryActivity.this, successurl);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}

				//记录支付成功PV
				if (!weChatSuccess){
					CarMallPayHelper.addPaySuceessPV("2", CarMallPayHelper.ordertype);
				}

				finish();
				break;

			case -1:
				AHPayUtils.payWeChatFailure("FAILURE_PAY_RESULT_ERROR", "支付失败");
				finish();
				break;

			case -2:
				AHPayUtils.payWeChatFailure("FAILURE_PAY_CANCLE_ERROR", "支付取消");
				finish();
				break;
			}
		}
 	}
}
