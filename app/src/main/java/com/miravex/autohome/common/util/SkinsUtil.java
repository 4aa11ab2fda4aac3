/*
 * Resolves colors, color state lists and drawables by resource name. They come from the night skin
 * package's Resources when the application object holds them and the stored theme package name
 * equals the night package, and from the app's own resources otherwise. initSkin reads the stored
 * theme name and stores, or clears, those skin Resources, so lookups only see night values after
 * it has run with the night name stored. setNightMode and setNightModeForReceiver only rewrite the
 * stored name, though setNightMode may first install the skin APK copied from assets or open the
 * system uninstaller, depending on a version comparison. Two WebView helpers push the font size
 * and mode into page script.
 */
package com.miravex.autohome.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.storage.SpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 皮肤工具类
 */
public class SkinsUtil {
	private static final String TAG = "skinutil";

	private static final boolean DEV_MODE = false;	// 是否是开发者模式(true:开发模式，false:生产模式)
	public  static final int DAY_MODE = 0;	        // 日间模式
	public  static final int NIGHT_MODE = 1;	    // 夜间模式
	/**
	 * Base name shared by the bundled asset and the copied file: with the suffixes below,
	 * "skinNight" is read from assets as skinNight.mp3 and written to the files directory as
	 * skinNight.apk.
	 */
	public  static final String NIGHT_FILE_NAME = "skinNight";	    // 夜间模式离线资源包名称
	private static final String APKFileNamesuffix = ".apk";
	private static final String zipFileNameSuffix = ".mp3";
    public  static final int FROM_SYS = 0;//来自系统
    /**
     * FROM_APP is sent as the "isfrom" extra of the uninstall intent built in uninstallApp.
     */
    public  static final int FROM_APP = 1;//来自应用

	// -------------------------------皮肤包名-----------------------------------
	// 本地夜间模式包名
	public static final String NIGHT_PACKAGE_NAME = "com.miravex.autohome.skin.night";

	// -----------------------------皮肤控件对应的文件名-----------------------------
	public static final String ICON_TOPIC_IMG = "listview_icon_pic";// 资讯图片图标
	/**
	 * These names, and the ones below, are resource entry names looked up with getIdentifier,
	 * first in the skin package and then in the app. An entry with the same name and type must
	 * exist in the app's own resources, or the fallback lookup fails too.
	 */
	public static final String ICON_VIDEO_PLAYCOUNT = "icon_video_playcount";// 视频小图标,在右下角，有播放次数的那个图标
	public static final String ICON_SEE_SMALLER = "icon_see_smaller"; // 用来在页面的右下角显示,查看原图
	public static final String ARROW_RIGHT = "arrow_right";// 页面跳转的右箭头
	public static final String ARROW_GRAY_DOWN = "arrow_gray_down";// 灰色向下的箭头,用于筛选
	public static final String ARROW_GRAY_UP = "arrow_gray_up";// 灰色向上的箭头,用于筛选
    
	public static final String ICON_FILTER_RIGHTARROW = "arrow_right_nomal"; // 资讯筛选后右边的箭头
	public static final String ICON_ADD_COMPARED = "btn_icon_vs_ed"; // 选车车型添加到对比上去后的图标
	
	public static final String COUNTER_ICON_PRICE="counter_icon_price";//小规格的钱袋
	public static final String COUNTER_ICON_CAR="counter_icon_car"; //小规格的车
	
