/*
 * Shows a full-screen dialog with a background picture, a close area and left and right buttons.
 * The right button ignores rapid repeat taps. It opens landPageScheme when one is set: an http
 * link in the in-app browser, or any other value as an ACTION_VIEW intent. It then calls
 * ClickHandler.commit(). The close area and the left button only call close(). The dialog does not
 * dismiss itself, so dismissal is up to the ClickHandler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.NotifyConfigBean;

import java.lang.ref.WeakReference;

public class OperateNotifyGuideView extends Dialog implements View.OnClickListener {
    private NotifyConfigBean data;
    private Context mContext;
    private RelativeLayout rootView;
    private RelativeLayout closeView;
    private WeakReference<Context> mWeakContext;
    private Activity activity;
    public View contentView;
    private AHPictureView mPictureView;
    private LinearLayout leftButtonContainer;
    private TextView leftButtonTextView;
    private LinearLayout rightButtonContainer;
    private TextView rightButtonTextView;
    /**
     * Named like its interface type; while it is null, clicks still navigate but notify nothing.
     */
    private ClickHandler ClickHandler;
    /**
     * Empty by default, so the right button skips navigation and only commits.
     */
    private String landPageScheme = "";

    /**
     * The context must be an Activity, because init casts it; themeResId goes straight to Dialog.
     */
    public OperateNotifyGuideView(@NonNull Context context, int themeResId, NotifyConfigBean data) {
        super(context, themeResId);
        init(context, data);
    }

    public void setLandPageScheme(String landPageScheme) {
        this.landPageScheme = landPageScheme;
    }

    private void init(Context context, NotifyConfigBean data) {
        this.mContext = context;
        this.data = data;
        mWeakContext = new WeakReference<>(mContext);
        activity = (Activity) mWeakContext.get();

        initView();
    }

    /**
     * Only replaces the bean; nothing rebinds the views from it.
     */
    public void setData(NotifyConfigBean data){this.data = data; }

    public void setClickHandler(ClickHandler value) {
        this.ClickHandler = value;
    }

    public interface ClickHandler {
        void commit();
        void close();
    }

    /**
     * FIT_XY stretches the bitmap to the view's bounds whatever its aspect ratio; mPictureView is
     * set during construction.
     */
    public void setBg(Bitmap bitmap) {
        AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.FIT_XY);
        mPictureView.setDisplayOptions(displayOptions);
        mPictureView.setImageBitmap(bitmap);
    }
    /**
     * The content view is set before the lookups so findViewById can search it, then resized to
     * screen pixels. Any failure is printed and leaves the remaining steps undone.
     */
    private void initView() {
        try {
            contentView = getContentView();
            setContentView(contentView);

            rootView = (RelativeLayout) contentView.findViewById(R.id.usergrowth_login_guide_root_view);
            //背景图
            mPictureView = (AHPictureView)contentView.findViewById(R.id.content_bg);

            closeView = (RelativeLayout)contentView.findViewById(R.id.close_rl);
            closeView.setOnClickListener(this);

            leftButtonContainer = (LinearLayout)contentView.findViewById(R.id.ll_leftbutton);
            leftButtonContainer.setOnClickListener(this);
            leftButtonTextView = (TextView)contentView.findViewById(R.id.tv_leftbutton);

            rightButtonContainer = (LinearLayout)contentView.findViewById(R.id.ll_rightbutton);
            rightButtonContainer.setOnClickListener(this);
            rightButtonTextView = (TextView)contentView.findViewById(R.id.tv_rightbutton);

            // Touches outside do not cancel, so the dialog closes only through its buttons or
            // back.
            setCanceledOnTouchOutside(false);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(mContext);
            layoutParams.height = ScreenUtils.getScreenHeight(mContext);
            contentView.setLayoutParams(layoutParams);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void attachView() {
    }

    public void judgeSecondStepJump(){

    }

    /**
     * Inflates a new view with a null parent on each call; only initView uses it.
     */
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.nofifyguide_popups, null);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_rightbutton) {
            // A fast repeat tap is dropped entirely, including the commit callback.
            if(!ClickUtil.isFastDoubleClick()) {
                if(!TextUtils.isEmpty(landPageScheme)) {
                    // Values starting with "http" open in CommBrowserActivity; anything else, such
                    // as an app scheme URI, goes through ACTION_VIEW.
                    if(landPageScheme.startsWith("http")) {
                        CommBrowserActivity.invoke(mContext, landPageScheme);
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(landPageScheme));
                        IntentHelper.startActivity(mContext, intent);
                    }
                }
                // Called even when landPageScheme is empty and nothing was opened.
                if (ClickHandler != null) {
                    ClickHandler.commit();
                }
            }
        } else if (v.getId() == R.id.close_rl || v.getId() == R.id.ll_leftbutton) {
            if (ClickHandler != null) {
                ClickHandler.close();
            }
        }
    }

}
