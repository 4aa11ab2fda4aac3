package com.calbedor.business.permission.overlay;

import com.calbedor.business.permission.source.Source;

/**
 * Below Android 6.0 an app may draw over others when a window of that type can be shown.
 */
class LRequest extends BaseRequest {

    private final Source mSource;

    LRequest(Source source) {
        super(source);
        mSource = source;
    }

    @Override
    public void start() {
        if (tryDisplayDialog(mSource.getContext())) {
            callbackSucceed();
        } else {
            callbackFailed();
        }
    }
}