	public static final String BG_COLOR_01 = "bgcolor01"; // 页面底层背景色
	public static final String BG_COLOR_02 = "bgcolor02"; // 标题背景底色（新闻详情、更多规格、关注、个人中心、选车首页、党建、营销寻车装备车模块、左侧菜单）
	public static final String BG_COLOR_03 = "bgcolor03"; // 区分不同功能区的页面底色
	public static final String BG_COLOR_04 = "bgcolor04"; // 控件背景色（选车首页模块、车型页面、降价、援助、有问必答、党员身份认证）
	public static final String BG_COLOR_05 = "bgcolor05"; // 信息填写框背景填充（资讯页面弹出的筛选菜单、更换手机号、援助页面、视频反馈页面、电池检测手机类型弹出菜单）
	public static final String BG_COLOR_06 = "bgcolor06"; // 选车模块更多关于选车榜单中的车型名背景底色与选车首页车系背景色不一样
	public static final String BG_COLOR_07 = "bgcolor07"; // 选点/选车/车系切换标签（选点页面（主题说明部分）、选车模块、车型页面、降价、维修保养、车型页面、口碑）
	public static final String BG_COLOR_08 = "bgcolor08"; // 选车（车系详情页）选中状态之下的背景和地点 城市 星型评分点击时按钮选中背景色
	public static final String BG_COLOR_09 = "bgcolor09"; // 选车首页车系选择偏左边的背景色;143页背景色;评论反馈页面导航条的背景色
	public static final String BG_COLOR_10 = "bgcolor10"; // 选车首页车系选择偏右边的背景色
	public static final String BG_COLOR_11 = "bgcolor11"; // 标签条纹背景色,选车模块,车型页;更多规格图片说明背景色
	public static final String BG_COLOR_12 = "bgcolor12"; // 选车模块车型页面
	public static final String BG_COLOR_13 = "bgcolor13"; // app_1_1		
	public static final String BG_COLOR_14 = "bgcolor14"; // 车质检测 对应资讯中无图的背景色
	public static final String BG_COLOR_15 = "bgcolor15"; // 分割线，划分不同模块，表单类，不同行的分割
	public static final String BG_COLOR_16 = "bgcolor16"; // app_2_2
	public static final String BG_COLOR_17 = "bgcolor17"; // app_2_3
	public static final String BG_COLOR_18 = "bgcolor18"; // app_2_4
	public static final String BG_COLOR_20 = "bgcolor20"; // app_4_2
	public static final String BG_COLOR_21 = "bgcolor21"; // app_4_3
	public static final String BG_COLOR_25 = "bgcolor25"; // app_5_3
	public static final String BG_COLOR_28 = "bgcolor28"; // app_6_1 车型间比较button选中背景
	public static final String BG_COLOR_29 = "bgcolor29"; // app_6_1 车型间比较textview背景 口碑详情问答区域背景色
	public static final String BG_COLOR_30 = "bgcolor30"; // app_6_2 口碑车系关注用
	public static final String BG_COLOR_31 = "bgcolor31"; // app_6_2７：口碑车系关注点中onclick 车间比较时footer点中
	public static final String BG_COLOR_32 = "bgcolor32"; // app_6_3 口碑车系关注文字用颜色 车间比较的topview
	public static final String BG_COLOR_33 = "bgcolor33"; // app_6_3和page_10_3一样 ９：出事记录详情页 车间比较-车系/车型列表/年款页面跳转 车型文字的背景
	public static final String BG_COLOR_34 = "bgcolor34"; // app_6_4 口碑车系关注条目背景
	public static final String BG_COLOR_35 = "bgcolor35"; // app_7_1
	public static final String BG_COLOR_36 = "bgcolor36"; // app_7_3 首页的六个按钮  车型库的侧边栏（与首页的六个按钮背景相同）
	public static final String BG_COLOR_37 = "bgcolor37"; // app_8_1
	public static final String BG_COLOR_38 = "bgcolor38"; // app_8_2
	public static final String BG_COLOR_39 = "bgcolor39"; // app_8_3 app_9_2 669页,730页的背景色  先锋页面按钮的边框
	public static final String BG_COLOR_40 = "bgcolor40"; // app_9_1
	public static final String BG_COLOR_41 = "bgcolor41"; // app_9_3；1-17：城市选择页 ，已选城市选中的背景 查车首页关注车型背景
	public static final String BG_COLOR_43 = "bgcolor43"; // app_10_1
	public static final String BG_COLOR_44 = "bgcolor44"; // app_10_2
	public static final String BG_COLOR_45 = "bgcolor45"; // app_1_2

