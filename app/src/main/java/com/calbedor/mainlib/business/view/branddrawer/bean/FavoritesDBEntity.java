package com.calbedor.mainlib.business.view.branddrawer.bean;

/**
 * 收藏与浏览记录的一条：类型、内容id、内容（JSON）、动作、同步状态与时间
 */
public class FavoritesDBEntity {

    private int typeId;
    private int contentId;
    private String content;
    private int action;
    private int isSync;
    private String timestamp;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * 保存的类型；二手车接在浏览历史（HistoryConst）的子类型之后
     */
    public enum DbSaveTypeEnum {
        eUsedCar(10);

        private final int value;

        DbSaveTypeEnum(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
