/*
 * Gathers static helpers that need no instance: version lookup and first-run tracking, a two-slot
 * car comparison store, network and IP queries, date formatting, installed-app checks with
 * launch-or-download routing, launcher shortcuts and small UI measurements. Shared state lives in
 * the static currentVersionCode cache and in the "XAUTH_NAME" and "CAR_COMPARE" SharedPreferences
 * files, each written with commit, so the write finishes before the method returns. The launchApp
 * overloads call isInstalled first and fall back to downloadApp or downloadAppInsideBrowser, which
 * either start AppDownloadService or open a page. Methods that touch preferences, packages or
 * services take a Context, while getVersionCode and getInstalledApps use the application object
 * instead.
 */
package com.miravex.autohome.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.DiscoveryBanner;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.bean.PInfoEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.service.AppDownloadService;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class SysUtil {

	/**
	 * Caches the versionName found by getVersionCode; an empty value means it is not loaded yet or
	 * the lookup failed, so the next call tries again.
	 */
	private static String currentVersionCode;
	public static final String PACKAGE_NAME = "com.miravex.autohome";

	public static String getVersionCode() {
		if (!TextUtils.isEmpty(currentVersionCode)) {
			return currentVersionCode;
		} else {
			try {
				// Reads the versionName, not the versionCode, of this app's own package; the
				// GET_CONFIGURATIONS flag only adds configuration data that nothing here reads.
				currentVersionCode = MyApplication.getContext().getPackageManager()
						.getPackageInfo(PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// An empty string counts as uncached under the isEmpty check, so a failed lookup
				// is retried on every call.
				currentVersionCode = "";
			}

			return currentVersionCode;
		}
	}

	/**
	 * Records the current version as seen; isFirstUseApp then returns false until the app version
	 * changes.
	 */
	public static void setFirstUseApp(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("XAUTH_NAME", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("version", getVersionCode());
		editor.commit();
	}

	public static boolean isFirstUseApp(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("XAUTH_NAME", Context.MODE_PRIVATE);
		String version = mySharedPreferences.getString("version", "");
		// A missing key reads as empty, so a fresh install counts as first use; an upgrade such as
		// stored 5.1.0 against current 5.2.0 also counts.
		if (!version.equals(getVersionCode())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将版本号字符换转换为整型
	 * 
	 * @param version
	 * @return
	 */
	public static int replaceVersion(String version) {
		// Parsing failure, for example on null or a version containing letters, leaves this
		// default; dots are simply removed, so 5.2.0 becomes 520 and 5.10 becomes 510.
		int verCode = 250;
		try {
			version = version.replace(".", "");
			verCode = Integer.parseInt(version);
		} catch (Exception e) {

		}

		return verCode;

	}

	/**
	 * Shows a one-button dialog that finishes the given activity when confirmed; nothing is shown
	 * for a null or finishing activity, because the dialog needs a live window.
	 */
	public static void DialogShowCardStoregeLow(final Activity ctx, String Msg) {
		if (ctx == null || ctx.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(ctx).setMessage(Msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ctx.finish();
			}
		}).show();
	}

	/**
	 * Counts the filled comparison slots: 2 when both stored strings are non-empty, 1 when exactly
	 * one is, 0 otherwise; cleared slots hold empty strings and count as empty.
	 */
	public static int getCarCompareCounts(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		String left = mySharedPreferences.getString("CarCompareLeft", "");
		String right = mySharedPreferences.getString("CarCompareRight", "");
		int carCount = 0;
		if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)) {
			carCount = 2;
		} else if (!TextUtils.isEmpty(left) || !TextUtils.isEmpty(right)) {
			carCount = 1;
		}
		return carCount;
	}

	/**
	 * Empties only the left slot and leaves the right one intact, so getCarCompareCounts drops by
	 * one.
	 */
	public static void clearLeftCarCompare(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("CarCompareLeft", "");
		editor.commit();
	}

	public static void clearRightCarCompare(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("CarCompareRight", "");
		editor.commit();
	}

	public static void clearCarCompare(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("CarCompareLeft", "");
		editor.putString("CarCompareRight", "");
		editor.commit();
	}

	/**
	 * Stores the slot as specId@specName; the name getters further split specName on ㊣ into a
	 * series name and a spec name, so callers pass specName in that form.
	 */
	public static void setCarCompareLeft(Context context, String specId, String specName) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("CarCompareLeft", specId + "@" + specName);
		editor.commit();
	}

	public static void setCarCompareRight(Context context, String specId, String specName) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("CarCompareRight", specId + "@" + specName);
		editor.commit();
	}

	/**
	 * 取得左侧车的SpecID
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarCompareLeftSpecID(Context context) {
		// Everything before the first @ is the spec id; an empty slot yields an empty string.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		String left = mySharedPreferences.getString("CarCompareLeft", "");
		if (!TextUtils.isEmpty(left)) {
			left = left.split("@")[0];
		} else {
			left = "";
		}
		return left;
	}

	/**
	 * 取得左侧车的SeriesName
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarCompareLeftSeriesName(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		String left = mySharedPreferences.getString("CarCompareLeft", "");
		if (!TextUtils.isEmpty(left)) {
			// Requires the stored value to contain both @ and ㊣, since index 1 is read after each
			// split. Example: 123@A㊣B gives A here, and B from getCarCompareLeftSpecName.
			left = left.split("@")[1].split("㊣")[0];
		} else {
			left = "";
		}
		return left;
	}

	/**
	 * 取得左侧车的SpecName
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarCompareLeftSpecName(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		String left = mySharedPreferences.getString("CarCompareLeft", "");
		if (!TextUtils.isEmpty(left)) {
			left = left.split("@")[1].split("㊣")[1];
		} else {
			left = "";
		}
		return left;
	}

	/**
	 * 取得右侧车的SpecId
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarCompareRightSpecID(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		String right = mySharedPreferences.getString("CarCompareRight", "");
		if (!TextUtils.isEmpty(right)) {
			// Mirrors the left-slot getters on the CarCompareRight key, using the same
			// id@series㊣spec layout.
			right = right.split("@")[0];
		} else {
			right = "";
		}
		return right;
	}

	/**
	 * 取得右侧车的SeriesName
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarCompareRightSeriesName(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		String right = mySharedPreferences.getString("CarCompareRight", "");
		if (!TextUtils.isEmpty(right)) {
			right = right.split("@")[1].split("㊣")[0];
		} else {
			right = "";
		}
		return right;
	}

	/**
	 * 取得右侧车的SpecName
	 * 
	 * @param context
	 * @return
	 */
	public static String getCarCompareRightSpecName(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("CAR_COMPARE", Context.MODE_PRIVATE);
		String right = mySharedPreferences.getString("CarCompareRight", "");
		if (!TextUtils.isEmpty(right)) {
			right = right.split("@")[1].split("㊣")[1];
		} else {
			right = "";
		}
		return right;
	}

	/**
	 * 判断网络是否已经连接（context为空时视为已连接）
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null)
			return true;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null)
			return false;
		// Returns true as soon as any listed network reports CONNECTED; a null array, or no
		// connected network, gives false.
		NetworkInfo[] infoArray = connMgr.getAllNetworkInfo();

		if (infoArray != null) {
			for (int i = 0; i < infoArray.length; i++) {
				NetworkInfo info = infoArray[i];
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * get IP
	 * 
	 * @return IP
	 */
	public static String getIP() {
		// Collects every non-loopback, non-link-local, site-local address, each followed by a
		// newline; if there are none, or on a SocketException, the result is an empty string.
		StringBuilder IPStringBuilder = new StringBuilder();
		try {
			Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface
					.getNetworkInterfaces();
			while (networkInterfaceEnumeration.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaceEnumeration
						.nextElement();
				Enumeration<InetAddress> inetAddressEnumeration = networkInterface
						.getInetAddresses();
				while (inetAddressEnumeration.hasMoreElements()) {
					InetAddress inetAddress = inetAddressEnumeration
							.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()
							&& inetAddress.isSiteLocalAddress()) {
						IPStringBuilder.append(inetAddress.getHostAddress().toString() + "\n");
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return IPStringBuilder.toString();
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 * @param todaySDF
	 *            今天时间显示格式
	 * @param yesterDaySDF
	 *            昨日时间显示格式
	 * @param otherSDF
	 *            其它日期时间显示格式
	 * @return
	 */
	public static String getTime(Date date, String todaySDF, String yesterDaySDF, String otherSDF) {
		String time;
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		Date now = new Date();
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(now);
		// The boundary is today at 00:00:00.000. Anything after it, including future dates, uses
		// todaySDF.
		targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
		targetCalendar.set(Calendar.MINUTE, 0);
		targetCalendar.set(Calendar.SECOND, 0);
		targetCalendar.set(Calendar.MILLISECOND, 0);

		// The after test is strict, so a date exactly at midnight is neither after nor before the
		// boundary and falls through to otherSDF.
		if (dateCalendar.after(targetCalendar)) {

			SimpleDateFormat sfd = new SimpleDateFormat(todaySDF);
			time = sfd.format(date);
		} else if (dateCalendar.before(targetCalendar)
				&& dateCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
			// Any earlier date in the current calendar year takes yesterDaySDF, not only
			// yesterday: a date three months back in the same year uses it, while one from the
			// previous year uses otherSDF.
			SimpleDateFormat sfd = new SimpleDateFormat(yesterDaySDF);
			time = sfd.format(date);
		} else {
			SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
			time = sfd.format(date);
		}
		return time;
	}

	/**
	 * 判断应用是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @param versionName
	 *            为空时只比较包名
	 * @return
	 */
	public static boolean isInstalled(Context context, String packageName, String versionName) {
		boolean result = false;
		// With an empty versionName only the package name is matched; otherwise both must match
		// exactly, so an installed build with a different version returns false.
		if (TextUtils.isEmpty(versionName)) {
			result = isInstalled(context, packageName);
		} else {
			// Scans the full installed-package list instead of asking for one package, which costs
			// one pass over all packages per call.
			List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo pak : apps) {
				if (pak.packageName.equals(packageName) && pak.versionName.equals(versionName)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * 判断应用是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	private static boolean isInstalled(Context context, String packageName) {
		boolean result = false;
		// An empty package name returns false without querying the package manager.
		if (TextUtils.isEmpty(packageName)) {
			return result;
		}
		List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo pak : apps) {
			if (pak.packageName.equals(packageName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 只安装本地APK
	 * 
	 * @param context
	 * @param uri
	 */
	public static void install(Context context, Uri uri) {
		// NEW_TASK lets a non-activity context start the installer; the MIME type makes the system
		// treat the uri as an installable package.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 启动已经安装的三方app
	 * 
	 * @param context
	 * @param banner
	 */
	public static void launchApp(Context context, DiscoveryBanner banner) {
		// Type 1 banners describe a native app: the installed check uses getTitle, and the launch
		// intent is looked up by getUrlscheme. Other types open the banner url in the built-in
		// browser.
		if (banner.getType() == 1) {
			if (isInstalled(context, banner.getTitle())) {// 已安装
				try {
					// getLaunchIntentForPackage returns null for packages without a launcher
					// activity, in which case nothing starts and nothing is logged.
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(banner.getUrlscheme());
					if (intent != null) {
						context.startActivity(intent);
					}
				} catch (Exception e) {
					LogUtil.e("SysUtil", e.toString());
				}
			} else {
				// When the app is not installed, the banner fields are packed into an
				// AppRecommandEntity and handed to AppDownloadService under bundle_app_entity.
				AppRecommandEntity entity = new AppRecommandEntity(banner.getShorttitle(), banner.getAppicon(),
						banner.getTitle(), banner.getUrl(), null);
				context.startService(new Intent(context, AppDownloadService.class)
						.putExtra("bundle_app_entity", entity));
			}
		} else {
			downloadAppInsideBrowser(context, banner.getUrl());
		}
	}

	/**
	 * 启动已经安装的三方app，未安装则下载
	 * 
	 * @param context
	 * @param entity
	 */
	public static void launchApp(Context context, AppRecommandEntity entity) {

		// Passes the entity's version, so an installed app with another version falls through to
		// downloadApp.
		if (isInstalled(context, entity.getAppUrlScheme(), entity.getVersionName())) {// 已安装
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(entity.getAppUrlScheme());
				if (intent != null) {
					context.startActivity(intent);
				}
			} catch (Exception e) {
				LogUtil.e("SysUtil", e.toString());
			}
		} else {
			downloadApp(context, entity);
		}
	}

	/**
	 * 启动已安装app
	 * 
	 * @param context
	 * @param packageName
	 * @param versionName
	 *            版本号，tabs中无版本号
	 * @return 是否已启动app页面
	 */
	public static boolean launchApp(Context context, String packageName, String versionName) {
		// Returns true only when a launch intent exists and startActivity did not throw; a missing
		// app, a missing intent or an exception gives false.
		if (isInstalled(context, packageName, versionName)) {
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent != null) {
					context.startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				LogUtil.e("SysUtil", e.toString());
			}
		}
		return false;
	}

	/**
	 * 使用浏览器下载
	 * 
	 * @param context
	 * @param url
	 */
	private static void downloadAppInsideBrowser(Context context, String url) {
		// Strips the insidebrowser: prefix, then appends client parameters, so
		// insidebrowser:<page> becomes <page>?&platform=android&sysver=… and ends with
		// &callfrom=app.android.
		String realUrl = url.replace("insidebrowser:", "");
		String newurl = realUrl;

		StringBuilder sb = new StringBuilder(newurl);
		sb.append("?");
		sb.append("&platform=android");
		sb.append("&sysver=" + android.os.Build.VERSION.RELEASE);
		sb.append("&appname=autohome");
		sb.append("&appver=" + AHClientConfig.getInstance().getAhClientVersion());
		sb.append("&deviceid=" + PhoneHelper.getIMEI());
		sb.append("&devicename=" + android.os.Build.MODEL);
		sb.append("&callfrom=app.android");

		BuiltinActivity.invoke(context, sb.toString());
	}

	/**
	 * 后台服务下载APP
	 * 
	 * @param context
	 * @param entity
	 */
	public static void downloadApp(Context context, AppRecommandEntity entity) {
		// Nothing happens for an empty download url; an insidebrowser url opens the built-in
		// browser, and any other url goes to AppDownloadService.
		if (!TextUtils.isEmpty(entity.getDownUrl())) {
			if (entity.getDownUrl().startsWith("insidebrowser")) {
				downloadAppInsideBrowser(context, entity.getDownUrl());
			} else {
				context.startService(new Intent(context, AppDownloadService.class)
						.putExtra("bundle_app_entity", entity));
			}
		}
	}

	/**
	 * 通过浏览器下载APP
	 * 
	 * @param context
	 * @param downUrl
	 */
	public static void downloadApp(Context context, String downUrl) {
		if (!TextUtils.isEmpty(downUrl)) {
			// Unlike the entity overload, urls without the insidebrowser prefix go to whatever app
			// handles ACTION_VIEW for them, not to the download service.
			if (downUrl.startsWith("insidebrowser")) {
				downloadAppInsideBrowser(context, downUrl);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
				context.startActivity(intent);
			}
		}

	}

	/**
	 * 获取已经安装的app
	 */
	public static String getInstalledApps() {
		String retParameter = null;
		ArrayList<PInfoEntity> res = new ArrayList<PInfoEntity>();
		// Builds one packageName#label, entry for each package without FLAG_SYSTEM, encrypts the
		// joined text with EncryptionUtil.encodeECB and Base64-encodes the result; null is
		// returned when no such package exists.
		List<PackageInfo> packs = MyApplication.getInstance().getPackageManager().getInstalledPackages(0);
		if (packs != null) {
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				if (null != p.packageName) {
					PInfoEntity newInfo = new PInfoEntity();
					newInfo.setPname(p.packageName);
					newInfo.setName(p.applicationInfo.loadLabel(MyApplication.getInstance().getPackageManager())
							.toString());
					// A clear FLAG_SYSTEM bit gives 0, so only user-installed apps are kept; the
					// label is still loaded for system apps before they are skipped.
					if ((p.applicationInfo.flags & p.applicationInfo.FLAG_SYSTEM) <= 0) {
						res.add(newInfo);
					}
				}
			}

			if (res != null && res.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (PInfoEntity entity : res) {
					sb.append(entity.getPname());
					sb.append("#");
					sb.append(entity.getName() + ",");
				}

				if (null != sb.toString()) {
					retParameter = new String(Base64.encode(EncryptionUtil.encodeECB(sb.toString().getBytes())));
				}
			}

		}

		return retParameter;
	}

	/**
	 * 添加快捷方式
	 * 
	 * @param iconResId
	 *            图标
	 * @param appnameResId
	 *            名称
	 */
	public static void createShortCut(Context mContext, int iconResId, int appnameResId) {
		try {
			// Any exception from the launcher query ends the method, so a failed lookup never
			// leads to a shortcut broadcast.
			if (hasShortcut(mContext)) {
				LogUtil.d("JIMMY", "快捷方式已经存在");
				return;
			}
		} catch (Exception e) {
			return;
		}

		LogUtil.d("JIMMY", "创建快捷方式");
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要显示的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "汽车之家");
		LogUtil.d("JIMMY", mContext.getString(appnameResId));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				mContext.getApplicationContext(), iconResId);

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// The shortcut starts the class of the passed context with MAIN and LAUNCHER, so the
		// caller's context decides which screen opens.
		Intent mIntent = new Intent(mContext.getApplicationContext(), mContext.getClass());

		mIntent.setAction(Intent.ACTION_MAIN);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntent);

		mContext.sendBroadcast(shortcutintent);
	}

	/**
	 * 是否存在快捷方式
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean hasShortcut(Context mContext) {
		boolean result = false;

		String uriStr;
		// SDK_INT below 8 selects the older launcher settings authority; the query matches rows
		// whose title equals the same fixed name that createShortCut sets.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}

		Uri CONTENT_URI = Uri.parse(uriStr);

		Cursor c = mContext.getContentResolver().query(CONTENT_URI, new String[] { "title", "iconResource" },
				"title=?", new String[] { "汽车之家" }, null);
		// A null cursor counts as no shortcut; a non-null cursor is closed once its count has been
		// read.
		if (c != null) {
			if (c.getCount() > 0) {
				result = true;
			}
			c.close();
		}
		return result;
	}

	/**
	 * Reports whether the platform ActionBar exposes setTabsShowAtBottom(boolean) by looking it up
	 * through reflection; any failure during the lookup gives false.
	 */
	public static boolean findActionBarTabsShowAtBottom() {
		try {
			Class<?> actionBarClass = Class.forName("android.app.ActionBar");
			actionBarClass.getMethod("setTabsShowAtBottom", boolean.class);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * status bar height
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the framework dimen by name; an id of 0 means it was not found, and the height
		// stays at 0 pixels.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 隐藏软件盘
	 * 
	 * @param context
	 * @param view
	 */
	public static void hideSoftKeybord(Context context, View view) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the input by both the window token and the input-method token; when isActive is
		// false, both calls are skipped.
		if (inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputManager.hideSoftInputFromInputMethod(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 将毫秒数格式化为日期
	 * 
	 * @param time
	 * @return
	 */
	public static String getTodayTime(long time) {

		String datetime = "";
		try {
			// Formats in the device's default time zone, so the same millisecond value can give
			// different days on devices in different zones.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(time);
			datetime = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return datetime;
	}
}
