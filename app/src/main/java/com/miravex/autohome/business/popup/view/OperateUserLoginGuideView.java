/*
 * Builds a full-screen overlay that inflates a guide layout, is added on top of the current
 * activity's content frame by show(), and consumes touches on its background. The commit button
 * opens landPageScheme, in the in-app browser for an http prefix or as an ACTION_VIEW intent
 * otherwise, then notifies the ClickHandler and posts an analytics event; the close button only
 * notifies the handler. While attached, a layout listener on the content frame re-applies a
 * status-bar top margin whenever the frame's height changes. judgeSecondStepJump opens the bean's
 * new or old scheme, chosen by the gap between its two date strings.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperateUserLoginGuideBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OperateUserLoginGuideView extends FrameLayout implements View.OnClickListener
{
    public static final int OPERATE_LOGIN_GUIDE_REQUEST_CODE = 7442725;


    /**
     * Every constructor hands the bean to init, which builds the views immediately.
     */
    public OperateUserLoginGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,OperateUserLoginGuideBean bean)
    {
        super(context, attrs, defStyleAttr);
        init(context,bean);
    }

    public OperateUserLoginGuideView(Context context, @Nullable AttributeSet attrs,OperateUserLoginGuideBean bean)
    {
        super(context, attrs);
        init(context,bean);
    }

    public OperateUserLoginGuideView(Context context,OperateUserLoginGuideBean bean)
    {
        super(context);
        init(context,bean);
    }

    private Context mContext;

    private WeakReference<Context> mWeakContext;

    private RelativeLayout rootView;

    private AHPictureView mPictureView;

    /**
     * Empty by default, so a commit click opens nothing until setLandPageScheme supplies a value.
     */
    private String landPageScheme = "";


    private ImageView commitView;

    private RelativeLayout closeView;

    private OperateUserLoginGuideBean data;

    public void setLandPageScheme(String loginScheme)
    {
        this.landPageScheme = loginScheme;
    }

    private void init(Context context,OperateUserLoginGuideBean bean)
    {
        mContext = context;

        data = bean;

        mWeakContext = new WeakReference<Context>(context);

        // The cast requires an Activity context; any other context throws ClassCastException here,
        // before initView runs.
        activity = (Activity) mWeakContext.get();

        initView();
    }

    /**
     * Only replaces the bean read later by judgeSecondStepJump; no views are rebuilt.
     */
    public void setData(OperateUserLoginGuideBean updatedata)
    {
        this.data = updatedata;
    }


    //关闭按钮、中间按钮的点击回调
    public void setClickHandler(ClickHandler handler)
    {
        clickHandler = handler;
    }

    private ClickHandler clickHandler;

    /**
     * 关闭、提交按钮的点击回调
     */
    public interface ClickHandler
    {
        void close();

        void commit();
    }

    /**
     * FIT_XY stretches the bitmap to fill the picture view regardless of aspect ratio;
     * mPictureView is set only if initView got that far.
     */
    public void setBg(Bitmap bitmap)
    {
        AHDisplayOptions options = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.FIT_XY);
        mPictureView.setDisplayOptions(options);
        mPictureView.setImageBitmap(bitmap);
    }


    private void initView()
    {
        // Any failure while inflating or finding views is printed and swallowed, leaving later
        // fields null and contentView possibly not added.
        try
        {
            contentView = getContentView();

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            rootView = (RelativeLayout) contentView.findViewById(R.id.usergrowth_login_guide_root_view);

            mPictureView = (AHPictureView) contentView.findViewById(R.id.redbag_bg);

            TextView tv = ((TextView)contentView.findViewById(R.id.tv_price));
            tv.setTypeface(FontsUtil.getAlternateBoldFont());

            commitView = (ImageView) contentView.findViewById(R.id.usergrowth_login_guide_commit);
            closeView = (RelativeLayout) contentView.findViewById(R.id.usergrowth_login_guide_close_rl);

            commitView.setOnClickListener(this);
            closeView.setOnClickListener(this);

            // Returning true consumes every touch on the root, so views behind the overlay never
            // receive them.
            rootView.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // 屏蔽背景触摸事件，不传给下一层
                    return true;
                }
            });

            addView(contentView, params);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Activity activity;
    public View contentView;

    /**
     * Height seen at the last layout pass; starting at 0 means the first nonzero height always
     * applies the margin.
     */
    int lastDecorViewHeight = 0;

    View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change in the content frame's height updates the margin, e.g. a pass at 1920
            // after 0 applies it and a later pass still at 1920 returns early, which also avoids
            // calling setLayoutParams and requesting yet another layout.
            int mDecorViewHeight = v.getHeight();
            FrameLayout.LayoutParams attr = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            // Null until contentView has been added to a parent.
            if (attr == null)
                return;

            if (mDecorViewHeight == lastDecorViewHeight)
                return;

            lastDecorViewHeight = mDecorViewHeight;

            attr.topMargin =AppBarThemeHelper.getStatusBarHeightOffset(activity);
            contentView.setLayoutParams(attr);
        }
    };

    public View getContentView()
    {
        // Inflated without a parent, so the root's own layout params are dropped and initView
        // supplies MATCH_PARENT ones.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.usergrowth_login_guide_popups1, null);
        return contentView;
    }

    public void show()
    {
        if (activity != null)
        {
            try
            {
                // Adding a view that already has a parent throws IllegalStateException, so
                // repeated show calls are ignored once attached.
                if (getParent() == null)
                {
                    attachView();

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
    private void attachView() {
        // android.R.id.content is the activity's content frame; the overlay is added as its last
        // child and so drawn above the others.
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        decorView.addView(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Paired with the removal in onDetachedFromWindow so the listener lives only while this
        // view is attached.
        decorView.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);
        decorView.removeOnLayoutChangeListener(onLayoutChangeListener);
        super.onDetachedFromWindow();
    }


    /**
     * Picks newscheme for a new user and oldscheme otherwise; an empty chosen scheme opens
     * nothing, and data must be non-null.
     */
    public void judgeSecondStepJump(){
        if(isnewuser())
        {
            String newscheme = data.getNewscheme();
            if (!TextUtils.isEmpty(newscheme))
            {
                // The http prefix also matches https, so both go to the in-app browser; anything
                // else is parsed as a URI and started as an ACTION_VIEW intent.
                if (newscheme.startsWith("http"))
                {
                    CommBrowserActivity.invoke(mContext, newscheme);
                } else
                {
                    Intent intentLandPage = new Intent(android.content.Intent.ACTION_VIEW);
                    intentLandPage.setData(Uri.parse(newscheme));
                    IntentHelper.startActivity(mContext, intentLandPage);
                }
            }
        } else
        {
            String oldscheme  = data.getOldscheme();
            if (!TextUtils.isEmpty(oldscheme))
            {
                if (oldscheme.startsWith("http"))
                {
                    CommBrowserActivity.invoke(mContext, oldscheme);
                } else
                {
                    Intent intentLandPage = new Intent(android.content.Intent.ACTION_VIEW);
                    intentLandPage.setData(Uri.parse(oldscheme));
                    IntentHelper.startActivity(mContext, intentLandPage);
                }
            }

        }
    }





    /**
     * A user counts as new only when both dates are non-empty and islessthan7day returns true; a
     * missing date means the old scheme is used.
     */
    private boolean isnewuser(){
        boolean isLessthan7 = false;
        //第二次说服阶段，跳转页面新人老人的区别
        String adddate = data.getAdddate();
        String systemtime = data.getSystemtime();
        if(!TextUtils.isEmpty(adddate) && !TextUtils.isEmpty(systemtime))
            isLessthan7 = islessthan7day(adddate,systemtime);

        return isLessthan7;
    }

    public static boolean islessthan7day(String adddate, String systemtime) {

        // Strings under 11 characters are rejected before parsing; both must match yyyy-MM-dd
        // HH:mm:ss, otherwise the parse exception is caught and false returned.
        if(adddate.length() <11 || systemtime.length()<11)
            return false;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = df.parse(systemtime);
            Date d2 = df.parse(adddate);

            // Milliseconds of systemtime minus adddate; negative when adddate is the later time.
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // Integer division truncates toward zero, e.g. 3 days 23 hours gives days = 3 and
            // returns true while exactly 4 days returns false; a negative gap also gives days <=
            // 3. The hours, minutes and seconds only feed the log.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (1000 * 60 * 60) - (days * 24));
            long minutes = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
            long seconds = (diff / 1000 - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60));

            Log.d("GKTEST23", days + "天" + hours + "小时" + minutes + "分" + seconds + "秒");

            if (days <= 3) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.usergrowth_login_guide_commit){
            // When ClickUtil reports a fast double click the whole commit branch is skipped,
            // including the handler call and the analytics event.
            if (ClickUtil.isFastDoubleClick())
                return;
            if (!TextUtils.isEmpty(landPageScheme))
            {
                if (landPageScheme.startsWith("http"))
                {
                    CommBrowserActivity.invoke(mContext, landPageScheme);
                } else
                {
                    Intent intentLandPage = new Intent(android.content.Intent.ACTION_VIEW);
                    intentLandPage.setData(Uri.parse(landPageScheme));
                    IntentHelper.startActivity(mContext, intentLandPage);
                }
            }
            // The handler is optional and runs after the landing page has been started.
            if (clickHandler != null)
            {
                clickHandler.commit();
            }
            UmsParams umsParams = new UmsParams();
            // Posted on each accepted commit click, with an empty params object.
            UmsAnalytics.postEventWithParams("auto_activity_101_allhongbao", umsParams);
        }else if(v.getId()==R.id.usergrowth_login_guide_close_rl){
            if (clickHandler != null)
            {
                // Close only notifies the handler; this view does not detach itself here.
                clickHandler.close();
            }
        }
    }
}
