/*
 * Publishes the networking package's version number as a constant string.
 */
package com.calbedor.net;

/**
 * 做版本管理
 */
public class NetVersion {
    public final static String Version = "1.5.2";
}
