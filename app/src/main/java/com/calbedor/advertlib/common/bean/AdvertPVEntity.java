package com.calbedor.advertlib.common.bean;

/**
 * One advert pv record: type 1 while the ad area is on screen, type 0 while the ad's content is
 * shown. The flags follow the ad on its page; startTime and endTime are the span that is stored.
 */
public class AdvertPVEntity implements Cloneable {
    public String pvid;
    public int type;
    public long startTime;
    public long endTime;
    public String imgType;
    public boolean isHaveContent;
    public boolean isVisable;
    public boolean isContentLoaded;

    public AdvertPVEntity(String pvid, boolean isHaveContent) {
        this.pvid = pvid;
        this.isHaveContent = isHaveContent;
    }

    public AdvertPVEntity(String pvid, int type) {
        this.pvid = pvid;
        this.type = type;
    }

    public AdvertPVEntity(String pvid, int type, long startTime, long endTime, String imgType) {
        this.pvid = pvid;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.imgType = imgType;
    }

    @Override
    public AdvertPVEntity clone() {
        try {
            return (AdvertPVEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
