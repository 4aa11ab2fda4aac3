/*
 * Shows a full-screen login guide dialog whose image comes from setBg and whose commit image and
 * close area report to a ClickHandler. The constructor inflates the layout, wires both clicks to
 * onClick and stretches the window to match its parent. A commit click opens landPageScheme, in
 * the built-in browser for http-prefixed values or as an ACTION_VIEW intent otherwise, then
 * notifies the handler and posts an analytics event. judgeSecondStepJump compares the data's add
 * date with its system time, picks newscheme or oldscheme from that, and opens it the same way.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperateUserLoginGuideBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * usergrowth_login_guide_popups1弹框
 */
public class OperateUserLoginGuideViewNew extends Dialog implements View.OnClickListener {
    public static final int OPERATE_LOGIN_GUIDE_REQUEST_CODE = 7442725;
    public View contentView;
    private WeakReference<Context> mWeakContext;
    private Context mContext;
    private OperateUserLoginGuideBean data;
    private ClickHandler ClickHandler;
    private RelativeLayout rootView;
    private AHPictureView mPictureView;
    private ImageView commitView;
    private RelativeLayout closeView;
    private String landPageScheme="";
    private Activity activity;
    int lastDecorViewHeight = 0;

    public void setLandPageScheme(String landPageScheme) {
        this.landPageScheme = landPageScheme;
    }

    public OperateUserLoginGuideViewNew(@NonNull Context context, int themeResId, OperateUserLoginGuideBean data) {
        super(context, themeResId);
        init(context, data);
    }


    private void init(Context context, OperateUserLoginGuideBean data) {
        this.mContext = context;
        this.data = data;
        mWeakContext = new WeakReference<>(mContext);
        // The context must be an Activity, since the cast throws a ClassCastException for any
        // other kind.
        activity = (Activity) mWeakContext.get();
        initView();
    }
    
    public void setData(OperateUserLoginGuideBean data) {
        this.data = data;
    }

    public void setClickHandler(ClickHandler ClickHandler) {
        this.ClickHandler = ClickHandler;
    }

    /**
     * Only works after a successful initView, because mPictureView is null if inflation failed;
     * FIT_XY stretches the bitmap to fill the view regardless of aspect ratio.
     */
    public void setBg(Bitmap bg) {
        AHDisplayOptions mDisplayOptions = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.FIT_XY);
        mPictureView.setDisplayOptions(mDisplayOptions);
        mPictureView.setImageBitmap(bg);
    }

    private void initView() {
        // Any exception during inflation or lookup is only printed, leaving the remaining view
        // fields null and the dialog without content.
        try{
            contentView = getContentView();
            rootView = (RelativeLayout) contentView.findViewById(R.id.usergrowth_login_guide_root_view);
            mPictureView = (AHPictureView) contentView.findViewById(R.id.redbag_bg);
            TextView tvPrice=(TextView)contentView.findViewById(R.id.tv_price);
            commitView = (ImageView) contentView.findViewById(R.id.usergrowth_login_guide_commit);
            closeView = (RelativeLayout) contentView.findViewById(R.id.usergrowth_login_guide_close_rl);
            commitView.setOnClickListener(this);
            closeView.setOnClickListener(this);
            // Touches outside are ignored; back still cancels, as setCancelable is left at its
            // default.
            setCanceledOnTouchOutside(false);
            setContentView(contentView);
            if (getWindow() != null && getWindow().getDecorView() != null) {
                final Window window = getWindow();
                // Clearing the decor padding together with MATCH_PARENT on both axes lets the
                // layout cover the whole window.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public  View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.usergrowth_login_guide_popups1, null);
    }

    private void attachView() {
    }

    /**
     * Requires data to be set, since both branches read it; an empty scheme for the chosen branch
     * opens nothing.
     */
    public void judgeSecondStepJump() {
            if (isnewuser()) {
                String newscheme = data.getNewscheme();
                if(!TextUtils.isEmpty(newscheme)){
                    if (newscheme.startsWith("http")) {
                        CommBrowserActivity.invoke(mContext,newscheme);

                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(newscheme));
                        IntentHelper.startActivity(mContext,intent);
                    }
                }
            } else {
                String oldscheme = data.getOldscheme();
                if(!TextUtils.isEmpty(oldscheme)) {
                    if (oldscheme.startsWith("http")) {
                        CommBrowserActivity.invoke(mContext,oldscheme);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(oldscheme));
                        IntentHelper.startActivity(mContext,intent);
                    }
                }
            }
    }

    /**
     * 是否是新用户，立即领取
     */
    private boolean isnewuser() {
        String adddate = data.getAdddate();
        String systemtime = data.getSystemtime();
        // Either date missing counts as not new.
        if (!TextUtils.isEmpty(adddate) && !TextUtils.isEmpty(systemtime)) {
            if (islessthan7day(adddate, systemtime)) {   // 3天以内
                return true;
            }
        }
        return false;
    }

    /**
     * 比较时间是否超过了3天
     */
    public static boolean islessthan7day(String bt, String et) {
        // Strings shorter than 11 characters cannot hold the time part, so they count as out of
        // range without parsing.
        if(bt.length()<11||et.length()<11)
        {
            return false;
        }
        // A string that does not match the pattern makes parse throw; the exception is printed and
        // the method returns false.
        SimpleDateFormat sj1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date fromDate = sj1.parse(et);
            Date toDate = sj1.parse(bt);
            long from = fromDate.getTime();
            long to = toDate.getTime();
            // Whole days are truncated, so a gap of 3 days 23 hours gives days = 3 and still
            // counts as new, while 4 days gives false; an et earlier than bt gives a negative
            // count and also returns true. The hour, minute and second parts only feed the log
            // line.
            long days = (from - to) / (1000 * 60 * 60 * 24);
            long hours = (from - to) / (1000 * 60 * 60) - days * 24;
            long minutes = (from - to)/ ( 60 * 1000) - days * 24 * 60 - hours * 60;
            long seconds = (from - to) / ( 1000) -days * 24 * 60 *60- hours * 60 *60- minutes * 60;
            Log.d("GKTEST23", days+"天"+hours+"小时"+minutes+"分"+seconds+"秒");

            if (days > 3) {   // 不是新用户
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.usergrowth_login_guide_commit) {
            // Taps that isFastDoubleClick flags as repeats do nothing at all.
            if (!ClickUtil.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(landPageScheme)) {
                    if (landPageScheme.startsWith("http")) {
                        CommBrowserActivity.invoke(mContext,landPageScheme);

                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(landPageScheme));
                        IntentHelper.startActivity(mContext,intent);
                    }
                }
                // The handler is notified and the event posted even when landPageScheme is empty
                // and nothing opened.
                if (ClickHandler != null) {
                    ClickHandler.commit();
                }
                UmsAnalytics.postEventWithParams("auto_activity_101_allhongbao", new UmsParams());
            }
        } else if (v.getId() == R.id.usergrowth_login_guide_close_rl) {
            // The dialog does not dismiss itself here; closing it is left to the handler's close.
            if (ClickHandler != null)
                ClickHandler.close();
        }
    }
    /**
     * Callbacks for the two buttons; the handler may stay unset, as onClick checks it for null
     * before each call.
     */
    public interface ClickHandler {
        void commit();

        void close();
    }
}
