package com.pingan.anydoor.sdk.common.crop.model;

/**
 * What the page gets back from a crop: the picture as Base64 and, once uploaded, its address.
 */
public class ReturnInfo {
    public String imgBase64;
    public String imgUrl;
}
