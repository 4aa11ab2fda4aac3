package com.calbedor.ums.common.network;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Sends one request off the main thread: execute(url, "key=value", ...) posts or gets the url
 * with the pairs as its parameters.
 */
public abstract class NetworkTask extends AsyncTask<String, Void, String> {

	public static final String POST = "POST";
	public static final String GET = "GET";

	public interface ResponceLintener {
		void onSuccess(String dataType, String dataCategory, String data);

		void onError(String code, String message);
	}

	protected final String mMethod;
	protected ResponceLintener mResponceLintener;

	public NetworkTask(String method, ResponceLintener responseLintener) {
		mMethod = method;
		mResponceLintener = responseLintener;
	}

	public abstract String doGet(String url);

	public abstract String doPost(String url, HashMap<String, String> paramMap);

	@Override
	protected String doInBackground(String... params) {
		if (params == null || params.length == 0) {
			return "";
		}
		String url = params[0];
		if (GET.equals(mMethod)) {
			StringBuilder query = new StringBuilder(url);
			for (int i = 1; i < params.length; i++) {
				query.append(query.indexOf("?") < 0 ? '?' : '&').append(params[i]);
			}
			return doGet(query.toString());
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		for (int i = 1; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			if (eq > 0) {
				paramMap.put(params[i].substring(0, eq), params[i].substring(eq + 1));
			}
		}
		return doPost(url, paramMap);
	}
}
