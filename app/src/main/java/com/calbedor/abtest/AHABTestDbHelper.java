package com.calbedor.abtest;

/**
 * The configuration database opened with the context the registered AHBaseABTestConfig provides.
 */
public class AHABTestDbHelper extends ABTestDbHelper {

    private static AHABTestDbHelper sInstance;

    private AHABTestDbHelper() {
        super(AHBaseABTestConfig.get().provideContext());
    }

    public static synchronized AHABTestDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AHABTestDbHelper();
        }
        return sInstance;
    }
}
