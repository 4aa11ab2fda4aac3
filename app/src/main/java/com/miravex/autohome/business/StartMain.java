/*
 * Runs startup work for an Activity. It resets reply and topic refresh flags, checks external
 * storage and creates image folders, fixes the current city and province in DataCache, then opens
 * the introduction screen or MainActivity and finishes the calling Activity. The province is
 * looked up by city id in the cached "Area" JSON through getProvinceId and parserJsonForArea. The
 * order matters: a low-storage result returns early, before the city setup and any navigation.
 */
package com.miravex.autohome.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.service.ImportHistoryDBService;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.NewFunctions;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartMain {
	private Activity mContext;

	public StartMain(Activity context) {
		super();
		mContext = context;
	}

	private void initConfig() {
		// The three refresh flags are set to true on every call to go2NextPage.
		SpHelper.saveCommentReplyRefresh(true);
		SpHelper.saveClubReplyRefresh(true);
		SpHelper.saveMyTopicRefresh(true);
	}

	public void go2NextPage(final boolean gotoNextPage,
			final boolean isShowIntroduction) {
		this.initConfig();
		// Without mounted external storage, isHaveSDCARD becomes 0 and startup continues with no
		// folders created.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			DataCache.isHaveSDCARD = 0;
		} else {

			DataCache.isHaveSDCARD = 1;
			// 云拍图片存放目录
			File destDir = new File(DiskUtil.SaveDir.getSDCARDVcloudImg()
					.getPath());
			if (!destDir.exists())
				destDir.mkdirs();
			// 发图相关
			File destDir1 = new File(DiskUtil.SaveDir.getSDCARDPublishPhoto()
					.getPath());
			if (!destDir1.exists())
				destDir1.mkdirs();

			String[] freeSize = DiskUtil.getSDCardStorageFreeSize();
			// Startup stops here, after a low-space dialog and with isHaveSDCARD reset to 0, when
			// freeSize[2] parses to 3 or less or freeSize[1] is not "MB". The city setup and
			// navigation below are then skipped, and a non-numeric freeSize[2] throws
			// NumberFormatException.
			if (Integer.parseInt(freeSize[2]) <= 3
					|| !freeSize[1].equals("MB")) {
				SysUtil.DialogShowCardStoregeLow(mContext, "SD卡空间不足");
				DataCache.isHaveSDCARD = 0;
				return;

			}
		}

		//如果当前切换的城市是默认城市或者等于0，则给默认值：北京
		if (DataCache.getMycityid()!=-1 &&  DataCache.getMycityid()!=0 && !DataCache.getMycityname().equals("切换城市") ) {
		    //传递进去有城市ID，在通过城市ID去数据库缓存中获取对应的provinceid
			String provinceId=getProvinceId(String.valueOf(DataCache.getMycityid()));
			if (!TextUtils.isEmpty(provinceId)) {
				 DataCache.setMyProvinceId(provinceId);
			}else {
			     // The city is kept even when no province is found; only the province falls back
			     // to "110000".
			     DataCache.setMyProvinceId("110000");
			}
        }else {
        	DataCache.setMycityid(110100);
        	DataCache.setMyProvinceId("110000");
        	DataCache.setMycityname("北京");
		}

		// With gotoNextPage true, nothing below runs: no activity starts and no user is restored.
		if (!gotoNextPage) {
			if (SysUtil.isFirstUseApp(mContext)) {
				// In the introduction branch setFirstUseApp is not called, so the first-use check
				// still holds after this call.
				if (isShowIntroduction) {
					// 第一次启动，启动导引页面
					mContext.startActivity(new Intent(mContext,
							IntroductionActivity.class));
				} else {
					NewFunctions.initNewFunctions();
					SkinsUtil.setNightModeForReceiver(0);
					SysUtil.setFirstUseApp(mContext);
					mContext.startActivity(new Intent(mContext,
							MainActivity.class));
					// 后台服务
					mContext.startService(new Intent(mContext
							.getApplicationContext(),
							ImportHistoryDBService.class));
				}
				mContext.finish();
			} else {
				// 非首次启动，进入主界面
				Intent intent = new Intent(mContext, MainActivity.class);

				Intent it = mContext.getIntent();
				it.getExtras();
				mContext.startActivity(intent);
				mContext.finish();
			}

			// This runs after finish() has been called on the Activity. It restores the auto-login
			// user from UserDb only when the application reports a login.
			UserDb db = UserDb.getInstance();
			if (MyApplication.getInstance().getIsLogin()) {
				OwnerEntity user = db.getAutoLoginUser();
				MyApplication.getInstance().setUser(user);
			}

		}

	}

	/**
	 * 查询数据库缓存
	 */
	private String getProvinceId(String cityId) {
		String provinceId = null;
		String[] data = HttpCacheDb.getInstance().search("Area");
		// The cached entry is used only when it has at least two elements; element 1 is taken as
		// the area JSON. A parse failure is printed and null is returned, so the caller falls back
		// to "110000".
		if (data != null && data.length > 1) {
			try {
				provinceId = parserJsonForArea(data[1], cityId);
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
		return provinceId;
	}

	public String parserJsonForArea(String jsonText, String cityId)
			throws ApiException {

		String provinceId = null;
		// Null or empty text returns null without parsing.
		if (!TextUtils.isEmpty(jsonText)) {
			try {
				JSONObject root = new JSONObject(jsonText);

				// returncode is read as a string and parsed; a non-numeric value throws
				// NumberFormatException, which the JSONException handler does not catch.
				int returncode = Integer.parseInt(root.getString("returncode"));
				if (returncode == 0) {
					JSONObject result = root.getJSONObject("result");
					JSONArray provinces = result.getJSONArray("provinces");

					for (int i = 0; i < provinces.length(); i++) {
						JSONObject object = provinces.getJSONObject(i);
						JSONArray citys = object.getJSONArray("citys");
						for (int j = 0; j < citys.length(); j++) {
							JSONObject obj = citys.getJSONObject(j);

							// This is a substring test, not equality: a cityId "110100" also
							// matches city ids such as "1101". Matches later in the arrays
							// overwrite earlier ones, so the last matching province in array order
							// wins.
							if (cityId.contains(obj.getString("id"))) {
								provinceId = object.getString("id");
							}

						}
					}
				}
			} catch (JSONException e) {
				throw new ApiException(-20002, "解析Json异常", e);
			}
		}

		return provinceId;
	}

}
