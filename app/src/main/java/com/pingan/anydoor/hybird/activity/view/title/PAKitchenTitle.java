/*
 * Implements the title bar of an in-app web container in one of two modes. One mode is a
 * mini-program navigation bar (PAMinaTitleBar inside PAMiniNavigationLayout) with a menu-driven
 * "more" dialog. The other inflates a layout with back, close and more views plus a
 * SharePopupWindow. initView picks the mode once through checkMinaAvailable, and most public
 * methods then branch on useMina. Taps and menu actions are forwarded to a host-supplied
 * PAKitchenTitleListener, which also provides share data, plugin info and tracking. Colors are
 * static and read when a bar or panel is built, and release must be called to unregister from
 * EventBus.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ClipboardUtils;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.mina.PAMinaTitleBar;
import com.pingan.anydoor.mina.PAMinaTitleMenuBean;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.config.ClassTypeConfig;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.UrlValidator;
import com.pingan.anydoor.sdk.extramodule.share.MinaShareHelper;
import com.pingan.anydoor.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.mini.pgmini.widget.PAMiniNavigationLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PAKitchenTitle extends RelativeLayout {
	public static final String	LOG_TAG				= "PAKitchenTitle";

	/**
	 * Stays null when the view is built from a non-Activity context; in that case initView returns
	 * before adding any child view.
	 */
	private Activity			activity;

	private TextView			titleView;
	private View				backLayout;
	private View				closeView;
	private View				divider;
	private View				moreView;
	private PAKitchenMoreMenu	moreMenu;
	private View				rightMenuLayout;
	private ImageView			rightPinganImg;

	private TextView		rightText;
	private ImageView		rightImg1;
	private ImageView		rightImg2;
	private String			rightTextUrl;
	private String			rightImgUrl1;
	private String			rightImgUrl2;

	// 单位为px
	private int				leftWidth	= -1;
	private int				closeWidth	= -1;
	private int				rightWidth	= -1;
	/**
	 * Created only on the inflated-layout path or lazily by showMoreDialog; release drops the
	 * reference.
	 */
	private SharePopupWindow	sharePanel;
	private PAKitchenTitleListener listener;

	/**
	 * Shared by every instance; 0 is treated as "not set", so backgrounds are only applied when it
	 * is non-zero.
	 */
	private static int bgColor;
	private static int txtColor=Color.parseColor("#333333");
	/**
	 * Page URL that copyShareLink puts on the clipboard; it is also pushed into the share panel.
	 */
	private String curUrl = "";
	/**
	 * True when the more dialog was opened by the page via showMoreAt, false when the user tapped
	 * the bar's own more button.
	 */
	private boolean showByH5;
	// 导航栏
	private boolean useMina = true;
	private PAMiniNavigationLayout navLayout;
	private PAMinaTitleBar minaTitleBar;
	/**
	 * Last flag given to updateMenus, reused when a plugin event rebuilds the mini-program menu
	 * list.
	 */
	private boolean showShareMenu = true;

	/**
	 * Holds the string passed to setNavConfig; isNoShareNav compares the whole string with "3".
	 */
	private String navMode = "";
    /**
     * When true, the no-share bar shows its alternate back image and setLeftCloseBtnVisible stops
     * touching closeView on the non-mini path.
     */
    private boolean backImgAlt;
    /**
     * Kept even before minaTitleBar exists, so buildMenus can append it at the end of the list on
     * every rebuild.
     */
    private PAMinaTitleMenuBean serviceMenuBean;

    /**
     * Every constructor ends in initView, so the mode and child views are fixed at construction
     * time.
     */
    public PAKitchenTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initView(context);
	}

    public PAKitchenTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PAKitchenTitle(Context context) {
        super(context);
        initView(context);
    }

	/**
	 * 添加客服菜单
	 */
	public void addServiceMenu(String imageUrl ,String params){
		// Both the icon URL and the action parameters are required; if either is empty, no service
		// menu is added.
		if(TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(params)){
			return;
		}
		serviceMenuBean = new PAMinaTitleMenuBean("在线客服",-1,"OPEN_URL", PAMinaTitleMenuBean.getUrlParams(params));
		serviceMenuBean.iconUrl = imageUrl;
		// handleMenuAction checks this flag on OPEN_URL to decide whether to send the plugin-link
		// tracking event.
		serviceMenuBean.isRymImage = true;
		// Adds the icon immediately only if the mini bar already exists; otherwise it appears
		// through buildMenus.
		if(minaTitleBar != null){
			minaTitleBar.addImageMenu(serviceMenuBean);
		}
	}

	// 收到插件信息获取到的通知事件
	public void onEventMainThread(PluginBusEvent event) {
		if (event.getType() == 60 && useMina) {
			if (minaTitleBar != null) {
				minaTitleBar.updateMoreMenus(buildMenus(showShareMenu));
			}
		}
	}


	/**
	 * Dispatches a tapped mini-program menu entry by its action string. Entries come from
	 * buildMenus (SHARE_THIRD, SHARE, the service OPEN_URL entry) or from the global menu list.
	 * Unknown actions are ignored.
	 */
	private void handleMenuAction(PAMinaTitleMenuBean menuBean) {
		if (menuBean == null) {
			return;
		}
		String action = menuBean.action;
		switch (action) {
		case "RELOAD":
			if (listener != null) {
				listener.onReload();
				listener.onTrack("新导航", "刷新");
			}
			break;

		case "COPY_LINK":
			copyShareLink();
			break;
		case "OPEN_URL":
			menuBean.actionOpenUrl();
			// Tracking is sent only for the icon added by addServiceMenu, and only when the
			// listener returns plugin info; an empty plugin uid is sent as "".
			if(menuBean.isRymImage){//h5动态插件设置的客服图标
				if(listener != null){//TD 埋点
					PluginInfo info = listener.getPluginInfo();
					if(info != null){
						Map<String, String> map = new HashMap<String, String>();
						if(!TextUtils.isEmpty(info.pluginUid)){
							map.put("PluginId", info.pluginUid);
						}else{
							map.put("PluginId", "");
						}
						map.put("IdeaId", info.getIdeaId());
						map.put("Category", info.getCategory());
						map.put("PageURL", info.getUrl());
						map.put("ClickURL", info.getUrl());
						TDManager.setPluginLinkTalkingData("新导航", "图片按钮", map);
					}
				}
			}
			break;
		case "OPEN_MINA":
			menuBean.actionOpenMina(getContext());
			break;
		case "SHARE":
			// When host sharing is disabled, the SHARE entry does nothing, including no tracking.
			if (!PAAnydoorShare.getInstance().isHostShareEnable()) {
				break;
			}
			ShareEntity entity = getShareEntity();
			if (entity == null) {
				return;
			}
			// A default share whose URL fails validation shows a toast and returns early, so no
			// tracking event is sent.
			if(entity.isDefautShare&&!UrlValidator.isValidUrl(entity.mUrl)){
				ToastUtils.showMessage(getContext(), getContext().getString(R.string.corrent_page_can_not_share));
				return;
			}

			Logger.d(LOG_TAG, "标题：" + entity.mTitle + "\n描述：" + entity.mDescription + "\nurl:" + entity.mUrl+"\n图片地址："+entity.mImgUrl);

			// The share itself is done by the host's share-activity listener and needs the
			// Activity captured in initView.
			if (PAAnydoorShare.getInstance().getShareActByHostListener() != null && activity != null) {
				PAAnydoorShare.getInstance().getShareActByHostListener().shareData(activity, entity);
			}
			// SharePopupWindow.isPageInvoke is set by showMoreDialog; page-invoked shares are not
			// tracked here.
			if(!SharePopupWindow.isPageInvoke && listener!=null)
				listener.onTrack("新导航其他操作分享", "分享");
			break;
		case "SHARE_THIRD":
			ShareEntity entity2 = getShareEntity();
			// A missing share entity or share item returns without tracking.
			if (entity2 == null || menuBean.shareItem == null) {
				return;
			}
			// Needs either a host share listener or the mini WeChat share helper; with neither, it
			// breaks out silently.
			if (PAAnydoorShare.getInstance().getShareByHostListener() == null && !MinaShareHelper.isShowMinaWXShare()) {
				break;
			}
			try {
				
				if(entity2.isDefautShare&&!UrlValidator.isValidUrl(entity2.mUrl)){
					ToastUtils.showMessage(getContext(), getContext().getString(R.string.corrent_page_can_not_share));
					return;
				}
				// An empty description is replaced with a single space before it is handed to
				// either share path.
				if (TextUtils.isEmpty(entity2.mDescription))
					entity2.mDescription = " ";
				// The host listener takes priority: it receives the item's shareId when present
				// and its des otherwise.
				if (PAAnydoorShare.getInstance().getShareByHostListener() != null) {
					if (!TextUtils.isEmpty(menuBean.shareItem.shareId)) {
						PAAnydoorShare.getInstance().getShareByHostListener().shareData(menuBean.shareItem.shareId, entity2);
					} else {
						PAAnydoorShare.getInstance().getShareByHostListener().shareData(menuBean.shareItem.des, entity2);
					}
				} else {
					// The last argument is true for every item whose des is not "微信".
					MinaShareHelper.setPAMinaWXShare(entity2.mUrl, entity2.mTitle, entity2.mDescription, entity2.mThumbImageData, !"微信".equals(menuBean.shareItem.des));
				}

			} catch (Exception e) {
				Logger.e(e.toString());
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageURL", curUrl);
			// The tracking event name depends on whether the panel was opened by the page.
			if (SharePopupWindow.isPageInvoke) {
				if (listener != null)
					listener.onTrack("页面调用分享", menuBean.shareItem.des);
			} else {
				if (listener != null)
					listener.onTrack("新导航", menuBean.shareItem.des);
			}

			break;
		case "OPEN_RYM_PLUGIN":
			menuBean.actionOpenPlugin();
			break;
		default:
			break;
		}
	}

	/**
	 * 复制分享链接
	 */
	private void copyShareLink() {
		Resources res = getResources();
		if (res == null) {
			return;
		}
		// Emptiness is judged from the share entity's URL, while the text copied is curUrl.
		if (!isShareUrlEmpty()) {

			ClipboardUtils.copy(getContext(), curUrl);
			ToastUtils.showMessage(getContext(), res.getString(R.string.share_copy_success));
		} else {
			ToastUtils.showMessage(getContext(), res.getString(R.string.share_copy_no_url));
			Logger.e(LOG_TAG, "There is no data to share!");
		}
		// Tracking happens whether or not anything was copied, except for page-invoked panels.
		if(!SharePopupWindow.isPageInvoke&&listener!=null)
			listener.onTrack("新导航", "复制链接");
	}

	private boolean isShareUrlEmpty() {
		ShareEntity entity = getShareEntity();
		// True when there is no listener, no entity, or the entity URL is null or empty.
		return entity == null || entity.mUrl == null || entity.mUrl.equals("");
	}

	private ShareEntity getShareEntity() {
		if (listener == null) {
			return null;
		}
		return listener.getShareEntity2();
	}

	/**
	 * Order of entries: global menu list, one SHARE_THIRD entry per non-null share item, the host
	 * SHARE entry, then the service menu. Example: 2 global entries, 3 non-null share items, host
	 * share enabled and a service bean set give 2+3+1+1 = 7 entries. The listener can only turn
	 * sharing off, never on.
	 */
	private List<PAMinaTitleMenuBean> buildMenus(boolean hasShare) {
		if (hasShare && listener != null) {
			hasShare = listener.isShareEnabled();
		}
		List<PAMinaTitleMenuBean> menus = new ArrayList<PAMinaTitleMenuBean>();
		if(com.pingan.anydoor.sdk.GlobalConfigManager.getMenuList()!=null&&!com.pingan.anydoor.sdk.GlobalConfigManager.getMenuList().isEmpty()){
			menus.addAll(com.pingan.anydoor.sdk.GlobalConfigManager.getMenuList());
		}
		if (hasShare && (PAAnydoorShare.getInstance().isShareEnable()||MinaShareHelper.isShowMinaWXShare())) {
			List<ShareItem> shareItems = PAAnydoorShare.getInstance().getShareResData();
			// Without share resource data, falls back to the items built by MinaShareHelper for
			// this Activity.
			if (shareItems == null) {
				shareItems = MinaShareHelper.setshareWXData(activity);
			}

			if (shareItems != null && !shareItems.isEmpty()) {
				for (ShareItem item : shareItems) {
					if (item == null) {
						continue;
					}
					PAMinaTitleMenuBean menuBean = new PAMinaTitleMenuBean(item.des, -1, "SHARE_THIRD", null, item);
					menus.add(menuBean);
				}
			}


		}
		if (hasShare && PAAnydoorShare.getInstance().isHostShareEnable())
			menus.add(new PAMinaTitleMenuBean("分享", R.drawable.rym_shareicon, "SHARE", null));
		if(serviceMenuBean != null){
			menus.add(serviceMenuBean);
		}
		return menus;
	}


	/**
	 * 获取更多按钮标题
	 */
	private String getMoreDialogTitle(PluginInfo info) {
		String title = "";
		if (info != null) {
			title = info.getTitle();
		}
		if (TextUtils.isEmpty(title) && minaTitleBar != null) {
			title = minaTitleBar.getMinaTitle();
		}
		return title == null ? "" : title;
	}

	/**
	 * 获取更多按钮副标题，目前为空
	 */
	private String getMoreDialogSubtitle(PluginInfo info) {
		return "";
	}

	/**
	 * 初始化小程序导航栏
	 */
	private void initMinaBar() {
		// The guard avoids registering twice; release undoes this registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		navLayout = new PAMiniNavigationLayout(getContext());
		navLayout.setId(com.pingan.mini.pgmini.R.id.__pamina_navigation_bar);
		minaTitleBar = new PAMinaTitleBar(getContext());
		minaTitleBar.setId(com.pingan.mini.pgmini.R.id.__pamina_navigation_bar);
		navLayout.addView(minaTitleBar);
		minaTitleBar.setTitleVisibility(true);
		minaTitleBar.setBackVisibility(true);
		minaTitleBar.setOnMenuClickListener(new PAMinaTitleBar.OnMenuClickListener() {

			@Override
			public void onClick(PAMinaTitleMenuBean menuBean) {
				handleMenuAction(menuBean);
			}
		});
		minaTitleBar.setBackOnClickLisntner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBack();
				}
			}
		});
		minaTitleBar.setMoreOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening from the bar's own button marks the dialog as not opened by H5, and the
				// listener is told about the tap.
				setShowByH5(false);
				if (minaTitleBar != null) {
					minaTitleBar.showMoreDialog();
					if (listener != null) {
						listener.onMoreClicked();
					}
				}
			}
		});
		// The hidden tap counter on the title is wired only when open flag 7 is set.
		if(OpenFlags.getInstance().isOpen(7)){
			minaTitleBar.setTitleOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The first tap starts the reset runnable on the pool. Ten taps with no gap
					// over 200 ms reach clickCount 10 and show device info; a longer pause lets
					// the runnable reset the count to 0.
					lastClickTime = System.currentTimeMillis();
					if(clickCount == 0) {
						RymThreadPoolUtil.getThreadPool().execute(resetClickRunnable);
					}
					clickCount++;
					if(clickCount >= 10) {
						clickCount = 0;
						KitchenDebugUtils.showDeviceInfo(getContext());
					}
				}
			});
		}
		
		minaTitleBar.setCloseOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		minaTitleBar.setMoreEnable(true);
		minaTitleBar.setFrontColor(txtColor);
		// Background is left unchanged while bgColor is 0.
		if (bgColor != 0) {
			minaTitleBar.setBackgroundColor(bgColor);
		}
	}
	
	/**
	 * Both fields are written on the UI thread and read or reset on a pool thread, hence volatile.
	 */
	private volatile int clickCount = 0;
	private volatile long lastClickTime = -1;
	private Runnable resetClickRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Polls every 200 ms until more than 200 ms have passed since the last tap. Example:
			// taps every 150 ms keep it looping, while a 300 ms pause ends the loop and clears the
			// count.
			do{
				SystemClock.sleep(200);
			}while(lastClickTime != -1 && Math.abs(System.currentTimeMillis() - lastClickTime) <= 200);
			clickCount = 0;
		}
	};

	/**
	 * Callbacks through which this bar reports taps and tracking and obtains share and plugin
	 * data; every call site checks for a null listener except bindMoreMenu's click and
	 * refreshSharePanel.
	 */
	public interface PAKitchenTitleListener {
		/**
		 * 埋点事件
		 */
		void onTrack(String trackEvent, String trackId);


		void onBack();

		void onClose();

		void onReload();

		void onRefresh();

		void onMoreClicked();

		/**
		 * Supplies the share data for the mini menus, the copy-link check and the share panel.
		 */
		ShareEntity getShareEntity2();

		boolean isShareEnabled();

		PluginInfo getPluginInfo();

		/**
		 * type is 1 for the right text, 2 for the first right image and 3 for the second, as wired
		 * in inflateNoShareBar; url may be "clear" after applyNavConfig.
		 */
		void onRightButtonClick(int type, String url);
	}

	/**
	 * Only bars and panels built afterwards, plus later showMoreDialog calls, pick up the new
	 * value.
	 */
	public static void setBgColor(int bgColor) {
		PAKitchenTitle.bgColor = bgColor;
	}

	/**
	 * Also pushes the color into the static color of the back, close, more and right-view widgets.
	 */
	public static void setTxtColor(int txtColor) {
		PAKitchenTitle.txtColor = txtColor;
		PaKitchenBackMenu.setColor(txtColor);
		PAKitchenCloseMenu.setColor(txtColor);
		PAKitchenMoreMenu.setColor(txtColor);
		PAKitchenRightView.setColor(PAKitchenTitle.txtColor);
	}

	/**
	 * 是否原生WebTitle模式
	 */
	private boolean isOrgWebTitle() {
		// Global flag; in this mode the more view is shown or hidden instead of enabled or
		// disabled.
		return AnydoorInfoInternal.getInstance().isOrgWebTitle;
	}

	/**
	 * 激活更多按钮
	 */
	public void enableMore() {
		if (useMina) {
			if (minaTitleBar != null) {
				minaTitleBar.setMoreEnable(true);
			}
		} else {
			if (isOrgWebTitle()) {
				moreView.setVisibility(View.VISIBLE);
			} else {
				// On the regular layout, the more button stays visible but becomes enabled, and
				// the more-menu widget's state is updated.
				moreView.setEnabled(true);
				if (moreMenu != null) {
					moreMenu.setShowStatus(true);
				}

			}
		}
	}

	/**
	 * 取消更多按钮
	 */
	public void disableMore() {
		if (useMina) {
			if (minaTitleBar != null) {
				minaTitleBar.setMoreEnable(false);
			}
		} else {
			if (isOrgWebTitle()) {
				moreView.setVisibility(View.GONE);
			} else {
				moreView.setEnabled(false);
				if (moreMenu != null) {
					moreMenu.setShowStatus(false);
				}
			}

		}
	}

	/**
	 * 设置当前页面的Url
	 */
	public void setCurUrl(String url) {
		curUrl = url;
		if (sharePanel != null) {
			sharePanel.setPageUrl(curUrl);
		}
	}

	/**
	 * 设置分享弹层中个人中心是否可用
	 */
	public void setSharePanelFlag(boolean changed) {
		if (sharePanel != null) {
			sharePanel.setUserCenterEnabled(changed);
		}
	}

	/**
	 * 更新Menu 是否显示分享
	 */
	public void updateMenus(boolean show) {
		// Remembered so that onEventMainThread rebuilds with the same choice; on the old path only
		// the share panel's flag changes.
		showShareMenu = show;
		if (useMina) {
			if (minaTitleBar != null) {
				minaTitleBar.updateMoreMenus(buildMenus(show));
			}
		} else {
			if (sharePanel != null) {
				sharePanel.setShareEnabled(show);
			}
		}

	}
	/*
	 * 刷新分享弹层
	 */
    public void refreshSharePanel() {
		if (sharePanel != null) {
			// The grid is rebuilt using the listener's current share flag.
			sharePanel.refreshShareGrid(listener.isShareEnabled());
		}    	
    }

	private int getTitleWidth() {
		if (titleView == null)
			return 0;

		// Returns the pixel width of the current text's bounds as drawn with the title's paint.
		String text = titleView.getText().toString();
		Rect rect = new Rect();
		titleView.getPaint().getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	/**
	 * 检查是否可使用小程序导航栏
	 */
	private void checkMinaAvailable() {
		// 该应用id使用旧导航
		String appId = PAAnydoorInternal.getInstance().getAnydoorInfo().appId;
		// This appId is hard-wired to the old navigation and skips the availability check.
		if ("PA00200000000_01_APP".equals(appId)) {
			useMina = false;
			return;
		}
		if (useMina) {
			// Otherwise mini-program navigation is used only if PAMinaProxy reports it usable for
			// this context.
			useMina = PAMinaProxy.isMinaNavCanUse(getContext());
		}
	}

	public boolean isMinaMode() {
		return useMina;
	}

	private void initView(Context context) {
		Logger.e("debug===", "startcreateTitle=" + System.currentTimeMillis());
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		} else {
			return;
		}
		View contentView = null;
		// The layout file depends on the global original-web-title flag.
		if (isOrgWebTitle()) {
			contentView = inflate(activity, R.layout.rym_title_bar_org, null);
		} else {
			contentView = inflate(activity, R.layout.rym_title_bar, null);
		}

		if (contentView == null) {
			return;
		}

		int height = (int) getResources().getDimension(R.dimen.rym_share_title_height);
		addView(contentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		// The inflated layout is added first; in mini mode removeAllViews discards it and only the
		// navigation layout remains.
		checkMinaAvailable();
		if (useMina) {
			removeAllViews();
			initMinaBar();
			if (navLayout != null) {
				final int a = (int) getResources().getDimension(com.pingan.mini.pgmini.R.dimen.__pamini_mina_title_bar_height);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, a);
				addView(navLayout, layoutParams);
				// 延迟同步标题栏的高度
				postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) PAKitchenTitle.this.getLayoutParams();
							if(params!=null){
								params.height = a;
								PAKitchenTitle.this.setLayoutParams(params);
							}
						} catch (Exception e) {
						}
					}
				}, 200);
			}

		} else {
			titleView = (TextView) contentView.findViewById(R.id.rym_title_textview);
			backLayout = contentView.findViewById(R.id.rym_kitchen_left_back_layout);
			closeView = contentView.findViewById(R.id.rym_kitchen_close);
			divider = contentView.findViewById(R.id.rym_kitchen_diver);
			if (divider != null) {
				divider.setBackgroundColor(txtColor);
			}
			moreView = contentView.findViewById(R.id.rym_kitchen_right_menu_img);
			moreMenu = (PAKitchenMoreMenu) contentView.findViewById(R.id.rym_kitchen_moremenu);
			rightMenuLayout = contentView.findViewById(R.id.rym_kitchen_right_menu_layout);
			rightPinganImg = (ImageView) contentView.findViewById(R.id.rym_kitchen_right_pingan_is_here);
			// Hidden until setRightPicButton loads an image successfully.
			rightPinganImg.setVisibility(View.GONE);
			// The more button starts disabled, and callers turn it on with enableMore.
			disableMore();
			backLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBack();
					}
				}
			});
			closeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onClose();
					}
				}
			});

            // Callbacks are routed to the listener: panel refresh goes to onReload, user center to
            // onRefresh, opening to onMoreClicked.
            if (sharePanel == null) {
                sharePanel = new SharePopupWindow(activity);
                sharePanel.setListener(new SharePopupWindow.ShareActionListener() {

					@Override
					public void onRefresh() {
						if (listener != null) {
							listener.onReload();
						}
					}

					@Override
					public void openUserCenter() {
						if (listener != null) {
							listener.onRefresh();
						}
					}

					@Override
					public void trackEvent(String trackEvent, String trackId) {
						if (listener != null) {
							listener.onTrack(trackEvent, trackId);
						}
					}

					@Override
					public void onPopupOpening() {
						if (listener != null) {
							listener.onMoreClicked();
						}
					}

					@Override
					public ShareEntity getShareEntity() {
						if (listener != null) {
							return listener.getShareEntity2();
						}
						return null;
					}
				});

				if (bgColor != 0) {
					sharePanel.setTitleBackground(bgColor);
				}
				sharePanel.setTitleColor(txtColor);
			}
			if (bgColor != 0) {
				findViewById(R.id.rym_kitchen_container).setBackgroundColor(bgColor);
			}

			titleView.setTextColor(txtColor);
			bindTitleClick();
		}
	}

	/**
	 * 更多按钮，旧导航时使用
	 */
	public void bindMoreMenu(final PluginInfo a) {
		if (useMina) {// 新导航中不使用
			 return;
		}
		if (moreView == null) {
			return;
		}
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				if (a != null) {
					map.put("Pluginid", a.pluginUid);
					map.put("IdeaId", a.getIdeaId());
					map.put("Category", ClassTypeConfig.getClassType());
				} else {
					map.put("Pluginid", "");
					map.put("IdeaId", "");
					map.put("Category", ClassTypeConfig.getClassType());
				}
				map.put("PageURL", curUrl != null ? curUrl : "");
				listener.onTrack("新导航", "更多");
				showMoreDialog(v, false, true);
			}
		});
	}

	public boolean isShowByH5() {
		return showByH5;
	}


	public void setShowByH5(boolean showByH5) {
		this.showByH5 = showByH5;
	}

	/**
	 * Page-triggered entry point; marks the dialog as opened by H5, which suppresses onMoreClicked
	 * in mini mode and changes tracking.
	 */
	public void showMoreAt(View parentView, boolean isPageInvoke) {
		showMoreDialog(parentView, true, isPageInvoke);
	}

	/**
	 * 显示更多按钮弹框
	 */
	public void showMoreDialog(View parentView, boolean showByH5, boolean isPageInvoke) {
		setShowByH5(showByH5);
		if (useMina) {
			if (minaTitleBar != null) {
				minaTitleBar.showMoreDialog();
				if (!showByH5) {
					if (listener != null) {
						listener.onMoreClicked();
					}
				}
			}
		} else {
			if (sharePanel == null) {
				sharePanel = new SharePopupWindow(getContext());
			}
			SharePopupWindow.isPageInvoke = showByH5;
			if (!sharePanel.isShowing()) {
				if (listener != null) {
					sharePanel.setShareVisible(listener.isShareEnabled());
					sharePanel.setShareEntity(listener.getShareEntity2());
					sharePanel.setTitle(titleView.getText().toString(), (RelativeLayout.LayoutParams) titleView.getLayoutParams(),
                            titleView.getGravity());
					if(bgColor != 0){
						sharePanel.setTitleBackground(bgColor);
					}
					sharePanel.setTitleColor(txtColor);
					sharePanel.showAt(parentView.getRootView());
				}
			}

		}
	}

	/**
	 * In mini mode, unless the nav mode is "3", visibility 0 (View.VISIBLE) shows the back button
	 * and any other value hides it.
	 */
	public void setLeftCloseBtnVisible(int visibility) {
		if (useMina && !isNoShareNav()) {
			if(minaTitleBar != null){
				minaTitleBar.setBackVisibility(visibility == 0);
			}
		} else {
			if (closeView != null && !backImgAlt) {
				closeView.setVisibility(visibility);
			}
		}

	}

	public int getLeftCloseBtnVisible() {
		if (useMina) {
			// Mini mode always reports visible, whatever setLeftCloseBtnVisible last did.
			return View.VISIBLE;
		} else {
			return closeView.getVisibility();
		}
	}


	private void refreshMoreDialogTitle(){
		if(listener != null){
			PluginInfo info = listener.getPluginInfo();
			if(minaTitleBar != null){
				minaTitleBar.setMoreDialogTitle(getMoreDialogTitle(info), getMoreDialogSubtitle(info));
			}
		}
	}
	/**
	 * 设置标题
	 */
	public void setTitleText(String title) {
		if (useMina&& !isNoShareNav()) {
			if(minaTitleBar != null){
				minaTitleBar.setTitle(title);
				refreshMoreDialogTitle();
			}
			
			return;
		}
		titleView.setText(title);
		LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
		int backViewWidth = getBackViewWidth();
		int rightWidth = getRightViewWidth();
		if (backViewWidth < rightWidth) {
			backViewWidth = rightWidth;
		}
		layoutParams.leftMargin = backViewWidth;
		layoutParams.rightMargin = backViewWidth;
		titleView.setGravity(Gravity.CENTER);
		titleView.setLayoutParams(layoutParams);
	}

	/**
	 * Re-runs setTitleText with the current text so margins follow right-side views that have just
	 * changed.
	 */
	private void refreshTitle() {
		if (useMina) {
			return;
		}
		if (titleView != null) {
			setTitleText(titleView.getText().toString());
		}
	}

	/**
	 * measure(0, 0) asks for the unspecified size. The larger of measured and laid-out width plus
	 * margins and a padding dimension is cached in leftWidth. Example: measured 90, laid-out 100,
	 * margins 8+8 and padding 10 give 126.
	 */
	private int getBackViewWidth() {
		if (useMina) {
			return 0;
		}
		backLayout.measure(0, 0);
		LayoutParams layoutParams = (LayoutParams) backLayout.getLayoutParams();
		int margin = (int) getResources().getDimension(R.dimen.rym_comm_padding_size_2);
		int hisWidth = backLayout.getMeasuredWidth();
		int currentWidth = backLayout.getWidth();
		leftWidth = (currentWidth > hisWidth ? currentWidth : hisWidth) + layoutParams.leftMargin + layoutParams.rightMargin + margin;
		return leftWidth;
	}

	private int getCloseViewWidth() {
		if (useMina) {
			return 0;
		}
		closeView.measure(0, 0);
		LayoutParams layoutParams = (LayoutParams) backLayout.getLayoutParams();
		closeWidth = closeView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
		return closeWidth;
	}

	/**
	 * Same rule as the back width, but without the extra padding; the result is cached in
	 * rightWidth.
	 */
	private int getRightViewWidth() {
		if (useMina) {
			return 0;
		}
		rightMenuLayout.measure(0, 0);
		LayoutParams layoutParams = (LayoutParams) rightMenuLayout.getLayoutParams();

		int hisWidth = rightMenuLayout.getMeasuredWidth();
		int currentWidth = rightMenuLayout.getWidth();
		rightWidth = (currentWidth > hisWidth ? currentWidth : hisWidth) + layoutParams.leftMargin + layoutParams.rightMargin;
		return rightWidth;
	}


	public void setPAKitchenTitleListener(PAKitchenTitleListener listener) {
		this.listener = listener;
	}

	/**
	 * Call when the container closes, so EventBus no longer holds this view.
	 */
	public void release() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if(sharePanel != null){
			sharePanel.hideBackMenuIcon();
			sharePanel = null;
		}
	}

	/**
	 * The listener parameter is the click handler for the image, while this.listener is used for
	 * tracking. In mini mode this becomes the service menu entry.
	 */
	public void setRightPicButton(String url, final String params, final OnClickListener listener) {
		if (useMina) {
			addServiceMenu(url, params);
			return;
		}
		if (rightPinganImg == null) {
			return;
		}
		if(this.listener != null){
			this.listener.onTrack("新导航", "图片按钮曝光");
		}
		rightPinganImg.setClickable(true);
		// The placeholder drawable is set before the async load. Success makes the image visible,
		// recomputes title margins and attaches the click; failure leaves it INVISIBLE.
		rightPinganImg.setImageDrawable(getResources().getDrawable(R.drawable.rym_h5_title_service));

		PicLoaderProvider.getPicLoader().loadPic(getContext(), url, rightPinganImg, new IPicCallBack() {

			@Override
			public void onPicLoadSuccess(Drawable drawable) {
				rightPinganImg.setVisibility(View.VISIBLE);
				refreshTitle();
				rightPinganImg.setOnClickListener(listener);
			}

			@Override
			public void onPicLoadFaild() {
				rightPinganImg.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 设置导航样式并重建无分享导航栏
	 */
    public void setNavConfig(String json, boolean backImgAlt) {
        // Clears the current children and rebuilds from the no-share layout; useMina is not
        // changed here.
        removeAllViews();
        this.navMode = json;
        this.backImgAlt = backImgAlt;
        inflateNoShareBar();
    }

	private void inflateNoShareBar() {
		View mView = inflate(activity, R.layout.rym_title_bar_no_share, null);
		if (mView == null) {
			return;
		}
		int height = (int) getResources().getDimension(R.dimen.rym_share_title_height);
		addView(mView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		// backLayout, closeView and titleView are replaced by the no-share layout's views; other
		// view fields keep their earlier values.
		backLayout = mView.findViewById(R.id.rym_kitchen_left_back_layout_no_share);
		closeView = mView.findViewById(R.id.rym_kitchen_close_no_share);
    	titleView = (TextView) mView.findViewById(R.id.rym_title_textview_no_share);
    	titleView.setTextColor(txtColor);
        ImageView backBtn = (ImageView) mView.findViewById(R.id.rym_kitchen_back_img);
		rightImg1 = (ImageView) mView.findViewById(R.id.rym_kitchen_right_img1);
		rightImg2 = (ImageView) mView.findViewById(R.id.rym_kitchen_right_img2);
    	rightText = (TextView) mView.findViewById(R.id.rym_kitchen_right_text);
		
		// Shows the alternate back image and hides the default one.
		if (backImgAlt) {
			mView.findViewById(R.id.rym_kitchen_back_img2).setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.GONE);
		}
		
		rightImg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightButtonClick(2, rightImgUrl1);
				}
			}
		});
		rightImg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightButtonClick(3, rightImgUrl2);
				}
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightButtonClick(1, rightTextUrl);
				}
			}
		});
        backLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                	Logger.d("new bar:", "back");
                    listener.onBack();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					Logger.d("new bar:", "close");
					listener.onClose();
				}
			}
		});

		bindTitleClick();
    }
    
    private boolean isNoShareNav() {
		return "3".equals(navMode);
	}

    /**
     * 根据json或插件显示title右侧文字、图标和标题
     * 都存在时使用插件数据
     */
    public void applyNavConfig(String json, PluginInfo pluginInfo) {
    	if (TextUtils.isEmpty(json) && pluginInfo == null) {
    		return;
    	}
    	String tile1 = "";
    	String naviBarTile = "";
        String img1 = "";
        String img2 = "";
    	
        if (pluginInfo != null) {
        	tile1 = pluginInfo.barRightTile;
        	img1 = pluginInfo.barRightImg1;
        	img2 = pluginInfo.barRightImg2;
        	rightTextUrl = pluginInfo.barRightTileUrl;
        	naviBarTile = pluginInfo.naviBarTitle;
        	rightImgUrl1 = pluginInfo.barRightImgurl1;
        	rightImgUrl2 = pluginInfo.barRightImgurl2;
        } else if (!TextUtils.isEmpty(json)) {
        	JSONObject object;
			try {
				object = new JSONObject(json);
				naviBarTile = object.optString("title");
				tile1 = object.optString("linkText");
				rightTextUrl = object.optString("linkTextUrl");
                img1 = object.optString("img1");
                img2 = object.optString("img2");
                rightImgUrl1 = object.optString("imgUrl1");
                rightImgUrl2 = object.optString("imgUrl2");
                int visibility = "Y".equals(object.optString("showCloseIcon")) ? View.VISIBLE : View.GONE; 
				setLeftCloseBtnVisible(visibility);
			} catch (Exception e) {
			}
        }

        // 只有第二张图片时显示在第一个位置
        if (!TextUtils.isEmpty(img2) && TextUtils.isEmpty(img1)) {
            img1 = img2;
            img2 = "";
            rightImgUrl1 = rightImgUrl2;
            rightImgUrl2 = "";
        }
        // Empty link URLs become the literal "clear", which is what onRightButtonClick then
        // receives.
        if (TextUtils.isEmpty(rightImgUrl1)) {
            rightImgUrl1 = "clear";
        }
        if (TextUtils.isEmpty(rightImgUrl2)) {
            rightImgUrl2 = "clear";
        }
        if (TextUtils.isEmpty(rightTextUrl)) {
        	rightTextUrl = "clear";
        }
    	setRightButtons(tile1, img1, img2);
    	// The title is changed only when the config supplies a non-empty one.
    	if (!TextUtils.isEmpty(naviBarTile)) {
    		setTitleText(naviBarTile);
		}
    }
    
    /**
     * 更新右侧按钮显示样式和图片
     */
    public void setRightButtons(String tile1, String img1, final String img2) {
    	if (rightText != null && !TextUtils.isEmpty(tile1)) {
    		rightText.setText(tile1);
    		rightText.setVisibility(View.VISIBLE);
    		rightImg1.setVisibility(View.GONE);
    		rightImg2.setVisibility(View.GONE);
    		return;
		}
        if (rightImg1 != null && rightImg2 != null) {
            rightImg1.setVisibility(View.VISIBLE);
            rightImg2.setVisibility(View.VISIBLE);
            rightImg1.setImageDrawable(null);
            rightImg2.setImageDrawable(null);
            rightImg1.setClickable(false);
            rightImg2.setClickable(false);
        }
    	if (rightImg1 != null && !TextUtils.isEmpty(img1)) {
    		rightText.setVisibility(View.GONE);
    		rightImg1.setClickable(true);
			PicLoaderProvider.getPicLoader().loadPic(getContext(), img1, rightImg1, new IPicCallBack() {

				@Override
				public void onPicLoadSuccess(Drawable drawable) {
				}

				@Override
				public void onPicLoadFaild() {
				}
			});
		}
        if (rightImg2 != null && !TextUtils.isEmpty(img2)) {
            rightText.setVisibility(View.GONE);
            rightImg2.setClickable(true);
			PicLoaderProvider.getPicLoader().loadPic(getContext(), img2, rightImg2, new IPicCallBack() {

				@Override
				public void onPicLoadSuccess(Drawable drawable) {
				}

				@Override
				public void onPicLoadFaild() {
				}
			});
		}
    }
    
    /**
     * Same ten-tap debug counter as the mini title, sharing clickCount, lastClickTime and the
     * reset runnable.
     */
    private void bindTitleClick(){
    	if(OpenFlags.getInstance().isOpen(7)){
    		titleView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lastClickTime = System.currentTimeMillis();
					if(clickCount == 0) {
						RymThreadPoolUtil.getThreadPool().execute(resetClickRunnable);
					}
					clickCount++;
					if(clickCount >= 10) {
						clickCount = 0;
						KitchenDebugUtils.showDeviceInfo(getContext());
					}
				}
			});
    	}
    }

}
