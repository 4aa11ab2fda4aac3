package com.calbedor.abtest;

/**
 * Hands the SDK's error reports to the app's reporter; without one they are only logged.
 */
public class ABLogReporter {

    private static final ABLogReporter sInstance = new ABLogReporter();
    private static IABLogReporterFactory sFactory;

    public static void init(IABLogReporterFactory factory) {
        sFactory = factory;
    }

    public static ABLogReporter getInstance() {
        return sInstance;
    }

    public void reportAHSystemLog(int no, String msg) {
        if (sFactory != null) {
            sFactory.reportAHSystemLog(no, msg);
        } else {
            android.util.Log.w("ahabtest", no + ": " + msg);
        }
    }

    public void reportAHSystemLog(int no, Throwable t) {
        if (sFactory != null) {
            sFactory.reportAHSystemLog(no, t);
        } else {
            android.util.Log.w("ahabtest", String.valueOf(no), t);
        }
    }
}
