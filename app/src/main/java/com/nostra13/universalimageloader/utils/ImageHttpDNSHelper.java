/*
 * Rewrites a URL's host to an IP address from an HTTP DNS lookup. A single eagerly created
 * instance remembers each IP with its domain so that rewritten URLs can be recognised later and a
 * failing IP reported. Parse errors are logged and become null or false.
 */
package com.nostra13.universalimageloader.utils;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageHttpDNSHelper {
	
	private static final String TAG = "ImageHttpDNSHelper";

	private static ImageHttpDNSHelper sImageHttpDNSHelper = new ImageHttpDNSHelper();
	/**
	 * Keys are substituted IPs and values are the hosts they replaced; only getHttpDNSUrl adds
	 * entries.
	 */
	private Map<String, String> mDNSIPDomains = new HashMap<String, String>();
	
	private ImageHttpDNSHelper(){
	}
	
	public static ImageHttpDNSHelper getInstance(){
		return sImageHttpDNSHelper;
	}
	
	public String getHttpDNSUrl(String url){
		String tempUrl = new String(url);
		try {
			URL urlobj = new URL(tempUrl);
			URI uri = urlobj.toURI();
			String domain = uri.getHost();
			String dnsiP = queryValidHttpDNSIP(domain);
			if(dnsiP == null){
				LogUtil.w(TAG, "no valid dns ip url:" + url);
				return tempUrl;
			}
			
			//cache the data
			mDNSIPDomains.put(dnsiP, domain);
			
			//get the httpdns url
			URI dnsUri = new URI(uri.getScheme(), uri.getUserInfo(), dnsiP, 
					uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
			String dnsUrl = dnsUri.toURL().toString();
			LogUtil.i(TAG, "httpdns url:" + dnsUrl + " url:" + url);
			
			//set the host in http headers
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Host", domain);
			return dnsUrl;
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		return null;
	}
	
	public boolean isHttpDNSURL(String url){
		try {
			URL urlobj = new URL(url);
			URI uri = urlobj.toURI();
			// A rewritten URL's host is the IP, which is the map key.
			return mDNSIPDomains.containsKey(uri.getHost());
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		return false;
	}
	
	public void enableDebugLog(boolean enable){
		LogUtil.sLogEnable = enable;
	}
	
	public void markHttpDNSFailed(String oldurl){
		LogUtil.i(TAG, "mark httpdns failed url:" + oldurl);
		try {
			URL url = new URL(oldurl);
			URI uri = url.toURI();
			if(!mDNSIPDomains.containsKey(uri.getHost())){//不是httpdns的url不处理
				LogUtil.w(TAG, "not httpdns urlurl:" + oldurl);
				return;
			}
			String domain = uri.getHost();
			String ip = mDNSIPDomains.get(domain);

			// Loaded by name at run time; if the class is absent, the failure is only logged.
			Class<?> classDNSManager = Class.forName("com.calbedor.net.dns.DNSManager");
			Object dns = classDNSManager.getDeclaredMethod("getInstance").invoke(null);
			classDNSManager.getDeclaredMethod("markIPInvalid", 
					new Class[]{String.class,String.class}).invoke(dns,ip,domain);
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
	}
	
	private String queryValidHttpDNSIP(String domain){
		// Logs and returns null, so getHttpDNSUrl returns URLs unchanged.
		LogUtil.w(TAG, "dns not enabled domain:" + domain);
		return null;
	}
}
