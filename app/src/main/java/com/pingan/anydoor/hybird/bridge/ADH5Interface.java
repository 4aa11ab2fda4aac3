package com.pingan.anydoor.hybird.bridge;

/**
 * Holds who waits for the result of a QR code scan started from a plugin page.
 */
public class ADH5Interface {

    public interface ScanQRCodeListener {
        void scanQRCode(String result);
    }

    private static ScanQRCodeListener scanQRCodeListener;

    public static void setScanQRCodeListener(ScanQRCodeListener listener) {
        scanQRCodeListener = listener;
    }

    public static ScanQRCodeListener getScanQRCodeListener() {
        return scanQRCodeListener;
    }
}
