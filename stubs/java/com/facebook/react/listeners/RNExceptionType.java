// Stand-in for the kinds of error that the React Native engine reports to its observers.
package com.facebook.react.listeners;

public enum RNExceptionType {
    ERROR_TYPE_JS(1),
    ERROR_TYPE_NATIVE(2),
    ERROR_TYPE_OTHER(3);

    private final int mErrorType;

    RNExceptionType(int errorType) {
        mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }
}
