/*
 * Holds one phone call record as five public string fields, all set once by the constructor.
 */
package com.calbedor.mainlib.utils.contact;

/**
 * 手机通话信息
 */
public class CallBean {

    /**姓名*/
    public String name;

    /**电话号码*/
    public String phone;

    /**通话类型*/
    public String flag;

    /**通话时长*/
    public String duration;

    /** 通话时间*/
    public String time;

    /**
     * Arguments are stored as given with no checks, so nulls and any format pass through.
     */
    public CallBean(String name, String phone, String flag, String duration, String time){
        this.name = name;
        this.phone = phone;
        this.flag = flag;
        this.duration = duration;
        this.time = time;
    }

}
