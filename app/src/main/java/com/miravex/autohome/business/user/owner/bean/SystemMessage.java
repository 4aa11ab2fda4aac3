/*
 * Carries one system message as five public fields; toString joins all of them into one line and
 * prints null for any string field that is unset.
 */
package com.miravex.autohome.business.user.owner.bean;

import java.io.Serializable;

public class SystemMessage implements Serializable
{

    private static final long serialVersionUID = 1L;
    public int id;// 系统消息id
    public String title; // 消息标题
    public String content; // 系统消息内容
    public String imgurl; // 系统消息对应的图片地址，为空时UI隐藏图片
    public String time; // 消息对应的时间

    @Override
    public String toString()
    {
        return "SystemMessage [id=" + id + ", title=" + title + ", content=" + content + ", imgurl=" + imgurl + ", time=" + time + "]";
    }
}
