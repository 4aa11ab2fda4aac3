package com.calbedor.statistics.pv.utils;

/**
 * The network check of the DNS helpers, for the PV rules' requests.
 */
public class NetUtil extends com.calbedor.net.dns.util.NetUtil {
}
