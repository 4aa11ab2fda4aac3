package com.pingan.mini.utils;

/**
 * The network check under the name the personal center imports; see NetworkChecker.
 */
public class NetworkUtils extends com.pingan.mini.base.NetworkChecker {
}
