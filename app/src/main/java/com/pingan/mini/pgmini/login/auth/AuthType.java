/*
 * Requestable scopes; each name also serves as its stored JSON key.
 */
package com.pingan.mini.pgmini.login.auth;

public enum AuthType {
    userInfo,
    userInfoTel,
    userLocation,
    camera,
    record,
    writePhotosAlbum
}
