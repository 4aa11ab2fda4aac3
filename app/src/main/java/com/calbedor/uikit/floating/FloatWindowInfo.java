package com.calbedor.uikit.floating;

/**
 * A window kept in the float ball: the page it opens (schema), what it shows (text, sub text,
 * icon, badge), its statistics (pvData) and when it was kept (timestamp).
 */
public class FloatWindowInfo {

    private String key;
    private String text;
    private String subText;
    private String icon;
    private String badge;
    private String schema;
    private String extra;
    private String pvData;
    private long timestamp;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPvData() {
        return pvData;
    }

    public void setPvData(String pvData) {
        this.pvData = pvData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
