/*
 * Contract for resolving a domain name into a DNSDomain holding its addresses.
 */
package com.calbedor.net.dns.query;

import com.calbedor.net.dns.bean.DNSDomain;

public interface QueryEngine {

	DNSDomain queryIP(String pDomain);

}
