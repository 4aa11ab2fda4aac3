package com.calbedor.statistics.pv.utils;

/**
 * The md5 of the DNS helpers, for the PV rules' content check.
 */
public class MD5Util extends com.calbedor.net.dns.util.MD5Util {
}
