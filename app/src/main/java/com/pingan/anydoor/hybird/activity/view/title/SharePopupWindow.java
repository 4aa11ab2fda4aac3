/*
 * Shows a popup with two icon grids: share targets, and page operations (refresh, copy link, an
 * optional share button and an optional user-center entry). The constructor inflates the layout
 * and loads both item lists. It builds the operation grid and wires click handlers that pass work
 * to the host share listeners, MinaShareHelper or the ShareActionListener, then close the popup.
 * The flags shareEnabled, shareButtonEnabled and userCenterEnabled, plus the static isPageInvoke,
 * decide which items appear and which tracking labels are sent; the setters change them and
 * rebuild the lists. showAt slides the share layout in, and dismiss plays the reverse animation
 * before really closing.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.utils.UrlValidator;
import com.pingan.anydoor.sdk.extramodule.share.MinaShareHelper;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.anydoor.sdk.module.plugin.PluginManager2;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePopupWindow extends TitlePopupBase {

    /**
     * Static, so one value is shared by every instance. When true, share-grid clicks are tracked
     * under the page-invoked label and operation-grid clicks are not tracked. It also lets the
     * share panel show while shareEnabled is false.
     */
    public static boolean isPageInvoke = false;

    private TextView titleView;
    private Activity activity;
    private List<ShareItem> shareItems;
    private GridView shareGridView;
    private GridView operationGridView;
    private List<ShareItem> operationItems;
    private ShareEntity shareEntity;
    private ShareActionListener listener;
    private String pageUrl;
    private TextView domainView;
    private Button cancelButton;
    /**
     * Milliseconds, used for both the translate and alpha parts of the show and hide animations.
     */
    private final int animDuration = 300;
    /**
     * Makes setShareVisible fill the share grid only once until refreshShareGrid resets it.
     */
    private boolean shareGridShown = false;
    private View shareLayout;
    /**
     * True from showAt until the next dismiss; while set, dismiss runs the exit animation instead
     * of closing at once.
     */
    private boolean isAnimatedShow = false;
    private boolean userCenterEnabled = true;// 是否显示用户中心按钮
    private boolean shareEnabled = true;// 是否允许分享
    /**
     * Together with shareEnabled and isShareActionAvailable, decides whether loadShareItems adds
     * the share entry to the operation grid.
     */
    private boolean shareButtonEnabled = true;// 是否显示分享按钮
    /**
     * showAt sets this to BOTTOM; dismiss reads it to choose whether the exit slide goes up or
     * down.
     */
    private int gravity = Gravity.TOP;
    /**
     * Attached to the exit animation in dismiss, so the window closes only after the slide-out
     * finishes.
     */
    private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted, so the close runs after the animation callback returns. By then
            // isAnimatedShow is already false, so dismiss() goes straight to the base dismiss, and
            // the isShowing check makes it do nothing if the window is already gone.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    };

    /**
     * Host callbacks supplied through setListener; both grid click handlers return early while it
     * is null.
     */
    public interface ShareActionListener {
        void trackEvent(String pageDes, String shareDes);

        void onPopupOpening();

        void openUserCenter();

        ShareEntity getShareEntity();

        void onRefresh();
    }

    public SharePopupWindow(Context context) {
        super(View.inflate(context, R.layout.rym_share_popwindow, null));
        // With no content view, construction stops here and every view field stays null.
        if (contentView == null) {
            return;
        }
        // Views and handlers are wired only for an Activity context; other contexts leave the
        // popup without grids or listeners.
        if (context instanceof Activity) {
            activity = (Activity) context;
            shareGridView = (GridView) findView(R.id.rym_web_share_gridview);
            operationGridView = (GridView) findView(R.id.rym_web_operation_gridview);
            titleView = (TextView) findView(R.id.rym_share_title);
            domainView = (TextView) findView(R.id.rym_share_web_domain);
            cancelButton = (Button) findView(R.id.btn_cancel_share);
            shareLayout = findView(R.id.rym_share_gridview_layout);
            // A tap on the root view outside the grids closes the popup.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // loadShareItems must run first because it builds operationItems, which
            // populateOperationGrid reads. The share grid is not filled here; setShareVisible does
            // that.
            loadShareItems();
            populateOperationGrid();
            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                    if (itemView.getResources() == null || listener == null || activity == null) {
                        return;
                    }
                    String des = null;
                    // The label is taken from the item's text view. Only LinearLayout items yield
                    // one; for any other view, des stays null and the handler returns without
                    // dismissing.
                    if (itemView instanceof LinearLayout) {
                        des = ((TextView) itemView.findViewById(R.id.text)).getText().toString().trim();
                        Logger.d("PASharePopupWindow", "des:" + des);
                    }

                    if (des == null) {
                        return;
                    }

                    // A share is sent only when a host share listener is registered or mina
                    // sharing is on; otherwise the click just closes the popup.
                    if (PAAnydoorShare.getInstance().getShareByHostListener() != null || MinaShareHelper.isShowMinaWXShare()) {
                        try {
                            ShareEntity shareEntity = listener.getShareEntity();
                            if (shareEntity == null) {
                                return;
                            }
                            // An empty description is replaced by a single space before the entity
                            // is passed on.
                            if (TextUtils.isEmpty(shareEntity.mDescription)) {
                                shareEntity.mDescription = " ";
                            }
                            if (PAAnydoorShare.getInstance().getShareByHostListener() != null) {
                                // The host listener receives the item's shareId when it has one,
                                // otherwise its label. For example, an item with an empty shareId
                                // and the label "X" leads to shareData("X", entity).
                                if (!TextUtils.isEmpty(shareItems.get(index).shareId)) {
                                    PAAnydoorShare.getInstance().getShareByHostListener().shareData(shareItems.get(index).shareId, shareEntity);
                                } else {
                                    PAAnydoorShare.getInstance().getShareByHostListener().shareData(des, shareEntity);
                                }
                            } else if (MinaShareHelper.isShowMinaWXShare()) {
                                // The last argument is false only for the item whose label equals
                                // this literal; every other label passes true.
                                if ("微信".equals(des)) {
                                    MinaShareHelper.setPAMinaWXShare(shareEntity.mUrl,
                                            shareEntity.mTitle,
                                            shareEntity.mDescription,
                                            shareEntity.mImageData,
                                            false);
                                } else {
                                    MinaShareHelper.setPAMinaWXShare(shareEntity.mUrl,
                                            shareEntity.mTitle,
                                            shareEntity.mDescription,
                                            shareEntity.mImageData,
                                            true);
                                }
                            }
                        } catch (Exception e) {
                            // Share failures are only logged; tracking and dismiss still run
                            // afterwards.
                            Logger.e(e.toString());
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("PageURL", pageUrl);
                        if (isPageInvoke) {
                            listener.trackEvent("页面调用分享", des);
                        } else {
                            listener.trackEvent("新导航", des);
                        }
                    }

                    // Reached after every click that passed the checks above, whether or not a
                    // share channel existed.
                    dismiss();
                }
            });

            // 分享菜单监听
            operationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                    if (itemView.getResources() == null || listener == null) {
                        return;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("PageURL", pageUrl);
                    // Positions follow the order loadShareItems used: 0 refresh, 1 copy link.
                    // Position 2 is the share entry when its condition holds, otherwise the
                    // user-center entry. Position 3 exists only when both were added, and is the
                    // user center. Index 2 re-checks the same condition to tell which entry sits
                    // there.
                    if (index == 0) {
                        listener.onRefresh();
                        if (!isPageInvoke) {
                            listener.trackEvent("新导航", "刷新");
                        }
                    } else if (index == 1) {
                        copyLink();
                        if (!isPageInvoke) {
                            listener.trackEvent("新导航", "复制链接");
                        }
                    } else if (index == 2) {
                        if (shareEnabled && shareButtonEnabled && isShareActionAvailable()) {
                            Logger.d("PASharePopupWindow", "标题：" + shareEntity.mTitle
                                    + "\n描述：" + shareEntity.mDescription + "\nurl:" + shareEntity.mUrl + "\n图片地址：" + shareEntity.mImgUrl);
                            if (PAAnydoorShare.getInstance().getShareActByHostListener() != null && activity != null) {
                                // A default share whose URL fails validation shows a toast and
                                // returns before dismiss, so the popup stays open.
                                if (shareEntity.isDefautShare && !UrlValidator.isValidUrl(shareEntity.mUrl)) {
                                    ToastUtils.showMessage(activity, activity.getString(R.string.corrent_page_can_not_share));
                                    return;
                                }
                                PAAnydoorShare.getInstance().getShareActByHostListener().shareData(activity, shareEntity);
                            }
                            if (!isPageInvoke) {
                                listener.trackEvent("新导航其他操作分享", "分享");
                            }
                        } else if (PluginManager2.hasLoginPlugin() && userCenterEnabled) {
                            listener.openUserCenter();
                            if (!isPageInvoke) {
                                listener.trackEvent("新导航", "用户中心");
                            }
                        }
                    } else if (index == 3) {
                        listener.openUserCenter();
                        if (!isPageInvoke) {
                            listener.trackEvent("新导航", "用户中心");
                        }
                    }
                    dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * After setting the title, the domain line under it is refreshed from the current page URL.
     */
    public void setTitle(String title, RelativeLayout.LayoutParams titleLayoutParams, int gravity) {
        this.titleView.setText(title);
        this.titleView.setLayoutParams(titleLayoutParams);
        this.titleView.setGravity(gravity);
        updateDomainText();
    }

    public void setShareVisible(boolean isVisible) {
        // The share panel is shown only when canShowShare allows it, and the grid is filled on the
        // first such call.
        if (canShowShare(isVisible)) {
            findView(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);
            if (!shareGridShown) {
                shareGridShown = true;
                setupGrid(shareGridView, shareItems, 1);
            }
        } else {
            findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
        }

        // If sharing is hidden, not available, or disabled outside a page invoke, the share entry
        // is dropped from the operation grid and the lists are rebuilt.
        if (!isVisible || !this.isShareActionAvailable() || (!shareEnabled && !isPageInvoke)) {
            shareButtonEnabled = false;
            refreshItems();
        }
    }

    /**
     * Returns true only when visible and there are share items or mina sharing is on, in both
     * cases with shareEnabled or isPageInvoke set.
     */
    private boolean canShowShare(boolean isVisible) {
       if (!isVisible) {
           return false;
       }

       if (shareItems != null && shareItems.size() > 0 && (shareEnabled || isPageInvoke)) {
           return true;
       } else if (MinaShareHelper.isShowMinaWXShare() && (shareEnabled || isPageInvoke)) {
           return true;
       } else {
           return false;
       }
    }

    public void setUserCenterEnabled(boolean userCenterEnabled) {
        this.userCenterEnabled = userCenterEnabled;
    }

    /**
     * Clears the back-menu icon's image.
     */
    public void hideBackMenuIcon() {
        ImageView backView = (ImageView) findView(R.id.rym_back_menu);
        backView.setImageDrawable(null);
    }

    /**
     * Switches the share panel and the share operation entry together, then rebuilds the lists so
     * the operation grid matches.
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        if (this.shareEnabled) {
            findView(R.id.rym_web_share_layout).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
        }
        shareButtonEnabled = shareEnabled;
        refreshItems();
    }

    /**
     * Reloads the share items and rebuilds the operation grid; the share grid itself is not
     * rebuilt.
     */
    private void refreshItems() {
        loadShareItems();
        populateOperationGrid();
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * The panel stays unless forceRefresh is true, share items are non-empty, shareEnabled is set
     * and mina sharing is on; in every other case it is hidden. In that branch the grid is filled
     * if needed and the flag is reset, so a later setShareVisible fills it again.
     */
    public void refreshShareGrid(boolean forceRefresh) {
        if (forceRefresh && shareItems != null && shareItems.size() != 0 && shareEnabled
                && (!forceRefresh || MinaShareHelper.isShowMinaWXShare())) {
            if (!shareGridShown) {
                shareGridShown = true;
                setupGrid(shareGridView, shareItems, 1);
            }
            shareGridShown = false;
            return;
        }
        findView(R.id.rym_web_share_layout).setVisibility(View.GONE);
    }

    /**
     * The share operation entry is offered only when the SDK reports share ability and there are
     * no share items, so the share grid and the share button never both apply.
     */
    private boolean isShareActionAvailable() {
        return AnydoorInfoInternal.getInstance().isHasShareAbility && (shareItems == null || shareItems.size() == 0);
    }

    private void populateOperationGrid() {
        setupGrid(operationGridView, operationItems, 2);
    }

    private void loadShareItems() {
        // Host share data comes first. Mina data is used only when the host returns null; an empty
        // list is kept as it is.
        shareItems = PAAnydoorShare.getInstance().getShareResData();
        //mina小程序分享
        if ((shareItems == null) && MinaShareHelper.isShowMinaWXShare()) {
            shareItems = MinaShareHelper.setshareWXData(activity);
        }
        // The operation list is built again from scratch on each call, in a fixed order that the
        // click handler's indices depend on.
        operationItems = new ArrayList<ShareItem>();
        operationItems.add(new ShareItem("刷新", activity.getResources().getDrawable(R.drawable.rym_refresh)));
        operationItems.add(new ShareItem("复制链接", activity.getResources().getDrawable(R.drawable.rym_copy)));
        if (shareEnabled && shareButtonEnabled && isShareActionAvailable()) {
            operationItems.add(new ShareItem("分享", activity.getResources().getDrawable(R.drawable.rym_shareicon)));
        }
        // The user-center entry is added last, labelled with the title of a matching display
        // plugin.
        if (PluginManager2.hasLoginPlugin() && userCenterEnabled) {
            String userCenterName = "";
            List<PluginInfo> pluginInfoList = PluginManager2.getDisplayPlugins();
            if (pluginInfoList != null) {
                // If several plugins match, the last one in the list sets the label; if none
                // match, the label stays empty.
                for (PluginInfo tmpInfo : pluginInfoList) {
                    // 匹配个人中心插件
                    if ("PA01100000000_02_RYMGRZX".equals(tmpInfo.getPluginUid())
                            || "PA01100000000_02_GRZX_F".equals(tmpInfo.getPluginUid())
                            || "PA01100000000_02_GRZX".equals(tmpInfo.getPluginUid())) {
                        userCenterName = tmpInfo.title.trim();
                        // 控制长度在6个字及以内
                        if (userCenterName.length() > 6) {
                            userCenterName = userCenterName.substring(0, 6);
                        }
                    }
                }
            }
            operationItems.add(new ShareItem(userCenterName, activity.getResources().getDrawable(R.drawable.rym_share_my_selector)));
        }
    }


    /**
     * gridType is handed to the adapter (1 for share targets, 2 for operations). The grid is laid
     * out as one fixed-width row.
     */
    private void setupGrid(GridView grid, List<ShareItem> dataList, int gridType) {
        grid.setSelector(new ColorDrawable(0));
        grid.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 设置GridView的宽
        int imgWidth = (int) grid.getResources().getDimension(R.dimen.rym_share_img_width);
        int col = dataList.size();
        grid.getResources().getDimension(R.dimen.rym_comm_padding_size_1_2);

        // Each column is twice the configured image width.
        int itemwidth = imgWidth * 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid
                .getLayoutParams();

        // The width allows for one column more than there are items; for example, 4 items at 80 px
        // each give 4*80+80 = 400 px.
        params.width = col * itemwidth + itemwidth;
        grid.setLayoutParams(params);

        grid.setColumnWidth(itemwidth);
        grid.setHorizontalSpacing(0);
        grid.setStretchMode(GridView.NO_STRETCH);
        // One column per item, so all items sit in a single row.
        grid.setNumColumns(col);
        grid.setAdapter(new SharePopAdapter(activity, dataList, gridType));
    }

    private void copyLink() {
        Resources resources = activity.getResources();
        if (resources == null) {
            return;
        }
        // Emptiness is judged from the share entity's URL, while the text put on the clipboard is
        // pageUrl.
        if (!isUrlEmpty()) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            Logger.i("PASharePopupWindow", "API version = " + Build.VERSION.SDK_INT);
            cmb.setText(pageUrl);

            Toast.makeText(activity, resources.getString(R.string.share_copy_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, resources.getString(R.string.share_copy_no_url), Toast.LENGTH_SHORT).show();
            Logger.e("PASharePopupWindow", "There is no data to share!");
        }
    }

    private boolean isUrlEmpty() {
        return shareEntity == null || shareEntity.mUrl == null || shareEntity.mUrl.equals("");
    }

    /**
     * The entity must not be null. mMsgType values outside 1..4 become 4; for example, 0 or 7
     * becomes 4 and 3 is kept.
     */
    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        if (this.shareEntity.mMsgType > 4
                || this.shareEntity.mMsgType <= 0) {
            this.shareEntity.mMsgType = 4;
        }
    }

    public void setTitleBackground(final int color) {
        findView(R.id.rym_share_title_container).setBackgroundColor(color);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    /**
     * INVISIBLE keeps the view's space in the layout when there is no host to show.
     */
    private void updateDomainText() {
        if (TextUtils.isEmpty(getPageHost())) {
            domainView.setVisibility(View.INVISIBLE);
        } else {
            domainView.setText("网页由 " + getPageHost() + " 提供");
            domainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers pageUrl and falls back to the share entity's URL when pageUrl is empty. A malformed
     * URL returns an empty string, so the domain line is hidden.
     */
    private String getPageHost() {
        try {
            if (TextUtils.isEmpty(pageUrl)) {
                return (new URL(this.shareEntity.mUrl)).getHost();
            } else {
                return (new URL(pageUrl)).getHost();
            }
        } catch (MalformedURLException e) {
            Logger.e("PASharePopupWindow", e.toString());
            return "";
        }
    }

    /**
     * Tells the listener, switches the popup to bottom placement with the title hidden, shows it,
     * and slides the share layout up from its own height to 0 while fading from 0 to 1.
     */
    public void showAt(View view) {
        if (listener != null) {
            listener.onPopupOpening();
        }
        isAnimatedShow = true;
        RelativeLayout container = (RelativeLayout) contentView;
        container.setGravity(Gravity.BOTTOM);
        contentView.findViewById(R.id.rym_share_title_container).setVisibility(View.GONE);
        gravity = Gravity.BOTTOM;
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // measure(0, 0) uses UNSPECIFIED specs, giving the layout's natural height before any
        // layout pass has run.
        shareLayout.measure(0, 0);
        AnimationSet animation = createAnimation(shareLayout.getMeasuredHeight(),
                0, 0, 1.0f);
        shareLayout.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // A popup opened without showAt closes at once, with no animation.
        if (!isAnimatedShow) {
            super.dismiss();
        } else {
            isAnimatedShow = false;
            shareLayout.measure(0, 0);

            float originalY, destinationY;
            // TOP placement slides back up off-screen; BOTTOM slides down. For example, a measured
            // height of 300 at BOTTOM animates from 0 to 300.
            if (gravity == Gravity.TOP) {
                originalY = -shareLayout.getMeasuredHeight();
            } else {
                originalY = shareLayout.getMeasuredHeight();
            }
            destinationY = 0;
            AnimationSet animation = createAnimation(destinationY,
                    originalY, 1.0f, 0.0f);
            shareLayout.startAnimation(animation);
            animation.setAnimationListener(animationEndListener);
            // The share entity is cleared on an animated close, so copy link shows the no-URL
            // toast until setShareEntity is called again.
            shareEntity = null;
        }
    }

    /**
     * Combines a vertical translate with a fade that share one interpolator. Fill-after keeps the
     * final state, so after the exit the layout stays faded and shifted until the next animation
     * starts.
     */
    private AnimationSet createAnimation(float originalY, float destinationY, float fromAlpha, float toAlpha) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, originalY, destinationY);
        translateAnimation.setDuration(animDuration);

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(animDuration);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(alphaAnimation);

        animation.addAnimation(translateAnimation);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        return animation;
    }
}
