/*
 * Single-method hook that opens an authorization page for the given non-null URI.
 */
package com.pingan.anydoor.sdk;

import android.support.annotation.NonNull;

public interface IGetOauthListener {

    /**
     * 打开授权页面，请求授权
     *
     * @param authUri 授权页面href
     */
    void openOauthPage(@NonNull String authUri);
}
