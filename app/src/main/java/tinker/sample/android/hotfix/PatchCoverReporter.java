/*
 * Forwards a tinker patch event code (install, download success or download failure) and the patch
 * md5 to the reporter that Hotfix holds.
 */
package tinker.sample.android.hotfix;

import tinker.sample.android.util.Hotfix;

/**
 * Description：tinker日志系统
 */
public class PatchCoverReporter {

    // tinker 安装新补丁
    public final static int LONG_TYPE_INSTALL = 1001;
    // tinker 下载新补丁成功
    public final static int LONG_TYPE_DOWNLOAD_SUCCESS = 1002;
    // tinker 下载新补丁失败
    public final static int LONG_TYPE_DOWNLOAD_ERROR = 1003;



    public static void report(int type, String md5) {
        // With no reporter set, the event is dropped without error.
        if (Hotfix.getAHTinkerLogReport() != null) {
            Hotfix.getAHTinkerLogReport().reportAHTinkerUpdateLog(type, md5);
        }
    }

}
