/*
 * Rewrites an ad request on retry. Asynchronous requests are cancelled. Synchronous ones have the
 * value after "isretry=" in their URL forced to 1, and the same request object is returned.
 */
package com.calbedor.mainlib.business.ad.request;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;

/**
 * 广告重试拦截器
 * 
 */
public class ADRetryInterceptor implements  RetryInterceptor{

private static final String RETRY_PARAMETER="isretry=";
	public ADRetryInterceptor() {
	}

	@Override
	public InterceptRequest intercept(InterceptRequest request) {
		if(request != null){
			if (request.isAsync()) {
				LogUtil.v("ADRetryInterceptor,isAsync,setCancled(true):"+request.getUrl());
				request.setCancled(true);
			} else {
				//修改广告接口url中的isretry的值为：1 
				String url = request.getUrl();
				LogUtil.v("ADRetryInterceptor,before mofidy:"+url);
				if(url != null && !"".equals(url)){
					// Only the first occurrence of the parameter is changed; a URL without it is
					// passed through unchanged.
					int index = url.indexOf(RETRY_PARAMETER);
					if(index != -1){
						int end = index+RETRY_PARAMETER.length();
						if(url.length()>end){
							// Reads the one character after '='. For example "a?isretry=0&b=2"
							// becomes "a?isretry=1&b=2", "a?isretry=&b=2" becomes
							// "a?isretry=1&b=2", and any other character is left as it is.
							String retryStr = url.substring(end, end+1);
							if("0".equals(retryStr)){
								//isretry=0 =》isretry=1
								String prefix = url.substring(0, end);
								String suffix = url.substring(end+1, url.length());
								url = prefix+"1"+suffix;
							}else if("&".equals(retryStr)){
								//有可能存在isretry后面没有值
								//isretry=&ab=1=》isretry=1&ab=1
								String prefix = url.substring(0, end);
								String suffix = url.substring(end, url.length());
								url = prefix+"1"+suffix;
							}
						}else if(url.length() == end){
							//有可能存在isretry是最后一个字段
							url = url+"1";
						}
					}
				}
				LogUtil.v("ADRetryInterceptor,after mofidy:"+url);
				request.setUrl(url);
			}
		}
		return request;
	}
}
