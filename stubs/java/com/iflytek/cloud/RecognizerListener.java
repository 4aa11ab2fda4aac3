/*
 * Stand-in for the iFlytek speech SDK's recognition callback. The app only hands one on.
 */
package com.iflytek.cloud;

public interface RecognizerListener {
}
