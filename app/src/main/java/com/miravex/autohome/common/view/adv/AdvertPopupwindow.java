/*
 * Shows a full-screen, dimmed popup with one creative advert image, up to two image buttons and a
 * close button. showAtLocation(entity, ...) is the entry point: it shows the window, sets up the
 * buttons and loads the image. A subpagetype of 101 loads a GIF through a disk cache and download
 * task. Any other value loads the image through ImageLoader. The content area stays hidden until
 * the image is in place, then scales in. dismiss() first plays a scale-out animation, and
 * doDismiss() closes the window when it ends. A button click can store a URL in jumpUrl and set
 * isJump, and doDismiss() later opens that URL in the built-in browser.
 */
package com.miravex.autohome.common.view.adv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calbedor.ums.common.PhoneUtil;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.CreativeAdvertButtonEntity;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.GifDiskCache;
import com.miravex.autohome.common.util.HttpDownloadUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.adv.factory.DisplayOptionsFactory;
import com.miravex.autohome.common.view.adv.request.AdvertStatisticsRequest;
import com.miravex.autohome.common.view.adv.request.DownLoadGifManager;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 创意广告弹窗
 */
public class AdvertPopupwindow extends PopupWindow implements View.OnClickListener
{

    protected Context mContext;
    private LayoutInflater mInflater;
    private CreativeAdvertEntity mAdvertEntity;
    /**
     * Set true when the scale-out animation starts, and cleared when it ends or is cancelled;
     * dismiss() does nothing while it is true.
     */
    private boolean isclosing = false;//关闭动画进行中，避免重复关闭
    //布局
    private View mLayout;
    private AHErrorLayout mErrorLayout;
    private ViewGroup mCententLayout;
    private ImageButton mCloseBtn;
    private GifImageView mAdvIcon; //广告图,png,jpg相同
    private ImageView mButton_1;
    private ImageView mButton_2;

    private ArrayList<CreativeAdvertButtonEntity> buttonlist;

    //跳转
    private String jumpUrl = "";
    /**
     * Written by onClick and the outside-touch handler, and read by doDismiss() after the close
     * animation; only the two advert buttons set it true.
     */
    private boolean isJump = false;
    /**
     * A value of 101 selects the GIF path. In onClick a value of 0 makes an ad-image click report
     * adtype 1, and any other value reports 2.
     */
    private int subpagetype;

    public AdvertPopupwindow(Context context)
    {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initView() must run before setContentView() because it creates mLayout, and
        // initListener() must run after it because it uses the inflated views.
        initView();
        this.setContentView(mLayout);
        this.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#DD000000")));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AdvertPopupWindowAnimation);
        this.update();
        initListener();
    }

    private void initView()
    {
        mLayout = mInflater.inflate(R.layout.adv_view_layout, null);
        mErrorLayout = (AHErrorLayout) mLayout
                .findViewById(R.id.adv_error_layout);
        mErrorLayout.setBackGroundTransparent(true);
        mErrorLayout.setErrorType(2);

        mCententLayout = (ViewGroup) mLayout.findViewById(R.id.adv_content_ll);

        mCloseBtn = (ImageButton) mLayout.findViewById(R.id.adv_close_btn);
        mAdvIcon = (GifImageView) mLayout.findViewById(R.id.adv_content_iv);

        mButton_1 = (ImageView) mLayout.findViewById(R.id.adv_button_1);
        mButton_2 = (ImageView) mLayout.findViewById(R.id.adv_button_2);

        // Kept hidden until the advert image has loaded; showGifDrawable() or onLoadingComplete()
        // makes it visible and starts animateScaleIn().
        mCententLayout.setVisibility(View.INVISIBLE);
    }

