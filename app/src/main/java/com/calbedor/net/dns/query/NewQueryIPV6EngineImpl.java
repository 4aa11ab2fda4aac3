/*
 * Requests AAAA records by adding type=aaaa to the inherited query parameters. It then reduces the
 * inherited result to its first address in square brackets, so ::1 becomes [::1]. It returns null
 * whenever the inherited query fails or yields no address.
 */
package com.calbedor.net.dns.query;

import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewQueryIPV6EngineImpl extends NewQueryEngineImpl {

	private static final String TAG = "QueryIPV6EngineImpl";

	@Override
	protected Map<String, String> getQueryMap(String pDomainName) {
		final Map<String, String> params = super.getQueryMap(pDomainName);
		params.put("type", "aaaa");
		return params;
	}

	@Override
	public DNSDomain queryIP(String pDomain) {
		final DNSDomain dnsDomain = super.queryIP(pDomain);
		if (dnsDomain != null && dnsDomain.getIps() != null && dnsDomain.getIps().size() > 0) {
			final List<DNSIP> ips = new ArrayList<DNSIP>();
			DNSIP ip = dnsDomain.getIps().get(0);
			// IPv6 地址加方括号以便用于 URL
			ip = new DNSIP("[" + ip.getIP() + "]", pDomain);
			ips.add(ip);
			return new DNSDomain(pDomain, ips);
		}
		return null;
	}

}
