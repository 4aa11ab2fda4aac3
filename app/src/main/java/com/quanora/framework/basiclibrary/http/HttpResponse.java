/*
 * Result of one request: a state code, the request it answers and optionally a follow-up request;
 * subclasses add the payload and createSameResponse. HttpCore compares the code only with
 * STATE_SUCCESS, so any other value counts as failure.
 */
package com.quanora.framework.basiclibrary.http;

public abstract class HttpResponse 
{
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAILED = 1;
	
	public static final int STATE_HTTP_FALSE = 2;
	public static final int STATE_READ_FALSE = 3;
	
	public static final int STATE_MEMORY_NOT_ENOUGH = 4;
	public static final int STATE_CREATE_REQUEST_ERROR = 5;
	
	public static final int STATE_DOWNLOAD_TIME_OUT = 6;
	
	/**
	 * 没有网络，请求失败
	 */
	public static final int STATE_NETWORK_ENABLE = 101;
	
	/**
	 * 网络连接超时
	 */
	public static final int STATE_NETWORK_TIMEOUT = 102;
	
	/**
	 * 请求的地址没有部署，不存在，404
	 */
	public static final int STATE_REQUEST_URL_NOT_FOUND = 103;

	private HttpRequest mHttpTask;
	/**
	 * Set only by the three-argument constructor and null otherwise.
	 */
	private HttpRequest mHttpContinueTask;
	private int mStateCode;
	
	public HttpResponse(int stateCode, HttpRequest httpRequest)
	{
		this.mStateCode = stateCode;
		this.mHttpTask = httpRequest;
	}
	
	public HttpResponse(int stateCode, HttpRequest httpRequest, HttpRequest httpContinueRequest)
	{
		this.mStateCode = stateCode;
		this.mHttpTask = httpRequest;
		mHttpContinueTask = httpContinueRequest;
	}
	
	/**
	 * 获取继续响应的请求
	 * @return
	 */
	public HttpRequest getHttpContinueRequest()
	{
		return mHttpContinueTask;
	}
	
	public abstract HttpResponse createSameResponse(HttpRequest httpRequest);
	
	@Override
	public String toString() 
	{
		// The URL comes from the request passed to the constructor.
		return "mStateCode:"+mStateCode+"  url:"+mHttpTask.getUrl();
	}

	public int getStateCode()
	{
		return mStateCode;
	}
	
	public HttpRequest getHttpRequest()
	{
		return mHttpTask;
	}
}