    private void initListener()
    {
        mAdvIcon.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        // Dismisses without a jump when the finger is lifted outside the content area's bounds;
        // points on an edge count as inside. Example: with l=100 and r=500, a release at x=50
        // dismisses, while x=100 keeps the popup open. It returns true, so it consumes every touch
        // event that reaches mLayout.
        mLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // getTop/getBottom/getLeft/getRight are in the content area's parent coordinates,
                // while event.getX/getY are relative to mLayout.
                int t = mCententLayout.getTop();
                int b = mCententLayout.getBottom();
                int l = mCententLayout.getLeft();
                int r = mCententLayout.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < t || y > b || x > r || x < l)
                    {
                        isJump = false;
                        dismiss();
                    } else if (x <= r && x >= l && y >= t && y <= b)
                    {
                        // 点在内容区域内不消失
                    } else
                    {
                        isJump = false;
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 设置数据并展示
     */
    private void setAdvData(CreativeAdvertEntity mAdvertEntity)
    {
        subpagetype = mAdvertEntity.getSubpagetype();
        //创意广告(create advert)
        if (subpagetype == 101)
        {
            // Subpagetype 101 is the GIF path; every other value goes through ImageLoader.
            displayGifImage(mAdvertEntity);
        } else
        {
            displayImag(mAdvertEntity);
        }
    }

    /**
     * 显示按钮
     */
    private void initButton()
    {
        // A null list leaves the buttons as they were. Otherwise both buttons are reset to
        // invisible with no click listener. Only the first two entries are used, and any extra
        // ones are ignored. A button becomes visible only when its slide-in animation in
        // animateScaleIn() starts.
        if (buttonlist != null)
        {
            mButton_1.setVisibility(View.INVISIBLE);
            mButton_2.setVisibility(View.INVISIBLE);
            mButton_1.setOnClickListener(null);
            mButton_2.setOnClickListener(null);
            int size = buttonlist.size();
            if (size > 0)
            {
                ImageLoader.getInstance().displayImage(
                        buttonlist.get(0).getPic(), mButton_1,
                        DisplayOptionsFactory.createDefultOptions());
                mButton_1.setOnClickListener(this);
            }
            if (size > 1)
            {
                ImageLoader.getInstance().displayImage(
                        buttonlist.get(1).getPic(), mButton_2,
                        DisplayOptionsFactory.createDefultOptions());
                mButton_2.setOnClickListener(this);
            }
        }
    }

    private void displayGifImage(CreativeAdvertEntity mAdvertEntity)
    {
        DownLoadGifManager mDownLoadIconManager = DownLoadGifManager
                .getInstance();
        // While the shared GIF manager is still downloading, loading waits for its completion
        // callback; otherwise it starts at once.
        if (mDownLoadIconManager.isDownLoading())
        {
            mDownLoadIconManager
                    .setmDowmLoadStateListener(new MyDownLoadStateListener());
        } else
        {
            showGifLogic();
        }
    }

    private void showGifLogic()
    {
        // The disk cache is opened on first use and reused on later shows of this popup.
        if (mGifDiskCache == null)
        {
            mGifDiskCache = GifDiskCache.openCache();
        }
        new LoadGifTask().execute();
    }

    private class MyDownLoadStateListener implements DownLoadGifManager.DownLoadStateListener
    {

        @Override
        public void onComplete(HashMap<String, Boolean> result)
        {
            // The result map is ignored; the task looks the file up in the cache again on its own.
            showGifLogic();
        }

    }

    private GifDiskCache mGifDiskCache;

    @SuppressWarnings("deprecation")
    class LoadGifTask extends AsyncTask<Void, Void, String>
    {

        @Override
        protected String doInBackground(Void... params)
        {
            // The subpic value serves both as the cache key and as the download URL.
            String gifFileName = mAdvertEntity.getSubpic();
            String filePath = mGifDiskCache.containsKey(gifFileName);
            // An empty path from containsKey means the file is not cached, so a new path is made
            // and the file is downloaded to it on this background thread.
            if (TextUtils.isEmpty(filePath))
            {
                filePath = mGifDiskCache.createFilePath(gifFileName);
                if (TextUtils.isEmpty(filePath))
                {
                    // Returning "" makes showGifDrawable() do nothing, so the content stays
                    // hidden.
                    filePath = "";
                } else
                {
                    HttpDownloadUtil httpDownloadUtil = new HttpDownloadUtil();
                    // The download result is not checked here; showGifDrawable() checks whether
                    // the file exists.
                    httpDownloadUtil.downFileForStream(gifFileName,
                            filePath);
                }
            }
            return filePath;
        }

        @Override
        protected void onPostExecute(String filePath)
        {
            // The popup may have been dismissed while the task ran; in that case the result is
            // dropped.
            if (isShowing())
            {
                showGifDrawable(filePath);
            }
        }
    }

    private void showGifDrawable(String filePath)
    {
        // If the path is empty or the file does not exist, nothing changes and the content area
        // stays invisible.
        if (!TextUtils.isEmpty(filePath))
        {
            File mFile = new File(filePath);
            if (mFile.exists())
            {
                GifDrawable mGifDrawable;
                try
                {
                    // GifDrawable decodes through a native library, which explains the two Error
                    // types caught below along with the IOException from reading the file.
                    mGifDrawable = new GifDrawable(mFile);

                    mAdvIcon.setImageDrawable(mGifDrawable);
                    mErrorLayout.setVisibility(View.GONE);
                    mCententLayout.setVisibility(View.VISIBLE);
                    animateScaleIn(mCententLayout);
                } catch (ExceptionInInitializerError e)
                {
                    // After any of these failures the content area stays invisible and the popup
                    // shows only its dimmed background and the close area.
                    e.printStackTrace();
                } catch (UnsatisfiedLinkError e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void displayImag(CreativeAdvertEntity mAdvertEntity)
    {
        // On failure the error layout is hidden and a toast is shown only when no network is
        // available; the content stays invisible. On success the content is revealed with the
        // scale-in animation.
        ImageLoader.getInstance().displayImage(mAdvertEntity.getSubpic(),
                mAdvIcon, new ImageLoadingListener()
                {

                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason)
                    {
                        mErrorLayout.setVisibility(View.GONE);
                        if (!PhoneUtil.isNetworkAvailable(MyApplication
                                .getContext()))
                        {
                            ToastUtils.showMessage(MyApplication.getContext(),
                                    MyApplication.getContext().getString(
                                            R.string.submit_network_fail),
                                    false);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage)
                    {
                        mErrorLayout.setVisibility(View.GONE);
                        mCententLayout.setVisibility(View.VISIBLE);
                        animateScaleIn(mCententLayout);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                    }
                });
    }

    public void showAtLocation(CreativeAdvertEntity mAdvertEntity, View parent,
            int gravity, int x, int y)
    {
        // super.showAtLocation runs first so that isShowing() is already true when LoadGifTask
        // finishes. mAdvertEntity is assigned before setAdvData() because the task reads that
        // field.
        super.showAtLocation(parent, gravity, x, y);
        this.isclosing = false;
        this.mAdvertEntity = mAdvertEntity;
        buttonlist = mAdvertEntity.getButtonlist();
        initButton();
        setAdvData(mAdvertEntity);
    };

    @Override
    public void dismiss()
    {
        // Only starts the scale-out; the window is actually closed in doDismiss() when the
        // animation ends. Calls made while a close animation is running are ignored.
        if (!isclosing)
        {
            mCententLayout.clearAnimation();
            animateScaleOut(mCententLayout);
        }
    }

    protected void doDismiss()
    {
        // isJump is not cleared here; every path that calls dismiss() sets it first, so a stale
        // value is not reused.
        if (isJump)
        {
            startBrowserActivity(jumpUrl);
            jumpUrl = "";
        }
        this.jumpUrl = "";
        super.dismiss();
    }

    /**
     * 放大动画
     * 
     * @param view
     */
    @SuppressLint("NewApi")
    public void animateScaleIn(View view)
    {
        // Each axis goes 0 → 1.5 → 1.0 over 500 ms, so the content overshoots and settles.
        ObjectAnimator animatorwidth = ObjectAnimator.ofFloat(view, "scaleX",
                0.0f, 1.5f, 1.0f).setDuration(500);
        ObjectAnimator animatorHeight = ObjectAnimator.ofFloat(view, "scaleY",
                0.0f, 1.5f, 1.0f).setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorwidth, animatorHeight);
        set.start();
        // Button 1 starts 500 ms after the scale begins and button 2 starts 800 ms after it. Each
        // slides up from an offset equal to its own height, so both appear after the content has
        // popped in.
        if (buttonlist != null)
        {
            startTranslationAnimation(mButton_1, mButton_1.getHeight(), 0f, 500);
            startTranslationAnimation(mButton_2, mButton_2.getHeight(), 0f, 800);
        }
    }

    private void startTranslationAnimation(final View v, float formY,
            float toY, long startDelay)
    {
        ObjectAnimator a = ObjectAnimator
                .ofFloat(v, "translationY", formY, toY);
        a.setStartDelay(startDelay);
        a.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                // The button is made visible only when its delayed animation actually starts, so
                // it is not seen during the delay.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }
        });
        a.setDuration(500).start();
    }

    @SuppressLint("NewApi")
    public void animateScaleOut(View view)
    {
        // Each axis goes 1.0 → 1.2 → 0 over 500 ms, a short swell before shrinking away.
        ObjectAnimator animatorwidth = ObjectAnimator.ofFloat(view, "scaleX",
                1.0f, 1.2f, 0.0f).setDuration(500);
        ObjectAnimator animatorHeight = ObjectAnimator.ofFloat(view, "scaleY",
                1.0f, 1.2f, 0.0f).setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorwidth, animatorHeight);
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                isclosing = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The window is closed at the end of the animation, and any pending browser jump
                // happens here.
                doDismiss();
                isclosing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // A cancelled close leaves the popup open but clears the flag, so a later
                // dismiss() can try again.
                isclosing = false;
            }
        });

        set.start();
    }

    @Override
    public void onClick(View v)
    {
        // adType is used only for the ad-image click; the buttons always report 1, and the close
        // button reports 1 with an extra adtype "3" entry.
        int adType = 2;
        if (subpagetype == 0)
        {
            adType = 1;
        }
        switch (v.getId())
        {
        case R.id.adv_button_1:
            // The click listener is attached only when the list has at least one entry. The
            // browser opens from doDismiss() once the close animation ends.
            jumpUrl = buttonlist.get(0).getUrl();
            isJump = true;
            UmsAnalytics.postEventWithParams(
                    "ad_header_creativie_pop_left",
                    generatePVEventForcreativeAdv(1));
            dismiss();
            break;
        case R.id.adv_button_2:
            // Reached only when the list has at least two entries, because initButton() attaches
            // this listener only then.
            jumpUrl = buttonlist.get(1).getUrl();
            isJump = true;
            UmsAnalytics.postEventWithParams(
                    " ad_header_creativie_pop_right",
                    generatePVEventForcreativeAdv(1));
            dismiss();
            break;
        case R.id.adv_content_iv:
            // A click on the ad image records the event and reports the entity's clickvideo URL,
            // but it does not close the popup or open a page.
            jumpUrl = "";
            isJump = false;
            UmsAnalytics.postEventWithParams(
                    "ad_header_creativie_pop",
                    generatePVEventForcreativeAdv(adType));
            executeReport(mAdvertEntity.getClickvideo());
            break;
        case R.id.adv_close_btn:
            jumpUrl = "";
            isJump = false;
            // The shared parameters are extended with an adtype "3" entry before posting the
            // retract event.
            UmsParams params = generatePVEventForcreativeAdv(1);
            params.put("adtype", "3", 4);
            UmsAnalytics.postEventWithParams(
                    "ad_header_creative_retract", params);
            dismiss();
            break;
        }
    }

    private void startBrowserActivity(String url)
    {
        // An empty URL opens nothing.
        if (!TextUtils.isEmpty(url))
        {
            BuiltinActivity.invoke(mContext, url);
        }
    }

    //创意广告统计
    private UmsParams generatePVEventForcreativeAdv(int adType)
    {
        // Builds the common parameter set sent with every click event: the given adType plus the
        // advert's id and pvid.
        UmsParams params = new UmsParams();
        params.put("adtype", adType + "", 1);
        params.put("materialid", mAdvertEntity.getId() + "", 2);
        params.put("pvid", mAdvertEntity.getPvid(), 3);
        return params;
    }

    private void executeReport(String url)
    {
        // A new request object is created for each report.
        AdvertStatisticsRequest advertStatisticsRequest = new AdvertStatisticsRequest();
        advertStatisticsRequest.executeReport(url);
    }
}
