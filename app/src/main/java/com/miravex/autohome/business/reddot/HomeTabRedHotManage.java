/*
 * Shows and hides badge marks on five bottom-tab badge views. showTabRedHot reads a tab key, a
 * badge type, optional text and an animation flag from an Intent, resolves the key to one of the
 * views, sets its offset and draws the badge. Before drawing, saveTabRedDotStatu stores a
 * TabRedDotHiddenCallback in the view's tag that can redraw the badge shown before. hideTabRedDot,
 * called with a tab index, hides the badge and clears the tag only if a state was saved, so the
 * next show saves again. checkTabPermissions is a static lookup in TabRedDotCheck.
 */
package com.miravex.autohome.business.reddot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.mainlib.common.tab.constant.AHNavigationConstant;
import com.calbedor.mainlib.common.tab.util.AHBottomTabUtil;
import com.miravex.autohome.util.NavSkinModuleNew;

import java.util.HashMap;

/**
 * 首页tab上的小红点
 **/
public class HomeTabRedHotManage {

    public final static String ACTION_MAIN_TAB_RED_DOT = "com.miravex.autohome.ACTION_MAIN_TAB_RED_DOT";
    /**
     * Extra names read by showTabRedHot: "tab" names the target tab, "type" picks the badge style,
     * "duang" asks for the animation and "content" holds the badge text.
     */
    public static final String TAB_RED_DOT_KEY = "key";
    public static final String TAB_RED_DOT_KEY_NAME = "tab";
    public static final String TAB_RED_DOT_TYPE = "type";
    public static final String TAB_RED_DOT_DUANG = "duang";
    public static final String TAB_RED_DOT_CONTENT = "content";
    /**
     * Maps a key to a tab name; several keys share a tab, e.g. "002", "UsedCar" and "tab4" all map
     * to "discovery".
     */
    public static HashMap<String, String> TabRedDotCheck = new HashMap<>();


    static {
        TabRedDotCheck.put("001", "user");  //我的
        TabRedDotCheck.put("002", "discovery");  //发现
        TabRedDotCheck.put("UsedCar", "discovery");  //二手车
        TabRedDotCheck.put("tab1", "article");  //文章页
        TabRedDotCheck.put("tab2", "club");     //论坛
        TabRedDotCheck.put("tab3", "car");      //车品库
        TabRedDotCheck.put("tab4", "discovery");//发现
        TabRedDotCheck.put("tab5", "user");     //我的
    }

    /**
     * One badge view per bottom tab; hideTabRedDot uses indexes 0 to 4 for article, club, car,
     * discovery and user.
     */
    private AHBadgeView mArtcileBadgeView, mClubBadgeView, mFindBadgeView, mCarBadgeView, mOwnerBadgeView;
    /**
     * When false, type 3 badge requests draw nothing.
     */
    private boolean mIsUserCar= false;

    public HomeTabRedHotManage(AHBadgeView userRedHotView, AHBadgeView articleRedHotView, AHBadgeView findRedHotView, AHBadgeView clubRedHotView, AHBadgeView carRedHotView, boolean isUserCar) {
        this.mArtcileBadgeView = articleRedHotView;
        this.mClubBadgeView = clubRedHotView;
        this.mFindBadgeView = findRedHotView;
        this.mCarBadgeView = carRedHotView;
        this.mOwnerBadgeView = userRedHotView;
        this.mIsUserCar = isUserCar;
    }

    /**
     * 验证是否需要在当前tab上显示红点
     *
     * @param checkKey
     * @param checkValue
     * @return
     */
    public static boolean checkTabPermissions(String checkKey, String checkValue) {
        // checkValue is the lookup key and checkKey the expected tab, e.g. ("discovery",
        // "UsedCar") is true and ("user", "UsedCar") is false; an unknown checkValue gives null,
        // so false.
        boolean tabPermission = false;
        if (!TextUtils.isEmpty(checkKey) && !TextUtils.isEmpty(checkValue)) {
            tabPermission = checkKey.equals(TabRedDotCheck.get(checkValue));
        }
        return tabPermission;
    }

