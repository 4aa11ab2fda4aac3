/*
 * Background task that requests startup data using the cached city id and the last saved publish
 * time. On a non-null response it passes the entity to an optional listener and stores the
 * app-upload flag in preferences. The response arrives through a ResponseListener callback, while
 * doInBackground returns params[0] as the task's result.
 */
package com.calbedor.mainlib.servant;

import android.os.AsyncTask;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.listener.IStartUpListener;
import com.calbedor.mainlib.common.bean.StartUpEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

public class CountTask extends AsyncTask<String, Void, String> {

	private StartUpEntity mStartUpEntity;
	private String mDtype;
	private IStartUpListener mPublishTimeListener;

	public CountTask() {
	}

	/**
	 * The listener receives the StartUpEntity on each non-null response.
	 */
	public void setTuanGouLastPublishTimeListener(IStartUpListener listener) {
		mPublishTimeListener = listener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(String... params) {
		// At least one parameter is required; calling execute() with none throws
		// ArrayIndexOutOfBoundsException.
		mDtype = params[0];
		int cityId = DataCache.getMycityid();
		// The date string is read from shared preferences under this key and sent with the
		// request.
		String date = SpHelper.getString("tuangou_last_publish_time");
		LaunchCountServant countServant = new LaunchCountServant();
		countServant.getRequestParams(cityId, date,
				new ResponseListener<StartUpEntity>() {
					@Override
					public void onReceiveData(StartUpEntity startupEntity,
							EDataFrom from, Object cancellabel) {
						// A null response leaves the stored state unchanged and does not call the
						// listener.
						if (startupEntity != null) {

							mStartUpEntity = startupEntity;
							if (mPublishTimeListener != null) {
								mPublishTimeListener
										.onStartUpListener(mStartUpEntity);
							}
							if(mStartUpEntity!=null)
							{
								// Only the value 1 stores true; any other value, such as 0 or 2,
								// stores false.
								if(mStartUpEntity.isUploadapps()==1)
								{
									SpHelper.setAppsUploadState(true);
								}
								else
								{
									SpHelper.setAppsUploadState(false);
								}
							}
						}
					}
				});
		return mDtype;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
