/*
 * Reads the clipboard for a command wrapped between two "AUTOHOME" markers, asks the server about
 * it and shows the result in a native dialog or an RN pop layer. Callers must run
 * fetchClipboardData before showClipboardDialog, because matching stores the extracted command in
 * the static data field that the request sends. The server reply goes to requestDialog, which
 * either updates a popup already on screen or asks PopHelper to show one under POP_ID. The static
 * hasShow and currentShowType, shared by all instances, record whether a popup is up and which
 * kind. The RN layer's event callbacks and dismissNativeDialog reset this state when a popup goes
 * away.
 */
package com.miravex.autohome.business.popup;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.ClipboardEntity;
import com.miravex.autohome.business.popup.servant.ClipboardServant;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.view.ClipboardDialog;
import com.miravex.autohome.business.popup.view.rnpopwindow.RNPopLayerManager;
import com.miravex.autohome.business.popup.view.rnpopwindow.RNPopView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ClipboardDialogManager implements RNPopLayerManager.RNPopWindowEventListener {

    /**
     * Slot id passed to PopHelper for every show request and dismiss of this popup.
     */
    public static final int POP_ID = 16;
    public static final String TAG = "AUTOHOME";
    private Context mContext;
    private MainActivity hostActivity;
    private static ClipboardManager clipboardManager = null;
    /**
     * Set only as a side effect of isMatchRule and cleared by clearClipBoard, so getClipboardData
     * returns the last matched command or null.
     */
    private static String data = null;
    private static boolean hasShow = false;

    private ClipboardDialog mClipboardDialog = null;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private static int DIALOGTYPE_NATIVE = 1;
    private static int DIALOGTYPE_RN = 2;
    /**
     * Starts as RN, so before any native dialog has been shown, an update takes the RN branch of
     * requestDialog.
     */
    private static int currentShowType = DIALOGTYPE_RN;
    private Activity attachActivity;

    public ClipboardDialogManager(Context context, OperateBusinessModule mOperateBusinessModule) {
        super();
        mContext = context;
        // The context must be a MainActivity; the cast throws ClassCastException for any other
        // Context.
        hostActivity = (MainActivity) mContext;
        this.mOperateBusinessModule = mOperateBusinessModule;
    }

    public boolean fetchClipboardData() {
        // The manager is obtained lazily; no service or an empty clipboard ends the check at once.
        if (!initClipboardManager(mContext) || !clipboardManager.hasPrimaryClip()) {
            return false;
        }
        try {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return false;
            }
            ClipDescription description = clipData.getDescription();
            // Only plain-text clips are considered, and only the text of the first item is
            // matched.
            if (description == null || !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return false;
            }
            CharSequence charSequence = clipData.getItemAt(0).getText();
            if (charSequence != null && isMatchRule(charSequence.toString())) {
                LogUtil.i("popo", " 剪切板口令 >>>>>>>>>>>" + charSequence.toString());
                String commandData = AHSpOperateHelper.getString("user_growth_clipboard_record");
                LogUtil.i("popo", " 本地缓存口令 >>>>>>>>>>>" + commandData);
                // True means the command should be shown: no saved record, or a record without
                // this command. Example: clip "xAUTOHOMEabcAUTOHOMEy" gives data "abc"; with
                // record "abc" the command is suppressed, and the record and clipboard are
                // cleared.
                if (TextUtils.isEmpty(commandData) || !commandData.contains(data)) {
                    return true;
                }
                LogUtil.i("popo", " 屏蔽的口令 >>>>>>>>>>>  " + data);
                AHSpOperateHelper.commitString("user_growth_clipboard_record", "");
                clearClipBoard();
                return false;
            }
        } catch (Exception e) {
            // Any exception while reading the clip is printed and the method falls through to
            // false.
            e.printStackTrace();
        }
        return false;
    }

    private boolean initClipboardManager(Context context) {
        if (clipboardManager == null)
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboardManager != null;
    }

    public static String getClipboardData() {
        return data;
    }

    private void clearClipBoard() {
        LogUtil.i("popo", " clearClipBoard >>>>>>>>>>>  ");
        data = null;
        if (initClipboardManager(mContext)) {
            // Overwriting the clip with an empty-label intent clip removes the text, so the same
            // command does not match on the next fetch.
            ClipData toClear = ClipData.newIntent("", new Intent());
            clipboardManager.setPrimaryClip(toClear);
        }

    }

    public void clearData() {
        clearClipBoard();
        hasShow = false;
    }

    /**
     * The .+ is greedy, so find takes everything from the first marker to the last, and replaceAll
     * then removes every marker inside. Example: "AUTOHOMEaAUTOHOMEbAUTOHOME" gives "ab". The dot
     * does not match line breaks, so both markers must be on one line.
     */
    private static boolean isMatchRule(String replyMessage) {
        if (!TextUtils.isEmpty(replyMessage)) {
            String regex = "AUTOHOME.+AUTOHOME";
            Pattern pattern = Pattern.compile(regex);
            Matcher m = pattern.matcher(replyMessage);
            if (m.find()) {
                data = m.group();
                data = data.replaceAll("AUTOHOME", "");
                return true;
            }
        }
        return false;
    }

    public void showClipboardDialog(final Activity currentActivity) {
        LogUtil.i("popo", "2.clipboard  dialog--start net request  currentActivity " + currentActivity.toString());
        ClipboardServant servant = new ClipboardServant();
        // The callbacks look up the current activity again through UserHelper rather than using
        // the parameter, since the page may have changed while the request was pending.
        servant.getClipboardInfo(data, new ResponseListener<ClipboardEntity>() {
            @Override
            public void onReceiveData(ClipboardEntity clipboardEntity, EDataFrom eDataFrom, Object requestTag) {
                Activity currentActivity = UserHelper.getCurrentActivity();
                String status = clipboardEntity != null ? String.valueOf(clipboardEntity.openStatus) : "null";
                LogUtil.i("popo", "3.clipboard net success:" + status + " ,currentActivity " + currentActivity.toString());
                // Only openStatus 1 leads to a dialog; any other status or a null entity shows
                // nothing.
                if (clipboardEntity != null && clipboardEntity.openStatus == 1)
                    requestDialog(currentActivity, clipboardEntity);

            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                Activity currentActivity = UserHelper.getCurrentActivity();
                String code = ahError != null ? String.valueOf(ahError.errorcode) : "null";
                LogUtil.i("popo", "3.clipboard net failed:" + code + " , currentActivity " + currentActivity.toString());
                // Only error code 102 is turned into a not-found entity and shown; all other
                // failures are just logged.
                if (ahError != null && ahError.errorcode == 102) {
                    ClipboardEntity clipboardEntity = new ClipboardEntity();
                    clipboardEntity.isFound = false;
                    requestDialog(currentActivity, clipboardEntity);
                }
            }
        });

    }

    private void requestDialog(final Activity currentActivity, final ClipboardEntity entity) {


        // Found entity: if a popup is already shown on a live activity it is updated or swapped in
        // place, otherwise a new show is requested.
        if (entity == null || entity.isFound) {
            if (hasShow && currentActivity != null && !currentActivity.isFinishing()) {
                LogUtil.i("popo", " clipboard update ");
                if (currentShowType == DIALOGTYPE_NATIVE) {
                    // Native popup showing: actitype 1 refreshes it, but only when it is attached
                    // to the same activity; actitype 2 closes it and opens the RN layer.
                    if (mClipboardDialog != null && currentActivity == mClipboardDialog.getCurrentAttachActivity()) {
                        if (entity.actitype == 1) {
                            mClipboardDialog.refresh(entity);
                        } else if (entity.actitype == 2) {
                            hasShow = false;
                            mClipboardDialog.dismiss();
                            showRNDialog(currentActivity, entity);
                        }
                    }
                } else if (currentShowType == DIALOGTYPE_RN) {
                    // RN popup showing: actitype 1 swaps to a native dialog. Actitype 2 reuses the
                    // RN view when it is attached to this activity; otherwise it dismisses the
                    // view and reopens it on the new activity.
                    if (entity.actitype == 1) {
                        hasShow = false;
                        RNPopLayerManager.getInstance().dismiss();
                        showNativeDialog(currentActivity, entity);
                    } else if (entity.actitype == 2) {
                        RNPopView rnPopView = RNPopLayerManager.getInstance().getRNPopView();
                        if (rnPopView != null) {
                            if (rnPopView.getAttatchActivity() == currentActivity)
                                rnPopView.updateData("");
                            else {
                                hasShow = false;
                                RNPopLayerManager.getInstance().dismiss();
                                showRNDialog(currentActivity, entity);
                            }
                        }
                    }
                }
            } else {
                // Result is PopHelper's return value when queued, or 0 when shown directly.
                int r = realRequstShowDialog(currentActivity, entity);
                LogUtil.i("popo", "3.5 clipboard queue " + r);
            }
        } else {
            // Not-found entity: it is forced to actitype 1 with isFound false, so it is always
            // displayed by the native dialog.
            if (hasShow) {
                if (currentShowType == DIALOGTYPE_NATIVE) {
                    entity.actitype = 1;
                    entity.isFound = false;
                    mClipboardDialog.refresh(entity);
                }
                if (currentShowType == DIALOGTYPE_RN) {
                    entity.actitype = 1;
                    entity.isFound = false;
                    try {
                        hasShow = false;
                        RNPopLayerManager.getInstance().dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showNativeDialog(currentActivity, entity);
                }
            } else {
                entity.actitype = 1;
                entity.isFound = false;
                // The target activity is recorded before requesting, so that isTopPage can compare
                // it with the host's current child.
                this.attachActivity = currentActivity;
                realRequstShowDialog(currentActivity, entity);
            }
        }

    }

    /**
     * 获取口令对应原生弹窗
     */
    private void showNativeDialog(Activity currentActivity, ClipboardEntity entity) {
        // Showing clears the saved record; hasShow is set only after showDialog returns.
        currentShowType = DIALOGTYPE_NATIVE;
        AHSpOperateHelper.commitString("user_growth_clipboard_record", "");
        mClipboardDialog = new ClipboardDialog(currentActivity, R.style.usegrowth_notify_dialog, entity);
        mClipboardDialog.setDialogManager(this);
        mClipboardDialog.showDialog();
        hasShow = true;
    }

    /**
     * 消息弹窗被关闭后回调
     */
    public void dismissNativeDialog() {
        // Dropping the reference makes a later update in requestDialog skip the closed dialog; the
        // owning module is told as well.
        mClipboardDialog = null;
        if (mOperateBusinessModule != null)
            mOperateBusinessModule.operateShow("dismissNativeDialog");
        attachActivity = null;

    }

    /**
     * 获取口令对应rn弹窗
     */
    private void showRNDialog(Activity currentActivity, ClipboardEntity entity) {
        // exten must be JSON with non-empty "module" and "component" ("initialdata" optional). If
        // it is empty, lacks either key or fails to parse, hasShow is reset and POP_ID released.
        if (TextUtils.isEmpty(entity.exten)) {
            hasShow = false;
            PopHelper.requestDismiss(POP_ID);
            return;
        }
        String module = "";
        String component = "";
        String initData = "";
        try {
            JSONObject jsonObject = new JSONObject(entity.exten);
            module = jsonObject.optString("module");
            component = jsonObject.optString("component");
            initData = jsonObject.optString("initialdata");
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(component)) {

                // When the target is the host's currently hosted child activity, the RN layer is
                // attached to the host itself instead.
                if (currentActivity == hostActivity.getLocalActivityManager().getCurrentActivity()) {
                    currentActivity = hostActivity;
                }
                currentShowType = DIALOGTYPE_RN;
                // This manager is set as the event listener, so the layer's close, click, show and
                // error events come back to the overrides below.
                RNPopLayerManager.getInstance().setContext(currentActivity).setPopId(POP_ID).setRnmodule(module).setRncompontent(component).setRndata(initData).setEventListener(this).startRNApp();

            } else {
                hasShow = false;
                PopHelper.requestDismiss(POP_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasShow = false;
            PopHelper.requestDismiss(POP_ID);
        }
    }

    /**
     * 判断是否应该请求弹窗
     */
    private boolean isTopPage() {
        // True when the stack has a top activity and either that top is the host or the host's
        // current child equals attachActivity.
        Activity activity = ActivityStack.getStackTop();
        if (activity == null)
            return false;
        //首页
        if (activity == hostActivity || (hostActivity != null && hostActivity.getCurrentActivity() == attachActivity)) {
            return true;
        }
        return false;
    }

    /**
     * 发起弹窗请求
     */
    private int realRequstShowDialog(Activity currentActivity, ClipboardEntity entity) {
        final Activity finalCurrentActivity = currentActivity;
        final ClipboardEntity finalEntity = entity;
        this.attachActivity = currentActivity;
        // On the top page the show goes through PopHelper's queue and runs in onShowSuccess;
        // otherwise it runs at once and 0 is returned.
        if (isTopPage()) {
            return PopHelper.requestShow(POP_ID, new Callback() {
                @Override
                public boolean onShowSuccess() {
                    LogUtil.i("popo", " clipboard real show  ");
                    // Actitype 1 selects native and 2 selects RN; any other value falls back to a
                    // native not-found dialog.
                    if (finalEntity.actitype == 1) {
                        showNativeDialog(finalCurrentActivity, finalEntity);
                    } else if (finalEntity.actitype == 2) {
                        showRNDialog(finalCurrentActivity, finalEntity);
                    } else {
                        finalEntity.isFound = false;
                        showNativeDialog(finalCurrentActivity, finalEntity);
                    }
                    // The clipboard is cleared after showing, so the same command is not picked up
                    // again.
                    clearClipBoard();
                    return true;
                }

                @Override
                public void onShowRejected(int code, String msg) {
                    // A rejected request only resets hasShow; the clipboard is left as is.
                    hasShow = false;
                }

                @Override
                public Activity getContext() {
                    return null;
                }
            });
        } else {
            LogUtil.i("popo", " clipboard real show  ");
            if (finalEntity.actitype == 1) {
                showNativeDialog(finalCurrentActivity, finalEntity);
            } else if (finalEntity.actitype == 2) {
                showRNDialog(finalCurrentActivity, finalEntity);
            } else {
                finalEntity.isFound = false;
                showNativeDialog(finalCurrentActivity, finalEntity);
            }
            clearClipBoard();
            return 0;
        }

    }

    private OperateBusinessModule mOperateBusinessModule;

    /**
     * Full teardown: clears the clipboard and hasShow, releases POP_ID and notifies the module.
     */
    private void requestDismiss() {
        clearData();
        PopHelper.requestDismiss(POP_ID);
        if (mOperateBusinessModule != null) {
            mOperateBusinessModule.operateShow("requestDismiss");
        }
    }

    @Override
    public void onWindowClose(String eventContend) {
        // Unlike onClickLandPage, closing also forgets the attached activity.
        hasShow = false;
        requestDismiss();
        attachActivity = null;
        LogUtil.i("popo", " onWindowClose >>>  ");
    }

    @Override
    public void onClickLandPage(String eventName, String eventContext) {
        hasShow = false;
        requestDismiss();
        LogUtil.i("popo", " onClickLandPage ");
    }

    @Override
    public void realShow(String eventContend) {
        // The RN layer reports it is visible; this marks it shown and clears the saved record, as
        // showNativeDialog does.
        hasShow = true;
        AHSpOperateHelper.commitString("user_growth_clipboard_record", "");
        LogUtil.i("popo", " realShow ");
    }

    @Override
    public void onError(String eventContend) {
        // Errors are only logged, so hasShow and POP_ID are left unchanged.
        LogUtil.i("popo", " onError ");
    }
}
