package com.calbedor.loginservice.bean;

/**
 * The answer to a request for an image verification code.
 */
public class CreatImCodeBean extends Result<Object> {
}
