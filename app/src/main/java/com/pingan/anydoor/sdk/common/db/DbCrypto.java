/*
 * Encrypts and decrypts stored column values with AES, using as the key the first 16 characters of
 * a value that HFConfigNative returns for the current environment. Both methods synchronize on the
 * class.
 */
package com.pingan.anydoor.sdk.common.db;

import com.pingan.anydoor.common.configure.HFConfigNative;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;

public class DbCrypto {

    public static synchronized String encrypt(String message) {
        // Null and empty input pass through unchanged, and a failed encryption gives null.
        if (message == null || "".equals(message)) {
            return message;
        }
        try {
            return AESCoder.encrypt(message, HFConfigNative.getPcenterSRAPubKey(AnydoorInfoInternal.getInstance().environment).substring(0, 16));
        } catch (Exception e) {
            Logger.e("DBUtil:" + e);
        }
        return null;
    }

    public static synchronized String decrypt(String message) {
        if (message == null) {
            return null;
        }
        if ("".equals(message)) {
            return "";
        }

        try {
            // The decrypted text is trimmed, so leading or trailing spaces in the original value
            // are lost. Any failure returns null.
            return AESCoder.decrypt(message, HFConfigNative.getPcenterSRAPubKey(AnydoorInfoInternal.getInstance().environment).substring(0, 16)).trim();
        } catch (Exception e) {
            // decryption failures are silently mapped to null
        }
        return null;
    }
}
