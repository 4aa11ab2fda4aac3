/*
 * Opens a take-photo-and-crop dialog on the top Activity and relays its outcome to the page. The
 * cropper's callback status picks code 1001 or 1002. The returnType string from the page decides
 * whether the reply is sent in Object or Json form.
 */
package com.pingan.anydoor.hybird.bridge;

import android.app.Activity;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.common.crop.PAAnydoorCropper;
import com.pingan.anydoor.sdk.common.utils.ActivityStack2;

/**
 * 裁剪，拍照等操作
 * 
 */
public class ADH5IfCrop
{

	private static final String RETURN_JSON = "{\"returnType\":\"Json\"}";
	private static final String RETURN_OBJECT = "{\"returnType\":\"Object\"}";
	private static final String TAG = "";

	/**
	 * 
	 * 描述：拍照并裁剪 栗子: { "cropW":"100", "cropH":"20" }
	 * 
	 * @param param
	 * @param json
	 *			  "H5ParamType":{"returnType":"Json"}
	 */
	public static void takeAndCropPicure(final HFJsCallbackParam param, String json, final String returnTypeString)
	{
		Logger.i(TAG, "takeAndCropPicure json : " + json + returnTypeString);

		// No reply is posted when there is no top Activity or it is finishing, so the page gets no
		// callback in those cases.
		Activity activity = ActivityStack2.getTopActivity();

		if (activity != null)
		{
			Logger.e(TAG, activity.toString());
		}

		if (activity != null)
		{
			if (activity.isFinishing())
			{
				return;
			}
		}
		else
		{
			Logger.e(TAG, "takeAndCropPicure ==> activity == null");
			return;
		}

		// The raw json, such as cropW and cropH, goes to the cropper. The callback can run later,
		// so param and returnTypeString are captured as finals.
		PAAnydoorCropper.getInstance().showAddProfilePicDialog(activity, json,
				new IModuleCallback()
				{
					@Override
					public void callback(boolean status, String message)
					{
						if (status)
						{
							updataDone(param, 1, message, returnTypeString);
						}
						else
						{
							updataDone(param, 0, message, returnTypeString);
						}
					}
				});

	}

	/**
	 * @param flag 1 表示成功，其他表示失败
	 */
	private static void updataDone(HFJsCallbackParam param, int flag, String result, String returnType)
	{
		// Only an exact match with the Object return-type JSON selects Object. Any other string
		// gets Json, including null or {"returnType": "Object"} with an extra space.
		if (1 == flag)
		{
			if (RETURN_OBJECT.equals(returnType))
			{
				ADH5IfManager.postEvent(param, 1001, result, "Object");
			}
			else
			{
				ADH5IfManager.postEvent(param, 1001, result, "Json");
			}
		}
		else
		{
			if (RETURN_OBJECT.equals(returnType))
			{
				ADH5IfManager.postEvent(param, 1002, result, "Object");
			}
			else
			{
				ADH5IfManager.postEvent(param, 1002, result, "Json");
			}
		}
	}

}
