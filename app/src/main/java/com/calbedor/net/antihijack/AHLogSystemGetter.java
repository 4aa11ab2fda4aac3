/*
 * Forwards logging, reporting and tuning calls from the networking code to an optional log-system
 * class, and looks up every target method by reflection each time it is called. Each public method
 * first runs initLogInstance, which loads the class once and keeps the object that its getInstance
 * returns. After any caught failure it sets a flag that makes later calls skip the loading. Static
 * target methods are invoked with a null receiver, and instance methods on the kept object.
 * Reflection failures are printed or swallowed, so callers never see an exception from a report,
 * and the number getters fall back to fixed defaults.
 */
package com.calbedor.net.antihijack;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.Header;

/**
 * Reaches the optional class com.miravex.autohome.logsystem.AHLogSystem only through reflection, so
 * this code compiles and runs whether or not that class is present.
 */
public class AHLogSystemGetter{
	
	/**
	 * Only init, postLocalLogToServer and setPushMessage need this instance; every field the
	 * methods use is static, so all instances share it.
	 */
	private static AHLogSystemGetter mInstance = null;
	public static synchronized AHLogSystemGetter getInstance(){
		if(mInstance == null){
			mInstance = new AHLogSystemGetter();
		}
		return mInstance;
	}
	
	/**
	 * Counts calls to collectRequestInMills since the last forwarded one; between calls it stays
	 * from 0 to 9.
	 */
	private static int mCollectCounter = 0;
	private static Class<?> mAHLogInstance = null;
	/**
	 * Holds what the target's getInstance returned; init, setPushMessage and the number getters
	 * invoke on it.
	 */
	private static Object object = null;
	//避免多次反射失败
	private static boolean hasAHlogSystemEnvirment = true;
	/**
	 * Runs only while the flag is still true and the class is not yet cached. Once a lookup or
	 * getInstance throws one of the caught exceptions, the flag becomes false and every later call
	 * returns at once without retrying, so a missing class costs one lookup and one warning per
	 * process.
	 */
	private static void initLogInstance() {
		if(!hasAHlogSystemEnvirment){
			return;
		}
		if(mAHLogInstance == null){
			try {
				mAHLogInstance =
						Class.forName("com.miravex.autohome.logsystem.AHLogSystem");
				Method method = mAHLogInstance.getDeclaredMethod("getInstance");
				method.setAccessible(true);
				// The null receiver requires getInstance to be static on the target.
				object = method.invoke(null);
				hasAHlogSystemEnvirment = true;
			} catch (IllegalAccessException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			}
			
			if(!hasAHlogSystemEnvirment){
				//给出当前环境没有log系统的警告
				Log.e("AHNet", "current envirment don't have LogSystem");
				return;
			}
		}
	}
	
	
	/**
	 * Looks up init by exactly these nine parameter types in this order, so the target's signature
	 * must match. A mismatch throws NoSuchMethodException, which is printed, and init does
	 * nothing.
	 */
	public void init(Context context,String cityid,
			String cityname, String version, String key,
			String channel,int level ,String system,String serverUrl){
		try {
			initLogInstance();
			if(mAHLogInstance == null){
				return;//当前不存在AHLogSystem的实现
			}
			
			Method method = 
					mAHLogInstance.getDeclaredMethod("init",Context.class,
							String.class,String.class,String.class,
							String.class,String.class,int.class,
							String.class,String.class);
			method.setAccessible(true);
			// init runs on the object kept from getInstance.
			method.invoke(object, context,cityid,cityname,version,key,channel,level,system,serverUrl);
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * getMethod finds only public methods, inherited ones included, and the null receiver requires
	 * the target to be static.
	 */
	public static void reportErrorLog(String subType, String exception_url,
			String real_url, int status_code, int dnspod_times, String http_log,
			String domain_ip_arrs, Header[] dnspod_httpHeaders){
		try {
			initLogInstance();
			if(mAHLogInstance == null){
				return;//当前不存在AHLogSystem的实现
			}
			
			Method method = 
					mAHLogInstance.getMethod("reportErrorLog",
							String.class,String.class,String.class,int.class,int.class,
							String.class,String.class,Header[].class);
			method.invoke(null, subType,exception_url,real_url,status_code,dnspod_times,
					http_log,domain_ip_arrs,dnspod_httpHeaders);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Needs no null check: if the class is absent, the NullPointerException from getMethod is
	 * caught and 30 is returned. The same happens when the target returns null or a non-Integer.
	 */
	public static int getRandomNum(){
		
		initLogInstance();
		int result = 30;
		try{
			Method method = mAHLogInstance.getMethod("getRandomNum");
			result = (Integer)method.invoke(object);
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Same fallback pattern as getRandomNum, with 5 as the default.
	 */
	public static int getPOSRandomNum(){
		
		initLogInstance();
		int result = 5;
		try{
			Method method = mAHLogInstance.getMethod("getPOSRandomNum");
			result = (Integer)method.invoke(object);
		}catch(Exception e){
		}
		return result;
	}
	
	
	/**
	 * Same pattern, with 600 when the value cannot be read.
	 */
	public static int getIMGRandomNum(){
		
		initLogInstance();
		int result = 600;
		try{
			Method method = mAHLogInstance.getMethod("getIMGRandomNum");
			result = (Integer)method.invoke(object);
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * The result is cast to Long, so the target must return a long. An int return fails the cast,
	 * the exception is swallowed, and 0 is returned.
	 */
	public static long getConnTimeout(){
		
		initLogInstance();
		long result = 0;
		try{
			Method method = mAHLogInstance.getMethod("getConnTimeout");
			result = (Long)method.invoke(object);
		}catch(Exception e){
		}
		return result;
	}
	

	/**
	 * Same as getConnTimeout, with 0 as the fallback.
	 */
	public static long getSockTimeout(){
		
		initLogInstance();
		long result = 0;
		try{
			Method method = mAHLogInstance.getMethod("getSockTimeout");
			result = (Long)method.invoke(object);
		}catch(Exception e){
		}
		return result;
	}
	
	
	/**
	 * Resolved by its ten parameter types; Map.class matches generic Map parameters because
	 * generics are erased. Every failure, an absent class included, is swallowed without printing.
	 */
	public static void reportErrorLog(String prefix, String originalUrl, 
			Map<String, String> originalParams,int visittime, 
			Map<String,String> headersMap, String http_log, int error,
			int statuscode, String domain_ip_arrs, String extra) {
		
		initLogInstance();
		try{
			Method method = mAHLogInstance.getMethod("reportErrorLog", String.class,
					String.class,Map.class,int.class,Map.class,String.class,
					int.class,int.class,String.class,String.class);
			method.invoke(null,prefix,originalUrl,originalParams,visittime,
					headersMap,http_log,error,statuscode,domain_ip_arrs,extra);
		}catch(Exception e){
		}

	}

	public static void reportPerformanceLog(String prefix, String subtype,
			long status, int reuqest_size,String headers) {
		
		initLogInstance();
		try{
			Method method = mAHLogInstance.getMethod("reportPerformanceLog", String.class,
					String.class,long.class,int.class,String.class);
			method.invoke(null,prefix,subtype,status,reuqest_size,headers);
		}catch(Exception e){
		}
	}
	
	public static void collectRequestInMills(String uriString, String httpHost,
			Header[] dnspod_httpHeaders, long log_visitInMils) {
		try {
			initLogInstance();
			if(mAHLogInstance == null){
				//当前没有LogSystem实现
				return;
			}
			
			
			// Only every tenth call reaches the target, and only while the class is present,
			// because the early return skips counting. Example: calls 1 to 9 only increment the
			// counter; call 10 resets it to 0 and forwards its own arguments; the next forward is
			// call 20. The arguments of skipped calls are dropped.
			mCollectCounter ++;
			if(mCollectCounter == 10){
				//当计数的本地的counter达到10了，再调用logsystem的方法、
				mCollectCounter = 0;
				// The counter was reset before this lookup, so a failed lookup still starts a
				// fresh count of ten.
				Method method = mAHLogInstance.getMethod("collectRequestInMills", String.class, String.class, Header[].class, long.class);
				method.invoke(null, uriString, httpHost, dnspod_httpHeaders, log_visitInMils);
			}
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public static void addVisitPath(String cls, String mthd) {
		try {
			initLogInstance();
			if(mAHLogInstance == null){
				return;//不存在LogSystem的实现
			}
			Method method = mAHLogInstance.getMethod("addVisitPath", String.class, String.class);
			method.invoke(null, cls, mthd);
			
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	
	public void postLocalLogToServer() {
		try {
			initLogInstance();
			if(mAHLogInstance == null){
				return;//不存在LogSystem的实现
			}
			Method method = mAHLogInstance.getMethod("postLocalLogToServer");
			// The Class object is passed as the receiver, which reflection ignores only when
			// postLocalLogToServer is static on the target.
			method.invoke(mAHLogInstance);
			
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards the flag to the target's static activeAllCollectStatus; as elsewhere, failures are
	 * printed and the call returns normally.
	 */
	public static void activeAllCollectStatus(boolean visitPathCanCollect) {
		try{
			initLogInstance();
			if(mAHLogInstance == null){
				return;//不存在LogSystem的实现
			}
			Method method = mAHLogInstance.getMethod("activeAllCollectStatus", boolean.class);
			method.invoke(null, visitPathCanCollect);
			
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public void setPushMessage(String message){
		try {
			initLogInstance();
			if(mAHLogInstance == null){
				return;//不存在LogSystem的实现
			}
			Method method = mAHLogInstance.getMethod("setPushMessage", String.class);
			// Runs on the kept instance, so it depends on getInstance having succeeded inside
			// initLogInstance.
			method.invoke(object, message);
			
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
