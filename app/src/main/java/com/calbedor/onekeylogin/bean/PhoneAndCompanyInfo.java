/*
 * Holds the phone and carrier details handed to login callers, built either empty or from a
 * PhoneInfo. The PhoneInfo constructor copies the masked number, agreement name and agreement
 * link, and turns the carrier code into a number. The remaining fields (error code, bundle name,
 * app id, token, expand values, device id) are not touched by either constructor. They change only
 * through their setters or direct public field access.
 */
package com.calbedor.onekeylogin.bean;

public class PhoneAndCompanyInfo {
    public int errorcode;
    /**
     * Carrier as a number: 1, 2 or 3 for the three known carrier codes, 0 for anything else or
     * when built empty.
     */
    public int agent_type;
    public String bundle_name;
    public String app_id;
    public String mobile;
    public String token;
    public String expand_code;
    public String expand_auth;
    public String protocolName;

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    /**
     * Filled from PhoneInfo.protocolUrl by the converting constructor.
     */
    public String privacy_url;
    public String device_id;

    /**
     * A null info leaves every field at its default: 0 for the ints and null for the strings.
     */
    public PhoneAndCompanyInfo(PhoneInfo info) {
        if (info != null) {
            mobile = info.phoneMaskNumber;
            String type = info.vendor;
            // vendor must be non-null here, since a switch on a null String throws
            // NullPointerException. The numbers match the OneKeyLoginConstants channel types:
            // "CMCC" gives 1, "CUCC" 2, "CTCC" 3, and an unlisted value such as "XYZ" gives 0.
            switch (type) {
                case "CMCC":
                    agent_type = 1;
                    break;
                case "CUCC":
                    agent_type = 2;
                    break;
                case "CTCC":
                    agent_type = 3;
                    break;
                default:
                    agent_type = 0;
                    break;
            }
            privacy_url = info.protocolUrl;
            protocolName = info.protocolName;
        }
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
