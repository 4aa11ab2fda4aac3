/*
 * Runs the like request for one message off the main thread and hands the outcome to an optional
 * callback.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.os.AsyncTask;

import com.miravex.autohome.common.Exception.ApiException;

/**
 * Background task that sends a "like" for a bulletin message.
 */
public class BulletinUpCountRequestTask extends AsyncTask<String, Void, Integer> {
	private Context mContext;
	private int mMessageId;
	private CallBackForBulletinUpCount mCallback;

	public interface CallBackForBulletinUpCount {
		void resultForBulletinUpCount(int result);
	}

	public BulletinUpCountRequestTask(Context context, int messageId) {
		mContext = context;
		mMessageId = messageId;
	}

	public BulletinUpCountRequestTask(Context context, int messageId, CallBackForBulletinUpCount callback) {
		this(context, messageId);
		mCallback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// -1 is returned when upCountForBulletin throws ApiException, which is only printed; the
		// String params are not read.
		int result = -1;
		try {
			new ArticleRequestManager();
			result = ArticleRequestManager.getInstance().upCountForBulletin(
					mContext, mMessageId);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// onPostExecute runs on the main thread, and the callback is set only by the
		// three-argument constructor, so a task made with two arguments reports nothing.
		if (mCallback != null) {
			mCallback.resultForBulletinUpCount(result);
		}
		super.onPostExecute(result);
	}
}
