/*
 * Fetches a URL through CommandRequestServant and uploads the response body and headers as a
 * request diagnostic report. Only the callback variant that carries headers reports anything; the
 * other variant does nothing.
 */
package com.miravex.autohome.command;

import android.content.Context;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import java.util.Map;

/**
 * 请求并上报结果
 * 
 */
public class RequestHandler {

    /**
     * 超时时间
     */
    private static final int TIME_OUT = 15 * 1000;

    /**
     * 异步执行请求
     */
	public final static void handler(final Context context, final String url) {
		new CommandRequestServant().getData(url, new ResponseListener<String>() {

			@Override
			public void onReceiveData(String result, EDataFrom dataFrom, Map<String, String> headers, Object tag) {
				// The response body is passed as the error message, and error type and code are
				// passed as empty strings.
				NewCommandUtils.uploadRequestMessage(context, url, result, "", "", headers);
			}

			@Override
			public void onReceiveData(String result, EDataFrom dataFrom, Object tag) {
			}

		});
    }

}
