/*
 * Wraps a caller-supplied map from domain name to DNSDomain and guards every map access with a
 * read-write lock. init must run first; until then every method logs and returns, and the getters
 * return null. On update, threads waiting on the previous DNSDomain's monitor are woken before the
 * new object is stored.
 */
package com.calbedor.net.dns.cache;

import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DNSCache {
	
	private final static String TAG = "DNSCache";

	private Map<String, DNSDomain> mDNSDomains;
	
	private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
	
	/**
	 * The map is kept by reference, so the caller's own map is the one these methods change.
	 */
	public void init(final Map<String, DNSDomain> DNSDomains) {
		mDNSDomains = DNSDomains;
	}
	
	public void addOrUpdateDNSDomain(final DNSDomain DNSDomain) {
		if (mDNSDomains == null) {
			LogUtil.w(TAG, "not init");
			return;
		}
		DNSDomain dnsDomain = getDNSDomain(DNSDomain.getDomain());
		// Only an already cached object has waiters to wake; adding a domain for the first time
		// notifies no one.
		if(dnsDomain!=null){
			// 唤醒在旧缓存对象上等待的线程
			synchronized (dnsDomain) {
				LogUtil.d("QueryManager","DNS缓存更新了,通知外部 --->" + dnsDomain.hashCode());
				dnsDomain.notifyAll();
			}
		}
		mReadWriteLock.writeLock().lock();
		mDNSDomains.put(DNSDomain.getDomain(), DNSDomain);
		mReadWriteLock.writeLock().unlock();
	}
	
	public void removeDNSDomain(final String domain) {
		if (mDNSDomains == null) {
			LogUtil.w(TAG, "not init");
			return;
		}
		mReadWriteLock.writeLock().lock();
		mDNSDomains.remove(domain);
		mReadWriteLock.writeLock().unlock();
	}
	
	public DNSDomain getDNSDomain(final String domain) {
		if (mDNSDomains == null) {
			LogUtil.w(TAG, "not init");
			return null;
		}
		mReadWriteLock.readLock().lock();
		DNSDomain dnsdomain =  mDNSDomains.get(domain);
		mReadWriteLock.readLock().unlock();
		return dnsdomain;
	}
	
	public List<String> getDomainList() {
		if (mDNSDomains == null) {
			LogUtil.w(TAG, "not init");
			return null;
		}
		mReadWriteLock.readLock().lock();
		// Keys are copied under the read lock, so the returned list is a snapshot that later puts
		// or removes do not change.
		List<String> domains = new ArrayList<String>(mDNSDomains.keySet());
		mReadWriteLock.readLock().unlock();
		return domains;
	}
}
