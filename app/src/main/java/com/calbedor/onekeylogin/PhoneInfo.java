/*
 * Holds the carrier code, protocol name, protocol URL and masked phone number for one SIM.
 * PhoneAndCompanyInfo reads these fields to build its own.
 */
package com.calbedor.onekeylogin;

public class PhoneInfo {

    public String vendor;   //电信运营商标识 CMCC(中国移动) CUCC(中国联通) CTCC(中国电信)

    public String protocolName; //电信 运营商隐私协议描述名称，比如：中国电信认证及服务协议

    public String protocolUrl; //    运营商隐私协议URL

    public String phoneMaskNumber; //手机号
    /**
     * Stores the four values exactly as given, with no checks. The vendor should be one of CMCC,
     * CUCC or CTCC for the carrier mapping elsewhere to give a non-zero code.
     */
    public PhoneInfo(String vendor,  String protocolName,String protocolUrl, String phoneMaskNumber) {
        this.vendor = vendor;
        this.protocolName = protocolName;
        this.protocolUrl = protocolUrl;
        this.phoneMaskNumber = phoneMaskNumber;
    }

    @Override
    public String toString() {
        return "PhoneInfo{" +
                "vendor='" + vendor + '\'' +
                ", protocolName='" + protocolName + '\'' +
                ", protocolUrl='" + protocolUrl + '\'' +
                ", phoneMaskNumber='" + phoneMaskNumber + '\'' +
                '}';
    }
}
