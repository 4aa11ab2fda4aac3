/*
 * Carries one carrier's prefetch result: the carrier code, the agreement name and link, and the
 * masked phone number. The constructor stores the four values as given, and toString prints all of
 * them.
 */
package com.calbedor.onekeylogin.bean;

public class PhoneInfo {

    /* 运营商	[CMCC,CUCC,CTCC] */
    public String vendor;
    /* 运营商协议内容 */
    public String protocolName;
    /* 运营商用户协议地址 */
    public String protocolUrl;
    /* 运营商虚拟号 */
    public String phoneMaskNumber;

    public PhoneInfo(String vendor, String protocolName, String protocolUrl, String phoneMaskNumber) {
        this.vendor = vendor;
        this.protocolName = protocolName;
        this.protocolUrl = protocolUrl;
        this.phoneMaskNumber = phoneMaskNumber;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. vendor='null'.
        return "PhoneInfo{" +
                "vendor='" + vendor + '\'' +
                ", protocolName='" + protocolName + '\'' +
                ", protocolUrl='" + protocolUrl + '\'' +
                ", phoneMaskNumber='" + phoneMaskNumber + '\'' +
                '}';
    }
}
