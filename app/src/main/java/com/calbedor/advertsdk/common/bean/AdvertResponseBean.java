/*
 * Top-level response: a message, a return code and the result payload.
 */
package com.calbedor.advertsdk.common.bean;

import java.io.Serializable;

public class AdvertResponseBean implements Serializable{
    public String message;
    public int returncode;
    public AdvertResultBean result;
}
