/*
 * Runs Alipay payments and authorizations on worker threads through the Alipay SDK, then hands
 * each result to a Handler on the thread that built the helper. payWithAliSDK parses the SDK's raw
 * string into AlipayinfoResultHelper and posts it under SDK_PAY_FLAG. The Handler then maps its
 * resultStatus to one of the onPayFinishOperationListener methods. authAliSDK stores its listener
 * in a field and posts the SDK's map under SDK_AUTH_FLAG, which the Handler wraps in AuthResult,
 * logs and forwards. The auth listener is shared state, so a later authAliSDK call replaces the
 * listener that any pending result will reach.
 */
package com.calbedor.mainlib.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Map;

/**
 * 支付宝支付及授权助手，支付结果通过onPayFinishOperationListener回调，授权结果通过AliAuthListener回调
 */
public class AliPayInfoHelper {
    private final String TAG = AliPayInfoHelper.class.getSimpleName();

    private Activity mActivity;
    
    /**
     * The two flags are the msg.what values that route a message to the auth or the pay branch of
     * the Handler, so they only need to differ from each other.
     */
    private static final int SDK_AUTH_FLAG = 2;	//授权
    private static final int SDK_PAY_FLAG = 1;

    private Handler mHandler;
    
    private boolean paying;

    @SuppressLint("HandlerLeak")
    public AliPayInfoHelper(final Activity mActivity, final onPayFinishOperationListener payFinishOperationListener) {
        this.mActivity = mActivity;
        // A Handler built without a Looper binds to the Looper of the constructing thread, so
        // results arrive there; building the helper on a thread with no Looper throws.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case SDK_PAY_FLAG: {
                	
                    // The pay thread sends a one-element array, so objs[0] holds the parsed
                    // AlipayinfoResultHelper.
                    Object[] objs = (Object[]) msg.obj;
                    AlipayinfoResultHelper aliPayResult = (AlipayinfoResultHelper) objs[0];
                    
                    // Both values are null when the SDK returned an empty string, and a null
                    // status falls through to onPayError with null data.
                    String resultStatus = aliPayResult.getResultStatus();
                    String str = aliPayResult.getRawResult();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payFinishOperationListener.onPayScuess(str);
                    }else if(TextUtils.equals(resultStatus, "8000")){
                    	// Status 8000 only shows a toast; no listener method is called for it.
                    	Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals(resultStatus, "6001")) {   
                    	payFinishOperationListener.onPayCancle(str);
                    }else {
                        payFinishOperationListener.onPayError(str);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                	@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    String resultCode = authResult.getResultCode();
                    // 判断resultStatus 为9000且result_code为200则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                        LogUtil.i("AliAuth", "授权成功 authResult:" + authResult);
                    } else {
                        // 其他状态值则为授权失败
                    	LogUtil.i("AliAuth", "授权失败 authResult:" + authResult);
                    }
                    // The listener is optional and is whichever one the latest authAliSDK call
                    // stored, so the result is logged even when nobody is notified.
                    if(aliAuthListener != null){
                    	aliAuthListener.onAuthResult(authResult);
                    }
                    break;
                }
                default:
                	break;
                }
            }
        };
    }
    
    
    private final int REQUEST_PAY_INFO = 0x3;
    private final int REQUEST_PAY_RESULT_NOTIFY = 4;

    public static interface AliAuthListener{
    	/**
    	 * 授权结果
    	 * @param authResult
    	 */
    	public void onAuthResult(AuthResult authResult);
    }
    
    /**
     * Null until authAliSDK runs; each call replaces it, and the Handler reads it only when an
     * auth result arrives.
     */
    private AliAuthListener aliAuthListener;
    
    
    
    

    /**
     * alipayinfo返回值的解析类
     */
    public class AlipayinfoResultHelper {
		private String resultStatus;
		private String mRawResult;
		
		/**
		 * Only the resultStatus entry is extracted. Example:
		 * "resultStatus={9000};memo={};result={}" splits into three pieces, and the first one
		 * starts with resultStatus and yields 9000. Empty input leaves both fields null.
		 */
		public AlipayinfoResultHelper(String rawResult){
			if (TextUtils.isEmpty(rawResult))
				return;
			this.mRawResult=rawResult;
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = gatValue(resultParam, "resultStatus");
				}
			}
		}

		/**
		 * Takes the text between key={ and the last closing brace. Example: in resultStatus={6001}
		 * the prefix ends at index 14 and the brace is at 18, which gives 6001. A piece with no
		 * closing brace makes substring throw.
		 */
		private String gatValue(String content, String key) {
			String prefix = key + "={";
			return content.substring(content.indexOf(prefix) + prefix.length(),
					content.lastIndexOf("}"));
		}

		public String getResultStatus() {
			return resultStatus;
		}
		
		public String getRawResult(){
			return mRawResult;
		}
    }


     /**
	 * 在子线程中调用支付宝SDK发起支付，结果通过Handler回调到主线程
	 * @param sign 支付宝支付参数
	 */
	public void payWithAliSDK(final String sign) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no activity or no sign the thread ends without posting, so the listener
                // never hears about this payment.
                if (mActivity == null || sign==null) {
                    return;
                }
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                //调用支付接口 ，获取支付结果
                String result = alipay.pay(sign,true);
                AlipayinfoResultHelper aPayResult = new AlipayinfoResultHelper(result);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = new Object[]{aPayResult};
                mHandler.sendMessage(msg);
            }
        }).start();
		
	}
	
    /**
     * 调用支付宝授权接口
     * 
     * @param authInfo 授权请求信息
     * @param isShowLoading 在调用授权接口后是否显示加载框
     * */
	public void authAliSDK(final String authInfo,final boolean isShowLoading,final AliAuthListener aliAuthListener) {
		// An empty authInfo returns before the listener is stored, so that listener is never
		// called.
		if(TextUtils.isEmpty(authInfo)){
			LogUtil.e("authAliSDK", "*** authInfo is null ***");
			return;
		}
		// Stored before the thread starts, so the Handler finds it when the result message
		// arrives.
		this.aliAuthListener = aliAuthListener;
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(mActivity);
				// 调用授权接口，获取授权结果
				Map<String, String> result =  authTask.authV2(authInfo, isShowLoading);

				Message msg = new Message();
				msg.what = SDK_AUTH_FLAG;
				// The SDK's map is posted as is, and the Handler wraps it in AuthResult on the
				// receiving thread.
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}


    public static interface onPayFinishOperationListener {
        /**
         * 支付操作之后的错误回调
         * @param data
         */
        void onPayError(String data);

        /**
         * 取消支付，目前主要用于支付宝支付的回调结果。
         * @param data
         */
        void onPayCancle(String data);

        /**
         * 支付操作之后的成功回调
         * @param data
         */
        void onPayScuess(String data);
    }
}
