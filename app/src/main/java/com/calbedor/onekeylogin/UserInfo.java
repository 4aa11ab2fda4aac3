/*
 * Holds the account details of one user as seventeen private fields with plain getters and
 * setters. There are no constructors beyond the default one, so integer fields start at 0 and
 * String fields start at null until a setter runs. No setter checks or converts its input, and
 * toString prints every field.
 */
package com.calbedor.onekeylogin;

public class UserInfo {

    /**
     * Field names keep their capitalised spelling, so getters and setters add get or set in front
     * of the exact name, such as getMemberId.
     */
    private int MemberId;
    private int UserId;
    private int UserState;
    private int Sex;
    /**
     * Dates are kept as raw strings. Nothing here parses or checks their format, so any text is
     * accepted.
     */
    private String AddDate;
    private String EMail;
    private int RegisterSiteId;
    /**
     * Stored as given. toString prints it like the other fields.
     */
    private String UserPwd;
    private int UserTypeId;
    private String LastEditDate;
    private String NickName;
    private String MobilePhone;
    /**
     * An int, so a count that was never set reads as 0 and cannot be told apart from a real zero.
     */
    private int IpLoginErrorCount;
    private String PcpopClub;
    private String SessionLogin;
    private String Minpic;
    /**
     * Like the other int fields, it defaults to 0 when the value is never set.
     */
    private int MobileValidRemainCount;

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getUserState() {
        return UserState;
    }

    public void setUserState(int UserState) {
        this.UserState = UserState;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public int getRegisterSiteId() {
        return RegisterSiteId;
    }

    public void setRegisterSiteId(int RegisterSiteId) {
        this.RegisterSiteId = RegisterSiteId;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    public void setUserPwd(String UserPwd) {
        this.UserPwd = UserPwd;
    }

    public int getUserTypeId() {
        return UserTypeId;
    }

    public void setUserTypeId(int UserTypeId) {
        this.UserTypeId = UserTypeId;
    }

    public String getLastEditDate() {
        return LastEditDate;
    }

    public void setLastEditDate(String LastEditDate) {
        this.LastEditDate = LastEditDate;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public int getIpLoginErrorCount() {
        return IpLoginErrorCount;
    }

    public void setIpLoginErrorCount(int IpLoginErrorCount) {
        this.IpLoginErrorCount = IpLoginErrorCount;
    }

    public String getPcpopClub() {
        return PcpopClub;
    }

    public void setPcpopClub(String PcpopClub) {
        this.PcpopClub = PcpopClub;
    }

    public String getSessionLogin() {
        return SessionLogin;
    }

    public void setSessionLogin(String SessionLogin) {
        this.SessionLogin = SessionLogin;
    }

    public String getMinpic() {
        return Minpic;
    }

    public void setMinpic(String Minpic) {
        this.Minpic = Minpic;
    }

    public int getMobileValidRemainCount() {
        return MobileValidRemainCount;
    }

    public void setMobileValidRemainCount(int MobileValidRemainCount) {
        this.MobileValidRemainCount = MobileValidRemainCount;
    }

    /**
     * Covers all seventeen fields in declaration order. AddDate and EMail are printed without
     * quotes, while the other String fields are wrapped in single quotes, and null Strings appear
     * as null.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "MemberId=" + MemberId +
                ", UserId=" + UserId +
                ", UserState=" + UserState +
                ", Sex=" + Sex +
                ", AddDate=" + AddDate +
                ", EMail=" + EMail +
                ", RegisterSiteId=" + RegisterSiteId +
                ", UserPwd='" + UserPwd + '\'' +
                ", UserTypeId=" + UserTypeId +
                ", LastEditDate='" + LastEditDate + '\'' +
                ", NickName='" + NickName + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", IpLoginErrorCount=" + IpLoginErrorCount +
                ", PcpopClub='" + PcpopClub + '\'' +
                ", SessionLogin='" + SessionLogin + '\'' +
                ", Minpic='" + Minpic + '\'' +
                ", MobileValidRemainCount=" + MobileValidRemainCount +
                '}';
    }
}
