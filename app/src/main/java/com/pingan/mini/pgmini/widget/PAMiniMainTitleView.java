/*
 * Acts as the mini-program's navigation bar. It lays out the page's title-bar menus, opens the
 * more-menu dialog, and runs menu actions chosen by the action string. setup(page) must come
 * first; most handlers return early or depend on page being set. setup binds the inline menus,
 * schedules a debounced update, and builds a PAMiniMainTitleMoreDialog over a copy of the page's
 * moreMenus, keeping SHARE entries only for a PanelMiniPage that supports host share or when
 * WeChat sharing is enabled. handleMenuClick dispatches on menu.action and reads each action's
 * parameters from the JSON string in menu.params. Favourite state is kept as a view tag and shown
 * on the favourite button's text and icon.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.api.share.ShareInfo;
import com.pingan.mini.pgmini.db.FavoriteObserver;
import com.pingan.mini.pgmini.login.HostLoginHelper;
import com.pingan.mini.pgmini.login.LoginInfoManager;
import com.pingan.mini.pgmini.login.activity.BaseLoginActivity;
import com.pingan.mini.pgmini.main.HostShareActivity;
import com.pingan.mini.pgmini.main.MinaLaunchActivity;
import com.pingan.mini.pgmini.main.MinaSettingActivity;
import com.pingan.mini.pgmini.main.MiniPage;
import com.pingan.mini.pgmini.main.PAMiniaWebActivity;
import com.pingan.mini.pgmini.main.panel.PanelMiniPage;
import com.pingan.mini.pgmini.model.ShareParams;
import com.pingan.mini.sdk.PAMinaOtherInfo;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.core.config.FeatureSwitch;
import com.pingan.mini.sdk.core.track.AuthTracker;
import com.pingan.mini.share.ShareHelper;
import com.pingan.mini.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PAMiniMainTitleView extends PAMiniNavigationBar implements View.OnClickListener {

    /**
     * Stays null until setup; onClick, scheduleUpdate and setFavouriteStatus return early while it
     * is null.
     */
    MiniPage page;
    /**
     * Left null by setup when the page has no moreMenus, which makes showMoreDialog return without
     * doing anything.
     */
    PAMiniMainTitleMoreDialog moreDialog;
    private PAMiniMainTitleMoreDialog.MenuAdapter<MinaInfo.Menu> menuAdapter;

    public PAMiniMainTitleView(Context context) {
        this(context, null);
    }

    public PAMiniMainTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Registers this view as the more button's listener, so more-button taps arrive at onClick
        // below.
        setMoreOnClickListener(this);
    }

    @Override
    public String getHostAppId() {
        return PAMiniConfigManager.getInstance().getMiniConfig().appId;
    }

    @Override
    public void onClick(View v) {
        if (page == null) return;
        // Only the more-point view reacts; clicks from any other view id are ignored.
        if (v.getId() == com.pingan.mini.base.R.id.iv_mini_page_title_more_point) {
            showMoreDialog();
            AuthTracker.trackMoreClick(page.getMinaInfo().appId, page.getVersion(), page.getPagePath());
        }
    }

    private void showMoreDialog() {
        if (moreDialog == null) return;
        // Before each show, the first GO_HOME item is disabled when the page is its home page and
        // re-enabled otherwise. For example, on the home page isHomePage() is true, so
        // setItemEnable(i, false) runs and the dialog then swallows taps on that item.
        int index = -1;
        for (int i = 0, count = menuAdapter.getCount(); i < count; i++) {
            if ("GO_HOME".equals(menuAdapter.getItem(i).action)) {
                index = i;
                break;
            }
        }
        if (-1 != index) {
            menuAdapter.setItemEnable(index, !isPageLocked());
        }
        moreDialog.show();
    }

    private boolean isPageLocked() {
        if (page != null) {
            return page.isHomePage();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dialog still showing after its owner view detaches would outlive that view, so it is
        // dismissed here.
        if (null != moreDialog && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        if (null != favoriteObserver) {
            // Any exception from unregistering is swallowed, so detach always runs to completion.
            try {
                getContext().getContentResolver().unregisterContentObserver(favoriteObserver);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 设置收藏状态
     */
    public void setFavouriteStatus(boolean fav) {
        if (page == null) return;
        if (page.getMinaInfo().menus == null || page.getMinaInfo().menus.isEmpty()) return;

        Button button;
        // Precondition: the menu layout must not have more children than menus has entries,
        // because index i is used on both lists. Only the first favourite entry is updated,
        // because of the break.
        for (int i = 0, count = getMenuLayout().getChildCount(); i < count; i++) {
            // menus列表跟动态菜单是一致的，索引可以直接对应
            MinaInfo.Menu m = page.getMinaInfo().menus.get(i);
            if ("ADD_FAVORITES".equals(m.action)
                    || "ADD_FAVORITES_108".equals(m.action)) {
                button = (Button) getMenuLayout().getChildAt(i).findViewById(com.pingan.mini.base.R.id.menuButton);
                button.setText(buildFavoriteText(m, fav));
                // The stored UI status changes only when a favourite entry is found; otherwise the
                // tag keeps its old value.
                setFavoriteUIStatus(fav);
                if (fav) {
                    // A favourited button loses its icon, and an unfavourited one reloads its icon
                    // from m.icon.
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    loadMenuIcon(m.icon, button);
                }
                if ("ADD_FAVORITES_108".equals(m.action)) {
                    // For the 108 variant, visibility follows the feature switch on every status
                    // update.
                    button.setVisibility(FeatureSwitch.getInstance().isFavoriteEnabled() ? VISIBLE : GONE);
                }
                break;
            }
        }
    }

    private void setFavoriteUIStatus(boolean status) {
        // The status is stored as a tag on this view under a resource-id key; getFavoriteUIStatus
        // reads false when no tag has been set.
        setTag(R.id.__pamina_nav_favorite_id, status);
    }

    final boolean getFavoriteUIStatus() {
        Boolean tag = (Boolean) getTag(R.id.__pamina_nav_favorite_id);
        return tag != null ? tag : false;
    }

    public void setup(MiniPage page) {
        // Order: bind the inline menus, schedule the update, and only then build the dialog. If
        // there are no moreMenus, the more button is disabled and no dialog is created.
        this.page = page;

        // 标题栏菜单
        setMenus(page.getMinaInfo().menus, new MenuItemClickListener(this));

        scheduleUpdate();

        if (page.getMinaInfo().moreMenus == null || page.getMinaInfo().moreMenus.isEmpty()) {
            setMoreEnable(false);
            return;
        }
        moreDialog = PAMiniMainTitleMoreDialog.getInstance(getContext(), isGJGStyle());
        moreDialog.setTitle(page.getMinaInfo().appName);
        moreDialog.setSubTitle(page.getMinaInfo().description);
        moreDialog.setCloseOnClickListener(new CloseClickListener(this, page));
        // The menus are copied so that removing SHARE entries leaves the page's own moreMenus list
        // untouched.
        final List<MinaInfo.Menu> moreMenus = new ArrayList<>();
        if (page.getMinaInfo().moreMenus != null && !page.getMinaInfo().moreMenus.isEmpty()) {
            moreMenus.addAll(page.getMinaInfo().moreMenus);
        }
        // Because && binds tighter than ||, SHARE entries are removed when the page is not a
        // PanelMiniPage, or when it is one but supports neither host share nor WeChat. A
        // PanelMiniPage with host share keeps them.
        if ((!(page instanceof PanelMiniPage) || !page.supportsHostShare() && !ShareHelper.wechatEnabled)
                && !moreMenus.isEmpty()) {
            List<MinaInfo.Menu> removes = new ArrayList<>();
            for (MinaInfo.Menu m : moreMenus) {
                if ("SHARE".equals(m.action)) {
                    removes.add(m);
                }
            }
            // Matches are collected first and removed after the loop, since removing inside the
            // for-each would throw ConcurrentModificationException.
            moreMenus.removeAll(removes);
        }
        menuAdapter = new MinaMenuAdapter(moreMenus);
        moreDialog.setAdapter(menuAdapter);
        moreDialog.setMenuOnItemClickListener(new MoreMenuItemClickListener(this));
    }

    FavoriteObserver favoriteObserver = null;
    private Runnable deferredUpdate = new DeferredUpdateTask(this);

    public void scheduleUpdate() {
        if (page == null) return;
        // 延迟统一更新
        removeCallbacks(deferredUpdate);
        postDelayed(deferredUpdate, 200);
    }

    boolean favoriteRequested = false;

    /**
     * Worked cases: with empty text it returns the default added or not-added string; with text
     * "Save" and favorite true it returns the added_pre format filled with "Save"; with favorite
     * false it returns "Save" unchanged.
     */
    private String buildFavoriteText(MinaInfo.Menu menu, boolean favorite) {
        if (menu == null) return "";
        if (TextUtils.isEmpty(menu.text)) {
            return getContext().getString(favorite ? com.pingan.mini.base.R.string.__pamina_favourite_added : com.pingan.mini.base.R.string.__pamina_favourite);
        }
        return favorite ? getContext().getString(com.pingan.mini.base.R.string.__pamina_favourite_added_pre, menu.text) : menu.text;
    }

    /**
     * Each task is created once, so removeCallbacks can match the same instance that was posted
     * earlier.
     */
    Runnable favoriteResetTask = new FavoriteResetTask(this);
    Runnable favoriteSyncTask = new FavoriteSyncTask(this);

    void handleMenuClick(MinaInfo.Menu menu) {
        // Favourite actions are left out of the menu-click tracking; every other action is tracked
        // with its text.
        if (!"ADD_FAVORITES".equals(menu.action)
                && !"ADD_FAVORITES_108".equals(menu.action)) {
            AuthTracker.trackMenuClick(page.getAppId(), page.getVersion(), page.getPagePath(), menu.text);
        }
        if ("ADD_FAVORITES".equals(menu.action)
                || "ADD_FAVORITES_108".equals(menu.action)) {
            if ("ADD_FAVORITES_108".equals(menu.action)) {
                if (page != null) {
                    // The flag is set before the asynchronous host login-state query, whose
                    // outcome is handled by HostLoginStateCallback.
                    favoriteRequested = true;
                    HostLoginHelper.getHostLoginState(page.getContext(), new HostLoginStateCallback(this));
                }
            } else {
                // When the user is not logged in, the login screen opens and the favourite state
                // is left unchanged.
                if (!LoginInfoManager.getInstance().isLogin()) {
                    if (page != null) {
                        BaseLoginActivity.start(page.getContext(), page.getMinaInfo(), false, null);
                    }
                } else {
                    // The UI toggles at once, and the reset task is rescheduled for 500 ms later,
                    // so repeated taps restart the timer.
                    setFavouriteStatus(!getFavoriteUIStatus());
                    removeCallbacks(favoriteResetTask);
                    postDelayed(favoriteResetTask, 500);
                }
            }
        } else if ("ADD_DESKTOP_SHORTCUT".equals(menu.action)) {
            ToastUtils.show(getContext(),getContext().getString(R.string.__pamina_coming_soon));
        } else if ("GO_HOME".equals(menu.action)) {
            // 首页
            page.goHome();
        } else if ("RELOAD".equals(menu.action)) {
            // 刷新
            page.reload();
        } else if ("MAKE_CALL".equals(menu.action)) {
            // 打电话
            String tel = null;
            try {
                // Missing or malformed params, or a missing "tel" key, leave tel null, so nothing
                // happens. ACTION_DIAL only opens the dialer with the number filled in.
                tel = new JSONObject(menu.params).getString("tel");
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(tel)) {
                page.getContext().startActivity(
                        new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", tel))));
            }
        } else if ("OPEN_MINA".equals(menu.action)) {
            // 打开其他mini
            String id = null;
            String path = null;
            String extra = null;
            PAMinaOtherInfo otherMinaInfo = null;
            try {
                // getString throws when "id" is missing, which skips the remaining reads.
                // optString returns "" for an absent pagePath or extraData. If only the
                // otherMinaInfo parse fails, id is already set, so the launch still runs with
                // otherMinaInfo null.
                JSONObject js = new JSONObject(menu.params);
                id = js.getString("id");
                path = js.optString("pagePath");
                extra = js.optString("extraData");
                String temp = js.optString("otherMinaInfo");
                otherMinaInfo = new PAMinaOtherInfo().fromJson(temp);
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(id)) {
                MinaLaunchActivity.launch(page.getContext(), id, path, null, extra, otherMinaInfo);
            }
        } else if ("OPEN_URL".equals(menu.action)) {
            // 打开网页
            String url = null;
            try {
                // The web page opens only when params holds a non-empty "url"; the menu text is
                // passed along for the page to use.
                url = new JSONObject(menu.params).getString("url");
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(url)) {
                PAMiniaWebActivity.start(page.getContext(), url, menu.text, page.getMinaInfo());
            }
        } else if ("OPEN_RYM_PLUGIN".equals(menu.action)) {
            String id = null;
            try {
                id = new JSONObject(menu.params).getString("id");
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(id)) {
            }
        } else if ("SHARE".equals(menu.action)) {
            // 分享
            String type = null;
            try {
                type =  new JSONObject(menu.params).getString("type");
            } catch (Exception e) {
            }
            // Only a PanelMiniPage shares. Its stored share info is used when the info's pagePath
            // equals the current path; otherwise the bar title, the page path and the app icon are
            // used.
            if (page instanceof PanelMiniPage) {
                ShareInfo shareData = ((PanelMiniPage) page).getShareInfo();
                if (shareData != null && TextUtils.equals(shareData.pagePath, page.getPagePath())) {
                    shareMenuContent(shareData.title,shareData.description,shareData.url,shareData.imageUrl, type);
                } else {
                    shareMenuContent(getTitle(), null, page.getPagePath(), page.getMinaInfo().appIcon,type);
                }
            }
        } else if("CLOSE".equals(menu.action)){

        } else if("COPY_LINK".equals(menu.action)){

        } else if("SETTING".equals(menu.action)){
            // Opens the settings screen with the mini-program info, version and current path.
            MinaSettingActivity.start(page.getContext(), page.getMinaInfo(), page.getVersion(), page.getPagePath());
        }
    }

    void loadMenuIcon(String url, Button menuButton) {
        // The button's current text colour is captured once and used both for the fallback tint
        // and by the load callback.
        final int defaultBorderColor = menuButton.getCurrentTextColor();
        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.__pamina_ic_fallback);
        if (drawable != null) {
            final int size = getResources().getDimensionPixelSize(com.pingan.mini.base.R.dimen.__pamini_nav_menu_icon_size);
            drawable.setBounds(0, 0, size, size);
            // SRC_IN keeps the fallback's shape and replaces its colour with the text colour, at
            // the fixed menu-icon size.
            drawable.setColorFilter(defaultBorderColor, PorterDuff.Mode.SRC_IN);
            menuButton.setCompoundDrawables(drawable, null, null, null);
        } else {
            menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.__pamina_ic_fallback, 0, 0, 0);
        }
        // The fallback is shown at once, and the remote icon loads asynchronously into the same
        // button through the callback.
        PicLoaderHolder.load(getContext(), url,
                new IconLoadCallback(this, defaultBorderColor, menuButton));
    }

    private void shareMenuContent(String title, String note, String url, String imgUrl, String type) {
        ShareParams sp = new ShareParams();
        sp.shareType = "0";
        sp.title = title;
        sp.desc = note;
        sp.webpageUrl = url;
        sp.iconUrl = imgUrl;

        // "WECHAT_TIMELINE" maps to "timeline"; any other type, including null, maps to "weixin".
        sp.type = "WECHAT_TIMELINE".equals(type) ? "timeline" : "weixin";

        // With no image, the share goes through the host when the page supports it and straight to
        // WeChat otherwise. With an image, the image loads first and ShareCallback receives the
        // prepared params.
        if (TextUtils.isEmpty(imgUrl)) {
            if (page.supportsHostShare()) {
                HostShareActivity.start(page.getContext(), sp);
            } else {
                ShareHelper.shareToWechat(url, title, note, null, "WECHAT_TIMELINE".equals(type));
            }
        } else {
            PicLoaderHolder.load(page.getContext(), imgUrl,
                    new ShareCallback(this, sp, url, title, note, type));
        }
    }


    void performHostLogin(boolean isHide) {
        // Does nothing when no page is set; otherwise the login result goes to HostLoginCallback.
        if(page != null) {
            HostLoginHelper.hostLogin(page.getContext(), isHide, new HostLoginCallback(this));
        }
    }
}
