/*
 * Declares fourteen distinct integer identifiers, numbered 0 to 13, for web view operations such
 * as loading, navigation and user-agent access.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

/**
 * RN Const
 */
interface WebViewConst {
    int LOAD_URL_ID = 0;
    int LOAD_URL_WITH_HEADERS_ID = 1;
    int LOAD_DATA_ID = 2;
    int LOAD_DATA_WITH_BASE_URL_ID = 3;
    int STOP_LOADING_ID = 4;
    int RELOAD_ID = 5;
    int CAN_GO_BACK_ID = 6;
    int GO_BACK_ID = 7;
    int CAN_GO_FORWORD_ID = 8;
    int GO_FORWORD_ID = 9;
    int GET_URL_ID = 10;
    int GET_USER_AGENT_ID = 11;
    int SET_USER_AGENT_ID = 12;
    /**
     * Ends in NAME rather than ID, yet continues the same numbering.
     */
    int GET_TITLE_NAME = 13;
}
