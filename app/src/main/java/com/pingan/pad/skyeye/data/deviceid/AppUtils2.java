package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the SDK: text checks, hashes, the payload cipher, permission and API level checks,
 * and the single worker thread on which the SDK's tasks run in order.
 */
public class AppUtils2 {

    /** Whether hardware addresses are read for the device id. */
    public static boolean enabled = true;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A text parameter as it is stored: at most 256 characters. */
    public static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        return value.length() > 256 ? value.substring(0, 256) : value;
    }

    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean isApiAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, android.os.Process.myPid(),
                    android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }

    /** MD5 of the text, in lower-case hex. */
    public static String hash(String s) {
        return hexDigest("MD5", s);
    }

    /** The short hash that tells error stacks apart. */
    public static String hashOf(String s) {
        return hexDigest("MD5", s);
    }

    /** SHA-256 of the text, in lower-case hex; null on failure. */
    public static String digest(String s) {
        return hexDigest("SHA-256", s);
    }

    private static String hexDigest(String algorithm, String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes();
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    /** AES/CBC of the payload with a key derived from the given text. */
    public static byte[] encrypt(byte[] data, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
