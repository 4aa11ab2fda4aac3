/*
 * Relays a share request from another app to an in-app car-friend share page and relays the
 * outcome back. onCreate reads the share type, caller package and app id from the launching
 * intent, checks the app id only when the A/B group asks for it, then handleShare builds an
 * autohomeinside deep link and starts it for a result. The result arrives through onActivityResult
 * or onNewIntent, and failures and results go to noticeBack, which launches the caller's
 * AutoHomeTranslateActivity with status and message extras and then finishes. noticeBack relies on
 * shareType and fromApplicationName having been set in onCreate.
 */
package com.miravex.autohome.opensdk.share.stub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.mainlib.common.openshare.OpenShareUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.miravex.autohome.opensdk.share.constant.AHShareType;
import com.miravex.autohome.opensdk.share.constant.StringConstant;

import org.jetbrains.annotations.Nullable;

/***
 * 汽车之家三方分享入口之转发中转
 */
public class ShareTranslateActivity extends FragmentActivity {
    private static final String TAG = ShareTranslateActivity.class.getSimpleName();
    /**
     * Code from AH_SHARE_TYPE_KEY, 0 when absent; it is echoed back to the caller in noticeBack.
     */
    private int shareType;
    /**
     * Caller package name; noticeBack uses it as both target package and class prefix, and sends
     * nothing when it is empty.
     */
    private String fromApplicationName;
    private String appId;
    /**
     * Ties startActivityForResult in handleShare to the check in onActivityResult.
     */
    private static final int SHARE_REQUEST_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent temp = getIntent();
        if (temp != null) {
            // A missing extra yields 0, which matches no AHShareType code, so handleShare answers
            // 203.
            shareType = temp.getIntExtra(StringConstant.AH_SHARE_TYPE_KEY, 0);
            fromApplicationName = temp.getStringExtra(StringConstant.AH_FROM_APPLICATION_PACKAGE_NAME);
            appId = temp.getStringExtra(StringConstant.AH_SHARE_APP_ID);
            // Only group "A" enforces app id validation; every other group goes straight to
            // handleShare.
            if (isInABTest()) {
                LogUtils.d(TAG, "------>在abTest中");
                if (TextUtils.isEmpty(appId)) {
                    AHUIToast.makeTopIconText(this, 2, "AppId校验失败", "", 0);
                    // Status 204 marks a failed app id check; noticeBack also finishes this
                    // activity, and the return stops any further work.
                    noticeBack(204, "AppId校验失败");
                    LogUtils.d(TAG, "------>AppId为空");
                    return;
                }
                //校验通过->走转发中转
                if (appId.equals(OpenShareUtils.getInstance().getEncodeData(fromApplicationName))) {
                    LogUtils.d(TAG, "------>appId有效");
                    handleShare(shareType, temp);
                } else {
                    AHUIToast.makeTopIconText(this, 2, "AppId校验失败", "", 0);
                    LogUtils.d(TAG, "------>appId无效");
                    noticeBack(204, "AppId校验失败");
                }
            } else {
                LogUtils.d(TAG, "------>不在abTest中");
                handleShare(shareType, temp);
            }
        } else {
            // No launching intent means fromApplicationName is still null, so noticeBack can only
            // finish without telling anyone.
            noticeBack(203, "分享失败");
        }
    }

    private boolean isInABTest() {
        String group = AHABTesting.get().getTestVersionWithVariable("APP_OPEN_SHARE_CHECK_APPID");
        LogUtil.i(TAG, "###isInABTest:" + group);
        // A null group also compares unequal, so it counts as outside the test.
        return "A".equals(group);//A与其它
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The result can come back by relaunching this activity; a missing status becomes -1
            // and is forwarded unchanged.
            int status = intent.getIntExtra(StringConstant.AH_SHARE_RESPONSE_CODE, -1);
            String message = intent.getStringExtra(StringConstant.AH_SHARE_RESPONSE_MESSAGE);
            noticeBack(status, message);
        } else {
            noticeBack(-1, "分享失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code is reported as a -1 failure.
        if (resultCode == RESULT_OK && requestCode == SHARE_REQUEST_CODE) {
            if (data != null) {
                // When the share page asks to stay, this activity finishes without notifying the
                // caller.
                if (data.getBooleanExtra(StringConstant.AH_SHARE_STAY_HERE, false) == true) {
                    finish();
                } else {
                    int status = data.getIntExtra(StringConstant.AH_SHARE_RESPONSE_CODE, -1);
                    String message = data.getStringExtra(StringConstant.AH_SHARE_RESPONSE_MESSAGE);
                    noticeBack(status, message);
                }
            } else {
                noticeBack(-1, "分享失败");
            }
        } else {
            noticeBack(-1, "分享失败");
        }
    }


    private void handleShare(int type, Intent intent) {
        // Without extras there is nothing to build the URI from, so 203 is reported.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Example: type 1 appends the conversation fields, type 2 appends only
            // sharetype=1&extra=, and any other type gets 203.
            if (AHShareType.CAR_FRIEND_CONVERSATION.value() == type ||
                    AHShareType.CAR_FRIEND_DYNAMIC.value() == type) {

                Intent targetIntent = new Intent();
                StringBuilder bs = new StringBuilder();
                bs.append(StringConstant.CAR_FRIEND_CONVERSATION_PRE_SCHEME);
                bs.append("title=");
                // Uri.encode percent-escapes each value so ampersands or equals signs inside a
                // title cannot split query parameters.
                bs.append(Uri.encode(bundle.getString(StringConstant.AH_SHARE_TITLE)));
                bs.append("&coverimg=");
                bs.append(Uri.encode(bundle.getString(StringConstant.AH_SHARE_ICON)));
                bs.append("&jumpurl=");
                // The caller's scheme is sent twice, as jumpurl and as schemeurl.
                bs.append(Uri.encode(bundle.getString(StringConstant.AH_SHARE_SCHEME)));
                bs.append("&schemeurl=");
                bs.append(Uri.encode(bundle.getString(StringConstant.AH_SHARE_SCHEME)));
                bs.append("&source=1");

                if (AHShareType.CAR_FRIEND_CONVERSATION.value() == type) {
                    bs.append("&sharetype=0&objid=0&type=1000");
                    bs.append("&subtitle1=");
                    bs.append(Uri.encode(bundle.getString(StringConstant.AH_SHARE_SUBTITLE)));
                    bs.append("&subtitle2=");
                    bs.append(Uri.encode(bundle.getString(StringConstant.AH_SHARE_SUBTITLE2)));
                    bs.append("&footertext=");
                    bs.append(Uri.encode(bundle.getString(StringConstant.AH_SHARE_BOTTOM_TAG)));
                    bs.append("&miniversion=");
                    // The version constant is appended as is, without encoding.
                    bs.append(StringConstant.AH_SHARE_MINI_VERSION);
                } else if (AHShareType.CAR_FRIEND_DYNAMIC.value() == type) {
                    bs.append("&sharetype=1&extra=");
                }

                // The intent has no component or action, so the system resolves the target from
                // the URI alone.
                targetIntent.setData(Uri.parse(bs.toString()));
                // The outcome returns to onActivityResult under SHARE_REQUEST_CODE.
                startActivityForResult(targetIntent, SHARE_REQUEST_CODE);
            } else {
                noticeBack(203, "分享失败");
            }
        } else {
            noticeBack(203, "分享失败");
        }
    }

    /**
     * 跳转回调用方
     */
    private void noticeBack(int status, String message) {
        // startActivity throws ActivityNotFoundException if the caller app lacks the target class;
        // catching it keeps finish from being skipped.
        try {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(fromApplicationName)) {
                //默认从调用方来
                intent.setClassName(fromApplicationName, fromApplicationName + ".autohomeapi.AutoHomeTranslateActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Identifies this app to the caller by its own package name.
                intent.putExtra(StringConstant.AH_FROM_TOKEN_KEY, getApplicationInfo().packageName);
                intent.putExtra(StringConstant.AH_SHARE_TYPE_KEY, shareType);
                Bundle bundle = new Bundle();
                // Status and message are merged into the extras under the same keys the share page
                // used, so the caller reads them the same way.
                bundle.putInt(StringConstant.AH_SHARE_RESPONSE_CODE, status);
                bundle.putString(StringConstant.AH_SHARE_RESPONSE_MESSAGE, message);
                intent.putExtras(bundle);
                //启动业务中分享出口，给调用方回应：分享成功或失败
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishing on every call makes each noticeBack the last step of this relay activity.
        finish();
    }
}
