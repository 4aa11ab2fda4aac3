package com.calbedor.advertlib.business.request.bean;

/**
 * Unlike most advert beans here, this does not extend AdvertBaseEntity. Int fields marked optional
 * read as 0 when absent.
 */
public class SuperDriverEntity {
    public int posIndex; // 所在位置序
    public String title; // 标题
    public String pubTime; // 发表时间，可空
    public String imgPath; // 图片地址，可空
    public String jumpUrl; // 跳转地址，可空
    public String bbsType; // 代表什么帖，用户头像处显示图标，可空
    public String bbsName; // 行尾添加回帖显示图标的文字，可空
    public int bbsId; // 项目中话题按钮的数字，可空
    public int topicId; // 是否在项目中进行跳转，可空

    // 添加帖子回复数判断是否需要进行跳转
    public boolean isHaveContent;
    public int replyCount = 0;
}
