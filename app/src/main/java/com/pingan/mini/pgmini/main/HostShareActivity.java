/*
 * Passes a mini-program's share request to the host app. start puts ShareParams in the intent,
 * onCreate reads them, shareToHost turns them into a ShareEntity with a host description, and
 * dispatchShare hands it to the listener registered with PAAnydoorShare. The activity finishes
 * right away when params are missing, when the description listener handles the share or when no
 * listener exists. When the activity-based listener handles it, the activity stays open until its
 * window gains focus.
 */
package com.pingan.mini.pgmini.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.mini.pgmini.model.ShareParams;
import com.pingan.mini.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.mini.sdk.extramodule.share.listener.IShareActByHostListener;
import com.pingan.mini.sdk.extramodule.share.listener.IShareByHostListener;
import com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.mini.base.log.Logger;

import java.util.List;

public class HostShareActivity extends Activity {

    private ShareParams shareParams;

    public static void start(Activity context, ShareParams shareParams) {
        Intent intent = new Intent(context, HostShareActivity.class);
        intent.putExtra("shareParams", shareParams);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only on API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        if (intent != null) {
            try {
                shareParams = (ShareParams) intent.getSerializableExtra("shareParams");
            } catch (Exception e) {
            }
        }

        // Nothing to share without params, so the activity closes before any dispatch.
        if (shareParams == null) {
            finish();
            return;
        }

        shareToHost();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("HostShareActivity", "HostShareActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("HostShareActivity", "HostShareActivity onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.log("HostShareActivity", "HostShareActivity onWindowFocusChanged " + hasFocus);
        // Any gain of window focus ends the activity, for example on returning from the host's
        // share screen.
        if (hasFocus) {
            finish();
        }
    }

    private String getShareDescription(boolean timelineDes) {

        // Scans the host's share items in order and returns the first non-empty description
        // containing the fixed keyword for the requested target, timeline or chat. When none
        // matches, the fixed default label for that target is used.
        List<ShareItem> shareResDataTemp = PAAnydoorShare.getInstance().getShareResData();

        if(shareResDataTemp != null && !shareResDataTemp.isEmpty()){
            for (ShareItem shareData : shareResDataTemp) {
                if (shareData != null) {
                    Logger.log("HostShareActivity", "getHostShareDes host " + shareData.des);
                    if (timelineDes) {
                        if (!TextUtils.isEmpty(shareData.des) && shareData.des.contains("朋友圈")) {
                            return shareData.des;
                        }
                    } else if (!TextUtils.isEmpty(shareData.des) && shareData.des.contains("微信")) {
                        return shareData.des;
                    }
                }
            }
        }
        return timelineDes ? "朋友圈" : "微信好友";
    }



    private void shareToHost() {
        ShareEntity entity = new ShareEntity();
        entity.mTitle = shareParams.title;
        entity.mDescription = shareParams.desc;
        entity.mMsgType = toShareTypeCode(shareParams.shareType);
        // Only share type "1" uses webpageUrl; every other type uses mediaUrl.
        entity.mUrl = "1".equals(shareParams.shareType)
                ? shareParams.webpageUrl : shareParams.mediaUrl;
        entity.mImageData = shareParams.thumbData;
        entity.mThumbImageData = shareParams.iconData;
        entity.path = shareParams.path;
        entity.userName = shareParams.userName;
        entity.withShareTicket = shareParams.withShareTicket;
        entity.miniProgramType = shareParams.miniProgramType;
        entity.musicDataUrl = shareParams.musicDataUrl;
        dispatchShare(entity, getShareDescription(shareParams.isTimeline()));
    }

    /**
     * Two-stage mapping: "0" to 0 to 4, "1" to 1 to 7, "3" to 2 to 2, "4" to 3 to 5, "5" to 4 to
     * 6. Any other string, such as "2", goes to -1 and then 1. shareType must be non-null, because
     * switching on a null string throws.
     */
    private static int toShareTypeCode(String shareType) {
        int shareTypeCode;
        switch (shareType) {
            case "0":
                shareTypeCode = 0;
                break;
            case "1":
                shareTypeCode = 1;
                break;
            case "3":
                shareTypeCode = 2;
                break;
            case "4":
                shareTypeCode = 3;
                break;
            case "5":
                shareTypeCode = 4;
                break;
            default:
                shareTypeCode = -1;
                break;
        }
        switch (shareTypeCode) {
            case 0:
                return 4;
            case 1:
                return 7;
            case 2:
                return 2;
            case 3:
                return 5;
            case 4:
                return 6;
            default:
                return 1;
        }
    }

    private void dispatchShare(ShareEntity entity, String des) {
        // The description listener takes priority and is followed by finish; the activity listener
        // receives this activity, and the return keeps it open.
        IShareByHostListener iShareByHostListener = PAAnydoorShare.getInstance().getShareByHostListener();
        if (iShareByHostListener != null) {
            iShareByHostListener.shareData(des, entity);
        } else {
            IShareActByHostListener iShareActByHostListener = PAAnydoorShare.getInstance().getShareActByHostListener();
            if (iShareActByHostListener != null) {
                iShareActByHostListener.shareData(this, entity);
                return;
            }
        }
        finish();
    }
}
