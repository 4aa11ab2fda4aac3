/*
 * Holds one user's profile: counters, identity, authentication flags, avatars, points, medals, and
 * two paged lists of topics and koubei entries. Most fields have plain getter and setter pairs.
 * topicList and xunZhangList have getters only and start as empty objects, so callers fill them in
 * place through the returned reference. The counters declared first start at 0, the lists start
 * non-null, and every other object field is null until set.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.common.bean.ListDataResult;

import java.io.Serializable;
import java.util.ArrayList;

public class MyInfoEntity implements Serializable
{

    private int totalCount = 0; // 论坛版块的总数
    private int clubReplyCount = 0; // 论坛版块回复数
    private int newsReplyCount = 0; // 文章回复数
    private int userId; // 用户ID
    private String name; // 用户名
    private int letterCount = 0; // 私信未读
    private String sex; // 性别
    private String areaName; // 地区名
    /**
     * Kept as an int rather than a boolean, so callers compare against 0 instead of testing truth;
     * isPhoneAuth follows the same pattern.
     */
    private int isCarAuth; // 车主认证 0:未认证
    private int isPhoneAuth; // 手机认证 0:未认证
    /**
     * Its accessors are named getIsBusinessAuth and setIsBusinessAuth, with different
     * capitalisation from the field itself.
     */
    private int isbusinessauth; // 商家认证
    private String smallHead; // 小头像
    private String bigHead; // 大头像
    /**
     * Read through isFromCache and written through setFromCache, following the boolean accessor
     * pattern rather than the field name.
     */
    private boolean isFromCache; // 是否来自缓存
    private String regTime; // 注册时间
    private String score; // 用户积分
    private String weiWang; // 用户威望
    private int friendFlag; // 关系是否是朋友
    /**
     * Starts as an empty list and has no setter, so the only way to fill it is through the list
     * returned by getXunZhangList; xunzhangCount is a separate field and does not change when this
     * list changes.
     */
    private ArrayList<String> xunZhangList = new ArrayList<String>(); // 勋章列表
    private String loveCar; // 爱车
    private int stampcount; // 戳一下次数
    private int allowpost; // 公开及私信设置
    /**
     * Created eagerly and exposed only through getTopicList, so callers add to it in place; no
     * setter replaces it.
     */
    private ListDataResult<TopicEntity> topicList = new ListDataResult<TopicEntity>();
    /**
     * Unlike topicList, this one has a setter, so it can be swapped out entirely or set to null.
     */
    private ListDataResult<KoubeiResultEntity.KoubeiEntity> koubeiList = new ListDataResult<KoubeiResultEntity.KoubeiEntity>();
    /**
     * Held separately from xunZhangList; its value comes only from setXunzhangCount.
     */
    private int xunzhangCount; // 勋章个数

    public ListDataResult<KoubeiResultEntity.KoubeiEntity> getKoubeiList()
    {
        return koubeiList;
    }

    /**
     * Replaces the reference outright; the earlier list object is not merged with the new one.
     */
    public void setKoubeiList(ListDataResult<KoubeiResultEntity.KoubeiEntity> koubeiList)
    {
        this.koubeiList = koubeiList;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getClubReplyCount()
    {
        return clubReplyCount;
    }

    public void setClubReplyCount(int clubReplyCount)
    {
        this.clubReplyCount = clubReplyCount;
    }

    public int getNewsReplyCount()
    {
        return newsReplyCount;
    }

    public void setNewsReplyCount(int newsReplyCount)
    {
        this.newsReplyCount = newsReplyCount;
    }

    public boolean isFromCache()
    {
        return isFromCache;
    }

    public void setFromCache(boolean isFromCache)
    {
        this.isFromCache = isFromCache;
    }

    /**
     * Returns the live object created with this instance; it is never null, since no setter
     * exists.
     */
    public ListDataResult<TopicEntity> getTopicList()
    {
        return topicList;
    }

    public int getXunzhangCount()
    {
        return xunzhangCount;
    }

    public void setXunzhangCount(int xunzhangCount)
    {
        this.xunzhangCount = xunzhangCount;
    }

    public String getLoveCar()
    {
        return loveCar;
    }

    public void setLoveCar(String loveCar)
    {
        this.loveCar = loveCar;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSex()
    {
        return sex;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public String getAreaName()
    {
        return areaName;
    }

    public void setAreaName(String areaName)
    {
        this.areaName = areaName;
    }

    public int getIsCarAuth()
    {
        return isCarAuth;
    }

    public void setIsCarAuth(int isCarAuth)
    {
        this.isCarAuth = isCarAuth;
    }

    public int getIsPhoneAuth()
    {
        return isPhoneAuth;
    }

    public void setIsPhoneAuth(int isPhoneAuth)
    {
        this.isPhoneAuth = isPhoneAuth;
    }

    public int getIsBusinessAuth()
    {
        return this.isbusinessauth;
    }

    public void setIsBusinessAuth(int isBusinessAuth)
    {
        this.isbusinessauth = isBusinessAuth;
    }

    public String getSmallHead()
    {
        return smallHead;
    }

    public void setSmallHead(String smallHead)
    {
        this.smallHead = smallHead;
    }

    public String getBigHead()
    {
        return bigHead;
    }

    public void setBigHead(String bigHead)
    {
        this.bigHead = bigHead;
    }

    public String getRegTime()
    {
        return regTime;
    }

    public void setRegTime(String regTime)
    {
        this.regTime = regTime;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public String getWeiWang()
    {
        return weiWang;
    }

    public void setWeiWang(String weiWang)
    {
        this.weiWang = weiWang;
    }

    /**
     * Returns the live list rather than a copy, so edits made through it change this object.
     */
    public ArrayList<String> getXunZhangList()
    {
        return xunZhangList;
    }

    public int getLetterCount()
    {
        return letterCount;
    }

    public void setLetterCount(int letterCount)
    {
        this.letterCount = letterCount;
    }

    public int getStampcount()
    {
        return stampcount;
    }

    public void setStampcount(int stampcount)
    {
        this.stampcount = stampcount;
    }

    public int getAllowpost()
    {
        return allowpost;
    }

    public void setAllowpost(int allowpost)
    {
        this.allowpost = allowpost;
    }

    public int getFriendFlag()
    {
        return friendFlag;
    }

    public void setFriendFlag(int friendFlag)
    {
        this.friendFlag = friendFlag;
    }
}