    /**
     * 统一tab转换成正式key
     *
     * @param skinModuleNew
     * @param key
     */
    public String convertTabKey(NavSkinModuleNew skinModuleNew, String key) {
        String tab = "";
        // Tab positions 0 to 4 map to fixed names; any other index leaves tab empty.
        switch (AHBottomTabUtil.getInstance().getIndexByTabKey(key)) {
            case 0:
                tab = "article";
                break;
            case 1:
                tab = "club";
                break;
            case 2:
                tab = "car";
                break;
            case 3:
                tab = "discovery";
                break;
            case 4:
                tab = "user";
                break;
            default:
                break;
        }

        //底部tab动态配置时传递的tabKey为user
        if (TextUtils.isEmpty(tab) && "user".equals(key)) {
            return getMineRealTabKey(skinModuleNew, AHNavigationConstant.defaultUserScheme);
        }
        return tab;
    }

    /**
     * 底部tab动态配置后传递的tabKey需要特殊换成实际的key值
     */
    private String getMineRealTabKey(NavSkinModuleNew skinModuleNew, String defaultUserScheme) {

        String tab = "";
        // Returns the name of the first tab from 2 to 5 whose scheme equals the default user
        // scheme, or "" if none match; tab 1 is not checked, and a null skinModuleNew throws.
        if (defaultUserScheme.equals(skinModuleNew.getTab2Scheme())) {
            tab = "club";
        } else if (defaultUserScheme.equals(skinModuleNew.getTab3Scheme())) {
            tab = "car";
        } else if (defaultUserScheme.equals(skinModuleNew.getTab4Scheme())) {
            tab = "discovery";
        } else if (defaultUserScheme.equals(skinModuleNew.getTab5Scheme())) {
            tab = "user";
        }
        return tab;
    }

