/*
 * Adapts internal upload callbacks to whichever external listener is set, preferring mOutListener
 * over the older mFileUploadFinishListener. Success, cancel and most failures release the
 * publisher's instance through VideoPublisher.reduceInstance before notifying. setVideoPublisher
 * must be called before any of those three callbacks, since they read publisher.videoPvId.
 * Failures are also logged, reported through UploadReporter and may show a dialog.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import android.app.Activity;
import android.app.AlertDialog;

import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.utils.LvLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 为兼容之前定义的外部反馈接口{@link VideoPublisher.OnFileUploadFinishListener}而进行了封装。
 */
class OnUploadListenerCompat implements OnInternalUploadListener {
    private VideoPublisher publisher;
    public VideoPublisher.OnFileUploadFinishListener mFileUploadFinishListener;
    /**
     * When both listeners are set, only this one is notified.
     */
    public OnUploadFileListener mOutListener;

    @Override
    public void setVideoPublisher(VideoPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onUploadSuccess(String oldVideoId, String newVideoId, String videoPvId) {
        // The instance is released by the publisher's own videoPvId, not by the videoPvId
        // argument.
        VideoPublisher.reduceInstance(publisher.videoPvId);
        if (mOutListener != null) {
            mOutListener.onUploadSuccess(oldVideoId, newVideoId, videoPvId);
        } else if (mFileUploadFinishListener != null) {
            mFileUploadFinishListener.onUploadSuccess(oldVideoId, newVideoId, videoPvId);
        }
    }

    @Override
    public void onUploadCancel() {
        VideoPublisher.reduceInstance(publisher.videoPvId);
        if (mOutListener != null) {
            mOutListener.onUploadCancel();
        } else if (mFileUploadFinishListener != null) {
            mFileUploadFinishListener.onUploadCancle();
        }
    }

    @Override
    public void onUploadFail(int errorCode, String errorMessage, Exception exception, Map<String, String> detailMsg, String videoPvId) {
        // 8：任务数超限，实例不在此释放
        if (errorCode != 8) {
            VideoPublisher.reduceInstance(publisher.videoPvId);
        }
        if (LvLog.sDebug) {
            LvLog.e("VideoPublisher", String.format("errorCode:%d, errorMessage:%s, Exception:%s, detailMsg:%s",
                    errorCode, errorMessage, exception, detailMsg == null ? "" : detailMsg.toString()));
        }
        // Only failures that carry an exception are reported with its message here.
        if (exception != null) {
            UploadReporter.pvReportException(errorCode, errorMessage, exception.getMessage(), videoPvId);
        }

        // 7：需重新登录，5：视频文件不存在，6：封面图片不存在
        if (errorCode == 7 || errorCode == 5 || errorCode == 6) {
            // The name of the current activity is reported, or an empty string when there is none.
            Activity activity = LvSupportConfig.getInstance().getCurrentActivity();
            UploadReporter.pvReportException(errorCode, "缺少参数", activity != null ? activity.getClass().getName() : "", videoPvId);
        }
        if (mOutListener != null) {
            // A false return means the listener did not handle the failure, so failTips shows a
            // default dialog. The legacy listener below gets only the code and never a dialog.
            if (!mOutListener.onUploadFail(errorCode, errorMessage, detailMsg)) {
                failTips(errorCode, detailMsg);
            }
        } else if (mFileUploadFinishListener != null) {
            mFileUploadFinishListener.onUploadFail(errorCode);
        }
    }

    @Override
    public void onUploading(float progress) {
        // Progress is forwarded without releasing the instance.
        if (mOutListener != null) {
            mOutListener.onUploading(progress);
        } else if (mFileUploadFinishListener != null) {
            mFileUploadFinishListener.onUploading(progress);
        }
    }

    /**
     * Codes 5, 7, 6 and 8 are checked first, then the "errorcode" entry of detailMsg. For example,
     * code 3 with errorcode "121" shows the login-expired dialog, while any other code shows
     * nothing.
     */
    private void failTips(int errorCode, Map<String, String> detailMsg) {
        if (5 == errorCode) {
            tips("上传失败", "视频文件不存在");
        } else if (7 == errorCode) {
            tips("上传失败", "请重新登录");
        } else if (6 == errorCode) {
            tips("上传失败", "封面图片不存在");
        } else if (8 == errorCode) {
            tips("上传提示", "任务忙，请稍候。");
        } else if (detailMsg != null && ("122".equals(detailMsg.get("errorcode")) || "121".equals(detailMsg.get("errorcode")))) {
            tips("上传失败", "登录过期，请重新登陆");
        }
    }

    private void tips(String title, String msg) {
        final Activity activity = LvSupportConfig.getInstance().getCurrentActivity();
        // No dialog is shown when there is no activity or it is closing.
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg).setTitle(title).setPositiveButton("确定", null).show();
        }
    }

    /**
     * The "errorcode" key matches what failTips reads. For example, parseError(2, 122, "x") gives
     * errorcode "122", message "x" and urltype "2".
     */
    static Map<String, String> parseError(int urlType, int errorCode, String message) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("errorcode", String.valueOf(errorCode));
        map.put("message", message);
        map.put("urltype", String.valueOf(urlType));
        return map;
    }
}
