package com.calbedor.plugin.usedcar.constant;

/**
 * Every field here is a compile-time String constant, so Java copies its value into each class
 * that uses it. Changing a value takes effect only in classes that are recompiled. Values starting
 * with "v" followed by a version are behavior keys, and the Chinese values are labels grouped
 * under them by release.
 */
public class UmengConstants {
    /*****************************************4.3.0 start*****************************************/

    //v430_videoSearch 视频搜索
    public static final String V430_VIDEOSEARCH_KEY= "v430_videoSearch";
    /**
     * Labels in this group share the "视频搜索-" prefix of the key above. A new label should keep that
     * prefix.
     */
    public static final String V430_VIDEOSEARCH_ASSOCIATIONALWORD= "视频搜索-联想词";
    public static final String V430_VIDEOSEARCH_LOADMORE= "视频搜索-上拉加载";
    public static final String V430_VIDEOSEARCH_HISTORY= "视频搜索-历史记录";
    public static final String V430_VIDEOSEARCH_VIDEOCLICK= "视频搜索-视频点击";

    //v430_multiSearch 综合搜索
    public static final String V430_MULTISEARCH_LOBBYISTCLICK= "综合搜索-说客点击";
    /**
     * This group's labels share the "综合搜索-" prefix.
     */
    public static final String V430_MULTISEARCH_TOPICCLICK= "综合搜索-帖子点击";
    public static final String V430_MULTISEARCH_VIDEOCLICK= "综合搜索-视频点击";
    public static final String V430_MULTISEARCH_LOADMORE= "综合搜索-上拉加载";

    //v430_userCenter 个人中心
    public static final String V430_USERCENTER_SHOP= "个人中心-积分商城";
    /**
     * This group's labels share the "个人中心-" prefix.
     */
    public static final String V430_USERCENTER_ELECTRICCAR= "个人中心-电动车之家";

    //v430_PV_Inspect 页面浏览键值
    public static final String V430_PV_INSPECT_KEY= "v430_PV_Inspect";
    /*****************************************4.3.0 end*****************************************/

    /*****************************************4.4.0 start*****************************************/
    public static final String V440_SERIES_SALE_ID = "v440_series_sale";
    /**
     * The 4.4.0 keys end in _ID, unlike the KEY or bare names of other releases. SERIES labels
     * start with "车系降价-" and SPEC labels with "车型降价-".
     */
    public static final String V440_SPEC_SALE_ID = "v440_spec_sale";

    //下拉刷新
    public static final String V440_SERIES_SALE_ONREFRESH = "车系降价-下拉刷新";
    /**
     * Each 4.4.0 pair below differs only in that prefix. A new action needs both lines, or only
     * one page gets it.
     */
    public static final String V440_SPEC_SALE_ONREFRESH = "车型降价-下拉刷新";

    //上拉加载
    public static final String V440_SERIES_SALE_LOADMORE = "车系降价-上拉加载";
    public static final String V440_SPEC_SALE_LOADMORE = "车型降价-上拉加载";

    //切换城市
    public static final String V440_SERIES_SALE_CITY = "车系降价-城市";
    public static final String V440_SPEC_SALE_CITY = "车型降价-城市";

    //切换排序
    public static final String V440_SERIES_SALE_ORDER = "车系降价-排序";
    public static final String V440_SPEC_SALE_ORDER = "车型降价-排序";

    //筛选-价格范围
    public static final String V440_SERIES_SALE_PRICE = "车系降价-价格";
    public static final String V440_SPEC_SALE_PRICE = "车型降价-价格";

    //筛选-级别
    public static final String V440_SERIES_SALE_LEVEL = "车系降价-级别";
    public static final String V440_SPEC_SALE_LEVEL = "车型降价-级别";

    //筛选-品牌
    public static final String V440_SERIES_SALE_BRAND = "车系降价-品牌";
    public static final String V440_SPEC_SALE_BRAND = "车型降价-品牌";

    //无结果页
    public static final String V440_SERIES_SALE_DETAIL_RESULT_HIDE = "车系降价-无结果页";
    /**
     * The HIDE suffix holds the no-results label, and SHOW below holds the has-results label.
     */
    public static final String V440_SPEC_SALE_DETAIL_RESULT_HIDE = "车型降价-无结果页";

