package com.calbedor.main.article.bean;

import java.io.Serializable;

/**
 * 负反馈标签: a reason (tag) a reader may give for not wanting an article.
 */
public class FeedBackTagEntity implements Serializable {
    public int dimid;
    public int tagid;
    public String tagtitle;
}
