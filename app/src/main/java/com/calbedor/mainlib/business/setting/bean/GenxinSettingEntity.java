/*
 * Holds one push setting record: user id, app and device identifiers, system and personal allow
 * flags, a start/end time window and create/update timestamps. SaveSettingServant reads the allow
 * flags and the time window to build its save request. The time setters normalize the ends of the
 * window, and clone copies a record through those setters.
 */
package com.calbedor.mainlib.business.setting.bean;

public class GenxinSettingEntity {
    private int Userid;
    private String AppId;
    private String DeviceType;
    private String DeviceToken;
    private int AllowSystem=0;
    private int AllowPerson=0;
    /**
     * The default window is 600 to 2400, which already fits the setters below: a start is never
     * stored as 2400 and an end never as 0.
     */
    private int StartTime=600;
    private int EndTime=2400;
    private String CreateTime;
    private String UpdateTime;

    /**
     * Builds a new entity by passing every getter value through the matching setter, so the
     * strings are shared references and a null argument throws NullPointerException.
     */
    public static GenxinSettingEntity clone(GenxinSettingEntity entity)
    {
        GenxinSettingEntity mEntity=new GenxinSettingEntity();
        mEntity.setUserid(entity.getUserid());
        mEntity.setAppId(entity.getAppId());
        mEntity.setDeviceType(entity.getDeviceType());
        mEntity.setDeviceToken(entity.getDeviceToken());
        mEntity.setAllowPerson(entity.getAllowPerson());
        mEntity.setAllowSystem(entity.getAllowSystem());
        mEntity.setStartTime(entity.getStartTime());
        mEntity.setEndTime(entity.getEndTime());
        mEntity.setCreateTime(entity.getCreateTime());
        mEntity.setUpdateTime(entity.getUpdateTime());
        return mEntity;
    }

    public int getUserid() {
        return Userid;
    }

    public void setUserid(int userid) {
        Userid = userid;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public int getAllowSystem() {
        return AllowSystem;
    }

    public void setAllowSystem(int allowSystem) {
        AllowSystem = allowSystem;
    }

    public int getAllowPerson() {
        return AllowPerson;
    }

    public void setAllowPerson(int allowPerson) {
        AllowPerson = allowPerson;
    }

    public int getStartTime() {
        return StartTime;
    }

    /**
     * Stores 2400 as 0, so setStartTime(0) and setStartTime(2400) both read back as 0; any other
     * value is kept unchanged, with no range check.
     */
    public void setStartTime(int startTime) {
        if (startTime==2400)
            StartTime = 0;
        else
            StartTime = startTime;
    }

    public int getEndTime() {
        return EndTime;
    }

    /**
     * Stores 0 as 2400, so setEndTime(0) followed by getEndTime() returns 2400; other values are
     * kept as given.
     */
    public void setEndTime(int endTime) {
        if (endTime==0)
            EndTime = 2400;
        else
            EndTime = endTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }
}
