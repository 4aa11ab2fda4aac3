/*
 * Background task that, once run, builds a FingerPrintInfo from the context, the given parameters
 * and the creation time, and passes it to PostController.postFingerPrintInfo.
 */
package com.calbedor.fingerprintagent.task;

import android.content.Context;

import com.calbedor.fingerprintagent.PostController;
import com.calbedor.fingerprintagent.objects.FingerPrintInfo;
import com.calbedor.fingerprintagent.utils.CommonUtil;

import java.util.HashMap;

public class FingerPrintTask extends TaskRunnable
{
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private String mStartTime = "";

	public FingerPrintTask(Context pContext, HashMap<String, String> pMap)
	{
		super(pContext);
		mParams = pMap;
		// Taken at construction, not when the task runs, so time spent waiting in the queue does
		// not change the timestamp.
		this.mStartTime = CommonUtil.getStandardTime(); // 当前时间
	}

	protected void doTask()
	{
		FingerPrintInfo mFingerPrintInfo = new FingerPrintInfo(mAppContext, mStartTime, mParams);

		PostController.postFingerPrintInfo(mAppContext, mFingerPrintInfo);
	}

	@Override
	protected boolean checkTask()
	{
		return true;
	}
}
