package com.calbedor.main.article.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One of the images of a multi-image article, with its attributes.
 */
public class MultipleImagesEntity implements Serializable {
    public int id;
    public String imgurl;
    public transient JSONObject attr;
}
