package com.calbedor.mainlib.utils.contact;

/**
 * 手机联系人：姓名、电话与关系
 */
public class ContactBean {

    public String name;
    public String phone;
    public String relation;
}
