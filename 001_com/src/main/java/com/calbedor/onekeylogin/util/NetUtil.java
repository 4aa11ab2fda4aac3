package com.calbedor.onekeylogin.util;

/**
 * The network check of the one-key login, under this package's name.
 */
public class NetUtil extends com.calbedor.onekeylogin.NetUtil {
}
