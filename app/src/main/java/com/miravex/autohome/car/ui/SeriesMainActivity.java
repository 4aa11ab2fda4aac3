/*
 * Shows a car series overview screen by placing a SeriesOverViewFragment in fragment_container. It
 * can be opened from inside the app through the two invoke helpers, which pass a serialized
 * SeriesEntity, or from outside through a URI carrying "seriesid" and "from" query parameters.
 * Only the URI path runs initOnStart, which does app-wide startup work and binds the push service
 * through the static gexinConnection; that connection fills the static iGxService once the bind
 * completes. callfrom is set only on the URI path, and finish uses it to decide whether to stop
 * that service and clear the activity stack.
 */
package com.miravex.autohome.car.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.miravex.autohome.business.ActivityStackMgr;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.ui.fragment.SeriesOverViewFragment;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.log.FileLogUtil;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.service.GexinServiceimpl;
import com.miravex.autohome.common.service.IGexinService;
import com.miravex.autohome.common.service.ImportHistoryDBService;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.StringHelper;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesMainActivity extends BaseFragmentActivity{

    /**
     * On the URI path only the series id is set and the other fields keep their defaults; on the
     * intent path this is the serialized extra, or null if the extra is absent.
     */
    private SeriesEntity mSeries;
    /**
     * Read from the ADVERT_AREA_ID extra with a default of 0 and handed to the fragment as its
     * only argument.
     */
    private int areaid;

    /** gexin init begin **/
	public static IGexinService iGxService = null;
	/**
	 * Static, so every instance shares one connection and one iGxService; iGxService stays null
	 * until onServiceConnected runs.
	 */
	public static ServiceConnection gexinConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtil.d("SeriesMainActivity", "MainActivity ->Disconnected the LocalService");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast needs the binder to be the GexinServiceimpl.MyBind returned by the
			// in-process service bound in initOnStart.
			iGxService = ((GexinServiceimpl.MyBind) service).getService();
			if (null != iGxService) {
				LogUtil.d("SeriesMainActivity", "获取连接的个信服务对象");
				iGxService.initService();
			}
			LogUtil.d("SeriesMainActivity", "MainActivity ->Connected the Service");
		}
	};
	/** gexin init end **/
	
	int callfrom = 0;
    /**
     * 返回mSeries
     * @return mSeries 返回的SeriesEntity实例对象
     */
    public SeriesEntity getSeriesEntity(){
        return mSeries;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_main);
        Intent myIntent = getIntent();

		// 由其他应用通过Uri启动的时候
		Uri uri = myIntent.getData();
		// URI launch from another app: callfrom becomes nonzero only here, so intent launches keep
		// 0 and finish skips its service handling.
		if (uri != null) {
			
			String fromStr = uri.getQueryParameter("from");
			// A missing or non-numeric "from" query parameter leaves 0; the value 1 is counted as
			// a launch from Baidu.
			callfrom = StringHelper.getInt(fromStr, 0);
			
			if(callfrom == 1) {
				// 友盟统计来自百度的启动
				UMengConstants.addUMengCount("v400_other_special_event", "来自百度");
			}
			
			// Startup work runs before seriesid is parsed, so it happens even if the id turns out
			// to be unusable.
			initOnStart();

			String seriesId = uri.getQueryParameter("seriesid");
			
			mSeries = new SeriesEntity();
			// The URI must carry a numeric seriesid for parseInt to succeed.
			mSeries.setSeriesId(Integer.parseInt(seriesId));

		} else
        
        if(uri == null){
        	mSeries = (SeriesEntity) myIntent.getSerializableExtra("seriesentity");// 车款实例对象
		    myIntent.getIntExtra("jumpto", 0);
        }
        // Read on both paths; a URI launch normally lacks this extra and gets 0.
        areaid=myIntent.getIntExtra("ADVERT_AREA_ID",0);
        SeriesOverViewFragment mOverViewFragment = new SeriesOverViewFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("ADVERT_AREA_ID", areaid);
        mOverViewFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mOverViewFragment)
                .commit();
    }
    
    @Override
    public void finish() {
    	// For external launches the status is set to 3 and the push service stopped both before
    	// and after super.finish(). After that, any callfrom other than 1 also pops the whole
    	// activity stack. For example from=1 stops the service and keeps the stack, while from=2
    	// clears it too.
    	if(callfrom != 0) {
    		
	        //停止个推服务
			GexinData.appStatus = 3;
			if (null != iGxService) {
				iGxService.stopService();
			}
    	}
    	
    	super.finish();
    	if(callfrom != 0) {
    		GexinData.appStatus = 3;

    		if (null != iGxService) {
    			iGxService.stopService();
    		}
    		if(callfrom != 1)
    			ActivityStackMgr.getActivityStackMgr().popAllActivity();
    	}
    	
    }
    
	/**
	 * App startup work for external launches: caches screen size, sets refresh flags, prepares SD
	 * card folders, restores the logged-in user, checks the HTTP cache, settles the city, loads
	 * notification settings, starts logging, checks for updates, binds the push service and runs a
	 * one-time import.
	 */
	private void initOnStart() {
		// 获取分辨率信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DataCache.setPhoneDensity(dm.density);
		DataCache.setScreenWidth(dm.widthPixels);
		DataCache.setScreenHeight(dm.heightPixels);
		SpHelper.saveCommentReplyRefresh(true);
		SpHelper.saveClubReplyRefresh(true);
		SpHelper.saveMyTopicRefresh(true);

		// 判断是否有SDCARD。
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			DataCache.isHaveSDCARD = 0;
		} else {
			DataCache.isHaveSDCARD = 1;
			File destDir = new File(
					DiskUtil.SaveDir.getSDCARDVcloudImg().getPath());
			if (!destDir.exists()) {// 如果不存在该文件夹则创建
				destDir.mkdirs();
			}
			File destDir1 = new File(
					DiskUtil.SaveDir.getSDCARDPublishPhoto().getPath());
			if (!destDir1.exists()) {// 如果不存在该文件夹则创建
				destDir1.mkdirs();
			}
			// Index 2 is read as a whole number and index 1 as its unit. Work continues only above
			// 3 with unit "MB". For example "2","MB" shows the dialog, resets the flag and
			// returns, so login, city, settings, update and service binding are all skipped.
			String sizeString[] = DiskUtil.getSDCardStorageFreeSize();
			if (Integer.parseInt(sizeString[2]) > 3
					&& sizeString[1].equals("MB")) {
			} else {
				SysUtil.DialogShowCardStoregeLow(SeriesMainActivity.this, "SD卡空间不足");
				DataCache.isHaveSDCARD = 0;
				return;
			}
		}

		// 已登录时读取自动登录用户
		UserDb db = UserDb.getInstance();
		if (MyApplication.getInstance().getIsLogin()) {
			OwnerEntity user = db.getAutoLoginUser();
			MyApplication.getInstance().setUser(user);
		}

		HttpCacheDb db2 = HttpCacheDb.getInstance();
		int cacheCount = db2.getCount();
		// A count of exactly 7 sets DataCache.install; the count is taken before deletebyFlag
		// removes rows, so the order matters.
		if (cacheCount == 7) {
			// 第一次运行
			DataCache.install = true;
		}
		db2.deletebyFlag();

		// 城市无效时使用默认城市
		if (DataCache.getMycityid() == -1 || DataCache.getMycityid() == 0
				|| DataCache.getMycityname().equals("切换城市")) {
			DataCache.setMycityid(110100);// 赋予默认北京
			DataCache.setMyProvinceId("110000");
			DataCache.setMycityname("北京");
		} else {
			DataCache.setMyProvinceId(getProvinceId(String.valueOf(DataCache
					.getMycityid())));
		}

		// 设置NotiSetting
		MyApplication myapp = MyApplication.getInstance();
		SharedPreferences settings = getSharedPreferences(
				"SettingPrefs", MODE_PRIVATE);
		// Each setting falls back to the given default when its key is missing from SettingPrefs.
		myapp.mode_noti_user_msg = settings.getInt("NotiUserMsg", 0);
		myapp.mode_noti_sys_msg = settings.getInt("NotiSysMsg", 0);
		myapp.noti_start_time = settings.getInt("NotiStartTime", 600);
		myapp.noti_end_time = settings.getInt("NotiEndTime", 2400);

		DataCache.getAppKey();

		// 工具统计log
		FileLogUtil.getInstance().startLogger("PacketCapture_Log");

		// 删除SD卡上的网络日志文件
		File file;
		File sdCardDir = Environment.getExternalStorageDirectory();
		file = new File(sdCardDir, "netlog.txt");
		// A failed delete or an exception is ignored, and startup goes on.
		try {

			if (file.exists())
				file.delete();
		} catch (Exception ex) {
		}

		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		// gexinConnection
		Intent intent = new Intent(SeriesMainActivity.this,
				GexinServiceimpl.class);
		// The bind is asynchronous: iGxService stays null until the connection callback fires, so
		// finish checks it for null.
		bindService(intent, gexinConnection, Context.BIND_AUTO_CREATE);

		// 初始化百度，仅执行一次
		int init = SpHelper.getInt("init_baidu", 0);
		// The flag is written before the import service starts, so the import is requested only
		// once while this preference is kept.
		if (init == 0) {

			SpHelper.commitInt("init_baidu", 1);	
			
			
			Context appContext = MyApplication.getInstance()
					.getApplicationContext();
			Intent service = new Intent(appContext,
					ImportHistoryDBService.class);
			appContext.startService(service);
		}
	}
    
    /**
     * Looks up the cached "Area" response and parses its second element. Returns null when there
     * is no cache entry or fewer than two elements. Returns "110000" when the parser throws
     * something other than a JSONException, for example a non-numeric returncode.
     */
    private String getProvinceId(String id) {
		String ret = null;
        String results[] = HttpCacheDb.getInstance().search("Area");
        if (results != null && results.length > 1) {
            try {
                ret = parserJsonForArea(results[1], id);
            } catch (Exception e) {
                ret = "110000";
                e.printStackTrace();
            }
        }
        return ret;
	}

	public String parserJsonForArea(String input,String id)
			throws Exception {
		String ret = null;

		try {
			JSONObject mjsonobject = new JSONObject(input);
			// A returncode other than 0 skips the search and returns null.
			int code = Integer.parseInt(mjsonobject.getString("returncode"));
			if (code == 0) {
				JSONObject result = mjsonobject.getJSONObject("result");
				JSONArray jsonarr = result.getJSONArray("provinces");
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobject = jsonarr.getJSONObject(i);
					JSONArray jsonarr1 = jsonobject.getJSONArray("citys");
					for (int j = 0; j < jsonarr1.length(); j++) {
						JSONObject mjsonobject1 = jsonarr1.getJSONObject(j);
						// Matches by substring and does not stop at the first hit. For example the
						// id "110100" matches a city id "1101", and if several cities match, the
						// last matching province's id is returned.
						if (id.contains(mjsonobject1.getString("id"))) {
							ret = jsonobject.getString("id");
						}
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
    
    @Override
    protected void onDestroy() {
        // Drops cached bitmaps held in memory before the activity is torn down.
        ImageLoader.getInstance().clearMemoryCache();// 清除Memory缓存内存
        System.gc();// 提示系统回收内存

        super.onDestroy();
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }
    
 	/**
 	 * Does nothing when serise is null. When finish is true, from must be an Activity for the cast
 	 * to work. The "from" extra is a string that onCreate never turns into callfrom.
 	 */
 	public static void invoke(Context from, SeriesEntity serise,
 			boolean finish, String fromstr) {
 		if (serise != null) {
 			Intent intent = new Intent();
 			intent.putExtra("seriesentity", serise);
 			intent.putExtra("from", fromstr);
 			intent.setClass(from, SeriesMainActivity.class);
 			from.startActivity(intent);
 			if (finish)
 				((Activity) from).finish();
 		}
 	}

 	/**
 	 * Same as the string variant but always tags the launch as "search" and adds a jumpto value.
 	 */
 	public static void invoke(Context from, SeriesEntity serise,
                             boolean finish, int jumpTo) {
 		if (serise != null) {
 			Intent intent = new Intent();
 			intent.putExtra("seriesentity", serise);
 			intent.putExtra("from", "search");
 			intent.putExtra("jumpto", jumpTo);
 			intent.setClass(from, SeriesMainActivity.class);
 			from.startActivity(intent);
 			if (finish)
 				((Activity) from).finish();
 		}
 	}
}
