/*
 * Stand-in for the operator sign-in SDK's result callback: the result as JSON text.
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String json);
}
