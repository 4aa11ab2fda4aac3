/*
 * Single-method callback interface that receives a DNSIP through onSuspendedIP.
 */
package com.calbedor.net.dns.monitor;

import com.calbedor.net.dns.bean.DNSIP;

public interface IDNSIPSuspendedMessage {

    void onSuspendedIP(DNSIP pDnsIP);

}
