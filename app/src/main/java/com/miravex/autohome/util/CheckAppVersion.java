/*
 * Schedules the app's version-update check after a delay chosen by the
 * android_checkout_version_delay_time experiment, then runs the check on the top activity.
 * checkVersion picks a delay of 0 to 3 seconds and posts an empty message to a StaticHandler that
 * holds the share drawer weakly. When the message arrives and both the top activity and the drawer
 * still exist, SysUtil.checkVersion is called with a ShareListener. On shareClick with a non-null
 * entity, the listener fills the drawer from the entity, opens it, and installs an interceptor.
 * That interceptor tags the shared link with the platform and a source of 5, then records the
 * chosen share type.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.bean.AlertEntity;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.util.ShareListener;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.CheckUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 检测版本更新接口工具类
 */
public class CheckAppVersion {
    private final static String TAG = "CheckAppVersion";

    /**
     * 检测应用更新
     *
     * @param shareDrawer 弹出分享界面
     */
    public static void checkVersion(AHShareDrawer shareDrawer) {

        // Without a drawer no check is scheduled at all, so the version check is skipped for this
        // call.
        if (shareDrawer == null) {
            return;
        }
        String abTestVersion = AHABTesting.get()
                                          .getTestVersionWithVariable("android_checkout_version_delay_time");

        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,,abTestVersion  延迟时间：" + abTestVersion);
        }
        // The variants map as A to 1, B to 0, C to 2 and D to 3 seconds, and an empty variant
        // gives 0. Any other non-empty value keeps this initial 1, so a variant "E" waits one
        // second.
        int delayTimeMill = 1;