    //降幅大
    public static final String V440_SERIES_SALE_DECREASING_BIG = "车系降价-降幅大";
    public static final String V440_SPEC_SALE_DECREASING_BIG = "车型降价-降幅大";

    //点击进详情
    public static final String V440_SERIES_SALE_DETAIL = "车系降价-点击进详情";
    public static final String V440_SPEC_SALE_DETAIL = "车型降价-点击进详情";

    //有结果页
    public static final String V440_SERIES_SALE_DETAIL_RESULT_SHOW = "车系降价-有结果页";
    public static final String V440_SPEC_SALE_DETAIL_RESULT_SHOW = "车型降价-有结果页";

    //综合排序
    public static final String V440_SERIES_SALE_SUM = "车系降价-综合排序";
    /**
     * Each sort option has its own label, separate from the ORDER label for switching sort.
     */
    public static final String V440_SPEC_SALE_SUM = "车型降价-综合排序";

    //距离近
    public static final String V440_SERIES_SALE_DISTANCE_NEAR = "车系降价-距离近";
    public static final String V440_SPEC_SALE_DISTANCE_NEAR = "车型降价-距离近";

    //降幅最高
    public static final String V440_SERIES_SALE_DECREASING_MAX = "车系降价-降幅最高";
    public static final String V440_SPEC_SALE_DECREASING_MAX = "车型降价-降幅最高";

    //价格最低
    public static final String V440_SERIES_SALE_PRICE_MIN = "车系降价-价格最低";
    public static final String V440_SPEC_SALE_PRICE_MIN = "车型降价-价格最低";

    //价格最高
    public static final String V440_SERIES_SALE_PRICE_MAX = "车系降价-价格最高";
    public static final String V440_SPEC_SALE_PRICE_MAX = "车型降价-价格最高";

    //销量多
    public static final String V440_SERIES_SALE_SALE_MAX = "车系降价-销量多";
    public static final String V440_SPEC_SALE_SALE_MAX = "车型降价-销量多";

    //关注最高
    public static final String V440_SERIES_SALE_FOCUS_DEGREE_MAX = "车系降价-关注最高";
    public static final String V440_SPEC_SALE_FOCUS_DEGREE_MAX = "车型降价-关注最高";

    //地图
    public static final String V440_SERIES_SALE_MAP= "车系降价-地图";
    public static final String V440_SPEC_SALE_MAP= "车型降价-地图";

    //价格低
    public static final String V440_SERIES_SALE_PRICE_LOW = "车系降价-价格低";
    /**
     * "价格低" is a separate string from "价格最低" above. Keep both distinct, because two equal labels
     * could not be told apart.
     */
    public static final String V440_SPEC_SALE_PRICE_LOW = "车型降价-价格低";

    //车系页-头部对比
    public static final String V440_CAR_SERIES_OVERVIEW_CONTRAST_LIST = "找车-车系页-头部对比";

    //车型页-头部对比
    public static final String V440_CAR_SPEC_OVERVIEW_CONTRAST_LIST = "找车-车型页-头部对比";
    /*****************************************4.4.0 end*****************************************/

    /*****************************************4.5.0 used car start*****************************************/
    //用户行为键值
    public static final String V450_SERIES_USED_CAR="v450_series_used_car";
    /**
     * SERIES labels below start with "车系二手车列表-" and SPEC labels with "车型二手车列表-". Add new actions
     * as a pair.
     */
    public static final String V450_SPEC_USED_CAR="v450_spec_used_car";

    //下拉刷新
    public static final String V450_SERIES_USED_CAR_LIST_REFRESH="车系二手车列表-下拉刷新";
    public static final String V450_SPEC_USED_CAR_LIST_REFRESH="车型二手车列表-下拉刷新";

    //上拉加载更多
    public static final String V450_SERIES_USED_CAR_LIST_LOAD_MORE="车系二手车列表-上拉加载";
    public static final String V450_SPEC_USED_CAR_LIST_LOAD_MORE="车型二手车列表-上拉加载";

