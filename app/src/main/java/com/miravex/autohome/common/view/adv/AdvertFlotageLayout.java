/*
 * Floating image advert placed over an activity's content at the right edge. show adds the view
 * invisible; once the image loads it slides in, and a delayed handler message slides it 60% of its
 * width to the right after 3 seconds. A click while it is tucked away slides it back, schedules
 * the next hide and reports the click, while a click while it is fully shown opens the landing
 * URL. Clicks during a running slide are ignored, and a pending hide message is dropped when the
 * view leaves the window.
 */
package com.miravex.autohome.common.view.adv;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miravex.autohome.common.bean.RecommendAdvertEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.adv.factory.DisplayOptionsFactory;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

/**
 * 悬浮banner广告
 */

public class AdvertFlotageLayout extends FrameLayout implements Animator.AnimatorListener,View.OnClickListener {

    private RecommendAdvertEntity.RecommendAdvert mAdvertEntity;
    private ImageView mAdvIcon;
    private int advIconW;
    private int advIconH;
    /**
     * True while the view is slid out to the right. It is set when the hide slide starts and
     * cleared when a click brings the view back.
     */
    private boolean IS_HIDE;
    
    /**
     * Set by the animator callbacks; onClick ignores clicks while it is true.
     */
    private boolean isAnimationStart;
    private final int ICON_DEFULT_W=90;
    private final int ICON_DEFULT_H=70;
    private final int VIEW_TOP_DEFULT_MARGIN=310; //决定距离顶部位置
    
    /**
     * Screen width minus icon width, which puts the icon flush with the right edge.
     */
    private int viewLeftMargin; //距离左边边框的距离
    private int viewTopMargin; //距离顶部的距离
    
    private Handler handler;

    public AdvertFlotageLayout(Context context) {
        this(context, null);
    }

