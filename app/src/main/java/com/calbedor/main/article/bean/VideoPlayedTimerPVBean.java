/*
 * Holds one timing record for a played video: the page it ran on, its pvid and object id, the
 * session, the play type and mode, and the elapsed time. The shorter constructors delegate down
 * the chain. They pass "" for seriesids and 0 for source until they reach the ten-argument
 * constructor, which copies every value it receives. The eleven-argument constructor does the same
 * copying on its own and also sets entityPvid. bussinessName is never set by any constructor, so
 * it keeps "" unless assigned afterwards. The PAGE_ constants give named values for pageType.
 */
package com.calbedor.main.article.bean;

/**
 * 视频计时pv数据结构
 */
public class VideoPlayedTimerPVBean {
    public int    pageType;           // 68-小视频，78-文章，48-帖子详情，4-车家号列表页，8-画中画
    public String pvid;
    public String objectId;           // 文章id、帖子id、视频id
    public String sessionId;          // 生成唯一sessionid
    public int    typeId;             // 此次sessionId的客户端播放视频类型
    public int    mode;               // 播放模式， 1本地视频，2用户上传视频，3激励视频，4图文，5普通视频(第三方视频：标签)  108(tbd)画中画
    public long   time;               // 此次sessionId的客户端播放视频时间
    /**
     * Any constructor that receives null for classId or seriesids replaces this "" initializer
     * with null.
     */
    public String classId    = "";    // 类型id
    public String bussinessName    = ""; // 视频授权业务 画中画是scooter
    public String seriesids    = ""; // 车系id
    public String entityPvid    = ""; // 画中画专用，点赞等操作，需要用到帖子的pvid，不可以用video播放时的pvid
    /**
     * Every constructor assigns source, so the -1 initializer is always overwritten; the shorter
     * constructors end up with 0.
     */
    public int source = -1;

    public static final int PAGE_ARTICLE_DETAIL   = 78;  // 看车文章详情页
    public static final int PAGE_DETAIL           = 48;
    public static final int PAGE_VIDEO_LIST       = 84;  // 车系视频列表
    public static final int PAGE_LIST             = 4;
    public static final int PAGE_IMMERSIVE        = 8;
    public static final int PAGE_SMALL_VIDEO      = 68;
    public static final int PAGE_SMALL_WINDOW     = 448; // 画中画


    public VideoPlayedTimerPVBean(int pageType,
                                  String pvid,
                                  String objectId,
                                  String sessionId,
                                  int typeId,
                                  int mode,
                                  long time,
                                  String classId) {
        // Delegates with seriesids = "", which in turn delegates with source = 0.
        this(pageType, pvid, objectId, sessionId, typeId, mode, time, classId, "");
    }
    public VideoPlayedTimerPVBean(int pageType,
                                  String pvid,
                                  String objectId,
                                  String sessionId,
                                  int typeId,
                                  int mode,
                                  long time,
                                  String classId,
                                  String seriesids) {
        this(pageType, pvid, objectId, sessionId, typeId, mode, time, classId, seriesids, 0);
    }
    /**
     * entityPvid is not assigned here and keeps its "" initializer.
     */
    public VideoPlayedTimerPVBean(int pageType,
                                  String pvid,
                                  String objectId,
                                  String sessionId,
                                  int typeId,
                                  int mode,
                                  long time,
                                  String classId,
                                  String seriesids,
                                  int source){
        this.pageType = pageType;
        this.pvid = pvid;
        this.objectId = objectId;
        this.sessionId = sessionId;
        this.typeId = typeId;
        this.mode = mode;
        this.time = time;
        this.classId = classId;
        this.seriesids = seriesids;
        this.source = source;
    }

    /**
     * Does not delegate to the ten-argument constructor, so a field added there must also be
     * copied here.
     */
    public VideoPlayedTimerPVBean(int pageType,
                                  String pvid,
                                  String objectId,
                                  String sessionId,
                                  int typeId,
                                  int mode,
                                  long time,
                                  String classId,
                                  String seriesids,
                                  int source,
                                  String entityPvid){
        this.pageType = pageType;
        this.pvid = pvid;
        this.objectId = objectId;
        this.sessionId = sessionId;
        this.typeId = typeId;
        this.mode = mode;
        this.time = time;
        this.classId = classId;
        this.seriesids = seriesids;
        this.source = source;
        this.entityPvid = entityPvid;
    }
}
