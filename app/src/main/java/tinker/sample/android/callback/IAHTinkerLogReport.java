package tinker.sample.android.callback;

/**
 * AH封装的log上报接口
 * <p>
 */
public interface IAHTinkerLogReport {

    /**
     * true:上报tinker相关数据，false:关闭上报
     *
     * @return
     */
    boolean isReportTinkerHotfixLog();

    /**
     * AHLogReporter passes TinkerHotFixLog.TYPE_ERROR as tag and a code derived from it as subTag.
     */
    void reportAHTinkerLog(int tag, int subTag, String errmsg);

    /**
     * 上报热修复更新的log
     *
     * @param subTag
     * @param errmsg
     */
    void reportAHTinkerUpdateLog(int subTag, String errmsg);

    /**
     * 返回日志系统是否初始化完成
     *
     * @return
     */
    boolean isLogSystemInited();
}
