/*
 * Shows a web browser screen by hosting a CommonBrowserFragment in the container view and giving
 * it a black list and a white list. In onCreate the intent extras become fragment arguments, and
 * any list already cached on MyApplication is passed to the fragment. Each onResume starts a
 * background thread that fetches a fresh list, caches it and passes it to the fragment. On a back
 * press, onKeyDown may first hand off to StartMain, then onKeyUp finishes the activity. invoke
 * builds the intent that launches this screen.
 */
package com.miravex.autohome.common.view.commonBrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.StartMain;
import com.miravex.autohome.common.Exception.ApiException;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

public class CommBrowserActivity extends BaseFragmentActivity {
    public static boolean ISAD = false;

    /**
     * Created in onCreate and also written to by the worker thread, which passes it new lists.
     */
    private CommonBrowserFragment mCommonBrowserFragment;
    private RelativeLayout mRelativeLayout;
    /**
     * A new thread is assigned on every onResume, so this holds only the most recent fetch.
     */
    private ReqBlackWhiteListTask mTask;

    /**
     * These three flags come from intent extras and decide what onKeyDown does on back.
     */
    private boolean isStartMain = false;
    private boolean isgotoNextPage = false;
    private boolean isShowIntroduce = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903194);

        mRelativeLayout = (RelativeLayout) findViewById(R.id.container);

        mCommonBrowserFragment = new CommonBrowserFragment();

        /**
         * 用于配置参数
         */
        Intent intent = getIntent();
        // Each extra defaults to false, so a launch that did not go through invoke never reaches
        // StartMain on back.
        isStartMain = intent.getBooleanExtra("isStartMain", false);
        isgotoNextPage = intent.getBooleanExtra("isgotoNextPage", false);
        isShowIntroduce = intent.getBooleanExtra("isShowIntroduce", false);

        if (intent != null) {

            boolean isActivity = getIntent().getBooleanExtra("isActivity", false);

            String shareTitle = getIntent().getStringExtra("share_title");

            boolean ad = getIntent().getBooleanExtra("is_ad", false);

            // Only these three extras are copied into the fragment arguments.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isActivity", isActivity);
            bundle.putString("share_title", shareTitle);
            bundle.putBoolean("is_ad", ad);

            mCommonBrowserFragment.setArguments(bundle);
        }

        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, mCommonBrowserFragment)
                .addToBackStack(null).commit();

        // A list cached by an earlier fetch reaches the fragment at once. On a first run the cache
        // is null and the fragment waits for the fetch started in onResume.
        if (mCommonBrowserFragment != null && MyApplication.getInstance().getmBlackWhiteEntity() != null) {
            mCommonBrowserFragment.setBlackWhiteList(MyApplication.getInstance().getmBlackWhiteEntity().getBlackList(),
                    MyApplication.getInstance().getmBlackWhiteEntity().getWhitleList());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isStartMain was set, StartMain.go2NextPage runs with the other two flags before the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStartMain) {
                StartMain start = new StartMain(this);
                start.go2NextPage(isgotoNextPage, isShowIntroduce);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts on every resume, so returning to this screen fetches the lists again.
        mTask = new ReqBlackWhiteListTask();
        mTask.start();
    }

    @Override
    public void onSkinChangedFragmentActivity() {
        mRelativeLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // Consuming the back key-up and calling finish closes the activity instead of using the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
        }
    }

    public static void invoke(Context context, String url, boolean isStartMain, boolean isgotoNextPage, boolean isShowIntroduce) {
        Intent browerIntent = new Intent();
        browerIntent.setClass(context, CommBrowserActivity.class);
        browerIntent.putExtra("url", url);
        browerIntent.putExtra("isStartMain", isStartMain);
        browerIntent.putExtra("isgotoNextPage", isgotoNextPage);
        browerIntent.putExtra("isShowIntroduce", isShowIntroduce);

        // Every launch through invoke marks the page as an ad, and onCreate forwards that flag to
        // the fragment.
        browerIntent.putExtra("is_ad", true);
        context.startActivity(browerIntent);
    }

    private class ReqBlackWhiteListTask extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Blocks this worker thread while the lists are fetched with the fixed arguments
                // "0" and "0".
                BlackWhitleListEntity mEntity = CommRequestManager.getInstance().getBLWHList("0", "0");
                // A null result or a non-zero return code leaves both the cache and the fragment
                // unchanged.
                if (mEntity != null && mEntity.getReturnCode() == 0) {
                    MyApplication.getInstance().setmBlackWhiteEntity(mEntity);
                    if (mCommonBrowserFragment != null) {
                        // Runs on the worker thread, not the UI thread.
                        mCommonBrowserFragment.setBlackWhiteList(mEntity.getBlackList(), mEntity.getWhitleList());
                    }
                }
            } catch (ApiException e) {
                // A failed request is only logged, so any previously cached list stays in use.
                e.printStackTrace();
            }
        }
    }
}
