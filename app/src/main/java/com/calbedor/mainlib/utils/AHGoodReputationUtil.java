/*
 * Shows a prompt dialog built from an AlertEntity, using fallback title and message text when
 * those are empty. Close, next and score buttons appear only if the entity lists a button of that
 * type. The dialog is not shown at once: it is queued through PopHelper with id 33 and shown only
 * when onShowSuccess runs, which also links its dismissal back to PopHelper. The singleton keeps a
 * single dialog, dismissing a showing one before building the next. Each button click passes the
 * button, the entity and the button's openurl to the caller's listener.
 */
package com.calbedor.mainlib.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.bean.AlertEntity;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.MIUIUtils;

import java.util.List;

public class AHGoodReputationUtil {
    /**
     * Type codes compared with BtnEntity.getType(); buttons of any other type add nothing to the
     * dialog.
     */
    private static final String BUTTON_TYPE_SCORE = "3";
    private static final String BUTTON_TYPE_CLOSE = "4";
    private static final String BUTTON_TYPE_NEXT = "5";
    /**
     * Only the most recent dialog is kept; the click handlers read this field when they run.
     */
    private AHNightModeDialog alertDialog;
    private static volatile AHGoodReputationUtil instance;
    private static final String TAG = "AHGoodReputationUtil";

    public static AHGoodReputationUtil getInstance() {
        if (instance == null) {
            synchronized (AHGoodReputationUtil.class) {
                if (instance == null) {
                    instance = new AHGoodReputationUtil();
                }
            }
        }
        return instance;
    }

    public void showGoodReputation(final Activity activity, final AlertEntity alertEntity, final OnBtnClickListener listener) {
        // A null entity returns at once and leaves any earlier dialog untouched.
        if (alertEntity == null) {
            return;
        }
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        alertDialog = new AHNightModeDialog(activity, R.style.Theme_UpdateDialogNoTitleFullScreen);
        alertDialog.setContentView(R.layout.ahlib_dialog_good_reputation);
        alertDialog.setCanceledOnTouchOutside(false);

        ImageView closeIv = (ImageView) alertDialog.findViewById(R.id.img_close);
        TextView nextTextView = (TextView) alertDialog.findViewById(R.id.tv_next);
        RelativeLayout nextRl = (RelativeLayout) alertDialog.findViewById(R.id.re_next);
        TextView goodReputationTextView = (TextView) alertDialog.findViewById(R.id.tv_good_reputation);
        TextView titleTextView = (TextView) alertDialog.findViewById(R.id.tv_title);
        TextView contentTextView = (TextView) alertDialog.findViewById(R.id.tv_content);
        // All three buttons start hidden, so only types present in the list become visible.
        goodReputationTextView.setVisibility(View.GONE);
        nextRl.setVisibility(View.GONE);
        closeIv.setVisibility(View.GONE);
        titleTextView.setText(TextUtils.isEmpty(alertEntity.getTitle()) ? "新版上线 求赞求鼓励" : alertEntity.getTitle());
        contentTextView.setText(TextUtils.isEmpty(alertEntity.getMessage()) ? "请帮助我们做的更好吧！喜欢汽车之家就来好评吧" : alertEntity.getMessage());
        List<AlertEntity.BtnEntity> btnEntities = alertEntity.getBtnList();
        for (final AlertEntity.BtnEntity btnEntity : btnEntities) {
            // Entries that CheckUtil reports as empty are skipped.
            if (CheckUtil.isEmpty(btnEntity)) {
                continue;
            }
            final String openUrl = btnEntity.getOpenurl();
            // If two buttons share a type, the later one's title and click handler replace the
            // earlier one's.
            if (BUTTON_TYPE_CLOSE.equals(btnEntity.getType())) {
                closeIv.setVisibility(View.VISIBLE);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,,ll_close:" + btnEntity.toString());
                        }
                        if (listener != null) {
                            listener.onClick(btnEntity,alertEntity,openUrl);
                        }
                    }
                });
            }
            if (BUTTON_TYPE_NEXT.equals(btnEntity.getType())) {
                nextTextView.setText(TextUtils.isEmpty(btnEntity.getBtntitle()) ? "" : btnEntity.getBtntitle());
                nextRl.setVisibility(View.VISIBLE);
                nextRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (listener != null) {
                            listener.onClick(btnEntity,alertEntity,openUrl);
                        }
                    }
                });
            }
            // The score button opens the app market and notifies the listener before dismissing.
            // The close and next buttons dismiss first.
            if (BUTTON_TYPE_SCORE.equals(btnEntity.getType())) {
                goodReputationTextView.setText(TextUtils.isEmpty(btnEntity.getBtntitle()) ? "" : btnEntity.getBtntitle());
                goodReputationTextView.setVisibility(View.VISIBLE);
                goodReputationTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MIUIUtils.startAppMarket();
                        if (listener != null) {
                            listener.onClick(btnEntity,alertEntity,openUrl);
                        }
                        alertDialog.dismiss();
                    }
                });
            }
        }
        // Checked after the dialog is built. A finishing activity means no show request is made,
        // although an earlier dialog was already dismissed above.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Id 33 must match the requestDismiss and notifyShow calls below, so the same slot is
        // claimed and released.
        PopHelper.requestShow(33, new Callback() {
            @Override
            public Activity getContext() {
                return null;
            }

            @Override
            public boolean onShowSuccess() {
                // Returns true only when the dialog was actually shown; a finishing activity or
                // any exception gives false.
                try {
                    if (activity != null && !activity.isFinishing()) {
                        // The dismiss listener is set only for a dialog that is shown, so
                        // requestDismiss(33) runs only after a successful show.
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PopHelper.requestDismiss(33);
                            }
                        });
                        alertDialog.show();
                        PopHelper.notifyShow(33, null);
                        UmsParams params = new UmsParams();
                        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                        UmsAnalytics.postEventWithParams("share_dialog_show", params);
                        return true;
                    }

                } catch (WindowManager.BadTokenException exception) {
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onShowRejected(int reason, String msg) {
            }
        });
        // Posted whenever a show is requested, even if it is later rejected or fails.
        UmsAnalytics.postEvent("new_version_remind");
    }

    /**
     * Callback for button clicks, given the clicked button, its entity and the button's openurl.
     */
    public  interface OnBtnClickListener {
        void onClick(AlertEntity.BtnEntity btnEntity,AlertEntity alertEntity,String openUrl);
    }
}
