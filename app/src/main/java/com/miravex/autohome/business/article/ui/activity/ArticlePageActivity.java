/*
 * Shows one article page by choosing a fragment from the articleType extra: 1 article, 2
 * persuader, 3 video, 4 bulletin. Types 1 to 3 share the mArticleFragment field. Only that field
 * receives activity results, touch events, the helper-layer hide on back and the video fullscreen
 * exit on save. The bulletin fragment is kept apart and only gets a bounds update when the window
 * gains focus. invork builds the launching intent, and finish opens MainActivity when the page was
 * opened from outside.
 */
package com.miravex.autohome.business.article.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.fragment.ArticlePageFragment;
import com.miravex.autohome.business.article.ui.fragment.BaseArticlePageFragment;
import com.miravex.autohome.business.article.ui.fragment.BulletinPageFragment;
import com.miravex.autohome.business.article.ui.fragment.PersuaderPageFragment;
import com.miravex.autohome.business.article.ui.fragment.VideoPageFragment;
import com.miravex.autohome.business.article.ui.view.AHArticleWebView;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 不同文章类型的容器界面
 */
public class ArticlePageActivity extends BaseFragmentActivity {
    private RelativeLayout mLayout;
    private BaseArticlePageFragment mArticleFragment;
    private BulletinPageFragment mBulletinPageFragment;

    /**
     * Defaults to 1 when the extra is missing. An unknown value such as 7 adds no fragment, and
     * every null check below then skips its work.
     */
    private int mArticleType; // 文章类型
    private boolean isExternalJump = false; // 是否从外部跳转进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_pages_frame);
        mLayout = (RelativeLayout) findViewById(R.id.article_main_container);
        Intent intent = getIntent();

        // articleType - 1:文章，2:论据，3:视频 , 4:快报
        mArticleType = intent.getIntExtra("articleType", 1);
        isExternalJump = intent.getBooleanExtra("IS_JUMP_FROM_EXTERNAL", false);

        if (mArticleType == 4) { // 快报
            mBulletinPageFragment = new BulletinPageFragment();
            // commitAllowingStateLoss lets the commit go ahead even after state is saved, at the
            // cost of that change possibly being lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.article_main_container, mBulletinPageFragment)
                    .commitAllowingStateLoss();
        } else {
            switch (mArticleType) {
                case 1:
                    mArticleFragment = new ArticlePageFragment(); // 文章
                    break;
                case 2:
                    mArticleFragment = new PersuaderPageFragment(); // 论据
                    break;
                case 3:
                    mArticleFragment = new VideoPageFragment(); // 视频
                    break;
                default:
                    break;
            }
            if (mArticleFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.article_main_container, mArticleFragment).commitAllowingStateLoss();
            }
        }

    }

    /**
     * 回调Fragment的 setClickForActivityResult方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the article fragment; the bulletin page never sees them.
        if (mArticleFragment != null) {
            mArticleFragment.setClickForActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 当换肤之后重新布置的VIEW
     */
    @Override
    public void onSkinChangedFragmentActivity() {
        if (mLayout != null) {
            mLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        }
    }

    /**
     * 把触摸事件交给Fragment的手势检测器
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mArticleFragment != null) {
            // The detector sees every touch before normal dispatch, and its return value is
            // ignored. Gestures therefore never stop an event from reaching the views.
            mArticleFragment.detector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 退出页面时的处理
     */
    @Override
    public void finish() {
        if (mLayout != null) {
            mLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        }
        super.finish();
        // Only a page opened from outside starts MainActivity, and it does so after finishing.
        if (isExternalJump) {
            Intent mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 视频全屏时退出全屏并恢复竖屏
        if (mArticleType == 3) {
            // Runs only for videos below Android 4.4 (KitKat) while the web view shows its custom
            // fullscreen view. That view is hidden and the screen is set back to portrait. The
            // cast holds because type 3 creates a VideoPageFragment.
            if (mArticleFragment != null) {
                AHArticleWebView webview = mArticleFragment.getWebView();
                if (webview != null) {
                    if (webview.inCustomView() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webview.hideCustomView();
                        ((VideoPageFragment) mArticleFragment).setPortraitScreen();
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // 隐藏帮助层
        if (mArticleFragment != null) {
            // The helper layer is hidden on every back press, even one that a listener then
            // consumes.
            mArticleFragment.hideHelperLayer();
        }
        // 子页面接管返回事件,走子页面的返回事件,否则父页面处理
        if (mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed()) {
            // Reached when a listener returns true, meaning it has consumed the press. No
            // analytics count is recorded and the default back handling is skipped.
            return;
        }
        UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-Android物理硬键返回");
        super.onBackPressed();
    }

    /**
     * 跳转页面
     *
     * @param context     跳转上下文
     * @param jumpTo      跳转到的页面（1.文章，2.论据，3.视频）
     * @param newsEntity  文章实例
     * @param listtype    文章所在列表页的所属tab
     */
    public static void invork(Context context, int jumpTo, NewsEntity newsEntity, int listtype) {
        // newsEntity must be non-null, since its jump page, time and publish time are read into
        // extras. For example, jumpTo 3 opens a VideoPageFragment.
        Intent intent = new Intent(context, ArticlePageActivity.class);
        intent.putExtra("articleType", jumpTo);
        intent.putExtra("newsinfo", newsEntity);
        intent.putExtra("pageIndex", newsEntity.getJumpPage());
        intent.putExtra("listType", listtype);
        intent.putExtra("time", newsEntity.getTime());
        intent.putExtra("publishTime", newsEntity.getPublishTime());
        context.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, but only for the bulletin page and only once its list
            // exists.
            if (mBulletinPageFragment != null
                    && mBulletinPageFragment.getExListView() != null) {
                mBulletinPageFragment.getExListView().setViewsBounds(1.0);
            }
        }
    }
}
