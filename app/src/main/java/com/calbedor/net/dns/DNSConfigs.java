/*
 * Holds process-wide DNS settings in static fields, each with its own getter and setter. Most
 * setters only store a value, but some also act on other components. Changing the global refresh
 * interval resets DNSManager's cache update alarm. Switching the query mode replaces both
 * QueryManager engines. Preload domains and IPv6 whitelist settings are passed straight to
 * DNSManager and are not kept here. The test-domain check treats a null or empty list as matching
 * every host.
 */
package com.calbedor.net.dns;

import com.calbedor.net.dns.query.NewQueryEngineImpl;
import com.calbedor.net.dns.query.NewQueryIPV6EngineImpl;
import com.calbedor.net.dns.query.QueryEngineImpl;
import com.calbedor.net.dns.query.QueryIPV6EngineImpl;
import com.calbedor.net.dns.query.QueryManager;

import java.util.ArrayList;
import java.util.List;

public class DNSConfigs {
	
	/**
	 * 是否启用dns服务
	 */
	private static boolean sIsDNSEnable = true;
	
	/**
	 * 是否启用IPV6
	 */
	private static boolean sIsIPV6DNSEnable = false;
	
	/**
	 * 设置ipv6可用性检测域名
	 */
	private static String sCheckIpv6Host = "ipv6-check.example";
	
	/**
	 * 全局域名刷新间隔，单位：毫秒
	 */
	private static long sGlobalDomainValidTime = 30 * 60 * 1000;
	
	/**
	 * 不需要全局统一刷新的域名刷新间隔，单位：毫秒
	 */
	private static long sNarrowDomainValidTime = 5 * 60 * 1000;
	
	/**
	 * 设置dnspod_key
	 */
	private static String DNSPOD_KEY = "YOUR_DNSPOD_KEY";
	
	/**
	 * 设置dnspod_id
	 */
	private static String DNSPOD_ID = "YOUR_DNSPOD_ID";
	
	/**
	 * 是否停止所有可用ip的缓存的解析
	 */
	private static boolean sIsDNSCacheSuspendedAllIP = true;
	
	/**
	 * 是否停止刷新ip的缓存的解析
	 */
	private static boolean sIsDNSCacheSuspendedRefreshIP = true;
	
	
	/**
	 * 易变ip(appsetting)批量刷新
	 */
	private static boolean sIsBatchRefreshIP = false;
	
	/**
	 * 新的解析逻辑
	 */
	private static boolean sIsNewQueryNDS = false;
	
	/**
	 * 查询结果监听
	 */
	private static QueryResultListener sQueryResultListener;
	
	/**
	 * 忽略缓存： 该模式下忽略dns解析返回的ttl，总是用最新的DNS解析。
	 */
	private static boolean sIgnoreCacheEnable = false;
	
	//是否全局查询敏感词
	private static boolean sisGetSensitiveContent = true;

	//DNS解析时是否需要必须使用httpnds
	private static boolean sisMustHttpNDS = false;

	//用于指定httpnds需要查询的域名
	static List<String> stringList =new ArrayList<>();


	//同步请求httpnds的超时时间
	private static  long sSynHttpNDSTime=1000;

	/**
	 * Default is 60 * 60 * 1000 = 3,600,000 ms, one hour; the accessors below describe it as the
	 * httpnds domain cache time.
	 */
	private static  long sDNSIPCacheTime = 60 * 60 * 1000;


	/**
	 * 是否需要缓存httpndsip
	 */
	private static  boolean sIsCacheHttpNDS = false;
	
	/**
	 * Callback type stored in sQueryResultListener: one method receives a resolved IP for a
	 * domain, the other receives an error message. getQueryResultListener returns null until a
	 * listener is set.
	 */
	public interface QueryResultListener {
		
		void onReceiveQueryResult(String domain, String ip);
		
		void onReceiveError(String domain, String msg);
		
	}

	/**
	 * @return 是否启用IPV4 dns
	 */
	public static boolean isDNSEnable() {
		return sIsDNSEnable;
	}

	/**
	 * 是否启用IPV4 dns
	 * @param isDNSEnable
	 */
	public static void setDNSEnable(boolean isDNSEnable) {
		DNSConfigs.sIsDNSEnable = isDNSEnable;
	}

