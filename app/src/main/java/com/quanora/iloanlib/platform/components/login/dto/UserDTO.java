package com.quanora.iloanlib.platform.components.login.dto;

/**
 * The signed-in user as the loan server returns it (each field a string, set by its JSON key).
 */
public class UserDTO {
    private String account;
    private String accountId;
    private String ad;
    private String channel_code;
    private String city;
    private String cityName;
    private String custId;
    private String custName;
    private String id;
    private String invitationCode;
    private String isNew;
    private String isOrangebankCust;
    private String machineId;
    private String mark;
    private String mobile;
    private String msgCnt;
    private String paPayToken;
    private String platform;
    private String pointsSwitch;
    private String sysDate;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsOrangebankCust() {
        return isOrangebankCust;
    }

    public void setIsOrangebankCust(String isOrangebankCust) {
        this.isOrangebankCust = isOrangebankCust;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMsgCnt() {
        return msgCnt;
    }

    public void setMsgCnt(String msgCnt) {
        this.msgCnt = msgCnt;
    }

    public String getPaPayToken() {
        return paPayToken;
    }

    public void setPaPayToken(String paPayToken) {
        this.paPayToken = paPayToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPointsSwitch() {
        return pointsSwitch;
    }

    public void setPointsSwitch(String pointsSwitch) {
        this.pointsSwitch = pointsSwitch;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
