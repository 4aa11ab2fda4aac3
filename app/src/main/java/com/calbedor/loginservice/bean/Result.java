package com.calbedor.loginservice.bean;

/**
 * The envelope of the login service's answers: its return code (0 for success), its message and
 * its result.
 */
public class Result<T> {
    public int returncode;
    public String message;
    public T result;
}
