/*
 * Sync adapter service that runs the local push pass with request code 4 whenever the system
 * performs a sync for the account. The adapter is one static instance, built in onCreate under
 * syncLock with the application context, so repeated service creation reuses it. onBind hands out
 * its binder and relies on onCreate having run first.
 */
package com.calbedor.push.service.accountsync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.push.model.LocalPushManager;

public class AccountSyncService extends Service {

	// 用于同步流程的同步
	private static final Object syncLock = new Object();

	// 同步适配器单例
	private static AccountSyncAdapter syncAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("LocalPushManager", "AccountSyncService ===> onCreate()");
		synchronized (syncLock) {
			if (syncAdapter == null) {
				// The application context is kept rather than the service, since the adapter
				// outlives a single service instance.
				syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d("LocalPushManager", "AccountSyncService ===> onBind()");
		return syncAdapter.getSyncAdapterBinder();
	}

	static class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
		private Context mContext;

		public AccountSyncAdapter(Context context, boolean autoInitialize) {
			super(context, autoInitialize);
			mContext = context;
		}

		/**
		 * AbstractThreadedSyncAdapter calls this on a thread the base class creates for the sync,
		 * not on the main thread.
		 */
		@Override
		public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
			// 执行同步流程
			LocalPushManager.startLocalPushTask(mContext, 4);
			LogUtil.d("LocalPushManager", "AccountSyncAdapter ===> onPerformSync()");
		}

		@Override
		public void onSecurityException(Account account, Bundle extras, String authority, SyncResult syncResult) {
			super.onSecurityException(account, extras, authority, syncResult);
			Log.d("LocalPushManager", "AccountSyncAdapter ===> onSecurityException()");
		}

		@Override
		public void onSyncCanceled() {
			super.onSyncCanceled();
			LogUtil.d("LocalPushManager", "AccountSyncAdapter ===> onSyncCanceled()");
		}
	}
}
