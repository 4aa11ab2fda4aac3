/*
 * Serializable holder for one ad element's links, land value, jump type and source string.
 */
package com.calbedor.advertsdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertCommonPartBean implements Serializable{
    public List<String> links;

    public String land;

    public int jumptype;

    public String src;
}
