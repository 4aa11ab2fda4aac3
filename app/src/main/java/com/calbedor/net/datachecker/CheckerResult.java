package com.calbedor.net.datachecker;

/**
 * The outcome of a data check: whether it passed, the server's return code and its message.
 */
public class CheckerResult {

    private final boolean checkSuccess;
    private final int returncode;
    private final String message;

    public CheckerResult(boolean checkSuccess, int returncode, String message) {
        this.checkSuccess = checkSuccess;
        this.returncode = returncode;
        this.message = message;
    }

    public boolean isCheckSuccess() {
        return checkSuccess;
    }

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }
}
