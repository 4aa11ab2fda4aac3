/*
 * Loads the test-jni native library at class initialization and declares the native method plus.
 */
package com.example.jni;

public class TestJni {
    static {
        System.loadLibrary("test-jni");
    }

    public static native int plus(int a, int b);
}
