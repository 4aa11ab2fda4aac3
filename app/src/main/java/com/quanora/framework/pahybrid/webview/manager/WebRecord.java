/*
 * Pairs a web page with its module id and the simplified URLs shown in it, oldest first, trimmed
 * like a stack for back steps.
 */
package com.quanora.framework.pahybrid.webview.manager;

import android.text.TextUtils;

import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.IWebPage;

import java.util.ArrayList;
import java.util.List;

public class WebRecord {
	public IWebPage webPage;
	public String mid;
	private List<String> curWebRecords = new ArrayList<String>();

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof WebRecord) {
			WebRecord other = (WebRecord) o;
			// Equal when both hold the same page object and equal mids; mid must not be null.
			return webPage == other.webPage && mid.equals(other.mid);
		}

		return false;
	}

	public List<String> getCurWebRecords(){
		return curWebRecords;
	}

	public void addUrl(String url){

		url = UrlUtils.getSimpleUrl(url);
		if(curWebRecords != null && !TextUtils.isEmpty(url)
				&& !"file:///android_asset/noWifi.html".equals(url)){
			// Skips a URL equal to the last one: a, b, b gives a, b.
			if(curWebRecords.isEmpty() || !curWebRecords.get(curWebRecords.size() - 1).equals(url)){
				curWebRecords.add(url);
			}
		}
	}


	public void removeToUrl(String url){

		url = UrlUtils.getSimpleUrl(url);
		if(curWebRecords != null && !TextUtils.isEmpty(url) && curWebRecords.contains(url)){
			// Removes entries from the end until the last occurrence of url, which stays on top.
			for(int i = curWebRecords.size() -1; i >= 0; i--){
				if(curWebRecords.get(i).equals(url)){
					break;
				}

				curWebRecords.remove(i);
			}
		}
	}

	public String getTheLastUrl(){
		String lastUrl = "";

		// Needs two or more entries and a top URL other than the first-open URL; otherwise returns
		// "".
		if(curWebRecords != null && curWebRecords.size() > 1){
			String topUrl = curWebRecords.get(curWebRecords.size() - 1);
			if(!TextUtils.isEmpty(topUrl) && !topUrl.equals(webPage.getWebInfo().getUrlFirstOpen())){
				for(int i = curWebRecords.size() -2; i >= 0; i--){
					String s = curWebRecords.get(i);
					if(!topUrl.equals(s) &&
							!"file:///android_asset/noWifi.html".equals(s)){
						lastUrl = s;
						break;
					}
				}
			}
		}
		return lastUrl;
	}
}
