/*
 * Shared settings for the HTTP layer: multipart boundary strings, proxy addresses and port,
 * timeouts, retry and redirect limits, a global debug switch, and integer codes for connection
 * states and request methods.
 */
package com.letv.component.core.http;

import com.calbedor.hotfixhack.Hack;

public class LetvHttpConstant {

	public static final String LOG = "LetvHttp";
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";
	/**
	 * A part delimiter is the boundary with two leading dashes, and the closing delimiter also
	 * ends with two dashes, as multipart bodies require.
	 */
	public static final String MP_BOUNDARY = "--" + "7cd4a6d158c";
	public static final String END_MP_BOUNDARY = "--" + "7cd4a6d158c" + "--";
	public static final String BOUNDARY = "7cd4a6d158c";	// unique string as boundary
	public static final String CT_WAP_PROXY = "10.0.0.200";
	public static final String CM_WAP_PROXY = "10.0.0.172";
	public static final int WAP_PROXY_PORT = 80;
	public static final int READ_TIMEOUT = 10 * 1000;
	public static final int CONNECT_TIMEOUT = 10 * 1000;
	public static final int RETRY_COUNT = 3;
	public static final int REDIRECT_COUNT = 3;
	/**
	 * LetvHttpLog and LetvHttpHandler read this process-wide flag to decide whether to log and
	 * whether to read error bodies.
	 */
	public static boolean isDebug = false;
	
	public LetvHttpConstant() {
		Class<Hack> hackClass = Hack.class;
	}
	
	public static void setDebug(boolean isDebug){
		LetvHttpConstant.isDebug = isDebug;
	}
	
	public interface Timeout{
		int READ_TIMEOUT = 10 * 1000;
		int CONNECT_TIMEOUT = 10 * 1000;
	}
	
	public interface NetConnectState{
		int NET_CONNECT_FALSE = 1;
		int NET_CONNECT_SUCCEED =2;
		int NET_CONNECT_URL_IS_NULL= 3;
	}
	
	
	public interface Method{
		int GET = 100;
		int POST = 101;
	}
	
}
