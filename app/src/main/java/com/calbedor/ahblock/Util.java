/*
 * Static helpers used around block and ANR monitoring: collecting stack traces of other threads up
 * to a count taken from AHBaseBlockContext, pulling a short reason out of a process error state,
 * reading heap figures from Runtime and external storage figures from StatFs, lenient number
 * parsing, MD5 hex digests and capturing a shell command's output. The process name and core count
 * are cached in static fields on the first successful call. The deprecated methods sleep, spin on
 * arithmetic or read /proc/stat to keep the calling thread or the UI thread busy.
 */
package com.calbedor.ahblock;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Util implements AHBlockConst{
	
	
	//stack info of the other threads, skipping main and ahblock threads
	public static ArrayList<String> getThreadStackEntries() {
		
		ArrayList<String> result = new ArrayList<String>();

		// A count of zero returns the empty list at once, without taking a snapshot of any thread.
		int count = AHBaseBlockContext.get().provideThreadStackCount();
		
		if(count == 0){
			return result;
		}
		
		// Iteration order of this snapshot map is not defined, so which threads get full frames
		// and which get only the over-limit line depends on that order.
		Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
		int threadCount = 0;
		for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) 
		{
			Thread thread = entry.getKey();
			StackTraceElement[] stackElements = entry.getValue();
			// Skipped: the calling thread, threads with no frames, the thread named main and any
			// thread whose name contains ahblock; skipped threads never count toward the limit.
			if (thread.equals(Thread.currentThread()))
			{
				continue;
			}
			if (stackElements.length == 0)
			{
				continue;
			}
			if("main".equals(thread.getName())){
				continue;
			}
			if(thread.getName().contains("ahblock")){
				continue;
			}
		
			// The limit is checked against threads already collected. Once it is reached, each
			// remaining thread adds one summary line and no frames.
			if(threadCount >= count){
				
				result.add("Stack over limit size:" + count + ";"  + "id = " + thread.getId() + " name = " +  thread.getName());
				continue;
			}
			
			// Each collected thread adds a header line and then one line per frame. With count 2,
			// the first two qualifying threads get header plus frames, and a third gets only
			// "Stack over limit size:2;id = ..." with no frames.
			result.add( " id = " + thread.getId() + " name =  " +  thread.getName());
			threadCount++;
			
			for (StackTraceElement ste : stackElements) 
			{
				result.add(ste.toString());
			}
		}
		return result;
	}

	
	public static String getReason(ActivityManager.ProcessErrorStateInfo ProcessErrorState, String defReason){
		
		// A null state returns defReason unchanged.
		if(ProcessErrorState == null){
			return defReason;
		}
		String reason = "";
		if(AHBaseBlockContext.get().isDebug()){
			LogUtil.d("anr logcat str = " + ProcessErrorState.longMsg);
		}
		try {
			// Takes the text after "Reason: " up to the next newline in longMsg. For example,
			// "Reason: Input dispatching timed out (Waiting)\n" gives "Input dispatching timed out
			// (Waiting)". With no newline after the marker, reason stays empty and shortMsg is
			// used instead.
			String strFlag = "Reason: ";
			String msg = ProcessErrorState.longMsg;
			if (msg != null){
				int pos = msg.indexOf(strFlag);
				if (pos != -1){
					int pos2 = msg.indexOf("\n", pos + 1);
					if (pos2 != -1){
						reason = msg.substring(pos + strFlag.length(), pos2);
					}
				}
			
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(reason)){
			reason = ProcessErrorState.shortMsg;
		}
		// Everything from the first opening parenthesis on is cut and the rest trimmed, so the
		// example above becomes "Input dispatching timed out".
		int parentsIndex = reason.indexOf("(");
		if (parentsIndex != -1){
			reason = reason.substring(0,parentsIndex).trim();
		}
		// A reason that is empty after trimming, such as "(x)", falls back to defReason.
		if (TextUtils.isEmpty(reason)){
			reason =   defReason;
		}
		
		return reason;
	}
	
	@Deprecated
	public static void testAnr(){
		// Never returns; sleeps the calling thread in 5 second steps forever.
		while (true) {
            SystemClock.sleep(5000);
        }
	}
	
	@Deprecated
	public static void testBlockType(long time){
		LogUtil.v( "testBlockType " + time);	
		SystemClock.sleep(time);
	}
	
	
	@Deprecated
	static class BlockRunnable implements Runnable{

		/**
		 * Position in the sequence posted by testBlockTypeMin; 3 and above sleeps 600 ms, lower
		 * values sleep 300 ms.
		 */
		int count;
		public BlockRunnable(int count) {
			super();
			this.count = count;
		}

		@Override
		public void run() {
			LogUtil.v( "testBlockType run " + count);	
			if(count >= 3){
				testBlockType(600);
			}else{
				testBlockType(300);
			}
		}
		
	}

	@Deprecated
	private static double compute() {
        // One million acos/cos and asin/sin rounds purely to burn CPU time on the calling thread.
        double result = 0;
        for (int i = 0; i < 1000000; i++) {
            result += Math.acos(Math.cos(i));
            result -= Math.asin(Math.sin(i));
        }
        return result;
    }
	
	@Deprecated
	public static void readFile(int time){
		
		// Reads /proc/stat to its end byte by byte, time times; IOExceptions are ignored and the
		// stream is closed in finally on every pass.
		for (int i = 0; i < time; i++) {
		    FileInputStream in = null;
		    try {
		        in = new FileInputStream("/proc/stat");
		        while ((in.read()) != -1) {
		        }
		        continue;
		    } catch (IOException e2) {
		    } finally {
		        try {
		            if (in != null) {
		                in.close();
		            }
		        } catch (IOException e3) {
		        }
		    }
		}
				
	}
	
	
	@Deprecated
	public static void testBlockTypeMin( final Activity activity){
		
		// A background thread posts five BlockRunnables with counts 1 to 5 to the UI thread, 100
		// ms apart, so the UI thread sleeps 300, 300, 600, 600 and 600 ms.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				do{
					activity.runOnUiThread(new BlockRunnable(++count));
					testBlockType(100);
				}while(count < 5);
			}
		}).start();
		
		
	}
	
	
	/**
	 * Filled from the context's package name on the first call with a non-null context; stays null
	 * until such a call arrives.
	 */
	private volatile static String sProcessName = null;
	

	
	public static String getProcessName(Context context){
		
		if(sProcessName == null){
			if(context != null){
				sProcessName = context.getPackageName();
			}
		}
		
		return sProcessName;
	}
	
	private static int sCoreNum = 0;
	
	public static int getNumCores() {

		// Zero marks "not yet computed". If listFiles returns null, reading its length throws, and
		// the catch stores 1 so later calls do not retry.
		if(sCoreNum == 0){
			
			try {  
				//Only accepts entries named cpu0 .. cpu9
				class CpuFilter implements FileFilter {
					@Override
					public boolean accept(File file) {
						return Pattern.matches("cpu[0-9]", file.getName());
					}
				}
		        //Get directory containing CPU info  
		        File dir = new File("/sys/devices/system/cpu/");  
		        //Filter to only list the devices we care about  
		        File[] files = dir.listFiles(new CpuFilter());  
		  
		        sCoreNum =  files.length;
		    } catch(Throwable e) {  
		    	LogUtil.e("getNumCores exception" , e);
		        //Default to return 1 core  
		    	sCoreNum = 1;  
		    }
		}
		
		return sCoreNum;
	}  


	/**
	 * Free memory here is the heap limit minus the heap in use, not Runtime.freeMemory.
	 */
	public static String getFreeMemory(Context mContext) {
		return getAvaMemSizeInMB(mContext);
	}

	public static String getTotalMemory(Context mContext) {
		
		// The heap limit from Runtime.maxMemory, converted to MB as a float.
		return getMaxMemoryInMB() + " MB";
	}
	
	/**
	 * 运行内存占比
	 * @param mContext
	 * @return
	 */
	public static float getMemUsageRate(Context mContext) {
		
		if(mContext == null){
			return 0;
		}
		
		try {
			float max = getMaxMemoryInMB();
			float used = getUsedMemoryInMB();
			if(max == 0){
				return 0;
			}
			
			// Used as a percentage of the heap limit, rounded to two decimals. Locale.US forces a
			// dot separator so parseFloat can read the text back: 64 used of 256 formats as
			// "25.00" and returns 25.0.
			String rate = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(used/max*100);
			return Float.parseFloat(rate);
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * 取得当前可用内存（最大内存减去已用内存），返回数据以MB为单位
	 * 
	 * @param context
	 * @return
	 */
	public static String getAvaMemSizeInMB(Context context) {
		// For example, a 256 MB limit with 64 MB in use gives "192.0 MB".
		return (getMaxMemoryInMB() - getUsedMemoryInMB()) + " MB";
	}

	/**
	 * 取得虚拟机最大可用内存，返回数据以MB为单位
	 * 
	 * @return
	 */

	private static float getMaxMemoryInMB() {
		return (float) ((double) Runtime.getRuntime().maxMemory() * 1.0 / 1048576.0);
	}

	private static float getFreeMemoryInMB() {
		return (float) ((double) Runtime.getRuntime().freeMemory() * 1.0 / 1048576.0);
	}

	private static float getUsedMemoryInMB() {
		// Used heap is the heap currently reserved (totalMemory) minus its unused part
		// (freeMemory), both in MB.
		return (float) ((double) Runtime.getRuntime().totalMemory() * 1.0 / 1048576.0)
				- (float) ((double) Runtime.getRuntime().freeMemory()
						* 1.0 / 1048576.0);
	}

	// ------------------------------------sdcard---------------------------------------//
	
	/**
	 * sd卡是否存在
	 * @return
	 */
	public static boolean isExistSdcard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * sd卡可用
	 * @param context
	 * @return
	 */
	public static String getInternalFreeSDpace(Context context) {
		

		String internalTotalSDpace = "0";
		if (isExistSdcard()) {
			
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize;
				long availableBlocks;

				// The long variants are used above API 17; older levels fall back to the int
				// getters.
				if (Build.VERSION.SDK_INT > 17) {
					availableBlocks = stat.getAvailableBlocksLong();
					blockSize = stat.getBlockSizeLong();
				} else {
					availableBlocks = stat.getAvailableBlocks();
					blockSize = stat.getBlockSize();
				}

				// Available blocks times block size, formatted for display; "0" is returned when
				// storage is not mounted or any step throws.
				internalTotalSDpace = Formatter.formatFileSize(context,
						availableBlocks * blockSize);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		return internalTotalSDpace;
	}
	
	public static String getInternalTotalSDpace(Context context) {
		

		String internalTotalSDpace = "0";
		if (isExistSdcard()) {
			
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize;
				long availableBlocks;

				if (Build.VERSION.SDK_INT > 17) {
					// Same as the free-space method, except it counts all blocks instead of the
					// available ones.
					availableBlocks = stat.getBlockCountLong();
					blockSize = stat.getBlockSizeLong();
				} else {
					availableBlocks = stat.getBlockCount();
					blockSize = stat.getBlockSize();
				}

				internalTotalSDpace = Formatter.formatFileSize(context,
						availableBlocks * blockSize);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		return internalTotalSDpace;
	}
	
	//--------------------------格式化--------------------
	
	public static int parseInt(String intVal) {
		// Null or malformed input returns 0, the same result as a parsed "0"; parseLong,
		// parseDouble and parseFloat follow the same rule.
		int def = 0;
		try {
			def = Integer.parseInt(intVal);
		} catch (Exception e) {

		}
		return def;
	}
	
	public static long parseLong(String longVal) {
		long def = 0l;
		try {
			def = Long.parseLong(longVal);
		} catch (Exception e) {

		}
		return def;
	}
	
	public static double parseDouble(String doubleVal) {
		double def = 0D;
		try {
			def = Double.parseDouble(doubleVal);
		} catch (Exception e) {

		}
		return def;
	}
	
	public static float parseFloat(String floatVal) {
		float def = 0F;
		try {
			def = Float.parseFloat(floatVal);
		} catch (Exception e) {

		}
		return def;
	}
	
	
	
	public static String md5(String string) {
        // Null or empty input returns an empty string without hashing.
        if(TextUtils.isEmpty(string)) {
            return "";
        }

        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the string's bytes in the platform default charset.
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is masked to 0..255 and padded to two hex digits, for example 0x0a
                // gives "a" then "0a", so the digest is 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sb.append(temp);
            }
            md5 = sb.toString();
        } catch (Exception e) {
        	LogUtil.e(null, e);
            md5 = "";
        }
        return md5;
    }
	
	
	/**
	 * 直接通过RunTime执行命令
	 * 
	 * @param command
	 *            用空格分隔的cmd命令，比如：pm list packages -3
	 * @return 如果出错返回null，正常返回命令后输出的String结果
	 */
	public static String execByRuntime(String command) {
		String result = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		Process process = null;
		try {
			// Runtime.exec splits the command on whitespace. Only standard output is read, in
			// 4096-character chunks until end of stream.
			process = Runtime.getRuntime().exec(command);
			isr = new InputStreamReader(process.getInputStream());
			reader = new BufferedReader(isr);
			char[] buffer = new char[4096];
			StringBuilder sb = new StringBuilder();
			int read;
			while ((read = reader.read(buffer)) > 0) {
				sb.append(buffer, 0, read);
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception yields null. The finally block still closes both readers and destroys
			// the process, on success and on failure.
			return null;
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (Throwable e) {
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable e) {
			}
			try {
				if (process != null) {
					process.destroy();
				}
			} catch (Throwable e) {
			}
		}
		return result;
	}
	

}
