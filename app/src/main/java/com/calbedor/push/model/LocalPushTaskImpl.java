/*
 * Scans every string entry in the local push preferences file, parses each comma-separated record
 * into a LocalPushEntity, and hands records whose send time has passed to LocalPushManager for a
 * notification. The preference key serves as the push id. A record that has been shown is removed
 * from the file, while records not yet due stay for a later pass.
 */
package com.calbedor.push.model;

import android.content.Context;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.push.bean.LocalPushEntity;
import com.calbedor.push.util.DateUtil;
import com.calbedor.push.util.SharedPreferencesUtil;

import java.util.Map;

public class LocalPushTaskImpl implements LocalPushTask {

	@Override
	public void excute(Context context, int requestCode) {
		Map<String, ?> all = SharedPreferencesUtil.getAll(SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
		if (all != null) {
			for (Map.Entry<String, ?> entry : all.entrySet()) {
				Object object = entry.getValue();
				String pushId = entry.getKey();
				if (object instanceof String) {
					String data = (String) object;
					String[] splits = data.split(",");
					// Only records with at least nine fields are read, and field 0 is ignored.
					// String.split drops trailing empty fields, so a record whose last fields are
					// empty falls short and is skipped.
					if (splits != null && splits.length >= 9) {
						String dateStr = splits[1];
						long date = DateUtil.dateToUnixTimestamp(dateStr);
						String content = splits[2];
						String url = splits[4];
						// A non-numeric field 5 or 8 makes the record unusable; it is skipped
						// and stays stored, and the pass goes on with the remaining entries.
						long currentTimeMills;
						int day;
						try {
							currentTimeMills = Long.valueOf(splits[5]);
							day = Integer.valueOf(splits[8]);
						} catch (NumberFormatException e) {
							continue;
						}
						String imgUrl = splits[6];
						String title = splits[7];

						LocalPushEntity localPushEntity = new LocalPushEntity();
						localPushEntity.content = content;
						localPushEntity.pushId = pushId;
						localPushEntity.url = url;
						localPushEntity.date = dateStr;
						localPushEntity.day = day;
						localPushEntity.currentTimeMillis = currentTimeMills;
						localPushEntity.imgurl = imgUrl;
						localPushEntity.title = title;

						LogUtil.i("LocalPushManager", "pushId = " + pushId + " currentTime = " + currentTimeMills +" date = " + date);
						// 如果发送时间小于当前的时间，则执行
						long currentTimeMillis = System.currentTimeMillis();
						// A record that is not yet due stays stored for a later pass.
						if (currentTimeMillis > date) {
							// 执行本地推送Notification的设置
							LocalPushManager.startNotification(localPushEntity, context, requestCode);
							// Removing the key after showing the push keeps the next pass from
							// firing it again.
							SharedPreferencesUtil.remove(pushId, SharedPreferencesUtil.LOCAL_PUSH_PREFERENCES_FILENAME);
						}
					}
				}
			}

		}

	}
}
