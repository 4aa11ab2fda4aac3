/*
 * Receives a Throwable together with a caller-chosen type string.
 */
package com.calbedor.ahcrashanalysis;

interface ThreadExceptionCallback {

    public void onException(Throwable e, String type);
}
