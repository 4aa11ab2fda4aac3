package com.letv.component.core.async;

/**
 * Stand-in for the Letv SDK's request callback: code 0 with the parsed data, 1 with an error
 * message, 2 when the connection failed, 3 with no network.
 */
public interface TaskCallBack {

    void callback(int code, String msg, Object object);
}
