/*
 * Holds the name of an internal control header, udf-nettype, as a shared constant.
 */
package com.calbedor.mediaplayer.videocache;

/**
 * 内部控制头部的接口。
 * 
 */
public interface IControlHeader {

	public static final String HEADER_NETTYPE = "udf-nettype";
}