	public static final String TEXT_COLOR_01 = "textcolor01"; // 页面主标题（标题名称、配置车款名称）
	public static final String TEXT_COLOR_02 = "textcolor02"; // 页面次级标题（分组名称、我的选车、和数字和文字在一起的那种）
	public static final String TEXT_COLOR_03 = "textcolor03"; // 正文（信息内容、选项内容、更多内容、查看更多内容、小标题头内容）
	public static final String TEXT_COLOR_04 = "textcolor04"; // 边注（按钮说明、列表点、前置条件）
	public static final String TEXT_COLOR_05 = "textcolor05"; // 差别化（款型名称、展示名称）
	public static final String TEXT_COLOR_06 = "textcolor06"; // 以及用于信息填写框底色（资讯页面弹出的筛选菜单、更换手机号、援助页面、视频反馈页面、电池检测手机类型弹出菜单）
	public static final String TEXT_COLOR_07 = "textcolor07"; // 热点选中字体色（选点页面、车型页、动态详情页等）
	public static final String TEXT_COLOR_08 = "textcolor08"; // 数字
	public static final String TEXT_COLOR_09 = "textcolor09"; // 手机功能
	public static final String TEXT_COLOR_10 = "textcolor10"; // 汽车养护等黑色的title颜色
	public static final String TEXT_COLOR_11 = "textcolor11"; // 长文本深色
	public static final String TEXT_COLOR_12 = "textcolor12"; // 选车模块标题
	public static final String TEXT_COLOR_13 = "textcolor13"; // 页面标题、homepagetimes元素，tab上字体颜色
	public static final String TEXT_COLOR_15 = "textcolor15"; // app_1_1
	public static final String TEXT_COLOR_16 = "textcolor16"; // app_1_3
	public static final String TEXT_COLOR_17 = "textcolor17"; // 口碑的部分点赞
	public static final String TEXT_COLOR_18 = "textcolor18"; // app_2_2
	public static final String TEXT_COLOR_19 = "textcolor19"; // app_3_1
	public static final String TEXT_COLOR_20 = "textcolor20"; // app_4_3
    
	
    public static final String CONTENT_BG = "content_bg";//各个页面内容区域背景色
    public static final String KOUBEI_NOTICE_ICON = "koubei_notice_icon";//口碑页面上的那个三角形
    public static final String SYSTEM_MSG_CONTENT_BG = "system_msg_content_bg";//系统消息，收到通知，动态有关注，iner 内容 
    
    public static final String BG_COMMENT_ITEM = "bg_comment_item";//口碑详情页评论回复item内容区背景色
    public static final String BG_BOTTOM_LINE_SHAPE = "bg_bottom_line_shape";
    public static final String AD_BACK_UP_SELECTOR = "ad_back_up_selector";
    public static final String BG_KOUBEIAPPEND = "bgkoubeiappend";//口碑中的加号按钮
    public static final String BG_LIST_ITEM = "bg_list_item";//列表背景色
    public static final String CAR_ICON_UNKNOWN_DAY = "car_icon_unknown_day";//白天新闻区域车系未知车的图
    public static final String ICON_PUBLISH_DELETE = "publish_icon_delete";//回复后 删除按钮
    public static final String SEARCH_FRI_IMG = "search_fri_img";//查找好友的图标
    public static final String ADD_FRI_DETELE_IMG = "add_fri_detele_img";//众聊模块的好友管理的删除按钮
    public static final String BG_COMMENT_SELECTOR = "bg_comment_selector";//口碑回复框背景
    public static final String BG_COMMENT_PAGE_ITEM = "bg_comment_page_item";
    public static final String BULLETIN_SERIES_BTN_SELECTOR = "bulletin_series_btn_selector";
    public static final String BULLETIN_LIST_ITEM_BG = "bulletin_bg_list_item";
	public static final String AD_PIC_BG_WHITE = "ad_pic_bg_white"; // 广告页按钮相关
    public static final String PRICE_TEXT_BG = "price_text_bg";
    public static final String ME_PRICE = "me_price";
    public static final String BG_CHECKBOX_SELC = "checkbox_selector";
    public static final String VIO_MONEY_BG = "vio_money";//违章罚款
    public static final String VIO_SCORE_BG = "vio_score";//违章扣分
    public static final String VIO_DEL_CITY_BG = "vio_del_city";//违章删除城市图标
    public static final String VIO_BG_RECT_FOR_CITY_CHOICE = "bg_rect_for_city_choice";//违章查询页 未选城市 下面显示的圆角矩形背景
    public static final String VIO_DOT = "vio_dot";//违章小点
    public static final String VIO_CHECK_BOX_ON = "checkbox_on";//违章复选框选中
    public static final String VIO_CHECK_BOX_OFF = "checkbox_off";//违章复选框未选中
    public static final String VIO_NO_CAR = "vio_no_car";//违章查询，用户没有车，显示的默认车
    public static final String VIO_PROVINCE_BG = "btn_province_selector"; //违章查询城市选择省份旁边的选择框背景
    public static final String VIO_PROVINCE_TEXT = "btn_province_text"; //违章查询城市选择省份旁边的选择框文字状态
    public static final String VIO_TIPS_ROUND_RED = "bg_round_red";//违章查询 温馨提示小红点
    public static final String VIO_TIPS_ROUND_GRAY= "bg_round_gray";//违章查询 温馨提示小灰点
    public static final String VIO_TIPS_ROUND_WHITE= "bg_round_white";//违章查询 温馨提示小白点
    
