/*
 * Stores serializable objects as Base64 text files named by key under mCacheDir, and treats a file
 * as valid only while its last-modified time is younger than mCacheTime. saveCache writes a file
 * only when there is no fresh one, and readCache returns null for a missing or stale file.
 * checkCacheSize and deleteFileByCacheTime prune by total directory size or by the age of one key.
 * Single-key reads, writes and deletes are synchronized on the instance, but the two pruning
 * methods are not.
 */
package com.letv.component.core.http.cache;

import android.util.Base64;

import com.calbedor.hotfixhack.Hack;
import com.letv.component.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HttpCache {
	
	protected String mCacheDir;
	protected long mCacheTime;
	
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, the size above which checkCacheSize removes the whole
	 * directory.
	 */
	protected final static long DEFAULT_CACHE_AVILABLE_SPACE = 5 * 1024 * 1024;
	/**
	 * 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes.
	 */
	protected final static long CACHE_TIME = 10 * 60 * 1000;
	protected final static long MUST_LOAD_TIME = 7 * 24 * 60 * 60 * 1000;
	
	/**
	 * 请初始化此对象为全局变量，在onDestroy时调用 checkCacheSize() 和 deleteFileByCacheTime(String key)方法。
	 */
	public HttpCache(String cacheDir, long cacheTime) {
		mCacheDir = cacheDir;
		mCacheTime = cacheTime;
		// 引用热修复的Hack类
		Class<Hack> hackClass = Hack.class;
	}
	
	/**
	 * 将内存中的对象写入缓存
	 */
	public synchronized void saveCache(Object obj, String key) {
		try {
			File fdir = new File(mCacheDir);

			if (!fdir.exists()) {
				fdir.mkdir();
			}
			File file = new File(fdir, key);

			long now = System.currentTimeMillis();

			// Skips the write while a fresh file exists: with mCacheTime 600000 and a file written
			// 300000 ms ago, 300000 < 600000, so the old content is kept.
			if (!isExistCache(file) || (now - getCacheTime(file)) >= mCacheTime) {
				if (file.exists()) {
					file.delete();
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
				byte[] bytes = baos.toByteArray();
				baos.close();
				oos.close();
				// Base64 turns the serialized bytes into text, which readCache loads back through
				// FileUtils.readFile.
				String data = Base64.encodeToString(bytes, Base64.DEFAULT);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data.getBytes());
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读缓存中的对象
	 */
	public synchronized Object readCache(String data) {
		Object cached = null;
		File file = new File(mCacheDir, data);

		long now = System.currentTimeMillis();

		// Uses the same freshness rule as saveCache, so a file of age exactly mCacheTime already
		// counts as expired.
		if (!isExistCache(file) || (now - getCacheTime(file)) >= mCacheTime) {
			return null;
		}
		String cachedata = FileUtils.readFile(file);
		if (cachedata != null) {
			try {
				byte[] bytes = Base64.decode(cachedata, Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				cached = ois.readObject();
				bais.close();
				ois.close();
			} catch (Exception e) {
				// Any failure while decoding or deserializing leaves cached as null, so callers
				// see a corrupt file the same way as a miss.
				System.out.println("---" + e);
			}
		}
		return cached;
	}
	
	/**
	 * 通过父类文件，检查缓存大小是否超过 DEFAULT_CACHE_AVILABLE_SPACE
	 * 
	 */
	public void checkCacheSize() {
		File file = new File(mCacheDir);
		long size = 0;
		try {
			size = FileUtils.getFileSize(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deletes the entire cache directory rather than only the oldest entries.
		if (size > DEFAULT_CACHE_AVILABLE_SPACE) {
			FileUtils.deleteFile(file);
		}
	}
	
	/**
	 * 删除超过有效期的缓存文件
	 */
	public void deleteFileByCacheTime(String key) {
		File file = new File(mCacheDir, key);
		long now = System.currentTimeMillis();
		// For a missing file, lastModified is 0, so the age is huge and delete simply returns
		// false; the comparison here is strict, unlike the >= in readCache.
		if ((now - getCacheTime(file)) > mCacheTime) {
			file.delete();
		}
	}
	
	public synchronized void deleteCache(String key) {
		File file = new File(mCacheDir, key);
		FileUtils.deleteFile(file);
	}

	public synchronized void deleteAllCache() {
		File file = new File(mCacheDir);
		FileUtils.deleteFile(file);
	}

	/**
	 * 判断缓存文件是否存在
	 */
	public boolean isExistCache(File file) {
		return file.exists();
	}

	/**
	 * 获取缓存对象的最后修改时间
	 */
	public synchronized long getCacheTime(File file) {
		return file.lastModified();
	}
}
