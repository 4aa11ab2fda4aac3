/*
 * Sends GET and POST requests over HttpURLConnection and returns the response body as a string.
 * Both methods set up the connection the same way: optional proxy, gzip header, caller headers,
 * then cookie and timeouts. They follow a 302 by recursing on the resolved Location up to the
 * limit from setRedirectCount, and any other non-200 code throws IOException. The redirect counter
 * and the last response headers are instance state shared by every call on one handler.
 */
package com.letv.component.core.http;

import com.calbedor.hotfixhack.Hack;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class LetvHttpHandler {
    
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";  
	private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";  
	private static final String ENCODING_GZIP = "gzip";  
	/**
	 * The redirect limit stays 0 until setRedirectCount is called, so by default a 302 is treated
	 * as an error.
	 */
	private int mRedirectTotalCount;
	/**
	 * This counter is only ever incremented, so the limit covers all calls on one handler. With a
	 * limit of 3, three 302s are followed and the fourth throws.
	 */
	private int mRedirectCount;
	/**
	 * Holds the headers of the last response that returned 200, and a failed call leaves the
	 * previous value in place.
	 */
	private Map<String,List<String>> mResponseHeader; 
	
	public LetvHttpHandler() {
		Class<Hack> hackClass = Hack.class;
	}
	
	public String doGet(String httpUrl, Proxy proxy, int readTimeOut, int connectTimeOut, boolean isGzip, HashMap<String, String> header, String cookie) throws IOException {
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		String response;
		try {
			LetvHttpLog.Log("GET" + "  " + httpUrl);
			URL url = new URL(httpUrl);
			if(proxy != null){
				httpConnection = (HttpURLConnection) url.openConnection(proxy);
			}else{
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			// This only asks for gzip, and the body is decompressed below only if the response
			// Content-Encoding contains gzip.
			if(isGzip){
				httpConnection.addRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
			}
			setHeader(httpConnection, header);
			// Runs after the caller's headers and uses setRequestProperty, so the cookie replaces
			// any Cookie entry from the header map.
			setCookie(httpConnection, cookie);
			httpConnection.setRequestMethod("GET");
			httpConnection.setReadTimeout(readTimeOut);
			httpConnection.setConnectTimeout(connectTimeOut);
			httpConnection.connect();
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == 200) {
				is = httpConnection.getInputStream();
				if(httpConnection.getHeaderField(HEADER_CONTENT_ENCODING) != null && httpConnection.getHeaderField(HEADER_CONTENT_ENCODING).contains(ENCODING_GZIP)){
					is = new GZIPInputStream(is);
				}
			} else if(responseCode == 302 && mRedirectCount < mRedirectTotalCount){
				// Location is resolved against the current URL, so relative redirects work. This
				// call's finally still disconnects its own connection after the recursive call
				// returns.
				mRedirectCount++;
				String redirectURL = new URL(httpConnection.getURL(), httpConnection.getHeaderField("Location")).toString();
				return doGet(redirectURL, proxy, readTimeOut, connectTimeOut, isGzip, header, cookie);
			} else {
				if(LetvHttpConstant.isDebug){
					is = httpConnection.getErrorStream();
					// When debug is on, the error body is read only for logging, and the call
					// fails either way.
					LetvHttpLog.Err(read(is));
				}
				throw new IOException("responseCode is not 200");
			}
			
			response = read(is);
			LetvHttpLog.Log(response);
			mResponseHeader = httpConnection.getHeaderFields();
			
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}
	
	

	public String doPost(String httpUrl, String httpBody,
			Proxy proxy, int readTimeOut, int connectTimeOut, boolean isGzip, HashMap<String, String> header, String cookie, LetvHttpBaseParameter httpParameter) throws IOException {
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		String response;
		try {
			URL url = new URL(httpUrl);
			if(proxy != null){
				httpConnection = (HttpURLConnection) url.openConnection(proxy);
			}else{
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			
			if(isGzip){
				httpConnection.addRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
			}
			setHeader(httpConnection, header);
			setCookie(httpConnection, cookie);
			httpConnection.setRequestMethod("POST");
			httpConnection.setReadTimeout(readTimeOut);
			httpConnection.setConnectTimeout(connectTimeOut);
			httpConnection.setDoOutput(true);
			httpConnection.connect();

			LetvHttpLog.Log("POST" + "  " + httpUrl + "?" + httpBody);
			OutputStream os;
			// With gzip on, the request body is compressed as well.
			if(isGzip){
				os = new GZIPOutputStream(httpConnection.getOutputStream());
			}else{
				os = httpConnection.getOutputStream();
			}
			// Raw bytes from httpParameter take priority over the string body, so httpParameter
			// must not be null. The string is encoded with the platform default charset.
			if(httpParameter.getHttpBodyBytes() != null){
				os.write(httpParameter.getHttpBodyBytes());
			}else{
				os.write(httpBody.getBytes());
			}
			// closing finishes the gzip stream so the whole body is sent
			os.close();
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == 200) {
				is = httpConnection.getInputStream();
				if(httpConnection.getHeaderField(HEADER_CONTENT_ENCODING) != null && httpConnection.getHeaderField(HEADER_CONTENT_ENCODING).contains(ENCODING_GZIP)){
					is = new GZIPInputStream(is);
				}
			} else if(responseCode == 302 && mRedirectCount < mRedirectTotalCount){
				// Same redirect handling as doGet, with the body sent again to the new location.
				mRedirectCount++;
				String redirectURL = new URL(httpConnection.getURL(), httpConnection.getHeaderField("Location")).toString();
				return doPost(redirectURL, httpBody, proxy, readTimeOut, connectTimeOut, isGzip, header, cookie, httpParameter);
			} else {
				if(LetvHttpConstant.isDebug){
					is = httpConnection.getErrorStream();
					LetvHttpLog.Err(read(is));
				}
				throw new IOException("responseCode is not 200");
			}

			response = read(is);
			LetvHttpLog.Log(response);
			mResponseHeader = httpConnection.getHeaderFields();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return response;
	}

	/**
	 * A null stream gives null. Otherwise the whole stream is decoded with the platform default
	 * charset, 100 chars at a time, and closing the reader also closes the stream.
	 */
	private static String read(InputStream in) throws IOException {
		StringBuilder sb;
		String body = null;
		if (in != null) {
			InputStreamReader r = null;
			char[] buf = new char[100];
			try {
				sb = new StringBuilder();
				r = new InputStreamReader(in);
				for (int len = -1; (len = r.read(buf)) != -1;) {
					sb.append(buf, 0, len);
				}
				body = sb.toString();
			} finally {
				if (r != null) {
					r.close();
				}
				buf = null;
			}
		}
		return body;
	}
	 
	/**
	 * Stays null until a request succeeds.
	 */
	public Map<String, List<String>> getResponseHeader() {
		return mResponseHeader;
	}
	

	/**
	 * addRequestProperty appends, so a key already set, such as Accept-Encoding, gains a second
	 * value instead of being replaced.
	 */
	private void setHeader(HttpURLConnection connection, HashMap<String, String> header) {
		if(header == null){
			return;
		}
		Iterator iterator = header.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			connection.addRequestProperty((String) mapEntry.getKey(), (String) mapEntry.getValue());
		}
	}

	private void setCookie(HttpURLConnection connection, String cookie) {
		if(cookie == null){
			return;
		}
		connection.setRequestProperty("Cookie", cookie);
	}

	/**
	 * Sets the total limit but leaves the count of redirects already followed unchanged.
	 */
	public void setRedirectCount(int redirectCount) {
		this.mRedirectTotalCount = redirectCount;
	}
	
	
	
}