	public static final String SHAPE_USERINFO_FRIEND = "shape_userinfo_friend"; // 好友状态图背景
    public static final String SHADOW = "shadow";//车系概况车系元素头部2个数据展示的阴影效果
    public static final String BTN_TIME_BG_DAY = "btn_time_bg_day";//新闻列表页上那个日期显示的框，用于换肤的
	public static final String CONTRAST_HEADER_ENABLE = "btn_contrast_enable";
	public static final String CONTRAST_HEADER_NO_ENABLE = "btn_contrast_no_enable";
	public static final String CONTRAST_HEADER_CLOSE = "iv_header_close";
	public static final String HORIZONTAL_PROGRESSBAR = "horizontal_progressbar";
	public static final String BAR_BTN_COMMENT = "bar_btn_comment";
	public static final String MAIN_COMMIT = "main_commit";
	public static final String MAIN_SELECTOR = "main_selector";
	public static final String MAIN_BTN_RETURN = "main_btn_return";
	public static final String ATTENTION_PROGRESS_STYLE = "attention_progress_style";
	public static final String DRAWABLE_COUNTDOWN_TIME="countdowan_time";
	public static final String USERPIC_DEFAULT_BIG = "userpic_default_big";
	public static final String USERPIC_DEFAULT = "userpic_default";
	public static final String LOADINGPAGE_BG = "loadingpage_bg";
	public static final String PAGEFAILED_BG = "pagefailed_bg";
	public static final String PAGE_ICON_EMPTY="page_icon_empty";//空数据
	public static final String QUICKINDEX_LIST_HEADER="quickindex_list_header";//资讯频道内容属性位置
	public static final String RADIO_DEFALT_POSTER_IMG = "radio_poster_default_light";//电台播放器海报默认图

	public static final String BG_640_480 = "bg_640_480";
	public static final String LOGO_80_80 = "logo_80_80";
	public static final String LOGO_640_320 = "logo_640_320";
	public static final String LOGO_600_200 = "logo_600_200";
	public static final String LOGO_640_480 = "logo_640_480";
	public static final String LOGO_640_480_99 = "logo_640_480_99";
	public static final String LOGO_248_186 = "logo_248_186"; //资讯新闻列表父选车系图标
	public static final String LOGO_180_136 = "logo_180_136"; //资讯新闻列表子车型图标
	public static final String STAR = "star";
	public static final String USER_ICON_VIP = "user_icon_vip";
	public static final String USER_ICON_BUSINESS_VIP = "user_icon_business_vip";
	public static final String USER_ICON_VIP_SMALL = "user_icon_vip_small";
	public static final String USER_ICON_VIP_BLUE_SMALL = "user_icon_vip_blue_small";
	public static final String BULLETIN_PAGE_COMMENT_CONTENT_BG = "bulletin_page_comment_content_bg";

