/*
 * Hosts a single QQ share. A caller stores the share data and callback with setShareInfo and then
 * starts this Activity, whose onCreate passes them to a new QQShareManager. The SDK result arrives
 * in onActivityResult, is forwarded to the manager, and the Activity finishes; a new intent also
 * finishes it. finish clears the static data, so each share needs a fresh setShareInfo before the
 * Activity starts again.
 */
package com.calbedor.ahshare.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.mainlib.common.util.LogUtil;

public class QQHandlerActivity extends Activity {

    private static final String TAG = "QQHandlerActivity";

    private QQShareManager mQQShareManager;

    /**
     * Static so setShareInfo can fill them before the Activity exists; only one pending share
     * fits, and a later call overwrites an earlier one.
     */
    private static AHBaseShareDrawer.ShareCallback mShareCallback;
    private static ShareInfoBean mShareInfoBean;

    public static void setShareInfo(ShareInfoBean bean, AHBaseShareDrawer.ShareCallback callback) {
        mShareInfoBean = bean;
        mShareCallback = callback;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, ">> onCreate ");
        mQQShareManager = new QQShareManager(this);
        mQQShareManager.share(mShareInfoBean, 1, mShareCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.i(TAG, ">> onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.i(TAG, ">> onNewIntent");
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, ">> onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, ">> onPause");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, ">> onDestroy");
        // Releases the manager created in onCreate.
        mQQShareManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, ">> onActivityResult requestCode:" + requestCode);
        mQQShareManager.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        mShareInfoBean = null;
        mShareCallback = null;
    }
}
