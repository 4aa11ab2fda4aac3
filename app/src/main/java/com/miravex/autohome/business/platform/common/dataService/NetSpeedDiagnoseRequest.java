/*
 * Measures network speed against three server-supplied URLs and reports the results. DiagnoseTask
 * fetches a config JSON and, when its returncode is 0, passes the cache image, no-cache image and
 * test API URLs to startDiagnose. startDiagnose starts one thread per URL, and each thread calls
 * execute. execute times a GET through getRequest, then records status code, size, timing and
 * device details in modalArray. When the number of recorded entries equals count, the list is
 * serialized with Gson and posted. modalArray and count are shared by the threads and are only
 * touched under the instance lock.
 */
package com.miravex.autohome.business.platform.common.dataService;

import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.NetSpeedDateResult;
import com.miravex.autohome.business.platform.common.bean.NetSpeedEntity;
import com.miravex.autohome.business.platform.common.util.NetSpeedUtil;
import com.miravex.autohome.common.helper.AntiHiJackHelper;
import com.miravex.autohome.common.img.AsyncTask;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SysUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NetSpeedDiagnoseRequest {
	/**
	 * Results from finished requests, in completion order; startDiagnose replaces the list, so
	 * each run starts empty.
	 */
	private List<NetSpeedEntity> modalArray;

	private NetSpeedDiagnoseRequest() {
	}

	public static NetSpeedDiagnoseRequest getInstance() {
		return DiagnoseSingleton.instance;
	}

	private static class DiagnoseSingleton {
		public static NetSpeedDiagnoseRequest instance = new NetSpeedDiagnoseRequest();
	}

	/**
	 * Number of successful results still expected; it starts at the URL count and drops by one per
	 * failed request.
	 */
	private int count;

	/**
	 * Needs at least three URLs, since params[0..2] are read. count is set before any thread
	 * starts, so an early result cannot be compared against a stale value.
	 */
	private void startDiagnose(String... params) {
		count = params.length;
		modalArray = new ArrayList<NetSpeedEntity>(count);// 指定list数组初始化长度
		DiagnoseThread t1 = new DiagnoseThread(params[0]);
		DiagnoseThread t2 = new DiagnoseThread(params[1]);
		DiagnoseThread t3 = new DiagnoseThread(params[2]);
		t1.start();
		t2.start();
		t3.start();
	}

	private class DiagnoseThread extends Thread {
		String url;

		public DiagnoseThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// A positive value is below the default priority of 0, so the measurement threads
			// yield to normal-priority work.
			android.os.Process.setThreadPriority(1);
			execute(url);
		}

	}

	/**
	 * This method and addNetSpeedEntityList both lock the instance, so the three requests run one
	 * after another and each time covers a single request. A failed request adds no entry and
	 * lowers count, so the report still goes out with the requests that succeeded.
	 */
	public synchronized void execute(String url) {
		// Example: URLs A, B, C with B failing. A gives size 1 against count 3; B drops count to 2
		// and returns size 1; C gives size 2, which equals 2, so the report is sent. If all three
		// fail, count reaches 0 with size 0, and an empty list is sent.
		int size = addNetSpeedEntityList(url);
		if (size == count) {
			NetSpeedDateResult dataBean = new NetSpeedDateResult();
			dataBean.setModalArray(modalArray);
			sendRequst(dataBean);
		}
	}

	/**
	 * Posts the JSON under the form field "speedjson"; the response is only logged, not checked.
	 */
	private void sendRequst(NetSpeedDateResult dataResult) {
		String jsonStr = getJsonString(dataResult);
		LogUtil.d("NetSpeedDiagnoseRequest", "封装json串数据: " + jsonStr);
		String url = "http://203.0.113.10/app/1_0/analyze/monitor";
		String jsonString = NetSpeedUtil.postRequest(url, new BasicNameValuePair("speedjson", jsonStr));
		LogUtil.d("NetSpeedDiagnoseRequest", "post请求返回: " + jsonString);
	}

	private synchronized int addNetSpeedEntityList(String url) {
		NetSpeedEntity netSpeedEntity = new NetSpeedEntity();
		// Wall-clock time around the whole GET, including connecting, so downloadtime is in
		// milliseconds.
		long startTime = System.currentTimeMillis();
		// 耗时任务
		String result = getRequest(url);
		long endTime = System.currentTimeMillis();
		int downloadtime = (int) (endTime - startTime);
		// A null or empty result means the request failed; returning the current size lets execute
		// still match the lowered count.
		if (TextUtils.isEmpty(result)) {
			count--;
			return modalArray.size();
		} else {
			String[] arr = result.split(";");
			// Example: "200;204800" gives errorcode 200 and datasize 200 KB. A non-200 status such
			// as "404;0" gives datasize 0. Integer division truncates, so sizes under 1024 bytes
			// also give 0.
			netSpeedEntity.setDatasize((int) (Long.valueOf(arr[1]) / 1024));// 转化单位: kb
			netSpeedEntity.setErrorcode(Integer.valueOf(arr[0]));
			netSpeedEntity.setUserid(String.valueOf(MyApplication.getInstance().getUser_2().getUserid()));// userid
			netSpeedEntity.setRequrl(url);
			netSpeedEntity.setReqtime(System.currentTimeMillis());
			netSpeedEntity.setDownloadtime(downloadtime);
			// Resolves the URL's host; serverip stays unset when resolution gives nothing.
			String serverip = NetUtil.getIP(NetUtil.getDomain(url));
			if (!TextUtils.isEmpty(serverip))// 解析后的ip
				netSpeedEntity.setServerip(serverip);
			netSpeedEntity.setNettype(PhoneHelper.getNetWorkMode().toUpperCase());// 传大写字母
																					// WIFI/2G/3G
			netSpeedEntity.setOperator(AntiHiJackHelper.getNetWorkProvider());// 移动/联通/电信
			netSpeedEntity.setArea(MyApplication.getInstance().getmCurrentProvinceName());// 地域
			netSpeedEntity.setTerminaltype("Android");
			netSpeedEntity.setAppversion(SysUtil.getVersionCode());// 版本号
			modalArray.add(netSpeedEntity);
			return modalArray.size();
		}

	}

	/**
	 * 获取json串数据
	 */
	private String getJsonString(NetSpeedDateResult netSpeedDateResult) {
		Gson gson = new Gson();
		// Only the entity list is serialized, so the posted JSON is a bare array.
		String value = gson.toJson(netSpeedDateResult.getModalArray());
		return value;
	}

	/**
	 * get请求 返回"状态码;内容长度"，失败返回null
	 */
	private String getRequest(String url) {
		// A fresh client per call; its connection manager is shut down in finally, so connections
		// are not reused across requests.
		HttpClient client = new DefaultHttpClient();
		BufferedReader in = null;
		long len = 0;
		try {
			HttpGet request = new HttpGet(url);
			// 请求超时
			HttpParams httpParameters = new BasicHttpParams();
			// Connect timeout is 15 s and socket read timeout is 20 s; exceeding either throws and
			// yields null.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			request.setParams(httpParameters);
			HttpResponse response = client.execute(request);
			int respCode = response.getStatusLine().getStatusCode();
			// Only a 200 response reads the entity's declared length; any other status keeps len
			// at 0.
			if (respCode == 200) {
				HttpEntity entity = response.getEntity();
				in = new BufferedReader(new InputStreamReader(entity.getContent()));
				len = entity.getContentLength();
			}
			return respCode + ";" + len;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including timeouts, returns null, which addNetSpeedEntityList counts
			// as a failure.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Entry point of a run: doInBackground fetches the config, and onPostExecute parses it and
	 * starts diagnosis.
	 */
	public class DiagnoseTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			android.os.Process.setThreadPriority(1);
			String url = params[0];
			return NetSpeedUtil.getServerData(url);
		}

		@Override
		protected void onPostExecute(String json) {
			LogUtil.d("NetSpeedDiagnoseRequest", "服务器下发接口数据： " + json);
			try {
				JSONObject jo = new JSONObject(json);
				// A missing "returncode" or a non-zero value silently skips the diagnosis.
				if (jo != null && jo.has("returncode")) {
					int returncode = jo.getInt("returncode");
					if (returncode == 0) {
						// 开始诊断
						JSONObject result = jo.getJSONObject("result");
						String cacheimgurl = (String) result.get("cacheimgurl");
						String nocacheimgurl = (String) result.get("nocacheimgurl");
						String testapiurl = (String) result.get("testapiurl");
						startDiagnose(cacheimgurl, nocacheimgurl, testapiurl);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
