package com.miravex.autohome.business.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.business.push.bean.PushEntity;
import com.miravex.autohome.business.push.util.PushUtil;
import com.miravex.autohome.business.push.util.SendNotification;

/**
 * The work of the push service. A push intent carries its channel under "pushType", and either a
 * device token of that channel under "clientid" (stored, then the device is registered) or a
 * message under "payload" (parsed and shown as a notification). Tokens go to the app's main
 * process through the reverse binder once the app has handed it over, else straight to the
 * push preferences.
 */
public class PushServiceModule {
	private static final String TAG = "GexinServiceimpl";
	private static final String KEY_MESSAGE = "payload";
	private static final String KEY_PUSH_TYPE = "pushType";
	private static final String KEY_TOKEN = "clientid";

	private Context mContext;
	private IGexinRequest mRequest = new GexinRequest();
	private GexinServiceIReverseBinder mReverseBinder;
	private String mPushType;

	public PushServiceModule(Context context) {
		mContext = context;
	}

	public void setReverseBinder(GexinServiceIReverseBinder reverseBinder) {
		mReverseBinder = reverseBinder;
	}

	public void doStartCommand(Intent intent) {
		if (intent == null) {
			return;
		}
		String pushType = intent.getStringExtra(KEY_PUSH_TYPE);
		String token = intent.getStringExtra(KEY_TOKEN);
		if (!TextUtils.isEmpty(token)) {
			saveDeviceToken(pushType, token);
			if (UserHelper.getUser() != null) {
				regitstDeviceByUser(pushType);
			} else {
				registDevice(pushType);
			}
		}
		String payload = intent.getStringExtra(KEY_MESSAGE);
		if (!TextUtils.isEmpty(payload)) {
			PushEntity entity = PushUtil.parseData(payload, pushType);
			if (entity != null) {
				new SendNotification(mContext, entity).execute(entity.getIcon());
			}
		}
	}

	/**
	 * Takes the channel the push preferences name as the one to register on.
	 */
	public void initPushType() {
		mPushType = GexinConfigData.getPushType();
	}

	/**
	 * Registers the device on the current channel once it has a token there.
	 */
	public void initService() {
		if (!TextUtils.isEmpty(mPushType) && !TextUtils.isEmpty(GexinConfigData.getDeviceToken(mPushType))) {
			if (UserHelper.getUser() != null) {
				regitstDeviceByUser(mPushType);
			} else {
				registDevice(mPushType);
			}
		}
	}

	public void stopService() {
		mReverseBinder = null;
	}

	public void registDevice(String pushType) {
		mRequest.registDevice(0, pushType, mRegisterListener);
	}

	public void regitstDeviceByUser(String pushType) {
		mRequest.registDevice(UserHelper.getUserId(), pushType, mRegisterListener);
	}

	public void logout(int uid, String pushType) {
		mRequest.unregistDevice(uid, pushType, null);
	}

	private void saveDeviceToken(String pushType, String token) {
		if (mReverseBinder != null) {
			try {
				mReverseBinder.saveDeviceToken(pushType, token);
				return;
			} catch (RemoteException e) {
				LogUtil.e(TAG, "saveDeviceToken " + e.getMessage());
			}
		}
		GexinConfigData.writeDeviceToken(pushType, token);
	}

	/**
	 * The server answers a registration with its push settings: settings changed on this phone
	 * are sent back to it, otherwise the server's are kept.
	 */
	private ResponseListener<GenxinSettingEntity> mRegisterListener = new ResponseListener<GenxinSettingEntity>() {
		@Override
		public void onReceiveData(GenxinSettingEntity serverSetting, EDataFrom from, Object tag) {
			GenxinSettingEntity localSetting = PushUtil.getPushSetting();
			if (PushUtil.needSyncPushSettings(localSetting, serverSetting)) {
				PushUtil.syncPushSetting(localSetting);
			} else {
				PushUtil.insertPushSetInfo(serverSetting);
			}
		}

		@Override
		public void onFailure(AHError error, Object tag) {
			LogUtil.e(TAG, "registDevice failed " + (error != null ? error.errorMsg : ""));
		}
	};
}