	public static final String OWNER_CAR_VERIFY_BG = "bg_rect_for_certi";//车质检测查证背景
	public static final String OWNER_POSTS_EDIT_TEXT_SELECTOR = "owner_posts_edit_text_selector";//车主圈发布输入框背景
	public static final String SHAP_SERIES_OVERIEW_AD_FOOTER = "shap_series_overiew_ad_footer";//车系概述广告页底部广告背景
	public static final String SHAPE_ARTICLE_ADITEM_BUTTON = "shape_article_aditem_button";// 质量投诉条目选择
	public static final String OWNER_GARAGE_BTN_SELECTOR = "owner_garage_btn_selector";// 车库背景
	public static final String OWNER_SETUP_SELECTOR = "owner_setup_selector";// 车主设置背景

    /**
     * 获取当前皮肤下的颜色，夜间皮肤中找不到时使用本地资源
     *
     * @param context
     * @param ResourceName
     * @return
     */
    public static int getColor(Context context, String ResourceName) {
    	int color;
    	// The skin Resources are whatever initSkin last stored, and the theme name is read fresh
    	// on each call, so changing the name without rerunning initSkin can leave the two out of
    	// step.
    	Resources res = MyApplication.getInstance().getSkinResources();
    	String packageName = SpHelper.getThemePackageName();
    	// Both conditions are needed: a null res means no skin package was loaded, and a non-night
    	// name means day mode, so either case uses local colors.
    	if (null != res && packageName.equals(SkinsUtil.NIGHT_PACKAGE_NAME)) {
    		try {
    			// If the skin package has no such color, getIdentifier returns 0 and getColor(0)
    			// throws NotFoundException, which sends the lookup to the app's own color of the
    			// same name.
    			color = res.getColor(res.getIdentifier(ResourceName, "color", packageName));
    		} catch (Resources.NotFoundException e) {
    			Resources resLocal = context.getResources();
    			// The fallback lookup is not guarded, so a name missing from the app's resources
    			// as well throws NotFoundException to the caller.
    			color = resLocal.getColor(resLocal.getIdentifier(ResourceName, "color", context.getPackageName()));
    			e.printStackTrace();
    		}
    	} else {
    		Resources resLocal = context.getResources();
    		color = context.getResources().getColor(resLocal.getIdentifier(ResourceName, "color", context.getPackageName()));
    	}
    	return color;
    }

	/**
	 * Follows the same skin-then-local lookup as getColor but returns a ColorStateList, so a color
	 * resource holding per-state values, such as a selector, resolves with all of its states.
	 */
	public static ColorStateList getColorStateList(Context context, String ResourceName) {

		ColorStateList colorStateList;
		Resources res = MyApplication.getInstance().getSkinResources();
		String packageName = SpHelper.getThemePackageName();
    	if (null != res && packageName.equals(SkinsUtil.NIGHT_PACKAGE_NAME)) {
    		try {
    			// A missing entry again yields identifier 0, which throws NotFoundException and
    			// falls through to the local resource below.
    			colorStateList = res.getColorStateList(res.getIdentifier(ResourceName, "color", packageName));
    		} catch (Resources.NotFoundException e) {
    			Resources resLocal = context.getResources();
    			colorStateList = resLocal.getColorStateList(resLocal.getIdentifier(ResourceName, "color", context.getPackageName()));
    			e.printStackTrace();
    		}
    	} else {
    		Resources resLocal = context.getResources();
    		colorStateList = context.getResources().getColorStateList(resLocal.getIdentifier(ResourceName, "color", context.getPackageName()));
    	}
		return colorStateList;
	}

    /**
     * 将系统drawable替换成新的drawable并返回
     * @param ResourceName
     * @return
     */
    public static Drawable getDrawable(Context context, String ResourceName) {
    	// Starts as null so that the method returns null when a NullPointerException is swallowed
    	// below.
    	Drawable drawable = null;
    	try{
            Resources res = MyApplication.getInstance().getSkinResources();
            String packageName = SpHelper.getThemePackageName();
            if (null != res && packageName.equals(SkinsUtil.NIGHT_PACKAGE_NAME)) {
                try {
                    // Drawables use the "drawable" resource type, so names passed here must be
                    // drawable entries, not colors.
                    drawable = res.getDrawable(res.getIdentifier(ResourceName, "drawable", packageName));
                } catch (Resources.NotFoundException e) {
                    Resources resLocal = context.getResources();
                    drawable = resLocal.getDrawable(resLocal.getIdentifier(ResourceName, "drawable", context.getPackageName()));
                    e.printStackTrace();
                }
            } else {
                Resources resLocal = context.getResources();
                drawable = resLocal.getDrawable(resLocal.getIdentifier(ResourceName, "drawable", context.getPackageName()));
            }
    	}catch(NullPointerException e){
    		e.printStackTrace();
    	}
    	return drawable;
    }

