/*
 * Serializable request bean for publishing a forum topic, grouping the main post fields, the
 * location extension and the ordered list of content cards. Every part starts null until its
 * setter is called, so code that builds the payload must set each part it needs.
 */
package com.calbedor.mainlib.business.club.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 新版论坛发帖接口Bean
 */
public class NewPublishTopic implements Serializable {
    private static final long serialVersionUID = 1L;
    private NewTopicMain topicmain;

    private NewTopicext topicext;
    private ArrayList<NewTopicCard> topiccards;

    public NewTopicMain getTopicmain() {
        return topicmain;
    }

    public void setTopicmain(NewTopicMain topicmain) {
        this.topicmain = topicmain;
    }

    public NewTopicext getTopicext() {
        return topicext;
    }

    public void setTopicext(NewTopicext topicext) {
        this.topicext = topicext;
    }

    public ArrayList<NewTopicCard> getTopiccards() {
        return topiccards;
    }

    public void setTopiccards(ArrayList<NewTopicCard> topiccards) {
        this.topiccards = topiccards;
    }


}