	/**
	 * @return 是否启用IPv6域名解析
	 */
	public static boolean isIPV6DNSEnable() {
		return sIsIPV6DNSEnable;
	}

	/**
	 * 是否启用IPv6域名解析
	 * @param isIPV6DNSEnable true 启用ipv6域名解析
	 *        false 不启用
	 */
	public static void setIPV6DNSEnable(boolean isIPV6DNSEnable) {
		DNSConfigs.sIsIPV6DNSEnable = isIPV6DNSEnable;
	}

	/**
	 * 设置ipv6可用性检测域名
	 * @param checkIpv6Host
	 */
	public static void setCheckIpv6Host(String checkIpv6Host) {
		DNSConfigs.sCheckIpv6Host = checkIpv6Host;
	}

	/**
	 * @return ipv6可用性检测域名
	 */
	public static String getCheckIpv6Host() {
		return sCheckIpv6Host;
	}

	/**
	 * 设置预下载的域名
	 * @param domains
	 */
	public static void setPreloadDomains(String... domains) {
		// Nothing is stored in this class; the domains go straight to the DNSManager singleton.
		DNSManager.getInstance().setPreloadDomains(domains);
	}

	/**
	 * @return 全局域名刷新间隔，单位：毫秒
	 */
	public static long getGlobalDomainValidTime() {
		return sGlobalDomainValidTime;
	}

	/**
	 * 设置全局域名刷新间隔，单位：毫秒
	 * @param globalDomainValidTime
	 */
	public static void setGlobalDomainValidTime(long globalDomainValidTime) {
		DNSConfigs.sGlobalDomainValidTime = globalDomainValidTime;
		// The new interval is stored first and then DNSManager's cache update alarm is reset.
		// setNarrowDomainValidTime only stores its value and triggers no such reset.
		DNSManager.getInstance().resetDNSCacheUpdateAlarm();
	}

	/**
	 * @return 不需要全局统一刷新的域名刷新间隔，单位：毫秒
	 */
	public static long getNarrowDomainValidTime() {
		return sNarrowDomainValidTime;
	}

	/**
	 * 设置不需要全局统一刷新的域名刷新间隔，单位：毫秒
	 * @param narrowDomainValidTime
	 */
	public static void setNarrowDomainValidTime(long narrowDomainValidTime) {
		DNSConfigs.sNarrowDomainValidTime = narrowDomainValidTime;
	}
	
	public static String getDnspodKey() {
		return DNSPOD_KEY;
	}

	public static String getDnspodId() {
		return DNSPOD_ID;
	}
	
	public static void setDnspodKey(String dnspodKey) {
		DNSPOD_KEY = dnspodKey;
	}
	
	/**
	 * Unlike setDnspodKey, this setter returns the same string it was given.
	 */
	public static  String setDnspodId(String url){
		DNSPOD_ID = url;
		return url;
	}

	public static boolean isDNSCacheSuspendedAllIP() {
		return sIsDNSCacheSuspendedAllIP;
	}

	public static void setDNSCacheSuspendedAllIP(boolean dnsCacheSuspendedAllIP) {
		DNSConfigs.sIsDNSCacheSuspendedAllIP = dnsCacheSuspendedAllIP;
	}

	public static boolean isDNSCacheSuspendedRefreshIP() {
		return sIsDNSCacheSuspendedRefreshIP;
	}

	/**
	 * 是否停止全部刷新ip缓存
	 * @param dnsCacheSuspendedRefreshIP
	 */
	public static void setDNSCacheSuspendedRefreshIP(boolean dnsCacheSuspendedRefreshIP) {
		DNSConfigs.sIsDNSCacheSuspendedRefreshIP = dnsCacheSuspendedRefreshIP;
	}
	
	public static boolean isBatchRefreshIP() {
		return sIsBatchRefreshIP;
	}
	
	public static void setIsBatchRefreshIP(boolean isBatchRefreshIP) {
		sIsBatchRefreshIP = isBatchRefreshIP;
	}

	public static boolean isNewQueryNDS() {
		return sIsNewQueryNDS;
	}

