/*
 * Names of the signature and timestamp request parameter keys.
 */
package com.calbedor.loginservice.contract;

public interface CommonKey {
    interface CommonRequestParams {
        String KEY_SIGN = "_sign";
        String KEY_TIMESTAMP = "_timestamp";
    }
}
