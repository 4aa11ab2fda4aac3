/*
 * Executes one HttpRequest synchronously on the calling thread through HttpURLConnection.
 * excuteHttp builds a fresh HttpCore for each request, so the urlConnection field serves only that
 * call. mContext is static and must be set through init before any request, because run() checks
 * network availability with it. run() lets the request answer early through onPreExecute();
 * otherwise httpConnect loops over attempts, each going openConnection, setHttpProperty,
 * handleParam, connect, handleResponseHead and handleResponseData, and a global filter may trigger
 * one more full round. Begin, finish and error events are reported through HttpThread.
 */
package com.quanora.framework.basiclibrary.http;

import android.content.Context;

import com.quanora.framework.basiclibrary.http.exception.NotFoundUrlException;
import com.quanora.framework.basiclibrary.http.listener.HttpFilterListener;
import com.quanora.framework.basiclibrary.http.listener.HttpWriteParamCallback;
import com.quanora.framework.basiclibrary.http.util.ApplicationUtil;
import com.quanora.framework.basiclibrary.http.util.DesecUtil;
import com.quanora.framework.basiclibrary.http.util.NetworkUtils;
import com.quanora.framework.basiclibrary.http.util.Tools;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpCore
{
	private static boolean isVerifyHttp = false;
	private final String TAG = HttpCore.class.getSimpleName();
	/**
	 * Shared by every instance and null until init is called.
	 */
	private static Context mContext = null;
	private HttpRequest mHttpRequest;
	
	/**
	 * Replaced by openConnection on every attempt; the later steps of that attempt all act on the
	 * connection opened last.
	 */
	private HttpURLConnection urlConnection = null;
	
	private HttpCore(HttpRequest httpRequest) 
	{
		this.mHttpRequest = httpRequest;
	}
	
	/**
	 * Must run before the first excuteHttp, since run() hands mContext to NetworkUtils.
	 */
	public static void init(Context context, boolean mIsVerifyHttp)
	{
		mContext = context;
		isVerifyHttp = mIsVerifyHttp;
	}
	
	/**
	 * Returns the final response on the caller's thread; an HttpOperateException surfaces as a
	 * RuntimeException, while other exceptions become the value of HttpThread.postHttpError.
	 */
	public static HttpResponse excuteHttp(HttpRequest httpRequest)
	{
		HttpCore clientCore = new HttpCore(httpRequest);
		return clientCore.run();
	}
	
	private HttpResponse run()
	{
		HttpResponse httpResponse = null;
		try 
		{
			// Without a network the request is never asked for a pre-response; an error response
			// with STATE_NETWORK_ENABLE is built and delivered the same way a pre-response is.
			if(NetworkUtils.isNetworkAvailable(mContext))
			{
				// 请求前的预处理，返回非空则不再请求网络
				httpResponse = mHttpRequest.onPreExecute();
			}
			else
			{
				httpResponse = mHttpRequest.createErrorResponse(HttpResponse.STATE_NETWORK_ENABLE, mHttpRequest);
			}
			
			// A non-null response here is either the request's own pre-response or the no-network
			// error; no connection is opened and onPostExecute is not called.
			if(httpResponse != null)
			{
				// 如果不为空，直接返回
				HttpThread.postHttpFinish(mHttpRequest, httpResponse);
			}
			else
			{
				// 没有数据，准备请求网络
				HttpThread.postHttpBegin(mHttpRequest);
				// Order is postHttpBegin, then the attempts and an optional filtered repeat, then
				// postHttpFinish, and only after that onPostExecute with whether the final state
				// is STATE_SUCCESS.
				httpResponse = httpConnect(mHttpRequest);
				httpResponse = httpRepeatFilter(httpResponse, mHttpRequest);
				HttpThread.postHttpFinish(mHttpRequest, httpResponse);
				
				if(httpResponse.getStateCode() == HttpResponse.STATE_SUCCESS) 
					mHttpRequest.onPostExecute(true);
				else
					mHttpRequest.onPostExecute(false);
			}
		} 
		catch (HttpOperateException e)
		{
			// onPostExecute(false) is signalled before the RuntimeException propagates out of
			// excuteHttp.
			e.printStackTrace();
			mHttpRequest.onPostExecute(false);
			
			throw new RuntimeException("崩溃了");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" HttpThread 连接失败 ：URL ==> " + mHttpRequest.getUrl() + " Exception:" + e.toString());
			
			// Any other exception, including one thrown by the filter or by onPostExecute, ends
			// here, and the value from HttpThread.postHttpError becomes the return value.
			httpResponse = HttpThread.postHttpError(mHttpRequest);
		}
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() + " 内存溺出");
			// Running out of memory is reported like an exception instead of propagating.
			httpResponse = HttpThread.postHttpError(mHttpRequest);
		}
		return httpResponse;
	}
	
	/**
	 * Consults the filter registered with HttpConnector; when it answers true the whole attempt
	 * loop in httpConnect runs again, its result replaces the first, and the filter is not asked a
	 * second time. With no filter the response passes through unchanged.
	 */
	private HttpResponse httpRepeatFilter(HttpResponse httpResponse, HttpRequest httpRequest) throws Exception
	{ 
		HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
		boolean isNeedRepeat = false;
		if(httpFilter != null)
		{
			isNeedRepeat = httpFilter.onRepeatFilter(httpRequest, httpResponse);
		}
		
		return isNeedRepeat ? httpConnect(httpRequest) : httpResponse;
	}
	
	private HttpResponse httpConnect(HttpRequest httpRequest) throws Exception
	{
		// repeatCount counts retries, not attempts: the condition repeatCount >= hasRepeatCount
		// gives repeatCount + 1 tries, e.g. 2 gives tries 0, 1 and 2, and 0 still gives one try; a
		// success breaks out early.
		int repeatCount = httpRequest.getRepeatCount();
		int hasRepeatCount = 0;
		HttpResponse response = null;
		do
		{
			try
			{
				// 1-1 打开连接
				openConnection(httpRequest);

				// 1-2 设置http默认属性
				setHttpProperty(httpRequest);

				// 1-3 发送http参数
				handleParam(httpRequest);

				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()+" HttpThread  准备开始建立连接");
				urlConnection.connect();
				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()+" HttpThread  已经成功建立连接");
				// handleResponseHead either returns true or throws, so reaching this body means
				// the status was 200 or 206.
				if (handleResponseHead())// 判断http响应头
				{
					HttpCookie.getResponseCookies(urlConnection, mHttpRequest.getClass().getSimpleName());// 获取http的cookie信息

					response = handleResponseData(httpRequest);

					// A non-success state from onDoingExecute does not end the loop; it is kept as
					// response and retried like a failure.
					if(response.getStateCode() == HttpResponse.STATE_SUCCESS)
						break;
				}
			}
			catch (SocketTimeoutException e)
			{
				// A timeout or 404 overwrites response with an error response, but the generic
				// catch below leaves response as it was, so such a failure keeps the previous
				// attempt's result.
				response = httpRequest.createErrorResponse(HttpResponse.STATE_NETWORK_TIMEOUT, httpRequest);
				PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()+" HttpThread  网络交互失败  " + e.toString());
				e.printStackTrace();
			}
			catch(NotFoundUrlException e)
			{
				response = httpRequest.createErrorResponse(HttpResponse.STATE_REQUEST_URL_NOT_FOUND, httpRequest);
				PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()+" HttpThread  请求地址没有部署,404  " + e.toString());
				e.printStackTrace();
			}
			catch (Exception e) 
			{
				PALog.w(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" HttpThread  网络交互失败  " + e.toString());
				e.printStackTrace();
			}
			
			
			PALog.w(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" HttpThread  网络交互失败  当前尝试次数" + hasRepeatCount+"  需要尝试次数" + repeatCount);
			hasRepeatCount ++;
		}
		while(repeatCount >= hasRepeatCount);
		
		// Null here means no attempt produced a response, e.g. each one failed with an exception
		// other than a timeout or 404; then STATE_FAILED is reported.
		if(response == null)
			response = httpRequest.createErrorResponse(HttpResponse.STATE_FAILED, httpRequest);
		return response;
	}
	
	/**
	 * <p>串通的打开连接</p>
	 * @param httpRequest
	 */
	private void openConnection(HttpRequest httpRequest) throws Exception
	{
		String urlString = null;
		// POST keeps the parameters out of the URL because handleParam writes them into the body;
		// any other method, GET included, has getParamData folded into the URL by
		// HttpHelper.initURL.
		if (HttpRequest.REQUEST_METHOD_POST.equals(httpRequest.getRequestMethod())) 
		{
			urlString = HttpHelper.initURL(httpRequest.getUrl(), null, httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" POST 打开连接："); 
		} 
		else
		{
			urlString = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getParamData(), httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" GET 打开连接："); 
		}
		
		PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +"  开始请求==> " + urlString);

		// A null from initURL becomes an exception here, which httpConnect catches and counts as a
		// failed attempt.
		if (urlString == null) 
		{
			throw new Exception("请求url地址错误  URL:"+urlString);
		}
		URL url = new URL(urlString);
		

		// The prefix match is on lowercase "https"; every other URL takes the plain
		// HttpURLConnection branch.
		if (urlString.startsWith("https")) 
		{
			try 
			{
				// A TLS context initialised with null key and trust managers uses the platform
				// defaults, and installing it as the default socket factory affects every
				// HttpsURLConnection in the process, not only this one. If the setup fails the
				// error is printed and the existing default stays.
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			urlConnection = (HttpsURLConnection) url.openConnection();
			((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		}
		else 
		{
			urlConnection = (HttpURLConnection) url.openConnection();
		}
		urlConnection.setDoInput(true);
	}
	
	/**
	 * <p>设置一些http连接时默认的属性</p>
	 * @param httpRequest
	 */
	private void setHttpProperty(HttpRequest httpRequest) throws Exception 
	{
		// Timeouts are stored as long milliseconds and narrowed to int here.
		urlConnection.setConnectTimeout((int)httpRequest.getConnectTimeout());
		urlConnection.setReadTimeout((int)httpRequest.getReadTimeout());
		String cookie = null;
		// Cookies are looked up by request URL and request class name; cookie stays null when none
		// are stored.
		Object obj = HttpCookie.getRequestCookies(httpRequest.getUrl(), httpRequest.getClass().getSimpleName());

		if (obj != null) {
			cookie = obj.toString();
		}
		
		urlConnection.setRequestProperty("Cookie", cookie);
		urlConnection.setRequestProperty("connection", "keep-alive");
		urlConnection.setRequestProperty(
				"Accept",
				"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		urlConnection.setRequestProperty("Accept-Language", "zh-CN");
		urlConnection.setRequestProperty("Charset", "UTF-8");
		
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		// Header sources apply in order: the fixed defaults above, then this hook, then the header
		// map; since setRequestProperty replaces an existing value, a header-map entry wins over
		// both for the same key.
		httpRequest.onPreExecute(urlConnection);
		
		HashMap<String, Object> paramMap = httpRequest.getHeaderMap();
		if(paramMap != null)
		{
			for (Iterator<String> iter = paramMap.keySet().iterator(); iter.hasNext();) 
			{
				String key = iter.next();
				Object value = paramMap.get(key);
				String valuse = null;
				// byte[] values become a String through the platform default charset; anything
				// else goes through string concatenation, so a null value becomes "null".
				if(value instanceof byte[])
				{
					valuse = new String((byte[])value);
				}
				else
				{
					valuse =  value+"";
				}
				urlConnection.setRequestProperty(key, valuse);
			}
		}
		setGeneralHttpProperty();
	}
	
	private void setGeneralHttpProperty()
	{
		// addRequestProperty appends rather than replaces, so these values are added after any
		// User-Agent or rymsdkversion set earlier.
		urlConnection.addRequestProperty("User-Agent", ApplicationUtil.getAppInfo());
		
		//paem sdk version
		urlConnection.addRequestProperty("rymsdkversion", "20141130");
	}
	
	/**
	 * <p>
	 * 设置http请求参数，包括get和post两种获取HTTPResponse对象的方式
	 * </p>
	 * 
	 * @param httpRequest
	 */
	private void handleParam(HttpRequest httpRequest) throws Exception 
	{
		// 如果是post方式，则打开Output流，写入参数
		if (HttpRequest.REQUEST_METHOD_POST.equals(httpRequest.getRequestMethod())) 
		{
			// doOutput and the method are set before any body is written, since getOutputStream
			// requires output to be enabled and implicitly connects, making the later connect() in
			// httpConnect a no-op. With null paramData no body is written.
			PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleParam  POST 正在设置参数");

			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod(HttpRequest.REQUEST_METHOD_POST);
			
			Object paramData = httpRequest.getParamData();
			if (paramData != null) 
			{
				// The body format follows the runtime type of the parameters: raw bytes as-is,
				// JSON and map text through DesecUtil.compressByteArrary, a HttpWriteParamCallback
				// writing to the connection itself, anything else printed in its string form.
				if (paramData instanceof byte[]) 
				{
					byte[] aa = (byte[])paramData;
					DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
					printout.write(aa, 0, aa.length);
					printout.flush();
					printout.close();
					PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleParam  POST paramData 二进制数据");
				}
				else if(paramData instanceof JSONObject)
				{
					JSONObject json = (JSONObject)paramData;
					String jsonStr = json.toString();
					PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleParam  POST JsonParam :" + jsonStr);
					PrintStream out = new PrintStream(urlConnection.getOutputStream());
					out.print(DesecUtil.compressByteArrary(jsonStr, httpRequest));
					out.flush();
					out.close();
				}
				else if(paramData instanceof HashMap)
				{
					String mapParam = (String) HttpHelper.getRequestURLParam(paramData);
					PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleParam  POST mapParam :" + mapParam);
					PrintStream out = new PrintStream(urlConnection.getOutputStream());
					out.print(DesecUtil.compressByteArrary(mapParam, httpRequest));
					out.flush();
					out.close();
				}
				else if(paramData instanceof HttpWriteParamCallback)
				{
					// The callback owns the stream handling; nothing is flushed or closed here.
					HttpWriteParamCallback write = (HttpWriteParamCallback)paramData;
					write.writeParam(urlConnection);
					PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleParam  POST paramData 自定义格式  ");
				}
				else
				{
					PrintStream out = new PrintStream(urlConnection.getOutputStream());
					out.print(httpRequest.getParamData());
					out.flush();
					out.close();
					PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleParam  POST paramData ："+ httpRequest.getParamData());
				}
				PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleParam  POST 设置参数完毕");
			}
		}
		else
		{
			PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" HttpThread  本次请求是GET");
			// Any method other than POST is sent as GET, matching how openConnection builds the
			// URL.
			urlConnection.setRequestMethod("GET");
		}
	}
	
	/**
	 * <p>
	 * 处理http response消息头
	 * </p>
	 * 
	 * @return true:响应正常；响应码错误时抛出异常
	 */
	private boolean handleResponseHead() throws Exception
	{
		// getResponseCode sends the request if still needed and reads the status. Only 200 and 206
		// pass; otherwise the error body is read for the log, the connection is dropped, 404
		// throws NotFoundUrlException (STATE_REQUEST_URL_NOT_FOUND in httpConnect) and any other
		// code throws a plain Exception that leaves response unchanged.
		int reponseCode = urlConnection.getResponseCode();
		
		PALog.d(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleResponseHead reponseCode = " + reponseCode); 
		if (reponseCode != 200 && reponseCode != 206) 
		{
			String responseMessage = urlConnection.getResponseMessage();
			InputStream errorIs = urlConnection.getErrorStream();
			String errorMsg = "";
			if(errorIs != null)
			{
				errorMsg = Tools.inputStream2String(urlConnection.getErrorStream());
			}
			
			PALog.e(TAG, "httpFrame  "+mHttpRequest.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName() +" handleResponseHead reponseCode = " + reponseCode + "   responseMessage:"+responseMessage+"  errorMsg:"+errorMsg); 
			urlConnection.disconnect();
			if (reponseCode == 404)
			{
				throw new NotFoundUrlException("请求地址Not Found");
			}
			else
			{
				throw new Exception("网络请求错误");
			}
		}
		
		return true;
	}
	
	/**
	 * Reading the body is left to the request's onDoingExecute; its state code decides whether
	 * httpConnect stops retrying.
	 */
	private HttpResponse handleResponseData(HttpRequest httpRequest) throws Exception
	{
		return httpRequest.onDoingExecute(urlConnection);
	}
}
