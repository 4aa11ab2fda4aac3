/*
 * Holds a user's profile as public fields that are read and written directly, with no accessors.
 * The koubei and topic lists and medalslist start as empty objects, while unreadnum and every
 * string field start null and every int starts at 0. toString joins the scalar fields first, then
 * the lists, unreadnum and isFromCache, relying on the toString of each nested object.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.push.UnReadMsgListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    public ListDataResult<KoubeiResultEntity.KoubeiEntity> koubeilist = new ListDataResult<KoubeiResultEntity.KoubeiEntity>();
    public ListDataResult<TopicEntity> topiclist = new ListDataResult<TopicEntity>();
    public List<String> medalslist = new ArrayList<String>();
    /**
     * Has no default, so code that reads unread counts must check it for null first.
     */
    public UnReadMsgListEntity unreadnum;
    public int memberid;// 用户编号
    /**
     * Stored apart from memberid; nothing here keeps the two in step.
     */
    public int userid;// 用户编号
    public String name;// 用户名
    public String sex; // 性别
    public int integral;// 积分
    public String minpic;// 小头像
    public String maxpic;// 大头像
    public String areaname;// 地区名
    public int cityid; // 用户所在城市ID
    public String cityname; // 用户所在城市名称
    public int provinceid; // 用户所在省份ID
    public String provincename; // 用户所在省份名称
    public int iscarowner; // 是否车主 0：未认证；1：已认证
    public String mycarname; // 所拥有车名
    public int isphoneauth; // 是否手机认证 0：未认证；1：已认证
    public int isbusinessauth; // 是否商家认证 0：未认证；1：已认证
    public int stampcount; // 戳一下多少次
    public int allowpost; // 隐私显示设置 1全部隐私，2公开车型信息,3公开车型和活动信息
    public String regtime; // 注册时间
    public int authority; // 权限信息（精华，热帖等）
    /**
     * Not derived from medalslist; the count and the list are set independently.
     */
    public int medalsnum; // 勋章数
    public String orderUrl;
    public boolean isFromCache;
    public int friendFlag; // 0：朋友关系：1：非朋友关系
    public int position;

    @Override
    public String toString()
    {
        // String concatenation calls toString on each nested object and prints null for any null
        // reference, so unset fields never throw here.
        return "UserInfo [memberid=" + memberid + ", userid=" + userid + ", name=" + name + ", sex=" + sex + ", integral=" + integral + ", minpic=" + minpic + ", maxpic=" + maxpic + ", areaname=" + areaname
                + ", cityid=" + cityid + ", cityname=" + cityname + ", provinceid=" + provinceid + ", provincename=" + provincename + ", iscarowner=" + iscarowner + ", mycarname=" + mycarname
                + ", isphoneauth=" + isphoneauth + ", regtime=" + regtime + ", authority=" + authority + ", medalsnum=" + medalsnum + ", isbusinessauth=" + isbusinessauth + ", stampcount=" + stampcount
                + ", allowpost=" + allowpost + ", friendFlag=" + friendFlag + ", position=" + position + ", koubeilist=" + koubeilist + ", topiclist=" + topiclist + ", medalslist=" + medalslist + ", unreadnum="
                + unreadnum + ", isFromCache=" + isFromCache + "]";
    }
}
