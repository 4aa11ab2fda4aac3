package com.pingan.anydoor.sdk;

/**
 * What the host told the SDK about where it is: the title of its current page.
 */
public class ParamInfoInternal {

    private static final ParamInfoInternal INSTANCE = new ParamInfoInternal();

    public volatile String currentPageTitle;

    public static ParamInfoInternal getInstance() {
        return INSTANCE;
    }
}
