/*
 * Shows one comment list in a ViewPager with a tab strip, and adds a bottom bar and an edit drawer
 * for writing comments. The intent extra "pageTo" decides whether the comment page is added and
 * which analytics events fire. One fragment instance serves as both the pager page and the
 * drawer's callback. Tapping the bottom label calls postComment: a logged-out user goes to a login
 * screen for a result, and an OK result opens the drawer through publish. A logged-in user with
 * getPhoneAuth() true goes straight to publish. Sending from the drawer counts an event, passes
 * the text to the fragment's onClickUpload and hides the keyboard.
 */
package com.miravex.autohome.business.article.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.ui.fragment.ArticleCommentListFragment;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as the drawer's IUpDrawerListener, but both of its callbacks, beginPvInDrawer and
 * endPvInDrawer, are empty here.
 */
public class ArticleSubActivity extends BaseFragmentActivity implements AHUpDrawer.IUpDrawerListener {
    private ArticleCommentListFragment articleFragment;
    private TextView bottomReturn;//底导航
    private TextView btnPublish;
    private ImageView nav_leftarrow; //向左箭头
    private ImageView nav_rightarrow; //向右箭头
    /**
     * Read once in onCreate, defaulting to 0. Values 1, 2, 3, 4, 7 and 8 add the comment page, and
     * 1, 2, 3, 4 and 7 also select a send event.
     */
    private int pageTo;//跳转到第几页
    private AHPagerSlidingTabStrip tabs;  //标签滑动条
    private ViewPager mViewPager;
    private RelativeLayout articlesub_main_nav;
    private RelativeLayout articlesub_main_bottom;
    private TextView articlesub_main_nav_seg;
    private TextView articlesub_main_bottom_seg;
    private TextView publishLabel;
    private AHEditDrawer drawer;
    private BaseFragmentPagerAdapter mFragmentPagerAdapter;
    private List<BaseFragment> mListFragments;
    private List<String> mTitles;
    /**
     * Overwritten by every postComment call. It is read only when sending with pageTo 1, where it
     * separates a reply to a hot comment from a reply to a floor.
     */
    private boolean isHotcommentFloor = false;//是否是热门

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articlesub_main);
        // Must be read before initView, whose switch builds the pager's title and fragment lists
        // from it.
        pageTo = getIntent().getIntExtra("pageTo", 0);
        mTitles = new ArrayList<String>();
        mListFragments = new ArrayList<BaseFragment>();
        initView();
        // Must run after initView, because it colors the views that initView looks up.
        changeColorAndDrawable();
    }

    /**
     * Takes every color and drawable from SkinsUtil by skin key. onSkinChangedFragmentActivity
     * calls this again, so a skin change repaints these views without recreating the activity.
     */
    private void changeColorAndDrawable() {
        tabs.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        bottomReturn.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        btnPublish.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        publishLabel.setTextColor(SkinsUtil.getColor(this, "textcolor05"));
        publishLabel.setBackgroundDrawable(SkinsUtil.getDrawable(this, "bar_btn_comment"));
        articlesub_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        articlesub_main_bottom.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        articlesub_main_nav_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        articlesub_main_bottom_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
    }

    //初始化控件
    private void initView() {
        tabs = (AHPagerSlidingTabStrip) findViewById(R.id.articlesub_main_tab_hast);
        nav_leftarrow = (ImageView) findViewById(R.id.articlesub_main_tab_pre);
        nav_rightarrow = (ImageView) findViewById(R.id.articlesub_main_tab_nex);
        mViewPager = (ViewPager) findViewById(R.id.articlesub_main_pager);
        bottomReturn = (TextView) findViewById(R.id.articlesub_main_bottom_return);
        articlesub_main_nav = (RelativeLayout) findViewById(R.id.articlesub_main_nav);
        articlesub_main_nav_seg = (TextView) findViewById(R.id.articlesub_main_nav_seg);
        articlesub_main_bottom_seg = (TextView) findViewById(R.id.articlesub_main_bottom_seg);
        articlesub_main_bottom = (RelativeLayout) findViewById(R.id.articlesub_main_bottom);
        drawer = (AHEditDrawer) findViewById(R.id.edit_drawer);
        drawer.setOnDrawerListener(this);
        drawer.setCommentTitleTip();
        //发送评论
        drawer.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleFragment != null) {
                    // The event depends on pageTo and on targetId: nonzero means a reply to a
                    // floor, zero means a new comment. Example: pageTo 1, targetId 5 and
                    // isHotcommentFloor true counts the hot-reply event. pageTo 4 always counts
                    // its one event. pageTo 8 or any other value counts nothing, yet the upload
                    // below still runs.
                    switch (pageTo) {
                        case 1:
                            if (articleFragment.targetId != 0 && !isHotcommentFloor) {
                                UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-回复某楼发送");
                            } else if (articleFragment.targetId != 0 && isHotcommentFloor) {
                                UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-回复热门发送");
                            } else {
                                UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-评论发送");
                            }
                            break;
                        case 2:
                            if (articleFragment.targetId != 0) {
                                UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-回复某楼发送");
                            } else {
                                UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-评论发送");
                            }
                            break;
                        case 3:
                            if (articleFragment.targetId != 0) {
                                UMengConstants.addUMengCount("v430_article_lobbyist", "文章-说客-评论列表-回复某楼发送");
                            } else {
                                UMengConstants.addUMengCount("v430_article_lobbyist", "文章-说客-评论列表-评论发送");
                            }
                            break;
                        case 4:
                            UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-读图模式-评论发送");
                            break;
                        case 7:
                            if (articleFragment.targetId != 0)
                                UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-评论列表-回复评论发送");
                            else
                                UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-评论发送");
                            break;
                    }
                    // Runs after the event count for every pageTo, and passes the drawer's current
                    // text to the fragment, which does the sending.
                    articleFragment.onClickUpload(drawer.getEditContent());
                    // The catch swallows any exception from getting or using the input service. A
                    // failure leaves the keyboard open but does not interrupt the click.
                    try {
                        InputMethodManager imm = (InputMethodManager) ArticleSubActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                                    0);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        publishLabel = (TextView) findViewById(R.id.articlesub_main_bottom_label);
        publishLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleFragment != null) {
                    // Resetting targetId to 0 means a later send from the drawer counts as a new
                    // comment, not as a reply to a floor picked earlier.
                    articleFragment.targetId = 0;
                }
                setDrawerEditHint("输入内容");
                // Source 11 selects the "final page comment" login event and, when logged in, the
                // plain comment events. false marks the send as not a hot-comment reply.
                postComment(11, false);
            }
        });
        btnPublish = (TextView) findViewById(R.id.articlesub_main_bottom_edit);
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Creates the fragment once and hands the same instance to the drawer, so the drawer and
        // the pager page share its state, such as targetId.
        if (articleFragment == null) {
            articleFragment = new ArticleCommentListFragment();
            drawer.setCallBack(articleFragment);
        }
        // Every listed case adds the same title and fragment. Any other pageTo, including the
        // default 0, leaves both lists empty, so the pager has no page.
        switch (pageTo) {
            case 1:
                mTitles.add("评论");
                mListFragments.add(articleFragment);
                break;
            case 2:
                mTitles.add("评论");
                mListFragments.add(articleFragment);
                break;
            case 3:
                mTitles.add("评论");
                mListFragments.add(articleFragment);
                break;
            case 4:
                mTitles.add("评论");
                mListFragments.add(articleFragment);
                break;
            case 7:
                mTitles.add("评论");
                mListFragments.add(articleFragment);
                break;
            case 8:
                mTitles.add("评论");
                mListFragments.add(articleFragment);
                break;
        }
        // The titles and fragments are added in pairs, so index i in one list matches index i in
        // the other.
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        tabs.setViewPager(mViewPager);
        // Once scrolling stops, both arrows are shown and then hidden at the ends. The left arrow
        // hides when scrollX is 0. The right arrow hides when the first child's right edge equals
        // scrollX plus the strip width. Example: right edge 900, width 600, scrollX 300 hides the
        // right arrow.
        tabs.setOnScrollStopListner(new AHPagerSlidingTabStrip.OnScrollStopListner() {
            @Override
            public void onScrollStoped() {
                nav_leftarrow.setVisibility(View.VISIBLE);
                nav_rightarrow.setVisibility(View.VISIBLE);
                int topChildR = tabs.getChildAt(0).getRight();
                int scrollX = tabs.getScrollX();
                int allWidth = tabs.getWidth();
                if (scrollX == 0) {
                    nav_leftarrow.setVisibility(View.GONE);
                }
                if (topChildR == (scrollX + allWidth)) {
                    nav_rightarrow.setVisibility(View.GONE);
                }
            }
        });
        bottomReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleSubActivity.this.finish();
            }
        });
    }

    @Override
    public void onSkinChangedFragmentActivity() {
        changeColorAndDrawable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1239 is the request code postComment uses to start the login screen. Only an OK result
        // from it opens the drawer.
        if (requestCode == 1239 && resultCode == RESULT_OK) {
            publish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 回复
     */
    public void publish() {
        // Forces the keyboard open for the drawer's edit field. Opening and filling the drawer
        // happens 100 ms later, on a Handler bound to the calling thread's looper.
        InputMethodManager imm = (InputMethodManager) ArticleSubActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(drawer.getEdit(), InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawer.openDrawer();
                if (articleFragment != null) {
                    String content = articleFragment.getEditTextForComment();
                    drawer.getEdit().setText(content);
                    // Moves the cursor to the end of the restored text. content must be non-null
                    // here, or length() throws.
                    drawer.getEdit().setSelection(content.length());
                }
            }
        }, 100);
    }

    public void setDrawerText(String txt) {
        drawer.setEditText(txt);
    }

    @Override
    public void endPvInDrawer() {
    }

    @Override
    public void beginPvInDrawer() {
    }

    public void closeDrawer() {
        drawer.closeDrawer();
    }

    public boolean isOpenDrawer() {
        return drawer.isOpenDrawer();
    }

    /**
     * 发布
     */
    public void postComment(int UMeng_From, boolean isHot) {
        // Stored first, so the next send from the drawer sees the flag from the latest call.
        isHotcommentFloor = isHot;
        boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
        if (!isHaveLogin) {
            // Only sources 10 and 11 count a login-source event. Other sources go to login without
            // counting one.
            switch (UMeng_From) {
                case 10:
                    UMengConstants.addUMengCount("v400_other_login_register", "登录注册来源-文章-评论列表回复某楼");
                    break;
                case 11:
                    UMengConstants.addUMengCount("v400_other_login_register", "登录注册来源-文章最终页评论");
                    break;
            }
            Intent intent = new Intent();
            intent.putExtra("pageTo", 1);
            intent.setClass(ArticleSubActivity.this, OwnerSubActivity.class);
            // Started for a result, so returning with RESULT_OK reaches onActivityResult and then
            // publish.
            startActivityForResult(intent, 1239);
        } else {
            // With phone auth, only source 11 counts an event: pageTo 2 video, 3 lobbyist, 7
            // koubei, and anything else the article list. Without phone auth, OwnerSubActivity
            // opens with pageTo 7 as a plain start with no result, so the drawer does not open on
            // return.
            if (MyApplication.getInstance().getPhoneAuth()) {
                switch (UMeng_From) {
                    case 11:
                        if (pageTo == 2)
                            UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-评论");
                        else if (pageTo == 3)
                            UMengConstants.addUMengCount("v430_article_lobbyist", "文章-说客-评论列表-评论");
                        else if (pageTo == 7)
                            UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-评论");
                        else
                            UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-评论");
                        break;
                }
                publish();
            } else {
                Intent i = new Intent();
                if (this != null) {
                    // SINGLE_TOP stops a second copy of OwnerSubActivity from stacking when it is
                    // already on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.setClass(this, OwnerSubActivity.class);
                    i.putExtra("pageTo", 7);
                    this.startActivity(i);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the fragment's detector before normal dispatch. The detector's
        // return value is ignored, so it never consumes the event. This relies on initView having
        // created articleFragment during onCreate.
        articleFragment.detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setDrawerEditHint(String txtHint) {
        drawer.setEditorHint(txtHint);
    }
}