    /**
     * 把皮肤包从assets拷贝到应用内部，返回拷贝后的文件路径
     */
    private static String getUninstallAppPath(Context context, String fileName) {
        // With fileName "skinNight" this gives skinNight.apk as the target file and skinNight.mp3
        // as the asset name.
        String apkFileName = fileName + SkinsUtil.APKFileNamesuffix;
        String zipFileName = fileName + SkinsUtil.zipFileNameSuffix;
        // Returns the path even when the copy fails, so the file may be empty or missing.
        String path = context.getFilesDir().getAbsolutePath() + "/" + apkFileName;
        File f = new File(path);
        try {
            f.createNewFile();
            InputStream is = context.getAssets().open(zipFileName);
            // inputStreamToFile deletes the target on a copy error, so the returned path may point
            // to no file at all.
            inputStreamToFile(is, f);
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getAbsolutePath();
    }

    /**
     * 安装Apk
     *
     * @param context
     */
    public static void intallApp(Context context,String fileName) {
        try {
            // 把皮肤包拷贝到应用内部，设置权限
            String apkFileName = fileName + SkinsUtil.APKFileNamesuffix;
            String zipFileName = fileName + SkinsUtil.zipFileNameSuffix;
            String path = context.getFilesDir().getAbsolutePath() + "/" + apkFileName;
            File f = new File(path);
        if(!f.exists()){
            f.createNewFile();
        }
            InputStream is = context.getAssets().open(zipFileName);
            inputStreamToFile(is, f);
            // inputStreamToFile deletes the file when copying fails, so this check keeps the
            // installer from being launched on a partial archive.
            if (!f.exists()) {
                return;
            }
            // The copy sits in the app's private directory. Making the file world-readable (644)
            // and its parent and grandparent directories world-traversable (711) lets a process
            // running under another user read it through this path.
            String cmd = "chmod 644 " + f.getAbsolutePath();
            runCommand(cmd);
            cmd = "chmod 711 " + f.getParent();
            runCommand(cmd);
            cmd = "chmod 711 " + new File(f.getParent()).getParent();
            runCommand(cmd);

            // 运行Intent启动安装程序
            Intent intent = new Intent();
            // NEW_TASK is required to start an activity from a non-Activity context; setNightMode
            // calls this with the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            // ACTION_VIEW on a file Uri with the package-archive MIME type hands the APK to the
            // system's package installer.
            intent.setDataAndType(Uri.fromFile(f), type);
            context.startActivity(intent);
            if (is != null) {
                is.close();
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	private static void runCommand(String cmd) throws IOException {
		// The command string is split on whitespace by exec, so a path containing spaces would be
		// passed as several arguments.
		Process p = Runtime.getRuntime().exec(cmd);
		try {
			// Waits for the chmod to finish, so the permissions are in place before the caller
			// moves on to the next step.
			p.waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code further up can still see the interruption; the
			// method then returns without waiting for the process.
			Thread.currentThread().interrupt();
		} finally {
			// All three process streams are closed in finally, even after an interruption, so the
			// pipes to the child process are released.
			p.getInputStream().close();
			p.getOutputStream().close();
			p.getErrorStream().close();
		}
	}

	/**
	 * 复制inputStream到File中
	 */
	public static void inputStreamToFile(InputStream inputStream, File file) {

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			// read fills at most 1024 bytes per loop and returns -1 at end of stream. Only
			// readByteNum bytes are written each time, so a 2500-byte asset is copied as 1024,
			// 1024 and then 452 bytes.
			byte[] buffer = new byte[1024];
			int readByteNum = 0;

			while ((readByteNum = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readByteNum);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partly written file on any read, write or open error lets callers use
			// file.exists() as a success check.
			file.delete();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Loads, or clears, the skin Resources held by MyApplication from the stored theme package
	 * name; lookups in getColor, getColorStateList and getDrawable use whatever this leaves
	 * behind.
	 */
	public static void initSkin() {
	    String packageName = SpHelper.getThemePackageName();
	    Context context = MyApplication.getContext();
	    String packageNameLocal = context.getPackageName();
	    try {
	        // An empty stored name or the app's own package both mean day mode. An empty name is
	        // replaced by the app's package, so later comparisons such as isNightMode see a
	        // non-empty value.
	        if (packageNameLocal.equals(packageName) || TextUtils.isEmpty(packageName)) {
	            if (TextUtils.isEmpty(packageName)) {
                    SpHelper.setThemePackageName(packageNameLocal);
                }
	            MyApplication.getInstance().setSkinResources(null);
	        } else {
                // createPackageContext gives access to the resources of another installed package;
                // CONTEXT_IGNORE_SECURITY is needed because the skin package is not this app's own
                // code.
                Context newContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                MyApplication.getInstance().setSkinResources(newContext.getResources());
	        }
        } catch (PackageManager.NameNotFoundException e) {
            MyApplication.getInstance().setSkinResources(null);
            SpHelper.setThemePackageName(packageNameLocal);
            e.printStackTrace();
        }
	}

    /**
     * 判断是否是夜间模式
     */
    public static boolean isNightMode() {
        // Decides from the stored name alone; it does not check that the skin package is installed
        // or that its Resources were loaded.
        String packageName = SpHelper.getThemePackageName();
        boolean isNight = false;
        if (packageName.equals(SkinsUtil.NIGHT_PACKAGE_NAME)) {
            isNight = true;
        }
        return isNight;
    }

    /**
     * 检查是否安装夜间模式安装包
     * @return
     */
    public static boolean isSetupedNightMode() {
        boolean isSetuped = false;
        PackageManager pm = MyApplication.getContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Uses a prefix match, so the first installed package whose name starts with the night
            // package name counts. Its versionCode is stored for the version comparison in
            // setNightMode.
            if (info.packageName.startsWith(SkinsUtil.NIGHT_PACKAGE_NAME)) {
                isSetuped = true;
                SpHelper.setInstalledSkinVersion(info.versionCode);
                break;
            }
        }
        return isSetuped;
    }

    /**
     * 设置当前模式是否为夜间模式，只切换皮肤包名，不检查安装
     * @param nightMode
     */
    public static void setNightModeForReceiver(int nightMode){
        // Any value other than NIGHT_MODE is treated as day. The stored name is only written when
        // it differs from the requested mode, and no installation is checked or started.
        if(nightMode == SkinsUtil.NIGHT_MODE){
            if(!SkinsUtil.isNightMode()){
                LogUtil.d("TEST", "set nightMode");
                SpHelper.setThemePackageName(SkinsUtil.NIGHT_PACKAGE_NAME);
            }
        }else{
            if(SkinsUtil.isNightMode()){
                SpHelper.setThemePackageName(MyApplication.getContext().getPackageName());
            }
        }
    }

    /**
     * 设置当前模式是否为夜间模式
     * @param nightMode
     */
    public static void setNightMode(Context context,int nightMode){
        if(nightMode == SkinsUtil.NIGHT_MODE){
            if(!SkinsUtil.isNightMode()){
                if (SkinsUtil.isSetupedNightMode()) {//如果安装了皮肤包
                    int installedVersionCode = SpHelper.getInstalledSkinVersion();
                    // Compares the stored skin version with DataCache.getVersionCode(). With an
                    // installed version of 5 and a value of 4, the uninstaller opens; at 3 the
                    // bundled skin is reinstalled over it; at 4 the theme name switches to night.
                    if (installedVersionCode > DataCache.getVersionCode()) {// 版本高，跳转卸载
                        // In the uninstall and reinstall branches the theme name is left
                        // unchanged, so night mode only takes effect on a later call once the
                        // versions match.
                        alertUninstall(context);
                    } else if (installedVersionCode < DataCache.getVersionCode()) {// 版本低则覆盖安装，不用再判断是否安装，覆盖式安装
                        SkinsUtil.intallApp(MyApplication.getContext(),NIGHT_FILE_NAME);
                    } else {
                        LogUtil.d("TEST", "set nightMode");
                        SpHelper.setThemePackageName(SkinsUtil.NIGHT_PACKAGE_NAME);
                    }
                } else {// 未安装,直接安装
                    // No skin package was found, so the bundled skin is installed; as above, the
                    // stored theme name is not switched here.
                    SkinsUtil.intallApp(MyApplication.getContext(),NIGHT_FILE_NAME);
                }
            }
        }else{
            // Switching to day only restores the app's own package name; the skin Resources in
            // MyApplication stay as they are until initSkin runs again.
            if(SkinsUtil.isNightMode()){
                SpHelper.setThemePackageName(MyApplication.getContext().getPackageName());
            }
        }
    }

    /**
     * 跳转系统卸载
     */
    private static void alertUninstall(Context context) {
        // The given context is not used; the application context works because uninstallApp adds
        // FLAG_ACTIVITY_NEW_TASK.
        SkinsUtil.uninstallApp(MyApplication.getContext());
    }

    /**
     * 卸载应用
     * @param context
     */
    private static void uninstallApp(Context context){
            // The "package:" scheme Uri names the night skin package, so ACTION_DELETE opens the
            // system uninstall screen for that package.
            Uri packageURI = Uri.parse("package:" + SkinsUtil.NIGHT_PACKAGE_NAME);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.putExtra("isfrom",SkinsUtil.FROM_APP);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK lets this start from the application context, which is what alertUninstall
            // passes.
            context.startActivity(uninstallIntent);//卸载旧版应用
    }

    /**
     * 获得当前是否为日夜模式
     * @return
     */
    public static int getNightMode(){

        int mNightMode;
        // Maps the stored theme name onto the DAY_MODE (0) and NIGHT_MODE (1) constants used by
        // the WebView helpers.
        if(SkinsUtil.isNightMode()){
            mNightMode = SkinsUtil.NIGHT_MODE;
        }else{
            mNightMode = SkinsUtil.DAY_MODE;
        }
        LogUtil.d("TEST", "mNightMode:" + mNightMode);
        return mNightMode;
    }

    /**
     * 加载夜间模式页面
     *
     * @param webview
     * @param nightMode
     */
    public static void setNightModeForPage(Context context,WebView webview, int nightMode) {

        int iFontSizeType = SpHelper.getFontSize();
        String strFs = "";
        // Font size codes 0, 1 and 2 map to "normal", "big" and "small"; any other value leaves
        // strFs empty and an empty string is passed to the page.
        switch (iFontSizeType) {
            case 0:
                strFs = "normal";
                break;
            case 1:
                strFs = "big";
                break;
            case 2:
                strFs = "small";
                break;
        }
        LogUtil.d(TAG, "setNightModeForPage strFs:" + strFs+" nightMode:"+nightMode);
        if (null != webview) {
            // Runs the page's ChageModel script function. With font size 1 and nightMode 1 the
            // loaded Uri is javascript:ChageModel('big',1).
            webview.loadUrl("javascript:ChageModel('" + strFs + "'," + nightMode + ")");
        }
    }

    /**
     * 设置页面字号
     *
     * @param webview
     * @param iFontSizeType 0:normal 1:big 2:small
     */
    public static void setFontSizeForPage(WebView webview, int iFontSizeType) {

        // Uses the same 0/1/2 mapping as setNightModeForPage, but the size comes from the argument
        // rather than from SpHelper.
        String strFs = "";
        switch (iFontSizeType) {
            case 0:
                strFs = "normal";
                break;
            case 1:
                strFs = "big";
                break;
            case 2:
                strFs = "small";
                break;
        }
        // The mode is taken from the stored theme name, so the page keeps its current day or night
        // setting while only the font size changes; for size 2 in day mode the call is
        // javascript:ChageModel('small',0).
        int nightMode = getNightMode();
        LogUtil.d(TAG, "setNightModeForPage strFs:" + strFs+" nightMode:"+nightMode);
        webview.loadUrl("javascript:ChageModel('" + strFs + "'," + nightMode + ")");
    }
}
