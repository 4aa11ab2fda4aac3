package com.calbedor.platform.player.servant;

/**
 * A parsed answer of the video servers: its return code, message and data.
 */
public class Result<T> {

    public int returncode;
    public String message;
    public T result;

    public T getResult() {
        return result;
    }
}
