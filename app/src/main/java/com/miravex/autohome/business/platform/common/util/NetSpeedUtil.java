/*
 * Sends a gzip-compressed, URL-encoded POST or a plain GET through Apache HttpClient and returns
 * the response body as a string. Any non-200 status or caught protocol or I/O error gives an empty
 * string. postRequest form-encodes its single name/value pair, runs it through compress and sends
 * the result, while getServerData reads the body line by line through readDataFromInputStream.
 * Each call builds its own client and shuts its connection manager down in finally, so calls share
 * no connection state.
 */
package com.miravex.autohome.business.platform.common.util;

import com.miravex.autohome.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

	public class NetSpeedUtil {
		
		private static final String TAG = "NetSpeedUtil";

 public static String postRequest(final String url,final BasicNameValuePair valuePair)  {
   		 	HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			// The header declares the body as gzip data, which compress produces below.
			request.setHeader("Content-Encoding", "gzip");
			// 请求超时   
			int HTTP_TIMEOUT_IN_MILLISECONDS = 60 * 1000; 
			HttpParams httpParameters = new BasicHttpParams();   
			HttpConnectionParams.setConnectionTimeout(httpParameters,HTTP_TIMEOUT_IN_MILLISECONDS);  
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParameters, HTTP_TIMEOUT_IN_MILLISECONDS);
			request.setParams(httpParameters);
			ArrayList<BasicNameValuePair> postList = new ArrayList<BasicNameValuePair>();
	   		postList.add(valuePair); 
	   		// The single pair becomes e.g. "name=a+b" in UTF-8 form encoding, and then gzip bytes
	   		// carried one byte per char.
	   		String qerString=compress(URLEncodedUtils.format(postList, "UTF-8"));
	   		StringEntity stringEntity;
			stringEntity = new StringEntity(qerString);
			request.setEntity(stringEntity);
			HttpResponse response =  client.execute(request);
			int code=response.getStatusLine().getStatusCode();
			LogUtil.d(TAG, "postRequest() code："+code);
			if(code==200){
				return EntityUtils.toString(response.getEntity());
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
		}
	   		// Reached on any status other than 200 and after any caught exception.
	   		return "";
   	 }
     /**
      * Gzips the string's bytes in the platform default charset and decodes the result as
      * ISO-8859-1, which maps every byte 0–255 to exactly one char, so the compressed bytes
      * survive inside a String. Null or empty input is returned unchanged, and any exception
      * yields null.
      */
     public static String compress(String str)  
     {  
         if (str == null || str.length() == 0) {  
             return str;  
         }  
         try
         {  
        	 ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        	 GZIPOutputStream gzip = new GZIPOutputStream(out);  
        	 gzip.write(str.getBytes()); 
        	 // Closing writes the gzip trailer; reading the buffer before this would give
        	 // incomplete data.
        	 gzip.close(); 
        	 str = out.toString("ISO-8859-1");  
         } catch (Exception e) {  
        	 e.printStackTrace(); 
        	 str = null;  
        	 }
         return str;  
     }  
   
		public static String getServerData(final String url) {
			HttpClient httpClient = null;
			HttpGet httpGet = null;
			InputStream in = null;
			try {
				httpClient = new DefaultHttpClient();
				httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int resultCode = httpResponse.getStatusLine().getStatusCode();
				LogUtil.d(TAG, "getServerData() code："+resultCode);
				if (resultCode == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					in = entity.getContent();
					String data = readDataFromInputStream(in);
					return data.toString();
				} 
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return "";
		}

		/**
		 * Joins all lines with their terminators dropped, so a multi-line body comes back as a
		 * single line; decoding uses the platform default charset.
		 */
		private static String readDataFromInputStream(InputStream in)
				throws IOException {
			StringBuilder result = new StringBuilder();
			BufferedReader dataBuf = new BufferedReader(new InputStreamReader(in));
			String temp;
			while ((temp = dataBuf.readLine()) != null) {
				result.append(temp);
			}
			return result.toString();
		}
}
