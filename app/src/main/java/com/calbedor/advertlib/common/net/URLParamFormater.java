/*
 * Builds the request URL by appending the params as a query string: each entry becomes key=value
 * joined by &, in HashMap iteration order, with values URL-encoded as UTF-8 and keys left as they
 * are; a null or empty map returns the bare URL.
 */
package com.calbedor.advertlib.common.net;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class URLParamFormater {
	private String url;
	private HashMap<String,String> params;
	public URLParamFormater(String url,HashMap<String,String> params){
		this.url = url;
		this.params = params;
	}
	
	@Override
	public String toString() {
		if(params != null && params.size() > 0)
		{
			StringBuilder builder = new StringBuilder();
			Iterator<String> iterator = params.keySet().iterator();
			for(int i=0;iterator.hasNext();i++)
			{
				if(i != 0){
					builder.append("&");
				}
				String key = iterator.next();
				builder.append(key).append("=");
				String value = params.get(key);
				// A null value leaves just "key=" with nothing after it, and so does an encoding
				// failure.
				if(value != null){
					try {
						value = URLEncoder.encode(value,"UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
						value = "";
					}
					builder.append(value);
				}
			}
			String p = builder.toString();
			if(p != null)
			{
				return url +"?"+ p;				
			}else{
				return url;
			}
		}else 
		{
			return url;
		}
	}
}
