/*
 * Keeps per-host HTTP/HTTPS rewrite rules for request and H5 page URLs in one shared instance. At
 * class load a static host table is parsed into a host-to-config map, which getCurrentUrl uses to
 * switch a known host to its https form. getCurAPIUrl and getCurH5Url instead downgrade https URLs
 * to http when the host (or module) is in lists that callers append through setAPIList and
 * setH5List; both lists start empty. The downgraded URL is rebuilt the same way in both
 * getCurAPIUrl overloads and in getDegradeUrl, keeping raw user info, explicit port, path, query
 * and fragment.
 */
package com.calbedor.loginservice.net;

import android.text.TextUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHttpsManager {
	private static final String KEY_USE_HTTPS = "use_https";

	/**
	 * The http host and the https host of each table entry both map to the same config object, so
	 * a lookup by either host finds the pair.
	 */
	private Map<String,HttpHttpsConfig> mHttpHttpsConfigs = new HashMap<String,HttpHttpsConfig>();
	
	private static HttpHttpsManager sHttpHttpsManager;
	
	/**
	 * True until setH5UseHttp is called; in this class it is only read back through isH5UseHttps.
	 */
	private boolean mIsH5UseHttps = true;

	/**
	 * Each entry is an http URL and its https counterpart joined by ";".
	 */
	private static List<String> sInitHttpHttpsMap = new ArrayList<String>();

	private List<String> mAPIList = new ArrayList<String>();

	private List<String> mH5List = new ArrayList<String>();
	
	static {
		// These entries must be added before the instance below is built, because the constructor
		// reads this list once and later additions are never parsed.
		sInitHttpHttpsMap.add("http://service-a.example;https://service-a.example");
		sInitHttpHttpsMap.add("http://service-b.example;https://service-b.example");
		sInitHttpHttpsMap.add("http://service-c.example;https://service-c.example");
		sHttpHttpsManager = new HttpHttpsManager();
	}

	private HttpHttpsManager() {
		init();
	}
	
	public static HttpHttpsManager getInstance() {
		return sHttpHttpsManager;
	}
	
	private void init() {
		initHttpHttpsConfigs();
	}
	
	private void initHttpHttpsConfigs() {
		for (String hp : sInitHttpHttpsMap) {
			initHttpHttpsConfig(hp);
		}
	}

	private void initHttpHttpsConfig(String urlHttpHttps) {
		try {
			String key = null;
			HttpHttpsConfig config = new HttpHttpsConfig();
			String[] httpHttpsArray = urlHttpHttps.split(";");
			String httpsKey = null;
			for (String hp : httpHttpsArray) {
				URI uri = new URI(hp);
				String scheme = uri.getScheme();
				String host = uri.getHost();
				int port = uri.getPort();
				if ("http".equals(uri.getScheme())) {
					config.setHttpHost(host);
					config.setHttpPort(port);
					key = host;	
				} else if ("https".equals(scheme)) {
					config.setHttpsHost(host);
					config.setHttpsPort(port);
					httpsKey = host;
				}
			}
			mHttpHttpsConfigs.put(key, config);
			mHttpHttpsConfigs.put(httpsKey, config);
		} catch (Exception e) {

		}
	}

	@Deprecated
	public String getCurrentUrl(String url) {
		try {
			String currentUrl = url;
			URI uri = new URI(url);
			boolean isUseHttps = isUseHttps();
			String scheme = uri.getScheme();
			if (("http".equals(scheme) && !isUseHttps) || ("https".equals(scheme) && isUseHttps)) {
				currentUrl = url;
			} else {
				HttpHttpsConfig httpHttpsConfig = mHttpHttpsConfigs.get(uri.getHost());
				if (httpHttpsConfig == null) {
					currentUrl = url;
				} else {
					if (isUseHttps) {
						URI httpsUri = new URI("https", uri.getUserInfo(), httpHttpsConfig.getHttpsHost(),
								httpHttpsConfig.getHttpsPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
						currentUrl = httpsUri.toURL().toString();
					} else {
						URI httpUri = new URI("http", uri.getUserInfo(), httpHttpsConfig.getHttpHost(),
								httpHttpsConfig.getHttpPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
						currentUrl = httpUri.toURL().toString();
					}
				}
			}
			return currentUrl;
		} catch (Exception e) {
			return url;
		}
	}
	@Deprecated
	public String getCurrentH5Url(String url) {
		String currentUrl = url;
		return currentUrl;
	}

	@Deprecated
	public boolean isUseHttps() {
		return true;
	}
	
	public boolean isH5UseHttps() {
		return mIsH5UseHttps;
	}
	
	private void setH5UseHttps(boolean isUseHttps) {
		mIsH5UseHttps = isUseHttps;
	}
	
	private void setUseHttps(boolean isUseHttps) {
	}
	
	@Deprecated
	public void setUseHttps() {
		setUseHttps(true);
	}

	public void setH5UseHttps() {
		setH5UseHttps(true);
	}
	
	@Deprecated
	public void setUseHttp() {
		setUseHttps(false);
	}

	public void setH5UseHttp() {
		setH5UseHttps(false);
	}
	
	/**
	 * Appends without clearing, so repeated calls accumulate entries, duplicates included; lookups
	 * use exact, case-sensitive List.contains.
	 */
	public void setAPIList(List<String> apiList){
		mAPIList.addAll(apiList);
	}

	public void setH5List(List<String> h5List){
		mH5List.addAll(h5List);
	}
	
	public String getCurAPIUrl(String url){
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				return url;
			}
			if ("http".equals(scheme)) {
				return url;
			}
			if (!mAPIList.contains(uri.getHost())) {
				return url;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("http");
			sb.append(":");
			sb.append("//");
			// Raw components keep the input's percent-encoding intact in the rebuilt string.
			String userInfo = uri.getRawUserInfo();
			if (!TextUtils.isEmpty(userInfo)) {
				sb.append(userInfo).append("@");
			}
			sb.append(uri.getHost());
			int port = uri.getPort();
			if (port != -1) {
				sb.append(":").append(port);
			}
			sb.append(uri.getRawPath());
			String query = uri.getRawQuery();
			if (!TextUtils.isEmpty(query)) {
				sb.append("?").append(query);
			}
			String ref = uri.getRawFragment();
			if (!TextUtils.isEmpty(ref)) {
				sb.append("#").append(ref);
			}
			return sb.toString();
		} catch (Exception e) {
			return url;
		}
	}


	/**
	 * A non-empty module takes the host's place in the check. With module "pay", the URL is
	 * downgraded only if "pay" is in the API list, whatever the host. With an empty or null
	 * module, the host must be in the list, as in the one-argument form.
	 */
	public String getCurAPIUrl(String url,String module){
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				return url;
			}
			if ("http".equals(scheme)) {
				return url;
			}
			if(!TextUtils.isEmpty(module) || mAPIList.contains(uri.getHost())){
				if(!TextUtils.isEmpty(module) && !mAPIList.contains(module)){
					return url;
				}
			}else{
				return url;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("http");
			sb.append(":");
			sb.append("//");
			String userInfo = uri.getRawUserInfo();
			if (!TextUtils.isEmpty(userInfo)) {
				sb.append(userInfo).append("@");
			}
			sb.append(uri.getHost());
			int port = uri.getPort();
			if (port != -1) {
				sb.append(":").append(port);
			}
			sb.append(uri.getRawPath());
			String query = uri.getRawQuery();
			if (!TextUtils.isEmpty(query)) {
				sb.append("?").append(query);
			}
			String ref = uri.getRawFragment();
			if (!TextUtils.isEmpty(ref)) {
				sb.append("#").append(ref);
			}
			return sb.toString();
		} catch (Exception e) {
			return url;
		}
	}
	/**
	 * Hosts not in the H5 list return the parsed URI's string form. Listed hosts go through
	 * getDegradeUrl, and any exception it throws is also caught here.
	 */
	public String getCurH5Url(String url){
		try {
			URI uri = new URI(url);
			if (!mH5List.contains(uri.getHost())) {
				return uri.toString();
			}
			URI degradeUri = uri;
			return getDegradeUrl(degradeUri);
		} catch (Exception e) {
			return url;
		}
	}
	/**
	 * Downgrades any https URI to http without checking a list. The scheme test is case-sensitive,
	 * so "HTTPS" URIs come back unchanged, as do http and other schemes.
	 */
	public String getDegradeUrl(URI uri){
		String scheme = uri.getScheme();
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			return uri.toString();
		}
		if ("http".equals(scheme)) {
			return uri.toString();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("http");
		sb.append(":");
		sb.append("//");
		String userInfo = uri.getRawUserInfo();
		if (!TextUtils.isEmpty(userInfo)) {
			sb.append(userInfo).append("@");
		}
		sb.append(uri.getHost());
		int port = uri.getPort();
		if (port != -1) {
			sb.append(":").append(port);
		}
		sb.append(uri.getRawPath());
		String query = uri.getRawQuery();
		if (!TextUtils.isEmpty(query)) {
			sb.append("?").append(query);
		}
		String ref = uri.getRawFragment();
		if (!TextUtils.isEmpty(ref)) {
			sb.append("#").append(ref);
		}
		return sb.toString();
	}
	/**
	 * One host and port per scheme for a table entry; a port is -1 when that entry's URL gave
	 * none.
	 */
	private class HttpHttpsConfig {
		private String httpHost;
		private int httpPort;
		private String httpsHost;
		private int httpsPort;
		
		public String getHttpHost() {
			return httpHost;
		}

		public void setHttpHost(String httpHost) {
			this.httpHost = httpHost;
		}
		
		public int getHttpPort() {
			return httpPort;
		}

		public void setHttpPort(int httpPort) {
			this.httpPort = httpPort;
		}

		public String getHttpsHost() {
			return httpsHost;
		}

		public void setHttpsHost(String httpsHost) {
			this.httpsHost = httpsHost;
		}

		public int getHttpsPort() {
			return httpsPort;
		}

		public void setHttpsPort(int httpsPort) {
			this.httpsPort = httpsPort;
		}
	}
}
