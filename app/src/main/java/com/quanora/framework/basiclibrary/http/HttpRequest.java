/*
 * Abstract description of one HTTP request for HttpCore: URL, method, headers, parameters,
 * timeouts and retry count, plus the hooks subclasses implement. For one call HttpCore invokes
 * onPreExecute() to optionally answer without the network, onPreExecute(connection) to adjust the
 * open connection, onDoingExecute(connection) to turn a 200 or 206 reply into a response, and
 * onPostExecute(success) after delivery. createErrorResponse builds the responses for no network,
 * timeout, 404 and total failure.
 */
package com.quanora.framework.basiclibrary.http;

import android.os.Handler;

import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class  HttpRequest 
{
	public static final int REQUEST_TYPE_ACTION = 1;
	public static final int REQUEST_TYPE_DOWNLOAD = 2;
	public static final int REQUEST_TYPE_UPLOAD = 3;
	
	public static final int FIRST_LEVEL_TOP = 1;
	public static final int FIRST_LEVEL_BOTTOM = 2;
	public static final int FIRST_LEVEL_SOON = 3;
	public static final int FIRST_LEVEL_CLEAR_TOP = 4;
	
	private Handler mHandler;
    
	protected String mUrl;
	
	protected String mRequestMethod;
	
	
	/**
	 * 请求的优先级
	 */
	protected int mFirstLevel = 1;
	
	/**
	 * 说明该请求是否被响应
	 */
	private boolean isResponse = false;
	private boolean isExecute = false;
	protected HttpSimpleListener mHttpListener = null;
	
	private HashMap<String, Object> mHeaderMap;
	
	/**
	 * Filled through addSameRequest; starts empty and nothing here clears it.
	 */
	private List<HttpRequest> mSameRequestList = new ArrayList<HttpRequest>();
	
	/**
	 * Retries after the first attempt; HttpCore makes mRepeatCount + 1 tries, so the default 0
	 * means one try.
	 */
	private int mRepeatCount = 0;
	
	/**
	 * Milliseconds, handed to HttpURLConnection after a cast to int.
	 */
	private long mReadTimeOut = 10000;
	private long mConnectTimeOut = 10000;
	
	private Object mObArrary[];
	
	/**
	 * Holds only what setParamData accepts, a String or a map of strings; HttpCore also handles
	 * byte[], JSONObject and HttpWriteParamCallback bodies, which a subclass can supply by
	 * overriding getParamData.
	 */
	private Object mURLParam;
	
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	
	/**
	 * Only this constructor sets the priority; the others leave mFirstLevel at 1, FIRST_LEVEL_TOP.
	 */
	public HttpRequest(String url, int firstLevel,Handler handler, String requestMethod, HashMap<String, Object> headerMap)
	{
		this.mUrl = url;
		this.mFirstLevel = firstLevel;
		this.mHandler = handler;
		this.mRequestMethod = requestMethod;
		this.mHeaderMap = headerMap;
	}
	
	public HttpRequest(String url, Handler handler, String requestMethod) 
	{
		this.mUrl = url;
		this.mHandler = handler;
		this.mRequestMethod = requestMethod;
		this.mHeaderMap = null;
	}
	
	public HttpRequest(String url, Handler handler, String requestMethod, HashMap<String, Object> headerMap) 
	{
		this.mUrl = url;
		this.mHandler = handler;
		this.mRequestMethod = requestMethod;
		this.mHeaderMap = headerMap;
	}
	
	/**
	 * No handler and no header map, so setHttpProperty adds no extra headers unless setHeaderMap
	 * is called later.
	 */
	public HttpRequest(String url, String requestMethod) 
	{
		this.mUrl = url;
		this.mHandler = null;
		this.mRequestMethod = requestMethod;
		this.mHeaderMap = null;
	}
	
	public void setUrl(String url)
	{
		this.mUrl = url;
	}
	
	public void setHeaderMap(HashMap<String, Object> headerMap)
	{
		this.mHeaderMap = headerMap;
	}
	
	public HashMap<String, Object> getHeaderMap()
	{
		return mHeaderMap;
	}
	
	public void setData(Object ... ob)
	{
		mObArrary = ob;
	}
	
	/**
	 * A single value passed to setData comes back unwrapped, several come back as the array:
	 * setData("a") gives "a", setData("a", 1) gives the two-element array. Before any setData call
	 * the result is null, and a call with no arguments returns the empty array.
	 */
	public Object getData()
	{
		if(mObArrary != null)
		{
			if(mObArrary.length == 1)
			{
				return mObArrary[0];
			}
			return mObArrary;
		}
		return null;
	}

	/**
	 * <p>请求是否被处理</p>
	 * @return the isResponse
	 */
	public boolean isResponse() 
	{
		return isResponse;
	}

	/**
	 * @param isResponse the isResponse to set
	 */
	public void setResponse(boolean isResponse) 
	{
		this.isResponse = isResponse;
	}
	/**
	 * 请求是否当前的请求
	 * @return
	 */
	public boolean isExecute() 
	{
		return isExecute;
	}

	/**
	 * 请求是否当前的请求
	 * @param isExecute the isExecute to set
	 */
	public void setExecute(boolean isExecute) 
	{
		this.isExecute = isExecute;
	}

	public abstract int getRequestType();
	
	public String getUrl()
	{
		return mUrl;
	}
	
	public Handler getHandler() 
	{
		return mHandler;
	}
	
	public HttpSimpleListener getHttpListener() 
	{
		return mHttpListener;
	}
	
	/**
	 * 设置请求参数
	 * @param paramData
	 */
	public void setParamData(String paramData) 
	{
		mURLParam = paramData;
	}
	
	public void setParamData(HashMap<String, String> paramData)
	{
		mURLParam = paramData;
	}
	
	public Object getParamData() throws Exception
	{
		return mURLParam;
	}

	/**
	 * The method comparison is case-sensitive, so "get" fails; the URL check is delegated to
	 * HttpHelper.hasProtocol.
	 */
	public boolean isComplete()
	{
		if(HttpHelper.hasProtocol(mUrl)
				&& (REQUEST_METHOD_GET.equals(mRequestMethod)
				|| REQUEST_METHOD_POST.equals(mRequestMethod)))
		{
			return true;
		}
		return false;
	}

	public void setHttpListener(HttpSimpleListener mHttpListener)
	{
		this.mHttpListener = mHttpListener;
	}
	
	/**
	 * The base version treats no request as a repeat; subclasses may override it.
	 */
	public boolean isRepeatRequest(HttpRequest reqeust)
	{
		return false;
	}

	public String getRequestMethod()
	{
		return mRequestMethod;
	}

	public void setRequestMethod(String reqeustMethod) 
	{
		this.mRequestMethod = reqeustMethod;
	}

	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	/**
	 * 获取这次请求的优先级
	 * @return
	 */
	public abstract int getFirstLevel();
	
	protected void addSameRequest(HttpRequest tempRequest)
	{
		mSameRequestList.add(tempRequest);
	}
	
	protected List<HttpRequest> getSameRequestList()
	{
		return mSameRequestList;
	}

	/**
	 * 设置一个请求失败之后，重复请求的次数
	 * @param repeatCount
	 */
	public void setRepeatCount(int repeatCount)
	{
		mRepeatCount = repeatCount;
	}

	/**
	 * 获取一个请求失败之后，重复请求的次数
	 * @return
	 */
	public int getRepeatCount()
	{
		return mRepeatCount;
	}

	public long getReadTimeout()
	{
		return mReadTimeOut;
	}

	public void setReadTimeOut(long readTimeOut) 
	{
		this.mReadTimeOut = readTimeOut;
	}

	public long getConnectTimeout() 
	{
		return mConnectTimeOut;
	}

	public void setConnectTimeOut(long connectTimeOut) 
	{
		this.mConnectTimeOut = connectTimeOut;
	}
	
	/**
	 * Runs after HttpCore's default headers and before the header map, so headers set here can be
	 * replaced by header-map entries with the same key.
	 */
	public abstract void onPreExecute(HttpURLConnection urlConnection) throws Exception;

	/**
	 * A non-null return makes HttpCore skip the network and deliver that response directly; null
	 * means connect.
	 */
	public abstract HttpResponse onPreExecute() throws Exception;
	
	/**
	 * 连接建立后处理服务器返回的数据
	 */
	public abstract HttpResponse onDoingExecute(HttpURLConnection urlConnection) throws Exception;

	/**
	 * HttpCore passes true only when the final state code is STATE_SUCCESS, and skips this call
	 * when the pre-response or the network check already supplied the result.
	 */
	public abstract void onPostExecute(boolean isSuccess);
	/**
	 * HttpCore calls this for STATE_NETWORK_ENABLE, STATE_NETWORK_TIMEOUT,
	 * STATE_REQUEST_URL_NOT_FOUND and STATE_FAILED, passing the request itself as the second
	 * argument.
	 */
	public abstract HttpResponse createErrorResponse(int resultCode, HttpRequest httpRequest);
}
