/*
 * Stand-in for the Umeng social SDK's platform account.
 */
package com.umeng.socialize.bean;

public class SnsAccount {
    private String usid;
    private String userName;
    private String gender;
    private String birthday;
    private String extendArgs;
    private String platform;
    private String profileUrl;
    private String accountIconUrl;

    public SnsAccount(String usid, String userName, String platform) {
        this.usid = usid;
        this.userName = userName;
        this.platform = platform;
    }

    public String getUsid() {
        return usid;
    }

    public String getUserName() {
        return userName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getExtendArgs() {
        return extendArgs;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getAccountIconUrl() {
        return accountIconUrl;
    }
}
