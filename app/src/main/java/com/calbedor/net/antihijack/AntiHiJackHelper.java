/*
 * Groups static network helpers with a singleton that tracks proxy hosts and per-host IP lists
 * fetched over HTTP. requestDNSPod starts a background task that downloads a JSON list of host
 * names and, for each host, posts a query to a fixed endpoint. The reply is split into DNSPodBean
 * entries, stored in the mDNSPODList map keyed by host, and the whole map is serialized to
 * dnspod.list in the app files directory. setDnsPodRequest reads that map to pick an IP for a
 * URL's host, querying synchronously when the host is absent. getProxy and setProxyEnabled share
 * the proxy list held by AntiHijackConfigs, and the context-based helpers need AHNetConfigs to
 * hold a context.
 */
package com.calbedor.net.antihijack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.dns.query.QueryEngineImpl;
import com.calbedor.net.tools.L;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class AntiHiJackHelper
{

	/**
	 * Created lazily by getInstance; that method is synchronized, so concurrent first calls still
	 * share one instance.
	 */
	private static AntiHiJackHelper instance;

	/**
	 * Substring that isContainRandomProperty looks for inside a URL.
	 */
	public static final String URL_RANDOM_STRING = "apprand=";
	
	public static boolean isUseProxy = false;
	/*
	 * key,value:hostname,list<ip>
	 */
	private Map<String, ArrayList<DNSPodBean>> mDNSPODList;

	public static synchronized AntiHiJackHelper getInstance()
	{
		if (instance == null)
			instance = new AntiHiJackHelper();
		return instance;
	}

	/**
	 * @param errorType
	 * @param errorCode
	 * @param subErrorCode
	 * @param url
	 * @return 错误码 = 一级错误编码： 二级错误编码
	 */
	public static String getErrorMsg(String errorType, String errorCode, String subErrorCode, String url)
	{
		// Builds "type:code" plus "-sub" when a sub-code is present, e.g. ("net", "500", "2")
		// gives "net:500-2" and an empty type gives ":500"; url does not affect the result.
		StringBuffer sb = new StringBuffer();
		sb.append(TextUtils.isEmpty(errorType) ? "" : errorType).append(":");
		sb.append(errorCode);
		if (!TextUtils.isEmpty(subErrorCode))
			sb.append("-" + subErrorCode);
		return sb.toString();
	}

	public static String randomString()
	{
		String base = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// Length is 10 plus nextInt(5), so between 10 and 14 characters.
		int baseLength = 10;
		char[] numbersAndLetters = base.toCharArray();
		Random ran = new Random();
		char[] randBuffer = new char[baseLength + ran.nextInt(5)];
		for (int i = 0; i < randBuffer.length; i++)
		{
			// Digits appear twice in base, so they are drawn more often than letters.
			randBuffer[i] = numbersAndLetters[ran.nextInt(numbersAndLetters.length - 1)];
		}
		return new String(randBuffer);
	}

	/**
	 * 判断是否包含随机属性
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isContainRandomProperty(String url)
	{
		if (TextUtils.isEmpty(url))
			return false;
		return url.contains(URL_RANDOM_STRING);
	}

	/**
	 * 判断响应是否带有 AppServer 头
	 * 
	 * @param response
	 */
	public static boolean isCorrectServerConnection(HttpResponse response)
	{
		// True only for a non-null response that carries an AppServer header.
		return response!=null&&response.containsHeader("AppServer");
	}

	public static String proxyUsetage(String originalURL, String proxy)
	{
		int startIndex = originalURL.indexOf("://") + 3;
		StringBuffer sb = new StringBuffer();
		sb.append(originalURL);
		sb.insert(startIndex, proxy + "/");
		return sb.toString();
	}

	/**
	 * @param secs
	 * @return true为过期，false为没有
	 */
	public static boolean isOverDue(long secs)
	{
		Calendar calendar = new GregorianCalendar();
		long nowTime = calendar.getTimeInMillis() / 1000;
		// secs is in Unix seconds; the check counts drift in either direction, e.g. now 100000 and
		// secs 50000 differ by 50000, which exceeds 43200 (12 hours), so it returns true.
		long offsettime = 12 * 3600;
		if (Math.abs((int) (nowTime - secs)) > Math.abs(offsettime))
			return true;
		return false;
	}

	public static byte[] gzip(String str)
	{
		// Returns the UTF-8 bytes gzipped; closing the stream in finally writes the gzip trailer,
		// and it must happen before toByteArray reads the buffer.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gos = null;
		try
		{
			gos = new GZIPOutputStream(baos);
			gos.write(str.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (gos != null)
			{
				try
				{
					gos.close();
				}
				catch (IOException ignore)
				{
					ignore.printStackTrace();
				}
			}
		}
		return baos.toByteArray();
	}

	// 压缩 String
	public static String compress(String str)
	{
		// Null or empty input is returned unchanged; any failure returns null.
		if (str == null || str.length() <= 0)
			return str;
		ByteArrayOutputStream out;
		GZIPOutputStream gzip;
		try
		{
			out = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			// close finishes the gzip trailer; reading out before this would give a truncated
			// stream.
			gzip.close();
			// ISO-8859-1 maps each byte to one char, so the compressed bytes survive storage in a
			// String and uncompress reverses it with the same charset.
			str = out.toString("ISO-8859-1");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	// 解压缩 String
	public static String uncompress(String str) throws IOException
	{
		// Null or empty input is returned unchanged; malformed gzip data raises IOException to the
		// caller.
		if (str == null || str.length() == 0)
			return str;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		// read returns -1 at end of stream, so the loop stops only then.
		while ((n = gunzip.read(buffer)) >= 0)
		{
			out.write(buffer, 0, n);
		}
		// Decodes with the platform default charset, matching the getBytes() used by compress.
		str = out.toString();
		return str;
	}

	/**
	 * @return 0: 没有网络1：wifi2：移动网络
	 */
	public static int getNetworkType()
	{
		NetworkInfo info = getNetworkInfo();
		int type = 0;
		if (info != null)
		{
			// Any active network whose type name is not "WIFI" counts as mobile (2); no context or
			// no active network gives 0.
			if (info.getTypeName().equals("WIFI"))
				type = 1;
			else
				type = 2;
		}
		return type;
	}

	private static NetworkInfo getNetworkInfo()
	{
		Context context = AHNetConfigs.getInstance().getContext();
		if (context == null)
			return null;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which getNetworkType reports as
		// 0.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		return info;
	}

	/**
	 * 当前网络或手机运营商："WIFI"、中国移动、中国联通、中国电信，不明确时为 "unknown"
	 * 
	 * @return
	 */
	public static String getNetProvider()
	{
		String type = "unknown";
		Context context = AHNetConfigs.getInstance().getContext();
		if (context != null)
		{
			// 先检查网络
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns "unknown" before reading the SIM when there is no active network, and "WIFI"
			// when Wi-Fi is active.
			if (cm == null || cm.getActiveNetworkInfo() == null)
			{
				return type;
			}
			if (cm.getActiveNetworkInfo().getTypeName().equals("WIFI"))
			{
				type = "WIFI";
				return type;
			}
			// 再检查运营商
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// With no subscriber ID the result stays "unknown".
			if (telephonyManager.getSubscriberId() != null)
			{
				String IMSI = telephonyManager.getSubscriberId();
				// The carrier is picked by prefix match on the subscriber ID; unmatched prefixes
				// give "unknown".
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007"))
				{
					type = "中国移动";
				}
				else if (IMSI.startsWith("46001"))
				{
					type = "中国联通";
				}
				else if (IMSI.startsWith("46003"))
				{
					type = "中国电信";
				}
				else
				{
					type = "unknown";
				}

			}
		}
		return type;
	}

	/**
	 * 以 gzip 方式 POST content，返回解压并 URL 解码后的响应
	 * 
	 * @param url
	 * @param content
	 * @return
	 */
	public static String zipPost(String url, String content) throws Exception
	{
		HttpURLConnection conn = null;
		String returnXML = null;
		GZIPOutputStream out = null;
		GZIPInputStream gins = null;
		ByteArrayOutputStream baos = null;
		try
		{
			URL uu = new URL(url);
			conn = (HttpURLConnection) uu.openConnection();
			// 50 s to connect, 60 s to read.
			conn.setConnectTimeout(50 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The request body is gzipped; closing it writes the trailer and ends the body before
			// the response is read.
			out = new GZIPOutputStream(conn.getOutputStream());

			out.write(content.getBytes("utf-8"));
			out.flush();
			out.close();

			// The response must itself be gzip, otherwise GZIPInputStream throws and the exception
			// propagates to the caller.
			gins = new GZIPInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int len = -1;
			byte[] buffer = new byte[4096];
			while ((len = gins.read(buffer)) != -1)
			{
				baos.write(buffer, 0, len);
			}
			returnXML = baos.toString();
			// The decompressed text is URL-decoded as UTF-8 and trimmed before being returned.
			returnXML = URLDecoder.decode(returnXML, "utf-8").trim();
		}
		catch (Exception e)
		{
			// Releases resources and then rethrows the original exception; finally runs afterwards
			// as well.
			try
			{
				if (conn != null)
					conn.disconnect();
				if (out != null)
					out.close();
				if (gins != null)
					gins.close();
				if (baos != null)
					baos.close();
			}
			catch (Exception e1)
			{
				conn = null;
				out = null;
				gins = null;
				baos = null;
				e.printStackTrace();
			}
			throw e;
		}
		finally
		{
			try
			{
				if (conn != null)
				{
					conn.disconnect();
					conn = null;
				}
				if (out != null)
				{
					out.close();
					out = null;
				}
				if (gins != null)
				{
					gins.close();
					gins = null;
				}
				if (baos != null)
				{
					baos.close();
					baos = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return returnXML;
	}

	// 32位 md5串
	public static String md5s(String plainText)
	{
		String str = "";
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashes the bytes in the platform default charset.
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++)
			{
				// Maps the signed byte to 0–255 and zero-pads, so each byte gives two hex digits
				// and the result has 32 characters, e.g. -3 becomes 253 ("fd") and 10 becomes
				// "0a"; it is "" if MD5 is unavailable.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			str = buf.toString();
			return str;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return str;
	}

	public static String getMACAddress()
	{
		// Returns null without a context; otherwise returns the trimmed address only if it matches
		// one of the two patterns, and "" in every other case.
		Context context = AHNetConfigs.getInstance().getContext();
		if (context == null)
			return null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = "";
		if (info != null && info.getMacAddress() != null)
			macAddress = info.getMacAddress().trim();
		String patternMac1 = "^[A-F0-9]{2}(-[A-F0-9]{2}){5}$";
		String patternMac2 = "^([0-9a-fA-F]{2})(([s:][0-9a-fA-F]{2}){5})$";
		if (TextUtils.isEmpty(macAddress))
		{
			macAddress = "";
		}
		else if (macAddress.matches(patternMac1) || macAddress.matches(patternMac2))
		{
		}
		else
		{
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * 返回第一个可用的代理地址；都不可用时，返回不可用时间已超过设定值的代理地址
	 */
	public String getProxy()
	{
		// First pass returns the first host in list order that is not marked broken. Second pass
		// returns the first broken host whose last check is older than getProxyExpiresSeconds,
		// e.g. with a limit of 300 and a mark made 400 s ago, 400 > 300. The broken flag is left
		// set. It returns null when neither pass matches.
		ArrayList<ProxyItem.ProxyBean> proxyList = AntiHijackConfigs.getInstance().getHostList();
		for (ProxyItem.ProxyBean proxyBean : proxyList)
		{
			if (!proxyBean.isNetworkBroken())
			{
				return proxyBean.getHost();
			}
		}

		for (ProxyItem.ProxyBean proxyBean : proxyList)
		{
			long l = proxyBean.getLastCheckTimeMiles();
			long curr = System.currentTimeMillis();
			long gap = (curr - l) / 1000;
			if (gap > AntiHijackConfigs.getInstance().getProxyExpiresSeconds())
			{
				L.i("代理地址：" + proxyBean.getHost() + " 不可用时间已超过设定值：" + AntiHijackConfigs.getInstance().getProxyExpiresSeconds() + "秒  ");
				return proxyBean.getHost();
			}
		}
		return null;
	}

	/**
	 * Acts only on the first entry whose host equals proxyPath; enabling clears the flag, while
	 * disabling sets it and stamps the time that getProxy measures against.
	 */
	public synchronized void setProxyEnabled(String proxyPath, boolean isEnable)
	{
		ArrayList<ProxyItem.ProxyBean> proxyList = AntiHijackConfigs.getInstance().getHostList();
		if (isEnable)
		{
			for (ProxyItem.ProxyBean proxyBean : proxyList)
			{
				if (proxyBean.getHost().equals(proxyPath))
				{
					proxyBean.setNetworkBroken(false);
					return;
				}
			}
		}
		else
		{
			for (ProxyItem.ProxyBean proxyBean : proxyList)
			{
				if (proxyBean.getHost().equals(proxyPath))
				{
					proxyBean.setNetworkBroken(true);
					proxyBean.setLastCheckTimeMiles(System.currentTimeMillis());
					break;
				}
			}

		}
	}

	/*
	 * 替换原始url地址的domain（host),返回新的url
	 */
	public static String replaceUrlHost(String url, String domain)
	{
		String url_bak = "";
		if (url.indexOf("//") != -1)
		{
			String[] splitTemp = url.split("//");
			url_bak = splitTemp[0] + "//";
			url_bak += domain;
			if (splitTemp.length >= 1 && splitTemp[1].indexOf("/") != -1)
			{
				String[] urlTemp2 = splitTemp[1].split("/");
				if (urlTemp2.length > 1)
					for (int i = 1; i < urlTemp2.length; i++)
					{
						url_bak += "/" + urlTemp2[i];
					}
			}
		}
		Log.d("", "fuck me ======" + url_bak + "    domain===" + domain + "  final==" + url);
		return url_bak;
	}

	public Map<String, ArrayList<DNSPodBean>> getmDNSPODList()
	{
		// Creates the map on first access so callers never receive null.
		if (mDNSPODList == null)
		{
			mDNSPODList = new HashMap<String, ArrayList<DNSPodBean>>();
		}
		return mDNSPODList;
	}

	public void setmDNSPODList(Map<String, ArrayList<DNSPodBean>> mDNSPODList)
	{
		this.mDNSPODList = mDNSPODList;
	}

	/**
	 * dnspodRequestLogic catches its own errors, so this catch mainly handles a null addrList from
	 * a failed getDomainList.
	 */
	private void setFilterAddrHostIP(List<String> addrList, long expired)
	{
		try
		{
			for (String s : addrList)
			{
				dnspodRequestLogic(s, expired);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless DNSPodConfig enables it; on API 11+ the task runs on the thread pool
	 * rather than the default serial executor.
	 */
	public void requestDNSPod(){
		if (DNSPodConfig.isDNSPodEnable())
		{
			AsyncTask<Void, Void, Void> request = new RequestDomainAndDnsPod();
			if (Build.VERSION.SDK_INT >= 11)
				request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
			else
				request.execute(new Void[] { null });
		}
	}

	/**
	 * Re-queries only hosts that already have an entry in mapList.
	 */
	public void reGetDnsPodIPForSuspend(Map<String, ArrayList<DNSPodBean>> mapList, String host, String dnspodIP,
			long expired)
	{
		if (mapList != null && mapList.containsKey(host))
			dnspodRequestLogic(host, expired);
	}

	/**
	 * Posts a form body with dn set to the encoded host and id set to 10, using a 15 s connect and
	 * a 20 s read timeout. On a 200 reply with a non-empty body, the decoded list replaces the
	 * host's previous entry and the whole map is saved. Any other outcome leaves the map
	 * unchanged.
	 */
	public void dnspodRequestLogic(String host, long expired)
	{
		HttpClient client = null;
		try
		{
			HttpPost httpRequest = new HttpPost("http://119.29.29.29/d");
			// 请求超时
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("dn", QueryEngineImpl.encode(host)));
			// 请求方ID
			params.add(new BasicNameValuePair("id", "10"));
			String qerString = URLEncodedUtils.format(params, "UTF-8");
			httpRequest.setEntity(new StringEntity(qerString));
			client = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = client.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String result = EntityUtils.toString(httpResponse.getEntity());
				if (!TextUtils.isEmpty(result))
				{
					result = QueryEngineImpl.decode(result);
					ArrayList<DNSPodBean> beanList = new ArrayList<DNSPodBean>();
					if (result.contains(";"))
					{
						String[] spiltIps = result.split(";");
						for (String spiltIp : spiltIps)
						{
							DNSPodBean bean = new DNSPodBean();
							bean.setDnsIP(spiltIp);
							bean.setLastUpdate(System.currentTimeMillis());
							bean.setSuspend(false);
							bean.setFailtTimes(0);
							bean.setPingInSecs(0);
							beanList.add(bean);
						}
					}
					else
					{
						DNSPodBean bean = new DNSPodBean();
						bean.setDnsIP(result);
						bean.setLastUpdate(System.currentTimeMillis());
						bean.setSuspend(false);
						bean.setPingInSecs(0);
						bean.setFailtTimes(0);
						beanList.add(bean);
					}

					// Ensures the map exists before the put; the save always writes the whole map,
					// not just this host.
					if (mDNSPODList != null)
					{
						mDNSPODList.put(host, beanList);
						saveDNSPODList(mDNSPODList);
					}
					else
					{
						mDNSPODList = new HashMap<String, ArrayList<DNSPodBean>>();
						mDNSPODList.put(host, beanList);
						saveDNSPODList(mDNSPODList);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Overwrites dnspod.list with Java serialization, so the map and every DNSPodBean must be
	 * serializable; failures are printed and ignored.
	 */
	private void saveDNSPODList(Map<String, ArrayList<DNSPodBean>> list)
	{
		try
		{
			String filePath = AHNetConfigs.getInstance().getContext().getFilesDir().getAbsolutePath();
			File file = new File(filePath + "/dnspod.list");
			if (!file.exists())
			{
				file.createNewFile();
			}
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file.getAbsolutePath()));
			try
			{
				out.writeObject(list);
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class RequestDomainAndDnsPod extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Fetches the host list and queries each host in turn on the background thread; 1800000 ms
		 * is 30 minutes.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			// 30 分钟
			setFilterAddrHostIP(getDomainList(), 1800000L);
			return null;
		}
	}

	/**
	 * Downloads the host list and gunzips it when Content-Encoding contains gzip. Lines are joined
	 * with "\n" and trimmed, then the JSON is parsed. Hosts are read from result.list only when
	 * returncode is 0. The method returns null on any exception or when those keys are missing,
	 * and an empty list when the list has no usable entries.
	 */
	private ArrayList<String> getDomainList()
	{
		String getHostUrl = "http://api.example/ashx/getappdomainname.json";
		ArrayList<String> domainList = null;
		HttpClient client = null;
		try
		{
			HttpGet httpRequest = new HttpGet(getHostUrl);
			httpRequest.setHeader("Accept-Encoding", "gzip,deflate");
			httpRequest.setHeader("Accept-Charset", "UTF-8");
			client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpRequest);
			InputStream is = httpResponse.getEntity().getContent();
			String ret = "";
			// 判断是否支持gzip
			Header ce = httpResponse.getEntity().getContentEncoding();
			// 是gzip就需要解压
			if (ce != null && ce.getValue().contains("gzip"))
			{
				is = new GZIPInputStream(is);
			}
			{
				if (is != null)
				{
					StringBuilder sb = new StringBuilder();
					String line = null;
					BufferedReader reader = null;
					try
					{
						reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						boolean FristByte = true;
						while ((line = reader.readLine()) != null)
						{
							sb.append(line);
							sb.append("\n");
							if (FristByte)
							{
								FristByte = false;
							}
						}
					}
					finally
					{
						is.close();
					}
					ret = sb.toString();
					ret = ret.trim();
				}
			}
			// An empty or non-JSON body throws here, which makes the method return null.
			JSONObject object = new JSONObject(ret);
			if (object != null && object.has("returncode") && object.getInt("returncode") == 0 && object.has("result"))
			{
				JSONObject jsobject = object.getJSONObject("result");
				if (jsobject != null && jsobject.has("list"))
				{
					JSONArray array = jsobject.getJSONArray("list");
					domainList = new ArrayList<String>();
					if (array != null)
					{
						int length = array.length();
						for (int i = 0; i < length; i++)
						{
							JSONObject jo = array.getJSONObject(i);
							if (jo != null && jo.has("host"))
							{
								domainList.add(jo.getString("host"));
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return domainList;
	}

	/**
	 * 返回 orgUrl 的 host 对应的一个未被挂起的 DNSPod IP，没有时先请求 DNSPod
	 * 
	 * @param dnsList
	 * @param orgUrl
	 * @return
	 */
	public String setDnsPodRequest(Map<String, ArrayList<DNSPodBean>> dnsList, String orgUrl)
	{
		try
		{
			if (dnsList == null)
			{
				AntiHiJackHelper.getInstance().setmDNSPODList(
						new HashMap<String, ArrayList<DNSPodBean>>());
				dnsList = AntiHiJackHelper.getInstance().getmDNSPODList();
			}
			URL url = new URL(orgUrl);
			String host = url.getHost(); 
			if (dnsList.containsKey(host))
			{
				ArrayList<DNSPodBean> ips = dnsList.get(host);
				if (ips != null && ips.size() > 0)
				{
					for (DNSPodBean bean : ips)
					{
						if (bean.getDnsIP() != null && !bean.isSuspend())
						{
							return bean.getDnsIP();
						}
					}
				}
			}
			else
			{
				
				AntiHiJackHelper.getInstance().dnspodRequestLogic(host, 0L);
				dnsList = AntiHiJackHelper.getInstance().getmDNSPODList();
				if (dnsList != null && dnsList.containsKey(host))
				{
					ArrayList<DNSPodBean> ips = dnsList.get(host);
					if (ips != null && ips.size() > 0)
					{
						for (DNSPodBean bean : ips)
						{
							if (bean.getDnsIP() != null && !bean.isSuspend())
							{
								return bean.getDnsIP();
							}
						}
					}
				}
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when the file is missing or cannot be read; the cast trusts that the file holds
	 * the map written by saveDNSPODList.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, ArrayList<DNSPodBean>> getDNSPODListFromFile()
	{
		Map<String, ArrayList<DNSPodBean>> map = null;
		try
		{
			String filePath = AHNetConfigs.getInstance().getContext().getFilesDir().getAbsolutePath();
			File file = new File(filePath + "/dnspod.list");
			if (!file.exists())
				return null;
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file.getAbsolutePath()));
			try
			{
				map = (Map<String, ArrayList<DNSPodBean>>) in.readObject();
			}
			finally
			{
				in.close();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	public boolean isIp(String ip){
		if(TextUtils.isEmpty(ip))
			return false;
		String  patternIP = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		boolean isIP;
		int index = ip.indexOf(":");
		if(-1 == index){
			isIP = ip.matches(patternIP);
		}else{
			String tempHost = ip.split(":")[0];
			isIP = tempHost.matches(patternIP);
		}
		return isIP;
	}

}
