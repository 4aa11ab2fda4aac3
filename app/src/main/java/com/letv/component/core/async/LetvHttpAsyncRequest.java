/*
 * Base for one HTTP request whose body is parsed into a LetvBaseBean and reported to a
 * TaskCallBack. execute either calls requestData on the caller's thread or runs it through an
 * Android AsyncTask and reports the outcome in onPostExecute. requestData checks the network,
 * builds parameters through the subclass, sends them with LetvHttpClient and parses the text. Any
 * outcome other than parsed data goes to retryRequest, which calls requestData again. Subclasses
 * change timeouts, headers, cookies, gzip, redirects and the retry budget by overriding the hooks.
 */
package com.letv.component.core.async;

import android.content.Context;
import android.os.AsyncTask;

import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.bean.LetvDataHull;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvHttpClient;
import com.letv.component.utils.ApnChecker;
import com.letv.component.utils.NetWorkTypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LetvHttpAsyncRequest
{
	protected Context context;
	private TaskCallBack mCallBack;
	
	protected int retryCount = 0;
	
	public LetvHttpAsyncRequest(Context context,TaskCallBack callback) {
		super();
		this.context = context;
		this.mCallBack = callback;
	}

	public final void execute(Object... params)
	{
		if(isSync())
		{
			onDataResponse(requestData(params));
		}else
		{
			new AsyncTask<Object, Integer, LetvDataHull>(){

				@Override
				protected LetvDataHull doInBackground(Object... params)
				{
					return requestData(params);
				}

				@Override
				protected void onPostExecute(LetvDataHull result) {
					super.onPostExecute(result);
					onDataResponse(result);
				}
				
			}.execute(params);
		}
	}
	
	private void onDataResponse(LetvDataHull result)
	{
		if(mCallBack!=null)
		{
			// data types: 259 parsed, 258 failed, 272 no network
			if(result.dataType==259)
			{
				// The callback code is 0 for parsed data, 2 and 3 for the failed and no-network
				// cases, and 1 with the hull's message for anything else, such as 263 after a
				// parse error.
				mCallBack.callback(0, "", result.dataEntity);
			}else if(result.dataType==258){
				mCallBack.callback(2, "", null);
			}else if(result.dataType==272){
				mCallBack.callback(3, "", null);
			}else{
				mCallBack.callback(1, result.message, null);
			}
		}
	}
	
	private LetvDataHull requestData(Object... params)
	{
		LetvDataHull result;
		boolean hasNet = NetWorkTypeUtils.isNetAvailable(context);
		if(!hasNet)
		{
			result = new LetvDataHull();
			result.dataType = 272;
			return result;
		}else{
			LetvHttpBaseParameter httpParameter = getRequestParams(params);
			result = requestData(httpParameter);
		}

		return result;
	}
	
	protected LetvDataHull requestData(LetvHttpBaseParameter httpParameter) 
	{
		LetvHttpClient client = new LetvHttpClient();
		client.setRedirectCount( getRedirectCount());
		LetvDataHull dataHull = client.requestData(httpParameter,ApnChecker.getProxy(context), getReadTimeOut(), getConnectTimeOut(),
				isSupportGzip(), getHeader(), getCookies());
		if (dataHull.sourceData != null)
		{
			try
			{
				dataHull.dataEntity = parseData(dataHull.sourceData);
				dataHull.dataType = 259;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A parse exception sets 263, which is not 259, so the retry step below treats it
				// the same way as a transport failure.
				dataHull.dataType = 263;
			}
		}

		if (dataHull.dataType != 259)
		{
			dataHull = retryRequest(dataHull, client.getResponseHeader(), httpParameter);
		}

		return dataHull;
	}
	
	protected LetvDataHull retryRequest(LetvDataHull dataHull, Map<String, List<String>> header,
			LetvHttpBaseParameter httpParameter)
	{
		// retryCount lives on the instance and only grows here. With the default total of 3, one
		// object therefore makes at most four requests: the first plus three retries, each going
		// through requestData, which may come back here.
		if (retryCount < getTotalRetryCount())
		{
			retryCount++;
			dataHull = requestData(httpParameter);
		}
		return dataHull;
	}
	/*default retry count*/
	protected int getTotalRetryCount()
	{
		return 3;
	}
	
	public abstract LetvHttpBaseParameter getRequestParams(Object... params);
	
	public abstract LetvBaseBean parseData(String sourceData) throws Exception;
	
	protected int getReadTimeOut() {
		return 10000;
	}
	
	protected int getConnectTimeOut() {
		return 10000;
	}
	
	protected boolean isSync()
	{
		return false;
	}
	
	protected boolean isSupportGzip()
	{
		return false;
	}
	
	protected HashMap<String, String> getHeader()
	{
		return null;
	}
	
	protected String getCookies() {
		return null;
	}
	
	protected int getRedirectCount()
	{
		return 3;
	}
}