    /**
     * 在tab上显示红点
     */
    public void showTabRedHot(Context context,NavSkinModuleNew skinModuleNew,Intent intent) {
        // Any exception, such as a null intent or skin module, is printed and the request is
        // dropped.
        try {
            String tabKey = intent.getStringExtra(TAB_RED_DOT_KEY_NAME);
            if (TextUtils.isEmpty(tabKey)) {
                return;
            }

            // An empty conversion keeps the raw key, so an intent may also name a tab directly,
            // e.g. "club".
            if (!TextUtils.isEmpty(convertTabKey(skinModuleNew, tabKey))) {
                tabKey = convertTabKey(skinModuleNew, tabKey);
            }

            // Base offset in dp; the user tab uses 9 instead.
            int tabOffsetTop = 10; //默认红点距顶部dp
            AHBadgeView badgeView = null;
            switch (tabKey) {
                case "article":
                    badgeView = mArtcileBadgeView;
                    break;
                case "club":
                    badgeView = mClubBadgeView;
                    break;
                case "car":
                    badgeView = mCarBadgeView;
                    break;
                case "discovery":
                    badgeView = mFindBadgeView;
                    break;
                case "user":
                    badgeView = mOwnerBadgeView;
                    tabOffsetTop = 9; //我的红点距顶部dp
                    break;
                default:
                    break;
            }

            if (badgeView == null) {
                return;
            }

            boolean duangFlag = intent.getBooleanExtra(TAB_RED_DOT_DUANG, false);
            String badgeContent = intent.getStringExtra(TAB_RED_DOT_CONTENT);
            int badgeType = intent.getIntExtra(TAB_RED_DOT_TYPE, 0);

            //根据类型设置红点距顶部的偏移,top类型单独处理
            if (badgeType == 1) {
                badgeView.setVerticalOffset(ScreenUtils.dpToPxInt(context, tabOffsetTop + 7));
            } else {  //其他类型
                badgeView.setVerticalOffset(ScreenUtils.dpToPxInt(context, tabOffsetTop + 5 + 7));
            }

            // saveTabRedDotStatu runs before each draw so the saved callback captures the badge on
            // screen now, not the new one. Types 2 and 4 need content, type 3 also needs
            // mIsUserCar, and other types draw nothing.
            switch (badgeType) {
                case 1:   //创建top小圆点
                    saveTabRedDotStatu(tabKey, badgeView);
                    badgeView.showCircleDotBadge();
                    break;
                case 2: //创建圆角矩形
                    if (TextUtils.isEmpty(badgeContent)) {
                        return;
                    }
                    saveTabRedDotStatu(tabKey, badgeView);
                    // Rounded-rectangle text uses size 9 and round text size 8; the restore
                    // callback reuses these sizes by the sharp-corner flag.
                    badgeView.setBadgeTextSize(9);
                    badgeView.showTextBadge(badgeContent);
                    break;
                case 4:  //创建圆形红点
                    if (TextUtils.isEmpty(badgeContent)) {
                        return;
                    }
                    saveTabRedDotStatu(tabKey, badgeView);
                    badgeView.setBadgeTextSize(8);
                    badgeView.showTextBadge(badgeContent, true);
                    break;
                case 3:  // 当用户有车时
                    if(mIsUserCar){
                        if (TextUtils.isEmpty(badgeContent)) {
                            return;
                        }
                        saveTabRedDotStatu(tabKey, badgeView);
                        badgeView.setBadgeTextSize(8);
                        badgeView.showTextBadge(badgeContent, true);
                    }

                    break;
                default:
                    break;
            }

            // Reached only when no early return fired, so an unknown type with the flag set still
            // animates the view.
            if (duangFlag) {
                badgeView.startBadgeViewAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在tab被点击之前需要保存真是的状态；当被点击之后需要显示的是正常的真实状态，
     * 但是在新状态显示之前我们会先隐藏主动引导红点，但是主动引导红点隐藏再被点击的情况下还要显示，
     * 所以我们会在隐藏红点的时候保存红点的真实状态。
     */
    public void saveTabRedDotStatu(String tabKey, AHBadgeView badgeView) {
        // A non-null tag means a state was already saved since the last hide, so only the earliest
        // state is kept until hideTabRedDot clears it.
        try {
            //用于判断该tab是否已显示过红点
            if (badgeView.getTag() != null) {
                return;
            }
            final AHBadgeView ahBadgeView = badgeView;
            if (badgeView.isBadgeVisible()) {
                // A type 1 dot needs no data to redraw.
                if (badgeView.getBadgeType() == 1) {
                    badgeView.setTag(new TabRedDotHiddenCallback() {
                        @Override
                        public void onTabRedDotHiddenCallback() {
                            ahBadgeView.showCircleDotBadge();
                        }
                    });
                } else {
                    // Corner flag and text are copied now because the next showTextBadge
                    // overwrites them on the view.
                    final boolean iswithSharpCorner = badgeView.isWithSharpCorner();
                    final String badgeContent = badgeView.getBadgeContent();
                    badgeView.setTag(new TabRedDotHiddenCallback() {
                        @Override
                        public void onTabRedDotHiddenCallback() {
                            if (iswithSharpCorner) {
                                ahBadgeView.setBadgeTextSize(8);
                            } else {
                                ahBadgeView.setBadgeTextSize(9);
                            }
                            ahBadgeView.showTextBadge(badgeContent, iswithSharpCorner);
                        }
                    });
                }
            } else {
                // Nothing visible to restore, but a no-op callback is still stored so the tag
                // marks the state as saved.
                badgeView.setTag(new TabRedDotHiddenCallback() {
                    @Override
                    public void onTabRedDotHiddenCallback() {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 在tab上隐藏红点清除tag
     */
    public void hideTabRedDot(int currentTab) {
        try {
            AHBadgeView badgeView = null;
            switch (currentTab) {
                case 0:
                    badgeView = mArtcileBadgeView;
                    break;
                case 1:
                    badgeView = mClubBadgeView;
                    break;
                case 2:
                    badgeView = mCarBadgeView;
                    break;
                case 3:
                    badgeView = mFindBadgeView;
                    break;
                case 4:
                    badgeView = mOwnerBadgeView;
                    break;
                default:
                    break;
            }
            // Only badges drawn through the save path have a tag, so other badges stay visible;
            // clearing the tag lets the next show save again. The stored callback is not run here.
            if (badgeView != null && badgeView.getTag() != null) {
                badgeView.hideBadge();
                badgeView.setTag(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