	public static void setNewQueryNDS(boolean isNewQueryNDS) {
		// Acts only when the mode actually changes, so repeating the current value creates no new
		// engines.
		if(sIsNewQueryNDS != isNewQueryNDS){
			if(isNewQueryNDS){
				// The IPv4 and IPv6 engines are swapped together so both run in the same mode. The
				// flag is updated only after both engines are installed.
				QueryManager.getInstance().setQueryEngine(new NewQueryEngineImpl());
				QueryManager.getInstance().setQueryEngineIPV6(new NewQueryIPV6EngineImpl());
			}else{
				QueryManager.getInstance().setQueryEngine(new QueryEngineImpl());
				QueryManager.getInstance().setQueryEngineIPV6(new QueryIPV6EngineImpl());
			}
			sIsNewQueryNDS = isNewQueryNDS;
		}
	}
	
	public static QueryResultListener getQueryResultListener() {
		return sQueryResultListener;
	}
	
	public static void setQueryResultListener(QueryResultListener queryResultListener) {
		sQueryResultListener = queryResultListener;
	}

/**
	 * 忽略缓存： 该模式下忽略dns解析返回的ttl，总是用最新的DNS解析。
	 * @param isIgnoreCacheEnable
	 */
	public static void setIgnoreCacheEnable(boolean isIgnoreCacheEnable) {
		DNSConfigs.sIgnoreCacheEnable = isIgnoreCacheEnable;
	}

	
	public static boolean isIgnoreCacheEnable() {
		return sIgnoreCacheEnable;
	}
	
	/**
	 * The whitelist is handed to DNSManager; this class keeps no copy of it.
	 */
	public static void setIpv6DomainWhiteList(List<String> domains) {
		DNSManager.getInstance().setIpv6DomainWhiteList(domains);	
	}
	
	public static void setIpv6DomainWhiteListEnable(boolean enable) {
		DNSManager.getInstance().setIpv6DomainWhiteListEnable(enable);
	}

	public static boolean isGetSensitiveContent() {
		return sisGetSensitiveContent;
	}

	public static void setIsGetSensitiveContent(boolean isGetSensitiveContent) {
		DNSConfigs.sisGetSensitiveContent = isGetSensitiveContent;
	}


	public static boolean isMustHttpNDS() {
		return sisMustHttpNDS;
	}

	public static void setMustHttpNDS(boolean mustHttpNDS) {
		DNSConfigs.sisMustHttpNDS = mustHttpNDS;
	}
	/**
	 * Replaces the list reference itself rather than its contents. A null argument is accepted,
	 * and isTestDomain then matches every host.
	 */
	public static void setTestDomain(List<String> mstringList){
		stringList=mstringList;
	}
	public static List<String> getTestDomain(){
		return  stringList;
	}
	/**
	 * Example: with ["a.com"], "a.com" gives true and "b.com" gives false. With a null or empty
	 * list, every host gives true. Matching uses List.contains, so it is an exact equals
	 * comparison.
	 */
	public static boolean isTestDomain(String host){
		List<String> setlist=getTestDomain();
		if(setlist!=null&&setlist.size()>0){
			 return  setlist.contains(host) ;
		}
		return  true;
	}

	/**
	 * 同步请求httpnds的超时时间
	 * @return
	 */
	public static long  getSynHttpNDSTime(){
		return sSynHttpNDSTime;
	}
	/**
	 * 同步请求httpnds的超时时间
	 * @param time
	 */

	public static void setSynHttpNDSTime(long  time){
		     sSynHttpNDSTime=time;
	}

	/**
	 * 获取httpnds域名的缓存时间
	 * @return
	 */
	public static long  getDNSIPCacheTime()
	{
		  return sDNSIPCacheTime;
	}

	/**
	 * 设置httpnds域名的缓存时间
	 * @param time
	 */
	public static  void   setDNSIPCacheTime(long time)
	{
		 sDNSIPCacheTime=time;
	}


	/**
	 * 是否缓存httpndsip
	 * @return
	 */
	public static  boolean  isCacheHttpNDS(){
		   return sIsCacheHttpNDS;
	}

	/**
	 * 设置是否缓存httpndsip
	 * @param isCacheHttpNDS
	 */
	public  static  void  setCacheHttpNDS(boolean isCacheHttpNDS)
	{
		sIsCacheHttpNDS=isCacheHttpNDS;
	}
}
