/*
 * Result payload: a list of ad items plus a raw JSON string.
 */
package com.calbedor.advertsdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertResultBean implements Serializable{
    public List<AdvertItemBean> list;
    public String jsonData;
}