    public AdvertFlotageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configDimension();
        initView(context);
        // Bound to the main looper so handleMessage, and the animation it starts, run on the main
        // thread.
        handler = new TaskHandler(this,Looper.getMainLooper());
        setOnClickListener(this);
        
    }

    private void initView(Context context) {
        mAdvIcon = new ImageView(context);
        addView(mAdvIcon);
        LayoutParams lp = (LayoutParams) mAdvIcon.getLayoutParams();
        lp.width=advIconW;
        lp.height=advIconH;
        mAdvIcon.setLayoutParams(lp);
        mAdvIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
    
    /**
     * 配置尺寸
     */
    private void configDimension(){
        advIconW=dpToPx(ICON_DEFULT_W);
        advIconH=dpToPx(ICON_DEFULT_H);
        
        // With density 3 the 310 dp offset is 930 px, and the status bar height reported by
        // SysUtil is subtracted from that.
        viewTopMargin=dpToPx(VIEW_TOP_DEFULT_MARGIN)-SysUtil.getStatusBarHeight(getContext());
        // A 1080 px wide screen at density 3 gives an icon 270 px wide and a left margin of 810
        // px.
        viewLeftMargin=getContext().getResources().getDisplayMetrics().widthPixels-advIconW;
      
    }

    /**
     * 将View加载到指定的activity
     * @param act
     */
    public void show(Activity act,RecommendAdvertEntity.RecommendAdvert advertEntity) {
       try{
           setAdvertData(advertEntity);
           // The next lines cast to FrameLayout params, which relies on the content parent being a
           // FrameLayout. Any failure is logged, and the view is left as far as setup got.
           ViewGroup mContentView=(ViewGroup) act.getWindow().getDecorView().findViewById(android.R.id.content);
           mContentView.addView(this);
           LayoutParams lp=(LayoutParams) getLayoutParams();
           lp.width=LayoutParams.WRAP_CONTENT;
           lp.height=LayoutParams.WRAP_CONTENT;
           lp.leftMargin=viewLeftMargin;
           lp.topMargin=viewTopMargin;
           setLayoutParams(lp);
           // Stays invisible until the slide-in starts; onAnimationStart then makes it visible.
           setVisibility(View.INVISIBLE);
       }catch (Exception e){
           e.printStackTrace();
       }
        
    }
    
    private void delayToHide() {
        // Code 888 is the one handleMessage reacts to, and onDetachedFromWindow removes it again.
        handler.sendMessageDelayed(Message.obtain(handler, 888), 3000);
    }
    
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 90 dp at density 2.75 is
        // 247.5, which gives 248.
        int px = (int)(dp * (displayMetrics.density) + 0.5);
        return px;
    }
    
    /**
     * 收缩入藏
     * @param msg
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 888:
            // Slides right by 60% of the width, so a 270 px wide view moves 162 px and leaves 108
            // px on screen.
            startAnimation(0,getWidth()*0.6f);
            IS_HIDE=true;
            break;
        }
        return false;
    }
    
    /**
     * 执行平移动画
     */
    private void startAnimation(float from,float to) {
        // Animates translationX, so the layout margins stay fixed and only the drawn position
        // moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", from,to);
        animator.setInterpolator(new DecelerateInterpolator(2.5f));
        animator.addListener(this);
        animator.setDuration(1000).start();
      
    }

    @Override
    public void onClick(View v) {
        if(!isAnimationStart){
            if(IS_HIDE){//展开动画
                // Reverses the hide slide back to zero offset. IS_HIDE is cleared at once, so the
                // next click after the slide opens the landing URL.
                startAnimation(this.getWidth()*0.6f,0);
                IS_HIDE=false;
                
                delayToHide();
                UMengConstants.addUMengCount("v400_car", "找车-主打车-车系页广告");
                UmsAnalytics.postEventWithParams("ad_recommend_car_pop",generatePVEventForcreativeAdv());
            }else{//点击广告图片
                startBrowserActivity(mAdvertEntity.getLandingurl());
            }
        }
    }
    
    /**
     * 打开浏览器模块
     * @param landingUrl
     */
    private void startBrowserActivity(String landingUrl) {
        if (!TextUtils.isEmpty(landingUrl)) {
            BuiltinActivity.invoke(getContext(), landingUrl);
        }
    }
    
    /**
     * 生成创意广告的统计数据
     * @return
     */
    private UmsParams generatePVEventForcreativeAdv() {
        UmsParams params = new UmsParams();
        params.put("materialid", mAdvertEntity.getId() + "", 1);
        params.put("pvid", mAdvertEntity.getPvid(), 2);
        params.put("splashid", mAdvertEntity.getAreaid() + "", 3);
        params.put("lat", SpHelper.getLocalLa(), 4);
        params.put("lot", SpHelper.getLocalLo(), 5);
        params.put("cityid", DataCache.getMycityid() + "", 6);
        return params;

    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Makes the view visible on its first slide-in, after show left it invisible.
        setVisibility(View.VISIBLE);
        isAnimationStart=true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimationStart=false;
        
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        isAnimationStart=false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }

    @Override
    protected void onDetachedFromWindow() {
        if(handler!=null){
            // Drops a pending hide so it cannot run on a view that has left the window.
            handler.removeMessages(888);
        }
        super.onDetachedFromWindow();
    }
    
    private static class TaskHandler extends Handler {
        
        /**
         * Held weakly so that a queued delayed message does not keep the view from being garbage
         * collected.
         */
        private final WeakReference<AdvertFlotageLayout> clientRef;

        TaskHandler(AdvertFlotageLayout client,Looper lp) {
            super(lp);
            this.clientRef = new WeakReference<AdvertFlotageLayout>(client);
        }
        
        @Override
        public void handleMessage(Message msg) {
            AdvertFlotageLayout client = clientRef.get();
            if (client != null)
                client.handleMessage(msg);
        }
        
    }

    public void setAdvertData(RecommendAdvertEntity.RecommendAdvert advertEntity) {
        this.mAdvertEntity=advertEntity;
        ImageLoader.getInstance().displayImage(mAdvertEntity.getImg(), mAdvIcon, DisplayOptionsFactory.createDefultOptions(),new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {     
                // The slide-in starts only after the image has loaded, from 60% of the width off
                // to the right, and the first hide is scheduled right after it.
                startAnimation(getWidth()*0.6f,0);         
                delayToHide();
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }



}
