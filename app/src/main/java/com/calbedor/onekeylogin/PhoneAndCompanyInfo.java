/*
 * Carries the phone and carrier details for one login attempt as public fields with matching
 * getters and setters. One constructor fills the mobile, carrier code, privacy URL and protocol
 * name from a PhoneInfo. Token, expand_code, expand_auth, bundle_name, app_id, device_id and
 * errorcode are left for setters or direct field writes. The no-argument constructor leaves every
 * field at null or 0.
 */
package com.calbedor.onekeylogin;

public class PhoneAndCompanyInfo {

    public String mobile; //手机号
    public String token; //token
    public String expand_code;
    public String expand_auth;
    public String privacy_url; //	运营商隐私协议URL
    public String bundle_name;
    public String app_id;
    public String device_id; //设备id
    public int errorcode;
    /**
     * Carrier code that the PhoneInfo constructor derives from the vendor string; 0 means the
     * vendor was not recognised.
     */
    public int agent_type; //	1 代表移动 ；2 代表联通 ; 3: 代表电信

    public String protocolName;

    /**
     * A null argument is allowed and leaves the object in the same state as the no-argument
     * constructor.
     */
    public PhoneAndCompanyInfo(PhoneInfo phoneAndCompanyInfoDianxin) {
        if(phoneAndCompanyInfoDianxin != null){
            this.mobile = phoneAndCompanyInfoDianxin.phoneMaskNumber;
            String vendor = phoneAndCompanyInfoDianxin.vendor;

            // A switch on a String throws NullPointerException when the string is null, so a
            // non-null PhoneInfo must carry a non-null vendor. For example, vendor "CUCC" gives
            // agent_type 2.
            switch (vendor) {
                case "CTCC":
                    this.agent_type = 3;
                    break;
                case "CUCC":
                    this.agent_type = 2;
                    break;
                case "CMCC":
                    this.agent_type = 1;
                    break;
                default:
                    // Any vendor other than the three exact, case-sensitive codes ends up here;
                    // "ctcc" in lower case gives 0.
                    agent_type = 0;
                    break;
            }
            // Only these four fields are copied from PhoneInfo; mobile receives the masked number
            // as it was supplied.
            this.privacy_url = phoneAndCompanyInfoDianxin.protocolUrl;
            this.protocolName = phoneAndCompanyInfoDianxin.protocolName;
        }
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public PhoneAndCompanyInfo() {
    }



    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public int getAgent_type() {
        return agent_type;
    }

    public void setAgent_type(int agent_type) {
        this.agent_type = agent_type;
    }

    public String getBundle_name() {
        return bundle_name;
    }

    public void setBundle_name(String bundle_name) {
        this.bundle_name = bundle_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpand_code() {
        return expand_code;
    }

    public void setExpand_code(String expand_code) {
        this.expand_code = expand_code;
    }

    public String getExpand_auth() {
        return expand_auth;
    }

    public void setExpand_auth(String expand_auth) {
        this.expand_auth = expand_auth;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
