/*
 * Shows a two-step newcomer overlay: step one offers "next" or a close area, and step two offers a
 * close button. Building it enables snap-to-right in the channel cache and reports step-one
 * exposure. Each button reports its own analytics step, and both close paths go through dismiss,
 * which hides the overlay, detaches it and posts the end-of-guide event.
 */
package com.pingan.anydoor.anydoornew.banknewui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoornew.AnydoorTalkingData;
import com.pingan.anydoor.anydoornew.R;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;

public class NewUserGuideView extends RelativeLayout{
    private RelativeLayout closeLayout;
    private RelativeLayout leftGuideLayout;
    private RelativeLayout rightGuideLayout;
    private TextView leftCloseButton;
    private TextView nextButton;

    public NewUserGuideView(Context context) {
        super(context);
        // Enabled in the constructor, so it takes effect as soon as the guide is created, before
        // any step is shown.
        ChannelCacheManager.getInstance().setSnapToRightEnabled(true);
        initViews(context);
        AnydoorTalkingData.getInstance().reportNewbieStep1Exposure();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void initViews(final Context context){
        // Inflated straight into this view, so all the looked-up children belong to this
        // RelativeLayout.
        View view = inflate(context, R.layout.rym_anydoor_bk_ui_guide,this);
        leftGuideLayout = (RelativeLayout) view.findViewById(R.id.rym_bk_ui_guide_v1);
        rightGuideLayout = (RelativeLayout) view.findViewById(R.id.rym_bk_ui_guide_v2);
        nextButton = (TextView)view.findViewById(R.id.rym_ui_guide_next);
        closeLayout = (RelativeLayout) view.findViewById(R.id.rym_bk_ui_guide_rl_close);
        ImageView guideImage = (ImageView)view.findViewById(R.id.rym_bk_guide_img2);
        leftCloseButton = (TextView)view.findViewById(R.id.rym_center_guide_left_close);
        int lineWidth = Tools.dip2px(context, 1.0f);
        int padding = Tools.dip2px(context, 14.0f);
        int lineColor = Color.parseColor("#ffffffff");           //线的颜色；
        int bgColor = Color.parseColor("#00000000");
        // Builds a transparent rounded rectangle with a 1 dp white outline and a 14 dp corner
        // radius.
        GradientDrawable gradientdrawable = new GradientDrawable();
        gradientdrawable.setColor(bgColor);          //背景颜色为透明
        gradientdrawable.setCornerRadius(padding);  //弧度
        gradientdrawable.setStroke(lineWidth, lineColor);
        // The same GradientDrawable instance backs both buttons, so a later change to it shows on
        // both.
        nextButton.setBackground(gradientdrawable);
        leftCloseButton.setBackground(gradientdrawable);
        Drawable drawable = guideImage.getBackground();
        if(drawable != null){
            // An alpha of 190 out of 255 leaves the guide image background about 75% opaque.
            drawable.setAlpha(190);
            guideImage.setBackground(drawable);
        }
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnydoorTalkingData.getInstance().reportNewbieStep1Skip();
            }
        });
        leftCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnydoorTalkingData.getInstance().reportNewbieStep2Known();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step two replaces step one in place; no analytics or state other than visibility
                // changes.
                leftGuideLayout.setVisibility(View.GONE);
                rightGuideLayout.setVisibility(View.VISIBLE);
                AnydoorTalkingData.getInstance().reportNewbieStep1Next();
                AnydoorTalkingData.getInstance().reportNewbieStep2Exposure();
            }
        });
    }

    private void dismiss() {
        // Hiding comes first so the guide disappears even when it has no parent and the rest is
        // skipped.
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getParent();
        // Without a parent, neither the end-of-guide event nor the delayed dismiss is sent.
        if (parent == null)
            return;
        try {
            Logger.d("AnydoorBkNewGuide --", "guide 从父view移除－－－－－parent.removeView");
            parent.removeView(this);
            // Drops any pending removal animation, so the guide does not linger on screen after
            // removal.
            parent.clearDisappearingChildren();
            Logger.d("AnydoorBKCenterLeftGuideView", "新手引导结束");
            // Type 12 with argument 1 pairs with the argument 0 posted when the guide was added.
            EventBus.getDefault().post(new NewUIBusEvent(12, null, 1));
            LightAppConfigManager.getInstance().dismissGuideDelayed();
        } catch (Exception e) {
            Logger.e("AnydoorBkNewGuide --", "gruide  removeView error:" + e.getMessage());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marking it GONE on detach makes AnydoorBkView.isGuideVisible report false, which
        // re-enables host scroll handling.
        setVisibility(GONE);
    }
}
