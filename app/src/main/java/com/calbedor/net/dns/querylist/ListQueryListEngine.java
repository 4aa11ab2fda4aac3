/*
 * Contract for resolving a list of domain names in one call.
 */
package com.calbedor.net.dns.querylist;

import com.calbedor.net.dns.bean.DNSDomain;

import java.util.List;

/**
 * 批量IP查询接口
 *
 */
interface ListQueryListEngine {
	
	public List<DNSDomain> queryIP(List<String> domain);

}
