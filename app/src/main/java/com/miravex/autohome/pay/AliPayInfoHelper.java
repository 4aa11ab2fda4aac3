/*
 * Runs an Alipay payment on a worker thread and reports the outcome back through a Handler.
 * payWithAliSDK passes the signed order string to PayTask and wraps the raw reply in
 * AlipayinfoResultHelper, which extracts resultStatus. It then posts the wrapped reply as
 * SDK_PAY_FLAG. handleMessage maps that status to the listener or a toast.
 */
package com.miravex.autohome.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AliPayInfoHelper {
	private final String TAG = AliPayInfoHelper.class.getSimpleName();

	private Activity mActivity;
	private Handler mHandler;

	private final int SDK_PAY_FLAG = 1;

	@SuppressWarnings("unused")
	private final int REQUEST_PAY_INFO = 3;
	@SuppressWarnings("unused")
	private final int REQUEST_PAY_RESULT_NOTIFY = 4;

	public AliPayInfoHelper(Activity activity, onPayFinishOperationListener payListener) {
		mActivity = activity;
		// The no-argument Handler binds to the Looper of the constructing thread, so this helper
		// must be built on a thread that has one. Toasts and listener callbacks run there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					AlipayinfoResultHelper payResult = (AlipayinfoResultHelper) ((Object[]) msg.obj)[0];
					String resultStatus = payResult.getResultStatus();

					// Only "9000" counts as success. "8000" only shows a pending toast and "6001"
					// is ignored. Every other status goes to onPayError, including null when no
					// status was parsed.
					if (TextUtils.equals(resultStatus, "9000")) {
						
						payListener.onPayScuess();		
					} else {
						
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_LONG).show();
						} else if (TextUtils.equals(resultStatus, "6001")) {
							// 用户取消，不做处理
						} else {
							// 其他值判断为支付失败
							payListener.onPayError();	
						}
					}
					break;
				}
				
				default:
					break;
				}
			}
		};
	}

	public void payWithAliSDK(final String sign) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// pay blocks until the SDK returns, which is why this runs on a separate thread.
				String result = alipay.pay(sign, true);

				AlipayinfoResultHelper payResult = new AlipayinfoResultHelper(result);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				// Wrapped in an array; handleMessage unpacks element 0.
				msg.obj = new Object[] { payResult };
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public interface onPayFinishOperationListener {

		public void onPayScuess();

		public void onPayError();

	}

	public class AlipayinfoResultHelper {
		private String resultStatus;

		public AlipayinfoResultHelper(String rawResult) {
			if (!TextUtils.isEmpty(rawResult)) {
				// The raw reply is split on semicolons, and only the part starting with
				// resultStatus is read. An empty or null reply leaves resultStatus null.
				String[] resultParams = rawResult.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith("resultStatus")) {
						resultStatus = gatValue(resultParam, "resultStatus");
					}

				}
			}
		}

		private String gatValue(String content, String key) {
			String prefix = key + "={";
			// Takes the text after "key={" up to the last "}", so "resultStatus={9000}" yields
			// "9000".
			return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
		}

		public String getResultStatus() {
			return resultStatus;
		}

	}

}
