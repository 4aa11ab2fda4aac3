package com.calbedor.mainlib.common.view.cardlist.model;

/**
 * 卡片列表的一条历史记录
 */
public class HistoriesDBEntity {

    private String typeId;
    private String contentId;
    private long timestamp;
    private String content;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
