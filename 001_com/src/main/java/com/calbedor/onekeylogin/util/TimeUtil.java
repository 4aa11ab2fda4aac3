package com.calbedor.onekeylogin.util;

/**
 * The cost-time log of the one-key login, under this package's name.
 */
public class TimeUtil extends com.calbedor.onekeylogin.TimeUtil {
}
