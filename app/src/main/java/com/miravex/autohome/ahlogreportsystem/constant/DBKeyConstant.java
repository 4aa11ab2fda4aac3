/*
 * String keys that pick the database used by each process.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

public class DBKeyConstant {
    //各个进程所对应的库key
    public static final String AUTOHOME_PROCESS_MAIN = "main";
    public static final String AUTOHOME_PROCESS_SERVICE_TEST = "test";
}
