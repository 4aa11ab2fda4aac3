package com.calbedor.main.article.negative;

/**
 * success starts at -1 rather than 0, and smallPicUrl starts empty rather than null.
 */
public class NegativeResponse {
    public int id;//点赞的id
    public int userId;//用户id
    public String userName;//用户名称
    public String replyTime;//评论的时间
    public int floor;//点赞id位于第几楼层
    public int success = -1;//是否点赞成功
    public String replyContent;//评论的内容。
    public String message;//提示语
    public String sourceName;//话题的title或频道的名字
    public String smallPicUrl = "";//话题的小图
    public String sourceContent;//话题的简介
}
