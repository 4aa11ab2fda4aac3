package com.calbedor.video.bgm;

/**
 * A BGM category: its id (sent as the list request's type) and display name.
 */
public class MusicType {
    private long type;
    private String name;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
