/*
 * Shows a mini-app's settings as a stack of pages inside a SwipeRemoveLayout, with pages sliding
 * in and out through a shared LayoutTransition. onCreate reads the MinaInfo, page layer and path,
 * builds an AuthSetting for the app id, and runs SettingPageFactory on TaskExecutor's executor, so
 * settingPageView stays null until that completes. Pages leave either by a swipe, reported through
 * onSwipeRemoved, or through updatePageStack(false); once at most one page remains, the root
 * page's data is refreshed.
 */
package com.pingan.mini.pgmini.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.core.setting.SettingPageFactory;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.login.auth.AuthSetting;
import com.pingan.mini.pgmini.widget.SettingPageView;
import com.pingan.mini.pgmini.widget.SwipeRemoveLayout;
import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.base.log.Logger;

public class MinaSettingActivity extends Activity implements SwipeRemoveLayout.SwipeRemovedListener {
    AuthSetting authSetting;
    private LayoutTransition layoutTransition;
    SwipeRemoveLayout pageContainer;
    String pageLayer;
    String pagePath;
    SettingPageView settingPageView;
    MinaInfo minaInfo;
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.__pamina_activity_mina_setting);
        try {
            // A missing or mistyped extra leaves minaInfo null, and AuthSetting then gets a null
            // app id.
            this.minaInfo = (MinaInfo) getIntent().getSerializableExtra("minaInfo");
        } catch (Exception e) {
        }
        this.pageLayer = getIntent().getStringExtra("pageLayer");
        this.pagePath = getIntent().getStringExtra("pagePath");
        this.authSetting = new AuthSetting(this.minaInfo != null ? this.minaInfo.appId : null);
        SwipeRemoveLayout swipeRemoveLayout = new SwipeRemoveLayout(this);
        this.pageContainer = swipeRemoveLayout;
        swipeRemoveLayout.setOnChildSwipeRemovedListener(this);
        setupLayoutTransition();
        setContentView(this.pageContainer);
        // updatePageStack checks settingPageView for null because this runs asynchronously.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                MinaSettingActivity.this.loadSettingPage();
            }
        });
    }

    public void loadSettingPage() {
        this.settingPageView = SettingPageFactory.create(this, this.minaInfo, this.authSetting, this.pageLayer, this.pagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSwipeRemoved(View view) {
        // The swipe has already removed the child, so the stack is only re-checked, not popped.
        updatePageStack(true);
    }

    /**
     * The animators have no target; the layout transition applies them to the child being added,
     * sliding it in from the right edge while fading in.
     */
    private Animator createSlideInAnimator(int width) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(null, "Alpha", 0.0f, 1.0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(null, "translationX", width, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        return animatorSet;
    }

    private Animator createSlideOutAnimator(int width) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(null, "Alpha", 1.0f, 0.0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(null, "translationX", 0.0f, width);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        return animatorSet;
    }

    private void setupLayoutTransition() {
        LayoutTransition layoutTransition = new LayoutTransition();
        this.layoutTransition = layoutTransition;
        // With a 1080-pixel-wide screen, an added page moves from x=1080 to 0 and a removed one
        // from 0 to 1080.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Constants 2 and 3 are APPEARING and DISAPPEARING, 0 and 1 are CHANGE_APPEARING and
        // CHANGE_DISAPPEARING; all four run for 300 ms with no start delay.
        layoutTransition.setAnimator(2, createSlideInAnimator(screenWidth));
        this.layoutTransition.setAnimator(3, createSlideOutAnimator(screenWidth));
        this.layoutTransition.setStartDelay(2, 0L);
        this.layoutTransition.setStartDelay(3, 0L);
        this.layoutTransition.setStartDelay(0, 0L);
        this.layoutTransition.setStartDelay(1, 0L);
        this.layoutTransition.setDuration(2, 300L);
        this.layoutTransition.setDuration(3, 300L);
        this.layoutTransition.setDuration(0, 300L);
        this.layoutTransition.setDuration(1, 300L);
        this.pageContainer.setLayoutTransition(this.layoutTransition);
    }

    /**
     * With pageRemoved false: three pages become two and nothing is refreshed; two become one and
     * the root is refreshed; a single page calls finish(), which does not return here, so the root
     * is still refreshed.
     */
    public void updatePageStack(boolean pageRemoved) {
        int childCount = this.pageContainer.getChildCount();
        if (!pageRemoved) {
            if (childCount <= 1) {
                finish();
            } else {
                this.pageContainer.removeViewAt(childCount - 1);
                childCount--;
            }
        }
        Logger.log("MinaSettingActivity", "backPage = " + childCount);
        if (childCount > 1 || this.settingPageView == null) {
            return;
        }
        this.settingPageView.updateData(this.minaInfo, this.authSetting, this.pageLayer, this.pagePath);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
     */
    public static void start(Context context, MinaInfo minaInfo, String pageLayer, String pagePath) {
        Intent intent = new Intent(context, MinaSettingActivity.class);
        intent.putExtra("minaInfo", minaInfo);
        intent.putExtra("pageLayer", pageLayer);
        intent.putExtra("pagePath", pagePath);
        context.startActivity(intent);
    }
}
