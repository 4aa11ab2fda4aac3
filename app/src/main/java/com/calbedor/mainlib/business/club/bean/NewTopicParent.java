/*
 * Serializable base holding the topic id shared by the topic beans; it stays 0 until setTopicid
 * assigns one.
 */
package com.calbedor.mainlib.business.club.bean;

import java.io.Serializable;

/**
 * Description: 基类
 */
public class NewTopicParent implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 主题id
     */
    private int topicid = 0;

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

}