        if (CheckUtil.isEmpty(abTestVersion)) {
            // 没有A/B 测试
            delayTimeMill = 0;
        } else {
            switch (abTestVersion) {
                case "A":
                    delayTimeMill = 1;
                    break;
                case "B":
                    delayTimeMill = 0;
                    break;
                case "C":
                    delayTimeMill = 2;
                    break;
                case "D":
                    delayTimeMill = 3;
                    break;
            }
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,ab 使用  版本更新接口延迟时间 ： " + delayTimeMill);
        }
        final int delayTime = delayTimeMill;
        final StaticHandler handler = new StaticHandler(shareDrawer);
        // The delay is in milliseconds, so variant D waits 3 * 1000 = 3000 ms. A Handler built
        // with no looper argument binds to the calling thread's Looper, so checkVersion must be
        // called on a thread that has one.
        handler.sendEmptyMessageDelayed(0, delayTime * 1000);
    }

    /**
     * The class is static nested, so it keeps no reference to an outer instance. The weak
     * reference lets the drawer be collected while the message is still waiting.
     */
    static class StaticHandler extends Handler {
        WeakReference<AHShareDrawer> mShareDrawer;

        StaticHandler(AHShareDrawer shareDrawer) {
            mShareDrawer = new WeakReference<>(shareDrawer);
        }

        @Override
        public void handleMessage(Message msg) {
            final AHShareDrawer shareDrawer = mShareDrawer.get();
            // If the drawer was collected or no activity is on the stack, the message is dropped
            // and no check runs.
            if (ActivityStack.getStackTop() != null && shareDrawer != null) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "->StaticHandler->handleMessage->request 检测版本更新 API");
                }
                com.calbedor.mainlib.utils.SysUtil.checkVersion(ActivityStack.getStackTop(), true, new ShareListener() {
                    @Override
                    public void shareClick(AlertEntity.BtnEntity entity, ShareEventEntity data) {

                        AHBaseShareDrawer.ShareClickInteceptor shareInteceptor = new AHBaseShareDrawer.ShareClickInteceptor() {
                            @Override
                            public void intercept(AHBaseShareDrawer.SharePlatform platformType, ShareInfoBean shareInfoBean) {
                                HashMap<String, String> shareParam = new HashMap<String, String>();
                                // A platform outside the six listed cases leaves "go" unset, but
                                // "cont" is still added.
                                switch (platformType) {
                                    case QQ:
                                        shareParam.put("go", "" + AHBaseShareDrawer.SharePlatform.QQ.value());
                                        break;

                                    case QQzone:
                                        shareParam.put("go", "" + AHBaseShareDrawer.SharePlatform.QQzone.value());
                                        break;

                                    case Wechat:
                                        shareParam.put("go", "" + AHBaseShareDrawer.SharePlatform.Wechat.value());
                                        break;
                                    case Wechatfriends:
                                        shareParam.put("go", "" + AHBaseShareDrawer.SharePlatform.Wechatfriends.value());
                                        break;
                                    case Sina:
                                        shareParam.put("go", "" + AHBaseShareDrawer.SharePlatform.Sina.value());
                                        break;
                                    case Alipay:
                                        shareParam.put("go", "" + AHBaseShareDrawer.SharePlatform.Alipay.value());
                                        break;
                                }
                                shareParam.put("cont", "5"); // 来源 1 车型，2 贴子,3 资讯,4 车系,5 版本更新,6 帮助界面,7.交强险
                                if (shareInfoBean != null) {
                                    // The drawer's context is cast to Activity, so the drawer must
                                    // be built from an Activity context or a ClassCastException
                                    // follows. contentUrl is replaced by the URL that generateUrl
                                    // returns.
                                    AHShare ahShare = new AHShare((Activity) shareDrawer.getContext());
                                    shareInfoBean.contentUrl = ahShare.generateUrl(shareInfoBean.contentUrl, shareParam);
                                }
                                int shareTpeId = getShareType(platformType);
                                // 统计分享类型
                                RecordShareSelectedPV(shareTpeId);
                            }

                            // Any platform not matched below falls back to 0, the same id as Sina,
                            // so the two cannot be told apart in the recorded event.
                            private int getShareType(AHBaseShareDrawer.SharePlatform platformType) {
                                // 0:微博，1:QQ，2：微信好友，3：朋友圈，5,qq空间，8 支付宝
                                int shareTpeId = 0;
                                if (platformType == AHBaseShareDrawer.SharePlatform.Sina) {
                                    shareTpeId = 0;
                                } else if (platformType == AHBaseShareDrawer.SharePlatform.QQ) {
                                    shareTpeId = 1;
                                } else if (platformType == AHBaseShareDrawer.SharePlatform.Wechat) {
                                    shareTpeId = 2;
                                } else if (platformType == AHBaseShareDrawer.SharePlatform.Wechatfriends) {
                                    shareTpeId = 3;
                                } else if (platformType == AHBaseShareDrawer.SharePlatform.QQzone) {
                                    shareTpeId = 5;
                                } else if (platformType == AHBaseShareDrawer.SharePlatform.Alipay) {
                                    shareTpeId = 8;
                                }
                                return shareTpeId;
                            }

                            private void RecordShareSelectedPV(int shareTpeId) {
                                final UmsParams params = new UmsParams();
                                // 分享类型 1:车型详细，2：帖子，3：咨询，4：口碑，5：版本更新
                                params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                                params.put("typeid", shareTpeId + "", 2);
                                // This is sent as a share_dialog_type event carrying the user id
                                // and the type id. For example, QQzone sends typeid "5".
                                UmsAnalytics.postEventSelectWithParams("share_dialog_type", params);
                            }
                        };

                        // A null entity leaves the drawer closed. The entity's share content is
                        // passed as both of the first two ShareInfoBean arguments.
                        if (entity != null) {
                            ShareInfoBean shareInfo = new ShareInfoBean(entity.getSharecontent(), entity.getSharecontent(), entity.getShareurl(),
                                                                        entity.getSharelogo());
                            shareDrawer.setShareInfo(shareInfo, shareInteceptor, null);
                            shareDrawer.openDrawer();
                        }
                    }

                    @Override
                    public void ImageClick(int isShow) {
                    }

                    @Override
                    public void operateDialogExitClick(boolean hasShowHybridUrlWindow) {
                    }

                    @Override
                    public void operateH5ExitClick(boolean isExitFlag) {
                    }
                });
            }
        }
    }
}