    //排序
    public static final String V450_SERIES_USED_CAR_LIST_ORDER="车系二手车列表-排序";
    public static final String V450_SPEC_USED_CAR_LIST_ORDER="车型二手车列表-排序";

    //品牌
    public static final String V450_SERIES_USED_CAR_LIST_BRAND="车系二手车列表-品牌";
    public static final String V450_SPEC_USED_CAR_LIST_BRAND="车型二手车列表-品牌";

    //价格
    public static final String V450_SERIES_USED_CAR_LIST_PRICE="车系二手车列表-价格";
    public static final String V450_SPEC_USED_CAR_LIST_PRICE="车型二手车列表-价格";

    //车龄
    public static final String V450_SERIES_USED_CAR_LIST_AGE="车系二手车列表-车龄";
    public static final String V450_SPEC_USED_CAR_LIST_AGE="车型二手车列表-车龄";

    //级别
    public static final String V450_SERIES_USED_CAR_LIST_LEVEL="车系二手车列表-级别";
    public static final String V450_SPEC_USED_CAR_LIST_LEVEL="车型二手车列表-级别";

    //里程
    public static final String V450_SERIES_USED_CAR_LIST_MILEAGE="车系二手车列表-里程";
    public static final String V450_SPEC_USED_CAR_LIST_MILEAGE="车型二手车列表-里程";

    //地区
    public static final String V450_SERIES_USED_CAR_LIST_LOCATION="车系二手车列表-地区";
    public static final String V450_SPEC_USED_CAR_LIST_LOCATION="车型二手车列表-地区";

    //有结果
    public static final String V450_SERIES_USED_CAR_LIST_RESULT="车系二手车列表-有结果页";
    public static final String V450_SPEC_USED_CAR_LIST_RESULT="车型二手车列表-有结果页";

    //无结果
    public static final String V450_SERIES_USED_CAR_LIST_EMPTY_RESULT="车系二手车列表-无结果页";
    /**
     * EMPTY_RESULT is the no-results label, and plain RESULT above is the has-results one.
     */
    public static final String V450_SPEC_USED_CAR_LIST_EMPTY_RESULT="车型二手车列表-无结果页";

    //点击进详情
    public static final String V450_SERIES_USED_CAR_LIST_DETAIL="车系二手车列表-点击进详情";
    public static final String V450_SPEC_USED_CAR_LIST_DETAIL="车型二手车列表-点击进详情";

    //来源
    public static final String V450_SERIES_USED_CAR_LIST_FROM="车系二手车列表-来源";
    /**
     * The FROM pair records the entry source of the list, not an action taken on it.
     */
    public static final String V450_SPEC_USED_CAR_LIST_FROM="车型二手车列表-来源";

    //UserBehaviorID用户行为记录
    public static final String V450_USED_CAR_DETAIL="v450_used_car_detail";

    //二手车车辆详情页面
    public static final String V450_USED_CAR_DETAIL_DETAIL="二手车车辆详情";

    //二手车车辆详情页面推广广告
    public static final String V450_USED_CAR_DETAIL_AD="二手车车辆详情-推广广告";

    //点击预览图
    public static final String V450_USED_CAR_DETAIL_PIC="二手车车辆详情-预览图点击";

    //预览图左右滑动
    public static final String V450_USED_CAR_DETAIL_PIC_CHANGE="二手车车辆详情-预览图滑动";

    //查看新车配置
    public static final String V450_USED_CAR_DETAIL_CONFIG="二手车车辆详情-新车配置";

    //同价位车源
    public static final String V450_USED_CAR_DETAIL_SIMILAR_PRICE="二手车车辆详情-同价位车源";

    //商家车辆信息查看更多卖家留言
    public static final String V450_USED_CAR_DETAIL_VENDOR_DEALER_FEEDBACK_MORE="二手车车辆详情-卖家信息-商家-卖家留言-更多";

    //商家车辆信息点击进地图
    public static final String V450_USED_CAR_DETAIL_VENDOR_DEALER_MAP="二手车车辆详情-卖家信息-商家-进地图";

    //个人车辆信息查看更多卖家留言
    public static final String V450_USED_CAR_DETAIL_VENDOR_PERSONAGE_FEEDBACK_MORE="二手车车辆详情-卖家信息-个人-卖家留言-更多";

