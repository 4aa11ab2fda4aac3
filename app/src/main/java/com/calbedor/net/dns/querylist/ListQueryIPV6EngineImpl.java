/*
 * Turns the batch lookup into an IPv6 one: the request gains a type parameter, reply lines are
 * split at the last dot instead of a colon, and each domain is reduced to its first address in
 * square brackets.
 */
package com.calbedor.net.dns.querylist;

import android.text.TextUtils;

import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.net.dns.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 批量域名查询接口
 */
public class ListQueryIPV6EngineImpl extends ListQueryEngineImpl {

	private static final String TAG = "QueryIPV6EngineImpl";
	
	@Override
	protected Map<String, String> getQueryMap(String encodeAfter) {
		// Keeps the base parameters, including the encrypted names, and adds only the record type.
		Map<String,String> params = super.getQueryMap(encodeAfter);
		params.put("type", "aaaa");
		return params;
	}
	
	@Override
	public List<DNSDomain> queryIP(List<String> domain) {
		// The base method calls parseDNSDomain by dynamic dispatch, so this class's parser handles
		// the reply.
		List<DNSDomain> v4Domain = super.queryIP(domain);
		if (v4Domain == null) {
			return null;
		}
		List<DNSDomain> v6Domain = new ArrayList<DNSDomain>();
		for(DNSDomain ds : v4Domain) {
			if(ds != null && ds.getIps() != null && ds.getIps().size() > 0 ) {
				List<DNSIP> ipList = new ArrayList<DNSIP>();
				// Only the first of up to two parsed addresses is kept, bracketed, for example
				// "::1" becomes "[::1]", the form an IPv6 literal takes as a URL host.
				ipList.add(new DNSIP("["+ds.getIps().get(0).getIP()+"]",ds.getDomain()));
				v6Domain.add(new DNSDomain(ds.getDomain(), ipList));
			}
		}
		return v6Domain;
	}
	
	@Override
	protected List<DNSDomain> parseDNSDomain(String decodeAfter) {
		String[] responseLines = decodeAfter.split("\n");
		List<DNSDomain> list = new ArrayList<DNSDomain>();
		for (String line : responseLines) {
			if (TextUtils.isEmpty(line)) {
				continue;
			}
			// For "a.com.:2001:db8::1" the last dot is the one after "com", so the name is "a.com"
			// and the addresses start two characters later, past the dot and colon.
			int index = line.lastIndexOf(".");
			if(index == -1) {
				continue;
			}
			String domainItem = line.substring(0,index);
			if (domainItem.lastIndexOf(".") == domainItem.length() - 1) {
				domainItem = domainItem.substring(0,
						domainItem.length() - 1);
			}
			int ipstart = index + 2;
			// When the line ends right at ipstart, substring gives an empty string, which the next
			// check skips.
			if(!(line.length() >= ipstart)) {
				continue;
			}
			String cname = line.substring(ipstart);
			if(TextUtils.isEmpty(cname)) {
				continue;
			}
			String[] iplist = cname.split(";");
			List<DNSIP> ipArr = new ArrayList<DNSIP>();
			for (String ip : iplist) {
				if (IpUtil.isIPAddress(ip)) {
					ipArr.add(new DNSIP(ip, domainItem));
				} else {
					LogUtil.w(TAG, "illegal ip string:" + ip);
				}
			}
			// 最多保留2个有效IP
			while (ipArr.size() > 2) {
				ipArr.remove(ipArr.size() - 1);
			}
			if (ipArr.size() > 0) {
				list.add(new DNSDomain(domainItem, ipArr));
			}
		}
		return list;
	}
}
