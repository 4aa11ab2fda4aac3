package com.calbedor.loginservice.bean;

/**
 * The answer to a request for a login verification code.
 */
public class CreatLoginCodeBean extends Result<Object> {
}