    //个人车辆信息进地图
    public static final String V450_USED_CAR_DETAIL_VENDOR_PERSONAGE_MAP="二手车车辆详情-卖家信息-个人-进地图";

    //在电话模块点击电话按钮
    public static final String V450_USED_CAR_DETAIL_PHONE="二手车车辆详情-电话拨打";

    //在电话模块点击确认按钮
    public static final String V450_USED_CAR_DETAIL_PHONE_CONFIRM="二手车车辆详情-电话拨打-确认拨打";

    //发送短信
    public static final String V450_USED_CAR_DETAIL_MESSAGE="二手车车辆详情-发送短信";


    //短信发送成功
    public static final String V450_USED_CAR_DETAIL_MESSAGE_SUCCESS="二手车车辆详情-发送短信-发送成功";
    /*****************************************4.5.0 used car end*****************************************/

    /*****************************************4.6.0 ARTICLE_BULLETINCOMMENT start*****************************************/
    //用户行为键值
    public static final String V460_ARTICLE_BULLETINCOMMENT="v460_article_bulletinComment";
    //评论
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT="文章-快报评论页-评论";
    //点赞
    public static final String V460_ARTICLE_BULLETINCOMMENT_UP="文章-快报评论页-点赞";
    //提交评论
    public static final String V460_ARTICLE_BULLETINCOMMENT_SEND_COMMENT="文章-快报评论页-发送评论";
    //表情
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT_FACE="文章-快报评论页-评论-表情";
    //保存图片
    public static final String V460_ARTICLE_BULLETINCOMMENT_SAVE_IMAGE="文章-快报评论页-保存图片";
    //回复楼
    public static final String V460_ARTICLE_BULLETINCOMMENT_REPLY="文章-快报评论页-回复某楼";
    //回复楼表情
    public static final String V460_ARTICLE_BULLETINCOMMENT_REPLY_FACE="文章-快报评论页-回复某楼-表情";
    //回复楼发送
    public static final String V460_ARTICLE_BULLETINCOMMENT_REPLY_SEND="文章-快报评论页-回复某楼-发送";
    //拷贝
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT_COPY="文章-快报评论页-评论-复制";
    //取消
    public static final String V460_ARTICLE_BULLETINCOMMENT_COMMENT_CANCEL="文章-快报评论页-评论-取消";
    //进用户个人主页
    public static final String V460_ARTICLE_BULLETINCOMMENT_GO_USERINFO="文章-快报评论页-进用户个人主页";
    //进编辑个人主页
    public static final String V460_ARTICLE_BULLETINCOMMENT_EDIT_USERINFO="文章-快报评论页-进编辑个人主页";
    //来源-最终页卡片区
    public static final String V460_ARTICLE_BULLETINCOMMENT_FROM_BULLETINPAGE_CARD="文章-快报评论页-来源-最终页卡片区";
    //快报评论数
    public static final String V460_ARTICLE_BULLETINCOMMENT_FROM_BULLETINPAGE_COMMENTCOUNT="文章-快报评论页-来源-最终页评论数";
    //长按图片
    public static final String V460_ARTICLE_BULLETINCOMMENT_IMAGE_LONG_CLICK="文章-快报评论页-长按图片";
    //新内容提醒
    public static final String V460_ARTICLE_BULLETINCOMMENT_REMIND="文章-快报评论页-新内容提醒";
    //视频播放
    public static final String V460_ARTICLE_BULLETINCOMMENT_VIDEO_PLAY="文章-快报评论页-视频播放";

    //用户行为键值
    public static final String V460_ARTICLE_BULLETINPAGE="v460_article_bulletinPage";
    //评论框
    public static final String V460_ARTICLE_BULLETINPAGE_COMMENT="文章-快报最终页-评论框";
    //表情
    public static final String V460_ARTICLE_BULLETINPAGE_COMMENT_FACE="文章-快报最终页-评论-表情";
    //进编辑个人主页
    public static final String V460_ARTICLE_BULLETINPAGE_EDIT_USERINFO="文章-快报最终页-进编辑个人主页";
    /*****************************************4.6.0 ARTICLE_BULLETINCOMMENT end*****************************************/
}
