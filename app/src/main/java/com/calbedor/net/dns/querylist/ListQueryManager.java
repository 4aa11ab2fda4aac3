/*
 * Shared instance that splits a domain list into batches of eight for the batch engines and hands
 * a lone leftover name to QueryManager's current single-domain engine. Results are concatenated in
 * batch order, and failed batches add nothing.
 */
package com.calbedor.net.dns.querylist;

import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.query.QueryEngine;
import com.calbedor.net.dns.query.QueryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Dns IP查询接口
 *
 */
public class ListQueryManager implements ListQueryListEngine{
	
	private ListQueryListEngine mQueryEngine;
	
	private ListQueryListEngine mQueryEngineIPV6;
	
	private static final int MAX_DOMAIN_COUNT = 8;
	
	private ListQueryManager() {
		mQueryEngine  = new ListQueryEngineImpl();
		mQueryEngineIPV6 = new ListQueryIPV6EngineImpl();
	}
	
	private static final ListQueryManager QUERY_MANAGER = new ListQueryManager();
	
	public static ListQueryManager getInstance() {
		return QUERY_MANAGER;
	}
	
	@Override
	public List<DNSDomain> queryIP(List<String> domain) {
		return batcheSelestDomain(mQueryEngine,QueryManager.getInstance().getQueryEngine(),domain);
	}
	
	public List<DNSDomain> queryIPV6IP(List<String> domain) {
		// Pairs the IPv6 batch engine with QueryManager's current IPv6 engine, so replacing it
		// there applies here too.
		return batcheSelestDomain(mQueryEngineIPV6,QueryManager.getInstance().getQueryEngineIPV6(),domain);
	}
	
	/**
	 * 19 names give two batches of 8 and a batch of 3; 17 names give two batches and one single
	 * lookup. A null or empty list returns an empty list, never null.
	 */
	private List<DNSDomain> batcheSelestDomain(ListQueryListEngine listQueryListEngine,QueryEngine queryEngine, List<String> domain){
		List<DNSDomain> list = new ArrayList<DNSDomain>();
		if(domain != null) {
			List<String> waitList = new ArrayList<String>();
			for(int i = 0; i < domain.size(); i++) {
				waitList.add(domain.get(i));
				if(waitList.size() == MAX_DOMAIN_COUNT) {
					List<DNSDomain> rtn = listQueryListEngine.queryIP(waitList);
					if(rtn != null) {
						list.addAll(rtn);
					}
					waitList.clear();
				}
			}
			if(waitList.size() > 1) {
				List<DNSDomain> rtn = listQueryListEngine.queryIP(waitList);
				if(rtn != null) {
					list.addAll(rtn);
				}
			}
			if(waitList.size() == 1) {
				DNSDomain rtn = queryEngine.queryIP(waitList.get(0));
				if(rtn != null) {
					list.add(rtn);
				}
			}
		}
		return list;
	}
}
