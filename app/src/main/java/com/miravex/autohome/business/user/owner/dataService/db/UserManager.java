/*
 * Process-wide singleton that coordinates signing the user out and the prompts around it. logout
 * tears the session down in a fixed order: the background service logout, the exit hook, clearing
 * the in-memory and auto-login user, analytics unbinding, favourites and cached profile data,
 * private-letter tables and forum refresh flags, then a broadcast and a WebView cookie wipe.
 * alertAuth shows a dialog whose two buttons both call logout before reporting to an optional
 * IalertResult listener or opening the login screen. filtrationCommonUsed filters shortcut entries
 * by type and login state.
 */
package com.miravex.autohome.business.user.owner.dataService.db;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.miravex.autohome.business.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.user.owner.bean.CommonUseEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.helper.storage.PrivateLetterListDB;
import com.miravex.autohome.common.helper.storage.PrivateLetterSessionListDB;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.ums.UmsAnalytics;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

	private static UserManager mInstance = null;
	/**
	 * Holds the last dialog built by alertAuth; each call replaces it, so only the newest dialog
	 * is referenced.
	 */
	private AlertDialog mDlg;
	/**
	 * Optional listener for alertAuth results; it is called only when non-null.
	 */
	private IalertResult mIalertResult;

	private UserManager() {

	}

	// 单例，获取唯一的UserManager实例
	public synchronized static UserManager getInstance() {
		// Lazy creation; the method is synchronized so two threads calling at once cannot each
		// build an instance.
		if (mInstance == null) {
			mInstance = new UserManager();
		}
		return mInstance;
	}

	/** 退出 */
	public void logout(Context context) {
		// The background service may be absent, so its remote logout is skipped rather than
		// dereferencing null.
		if (MainActivity.iGxService != null) {
			MainActivity.iGxService.logout();
		}
		// Called while MyApplication still holds the user; moving it below setUser(null) changes
		// what it can see.
		Ah2User.execBeforeUserExit(context);
		MyApplication.getInstance().setUser(null);
		UserDb db = UserDb.getInstance();
		db.clearAutoLoginUser();

		UmsAnalytics.unBindUser();
		FavoritesDb faDb = FavoritesDb.getInstance();
		faDb.deleteBySync();
		// Removes the cache entry stored under MyInfoRequest, so the next profile request cannot
		// be answered from that entry.
		HttpCacheDb.getInstance().delete("MyInfoRequest");
		//私信
		try {
			// A SQLException is printed and swallowed so logout goes on; if the first table fails,
			// the second clear is skipped.
			PrivateLetterListDB.getInstance().clearData();
			PrivateLetterSessionListDB.getInstance().clearData();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//清空有关论坛发帖相关的数据(回复我的,别人回复我的,我的主题)
		SpHelper.saveCommentReplyRefresh(true);
		SpHelper.saveClubReplyRefresh(true);
		SpHelper.saveMyTopicRefresh(true);
		// Same action that sendInfoByUser broadcasts, so its receivers learn the login state
		// changed.
		Intent intent = new Intent("com.miravex.autohome.myinfo.pic.action");
		context.sendBroadcast(intent);
		// Cookie reset runs last, after every other cleanup step.
		resetCookies();
	}

	/** 删除所选cookie */
	public void resetCookies() {
		SpHelper.setClubUserShow("");
		// CookieSyncManager must be created before its getInstance is used; the final sync pushes
		// the cookie removal to storage.
		CookieSyncManager.createInstance(MyApplication.getContext());
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		manager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 当用户权限不存在(在网络请求时)使用此方法弹出提示框让用户进行选择是重新登录还是取消此操作
	 * 
	 * @param context
	 * @param titleMsg
	 *            提示框的标题
	 * @param msg
	 *            提示框的内容
	 */
	public void alertAuth(final Context context, String titleMsg, String msg, final int from) {
		
		// Both buttons sign the user out first; they differ only in what follows.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleMsg);
		builder.setMessage(msg);
		// Not cancelable, so the back key cannot dismiss it and the user must pick a button.
		builder.setCancelable(false);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getInstance().logout(context);
				Intent detailIntent = new Intent();
				if (from == 2) {
					detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				if (mIalertResult!= null) {
					mIalertResult.onAlertResult(true);
				}
			}
		});
		builder.setNegativeButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getInstance().logout(context);
				Intent loginIntent = new Intent(context, OwnerSubActivity.class);
				// from == 2 tags the login screen with from=authFail; other callers open it
				// without that extra.
				if (from == 2) {
					loginIntent.putExtra("from", "authFail");
				}
				// NEW_TASK is required when context is not an Activity, since starting an activity
				// from such a context otherwise throws.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				loginIntent.putExtra("pageTo", 1);
				context.startActivity(loginIntent);

				if (mIalertResult != null) {
					mIalertResult.onAlertResult(false);
				}
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes only the search key; every other key gets default
				// handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		// show needs a context that can host a window, typically an Activity, and must run on the
		// UI thread.
		mDlg = builder.create();
		mDlg.show();
	}

	/**
	 * 退出登录或获取登录后 通知接收方进行相应操作
	 */
	public void sendInfoByUser(Context context) {
		//通知图片设置页退出登录或登录
		Intent intent = new Intent("com.miravex.autohome.myinfo.pic.action");
		context.sendBroadcast(intent);

		//通知首页综合Page请求未读数及私信数
		if (MainActivity.iGxService != null) {
			MainActivity.iGxService.sendRequestForUnReadNum();
		}
	}

	/**
	 * 筛选常用功能数据
	 * 
	 * @param mTempCommonUseEntityList
	 */
	public List<CommonUseEntity> filtrationCommonUsed(List<CommonUseEntity> mTempCommonUseEntityList) {
		List<CommonUseEntity> mFiltrationLists = null;
		// A null or empty input is returned as is; otherwise a new list keeps the original order,
		// drops type 0 always and keeps type 1 only when logged in. Example: types [0,1,2] give
		// [2] when logged out and [1,2] when logged in.
		if (mTempCommonUseEntityList != null && mTempCommonUseEntityList.size() != 0) {
			int size = mTempCommonUseEntityList.size();
			// Login state is read once, so the whole pass uses one value.
			boolean isLogin = MyApplication.getInstance().getIsLogin();
			mFiltrationLists = new ArrayList<CommonUseEntity>();
			for (int index = 0; index < size; index++) {
				CommonUseEntity mUseEntity = mTempCommonUseEntityList.get(index);
				if (mUseEntity.getType() != 0) {
					if (isLogin) {
						mFiltrationLists.add(mUseEntity);
					} else {
						if (mUseEntity.getType() != 1) {
							mFiltrationLists.add(mUseEntity);
						}
					}
				}
			}
		} else {
			mFiltrationLists = mTempCommonUseEntityList;
		}
		return mFiltrationLists;
	}

	/**
	 * Callback for alertAuth: success is true from the cancel button and false from the re-login
	 * button.
	 */
	public interface IalertResult {
		public void onAlertResult(boolean success);
	}
}
