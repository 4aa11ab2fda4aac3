/*
 * Stand-in for the operator sign-in SDK's log sink, which the app implements.
 */
package cn.com.chinatelecom.account.api;

public interface TraceLogger {

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg, Throwable error);
}
