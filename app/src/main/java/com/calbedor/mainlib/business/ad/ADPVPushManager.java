/*
 * Queues ad page-view records and third-party ad report URLs onto one background looper thread.
 * There, page views are written to a database through a ContentResolver and later uploaded in
 * signed POST batches, while report URLs are fetched with GET. The public static methods only post
 * messages, and AsyncHandler dispatches them on the worker thread. A static isSending flag lets
 * only one batch be in flight at a time, and uploaded rows are deleted only after a successful
 * response.
 */
package com.calbedor.mainlib.business.ad;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.mainlib.business.ad.storage.AdvertDBHelper;
import com.calbedor.mainlib.business.ad.storage.AdvertPVData;
import com.calbedor.mainlib.business.ad.storage.AdvertSPHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHReqQueueFactory;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADPVPushManager extends HandlerThread {
	private static final int COMMAND_INSERT_ADPV = 0x0310;
	private static final int COMMAND_SEND_ADPV = 0x0320;
	private static final int COMMAND_THIRD_REPORT = 0x0300;
	/**
	 * Maximum number of stored page-view rows read and uploaded by one push.
	 */
	private final static int PUSH_LIMIT = 100;
	private static final String TAG = "ADPVPushService";
	/**
	 * Handler bound to the worker thread's looper. getHandler replaces it, together with the
	 * thread, when it is missing or its looper thread has died.
	 */
	private static Handler mHandler;

	private static ADPVPushManager mSendPvThread;

	private static ContentResolver mResolver;

	/**
	 * Set while a batch upload is pending, and push returns early while it is set. It is cleared
	 * when push finds no network, no rows or an exception, and by both response callbacks.
	 */
	private static boolean isSending = false;

	/**
	 * Created on the first push and reused afterwards, so its paramJson holds the latest batch.
	 */
	private static ADPVServant servant;

	ADPVPushManager(String name) {
		super(name);
	}

	/**
	 * Starts a new worker thread and handler whenever the current handler is null or its looper
	 * thread is no longer alive, so posted messages reach a running thread.
	 */
	private static Handler getHandler() {
		if (!validateHandler(mHandler)) {
			mSendPvThread = new ADPVPushManager("ad_report_thread");
			mSendPvThread.start();
			// AsyncHandler is an inner class, so it is created through the thread instance, and
			// the handle methods it calls run against that instance.
			mHandler = mSendPvThread.new AsyncHandler(
					mSendPvThread.getLooper());
		}
		return mHandler;
	}

	private static boolean validateHandler(Handler handler) {
		return handler != null
				&& validateLooper(handler == null ? null : handler.getLooper());
	}

	private static boolean validateLooper(Looper looper) {
		Thread thread = looper == null ? null : looper.getThread();
		return thread != null && thread.isAlive();
	}

	/**
	 * Boxes the values into an Object array in a fixed order. handleInsertPv reads them back by
	 * index and casts starttime and endtime to Long and pvType to Integer, so the order and types
	 * here must stay in step with it.
	 */
	public static void insertPV(String pvId, long starttime, long endtime,
			int pvType, String imageType) {
		Object[] datas = new Object[] { pvId, starttime, endtime, pvType,
				imageType };
		Handler handler = getHandler();
		Message msg = handler.obtainMessage();
		msg.what = COMMAND_INSERT_ADPV;
		msg.obj = datas;
		handler.sendMessage(msg);
	}

	public static void forcePush() {
		Handler handler = getHandler();
		// Posts the upload command after 200 ms; insert messages already queued on the same looper
		// are handled before it.
		handler.sendEmptyMessageDelayed(COMMAND_SEND_ADPV, 200);
	}

	public static void sendThirdAdReport(String[] arr) {
		// Null or empty arrays return here without starting the worker thread.
		if (arr == null || arr.length <= 0)
			return;
		Handler handler = getHandler();
		Message msg = handler.obtainMessage();
		msg.what = COMMAND_THIRD_REPORT;
		msg.obj = arr;
		handler.sendMessage(msg);
	}

	private class AsyncHandler extends Handler {
		public AsyncHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMAND_INSERT_ADPV:
				handleInsertPv((Object[]) msg.obj);
				break;
			case COMMAND_SEND_ADPV:// 发送pv上报
				push();
				break;
			case COMMAND_THIRD_REPORT:
				handleThirdAdReport((String[]) msg.obj);
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * 第三方广告监测上报
	 * 
	 * @param arr
	 */
	private void handleThirdAdReport(String[] arr) {
		// Each URL is decoded, trimmed and requested with its own servant. A failure on one entry
		// is caught, so the remaining entries are still sent.
		for (int i = 0; i < arr.length; i++) {
			String url = null;
			try {
				// The one-argument URLDecoder.decode uses the platform default charset.
				url = URLDecoder.decode(arr[i]);
				new ThirdAdReportServant().report(url.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 数据库插入记录
	private void handleInsertPv(Object[] datas) {
		// Any exception, including a ClassCastException from mismatched array types, is printed
		// and the record is not stored.
		try {
			ContentResolver cr = getResolver();
			if (cr != null) {
				AdvertDBHelper.insertAdvertPv(cr, (String) datas[0],
						(Long) datas[1], (Long) datas[2], (Integer) datas[3],
						(String) datas[4]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Application-wide ContentResolver, fetched on first use and then cached.
	 */
	private static ContentResolver getResolver() {
		if (mResolver == null) {
			mResolver = AHBaseApplication.getContext().getContentResolver();
		}
		return mResolver;
	}

	private static void push() {
		try {
			if (servant == null) {
				servant = new ADPVServant();
			}
			// When a batch is already in flight, this call does nothing; the stored rows are left
			// for a later push.
			if (isSending) {
				return;
			}
			if (!NetUtil.CheckNetState()) {// 仅在网络可用时上报数据
				isSending = false;
				return;
			}

			ContentResolver resolver = getResolver();
			final List<AdvertPVData> pvEntitys = AdvertDBHelper
					.getNewPvItems(resolver, PUSH_LIMIT);
			if (pvEntitys != null && !pvEntitys.isEmpty()) {
				// Set before sending, so any push handled while the request is pending returns
				// early.
				isSending = true;
				servant.send(pvEntitys, new ResponseListener<Void>() {

					@Override
					public void onReceiveData(Void data, EDataFrom dataFrom,
							Object tag) {
						isSending = false;
						if (pvEntitys != null && !pvEntitys.isEmpty()) {// 删除已上报的数据
							int size = pvEntitys.size();
							// Ids are taken from the _id column of the sent batch, so only rows
							// that were actually uploaded are deleted, even if new rows were
							// inserted in the meantime.
							Object[] ids = new Object[size];
							for (int i = 0; i < size; i++) {
								ids[i] = pvEntitys.get(i).getInt("_id");
							}
							AdvertDBHelper
									.deleteAdvertPv(getResolver(), ids);
						}
					}

					@Override
					public void onFailure(AHError error, Object tag) {
						// Clearing the flag on failure leaves the rows in the database for the
						// next push.
						isSending = false;
						super.onFailure(error, tag);
					}
				});
			} else {
				isSending = false;
			}
		} catch (Exception e) {
			// An exception thrown before the callbacks fire also clears the flag, so it does not
			// block future pushes.
			isSending = false;
			e.printStackTrace();
		}
	}

	private static class ADPVServant extends BaseServant<Void> {

		/**
		 * Serialized batch that send sets and getPostParams reads as the _adpvtime value.
		 */
		private String paramJson = "";

		public void send(List<AdvertPVData> pvEntitys,
				ResponseListener<Void> listener) {
			paramJson = packJsonParam(pvEntitys);
			setMethod(1);// POST
			setRetryPolicyEnable(false);
			getData(AdvertSPHelper.readAD_SendURL(), listener);
		}

		/**
		 * Turns each row into a JSON object with string values; for example, pv_type 2, starttime
		 * 1000 and endtime 2000 become tp "2", t1 "1000" and t2 "2000". Returns an empty string
		 * for an empty list or on a JSON error.
		 */
		private String packJsonParam(List<AdvertPVData> pvEntitys) {
			if (pvEntitys == null || pvEntitys.isEmpty()) {
				return "";
			}
			String contentJson = "";
			JSONArray jarray = new JSONArray();
			try {
				for (AdvertPVData adPV : pvEntitys) {
					JSONObject jobj = new JSONObject();
					jobj.put("pvid", adPV.getString("pvid"));
					jobj.put("tp", String.valueOf(adPV.getInt("pv_type")));
					jobj.put("t1", String.valueOf(adPV.getLong("starttime")));
					jobj.put("t2", String.valueOf(adPV.getLong("endtime")));
					jobj.put("it", adPV.getString("imagetype"));
					jarray.put(jobj);
				}
				contentJson = jarray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return contentJson;
		}

		@Override
		public Void parseData(String body) throws Exception {
			LogUtil.d(TAG, "ADPVServant,return:" + body);
			return null;
		}

		@Override
		public Map<String, String> getPostParams() {
			Map<String, String> params = new HashMap<String, String>();
			params.put(
					"v",
					AHClientConfig.getInstance()
							.getAhClientVersion());
			params.put("pm", "2");
			params.put("platform", "2");
			params.put("a", "2");
			params.put("_adpvtime", paramJson);
			params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
			// _sign is computed before it is put into the map, so it signs every other parameter,
			// including _timestamp.
			params.put("_sign",
					getPostSignature(params, DataCache.getAppKey()));
			if (AHClientConfig.getInstance().isDebug()) {
				LogUtil.d(TAG, "adpv,send:" + params.toString());
			}
			return params;
		}

		/**
		 * 按key排序拼接参数，首尾加key后取MD5大写作为签名
		 */
		public String getPostSignature(Map<String, String> params, String key) {
			// Copying into a TreeMap orders the keys. With key K and params pm=2 and a=2, the
			// signed string is Ka2pm2K, and its MD5 is upper-cased.
			Map<String, String> map = new TreeMap<String, String>();
			for (String k : params.keySet()) {
				map.put(k, params.get(k));
			}
			StringBuffer sb = new StringBuffer();
			sb.append(key);
			for (String k : map.keySet()) {
				sb.append(k).append(map.get(k));
			}
			sb.append(key);
			return EncryptionUtil.md5s(sb.toString()).toUpperCase();
		}
	}

	/**
	 * 上报请求服务
	 */
	class ThirdAdReportServant extends BaseServant<Boolean> {

		@Override
		public Boolean parseData(String body) throws Exception {
			LogUtil.d("ThirdAdReport,return:" + body);
			return true;
		}

		// 不校验返回数据
		@Override
		public IDataChecker getDataChecker() {
			// Every response body is accepted as valid, with code 0 and an empty message.
			return new IDataChecker() {
				@Override
				public CheckerResult checkData(String data) {
					return new CheckerResult(true, 0, "");
				}
			};
		}

		/**
		 * Third-party report requests also opt out of request combining, HTTP DNS, retries,
		 * reverse proxy and anti-hijack handling.
		 */
		@Override
		public boolean isCanCombineReq() {
			return false;
		}

		@Override
		public boolean isHttpDNSEnable() {
			return false;
		}

		@Override
		public boolean isRetryPolicyEnable() {
			return false;
		}

		@Override
		public boolean isReverseProxyEnable() {
			return false;
		}

		@Override
		public boolean isAntiHijackEnable() {
			return false;
		}

		public void report(String url) {
			setMethod(0);// GET
			// Responses are ignored, and the requests go through a separate request queue named
			// ThirdAdReport.
			getData(url, new ResponseListener<Boolean>() {

				@Override
				public void onReceiveData(Boolean data, EDataFrom dataFrom,
						Object tag) {
					// do nothing
				}
			}, AHReqQueueFactory.getRequestQueue("ThirdAdReport"));
		}

	}

}
