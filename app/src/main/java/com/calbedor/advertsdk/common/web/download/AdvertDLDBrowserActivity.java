/*
 * Launched with a data Uri whose query parameters describe an ad download. It shows the landing
 * page in the inherited browser with a download/cancel button overlaid, and starts or cancels APK
 * downloads through DLDManager. onCreate turns the Uri into a DLDTaskDesc via DLDParamDesc. The
 * layout is built only when a landing URL exists; without one the activity finishes after any
 * download handling. Download progress reaches the button through an OnProgressListener registered
 * with AdvertUIManager under the task id and unregistered in finish. Links in the page that end in
 * .apk become separate download tasks instead of being loaded.
 */
package com.calbedor.advertsdk.common.web.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.IPermissionCallback;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.AdvertCommonToast;
import com.calbedor.advertsdk.common.web.browser.AdvertBaseBrowserActivity;

import java.net.URLDecoder;
import java.util.List;

/**
 * 通用浏览器界面 ( 仅供广告内部使用 ).
 */
public class AdvertDLDBrowserActivity extends AdvertBaseBrowserActivity {
    /**
     * Parsed from the launch Uri. The button's click handler reuses it, and it is the template for
     * downloads started from inside the page.
     */
    private DLDTaskDesc mDLDTaskDesc;

    /**
     * Created only in initView, so it stays null when there is no landing URL. Later code checks
     * for null before using it.
     */
    private ProgressButton mProgressButton;
    private OnProgressListener mProgressListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doBrowserFunc();
    }

    private void doBrowserFunc() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        L.d("ad_pv", "AdvertCommonActivity is created with scheme: "
                + data);
        // parseDLDParam returns null only for a null Uri. Any other Uri yields a task, even one
        // with no query parameters.
        mDLDTaskDesc = DLDParamDesc.parseDLDParam(data);
        if (mDLDTaskDesc == null) {
            finish();
        } else {
            // 如果落地页地址无效，则什么都不做。若有效的话，则加载落地地址。
            boolean isLandingUrlValid = !TextUtils
                    .isEmpty(mDLDTaskDesc.landingUrl);
            // 是否有效的下载APK地址。
            boolean isDLDUrlValid = !TextUtils.isEmpty(mDLDTaskDesc
                    .getDownloadUrl());

            // initView must run before the button visibility change below, because initView is
            // what creates mProgressButton.
            if (isLandingUrlValid) {
                setContentView(initView(getLayoutInflater()));
                load(mDLDTaskDesc.landingUrl);
            }

            // The button is shown only when there is both a page to sit on and something to
            // download.
            if (isDLDUrlValid && isLandingUrlValid) {
                mProgressButton.setVisibility(View.VISIBLE);
            }

            // This runs even when there is no landing page, so the thurl report and any auto
            // download still happen before the activity finishes below. For example, with dnldurl
            // set, clickurl empty and isauto=1, no view is built, the download starts and finish
            // is then called.
            if (isDLDUrlValid) {
                processDownload(mDLDTaskDesc);
            }

            if (!isLandingUrlValid) {
                finish();
            }
        }
    }

    /**
     * The inherited browser view fills the whole root. A 45dp progress button is pinned to the
     * bottom over it and starts GONE until doBrowserFunc reveals it.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams rlWeblinkParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        root.addView(super.initView(inflater), rlWeblinkParams);

        mProgressButton = new ProgressButton(this);
        RelativeLayout.LayoutParams rlDownloadBottomParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 45dp is converted to pixels using the display density, for example 90 px at density 2.0.
        rlDownloadBottomParams.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45, getResources()
                        .getDisplayMetrics());
        rlDownloadBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mProgressButton.setLayoutParams(rlDownloadBottomParams);
        mProgressButton.setOnClickListener(new ProgressButtonOnClickListener());
        mProgressButton.setVisibility(View.GONE);
        root.addView(mProgressButton);

        return root;
    }

    private void processDownload(final DLDTaskDesc dldTaskDesc) {
        // The thurl report is sent before any check, so it goes out even when no download starts.
        AdvertReporter.sendReportOnce(dldTaskDesc.thClickUrl);

        // 注册下载回调
        registerDownloadCallback(mDLDTaskDesc);

        // Without isauto=1 nothing starts here, and the download waits for a tap on the button.
        if (dldTaskDesc.isAutoDownload) {
            if (!AdvertDeviceHelper.netIsAvailable()) {
                // 网络异常
                AdvertCommonToast.toast(this, "网络异常");
                return;
            }
            // When there is no landing page the button is null and this check is skipped.
            if (mProgressButton != null && mProgressButton.isDownloading()) {
                // 已经是下载中的状态了。
                AdvertCommonToast.toast(this, "正在下载");
                return;
            }

            startDownloadWithPermissionCheck(dldTaskDesc);
        }
    }

    private void startDownloadWithPermissionCheck(final DLDTaskDesc dldTaskDesc) {
        // With a permission bridge configured, write-storage permission is requested through it
        // and the download starts only on grant. On denial a failure URL with code 502 is reported
        // and a toast is shown. Without a bridge the download starts directly.
        if (AdvertSDKConfig.sIPermissionBridge != null) {
            AdvertSDKConfig.sIPermissionBridge.requestPermission(this,
                    new IPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            DLDManager.getInstance().startDownload(dldTaskDesc);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            AdvertReporter.sendReportOnce(dldTaskDesc
                                    .appendFailedUrlParam(502));
                            AdvertCommonToast
                                    .toast(AdvertDLDBrowserActivity.this,
                                            "下载取消");
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            DLDManager.getInstance().startDownload(dldTaskDesc);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // 落地页WebView
        if (url != null && url.startsWith("http") && url.endsWith(".apk")) {
            if (!AdvertDeviceHelper.netIsAvailable()) {
                // 网络异常
                AdvertCommonToast.toast(this, "网络异常");
                return true;
            }
            // This tests the landing task's button, so an in-page download is refused while that
            // task shows as downloading.
            if (mProgressButton != null && mProgressButton.isDownloading()) {
                // 已经是下载中的状态了。
                AdvertCommonToast.toast(this, "正在下载");
                return true;
            }

            // The new task starts from a clone of the landing task put through reset, or from a
            // blank task when none exists.
            DLDTaskDesc h5DLDTask = null;
            if (mDLDTaskDesc != null) {
                h5DLDTask = mDLDTaskDesc.clone();
                h5DLDTask.reset();
            } else {
                h5DLDTask = new DLDTaskDesc();
            }
            // No registerDownloadCallback call is made for this task here.
            h5DLDTask
                    .setDownloadUrl(url,
                            "just for h5 download, there is no need progress button!!!");

            startDownloadWithPermissionCheck(h5DLDTask);

            return true;
        }
        return false;
    }

    /**
     * Maps AdvertUIManager action codes onto the button. Events are ignored while there is no
     * button, and any other action code changes nothing.
     */
    private class OnProgressListener implements
            AdvertUIManager.OnDownloadCallback {
        @Override
        public void notify(int action, DLDTaskDesc task) {
            if (mProgressButton != null) {
                switch (action) {
                case 666: // 下载开始
                    // A start event with a null task puts the button back to idle.
                    if (task != null) {
                        mProgressButton.setDownloading(true);
                    } else {
                        mProgressButton.setDownloading(false);
                    }
                    break;
                case 667: // 下载中
                    if (task != null) {
                        mProgressButton.setDownloading(true);
                        // The fill width follows currentSize over maxSize. For example, 50 of 200
                        // fills a quarter of the button.
                        mProgressButton.setProgress(task.maxSize,
                                task.currentSize);
                    }
                    break;
                case 668: // 下载结束
                    // Going idle also resets progress to 0 of 100, which clears the fill.
                    mProgressButton.setDownloading(false);
                    break;
                }
            }
        };
    }

    /**
     * One listener instance is created lazily and reused. It is registered under the task's id,
     * and a null task registers nothing.
     */
    private void registerDownloadCallback(DLDTaskDesc desc) {
        if (desc != null) {
            if (mProgressListener == null) {
                mProgressListener = new OnProgressListener();
            }
            AdvertUIManager.getInstance().registerOnDownloadCallback(
                    desc.getId(), mProgressListener);
        }
    }

    private void unregisterDownloadCallback(DLDTaskDesc desc) {
        if (desc != null) {
            AdvertUIManager.getInstance().unregisterOnDownloadCallback(
                    desc.getId());
        }
    }

    /**
     * Unregistering here covers every path that calls finish, including the early finishes in
     * doBrowserFunc. A null task unregisters nothing.
     */
    @Override
    public void finish() {
        unregisterDownloadCallback(mDLDTaskDesc);
        super.finish();
    }

    private class ProgressButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // When idle, a tap checks the network and then starts the download through the
            // permission check. When downloading, a tap reports code 778 only if the manager's
            // current status for this id is 111, then cancels in either case.
            if (mDLDTaskDesc != null) {
                if (!mProgressButton.isDownloading()) {
                    if (!AdvertDeviceHelper.netIsAvailable()) {
                        // 网络异常
                        AdvertCommonToast.toast(AdvertDLDBrowserActivity.this,
                                "网络异常");
                        return;
                    }
                    startDownloadWithPermissionCheck(mDLDTaskDesc);
                } else {
                    DLDTaskDesc currDldTaskDesc = DLDManager.getInstance()
                            .getTaskDesc(mDLDTaskDesc.getId());
                    if (currDldTaskDesc != null
                            && currDldTaskDesc.status == 111) {
                        AdvertReporter.sendReportOnce(currDldTaskDesc
                                .appendFailedUrlParam(778));
                    }
                    DLDManager.getInstance().cancelTask(mDLDTaskDesc.getId());
                }
            }
        }
    }

    /**
     * 下载进度按钮.
     */
    private static class ProgressButton extends RelativeLayout {
        private int mProgressColor = Color.parseColor("#30d75f");
        private int mInitBackgroundColor = Color.parseColor("#4183FF");
        private int mInitBackgroundPressColor = Color.parseColor("#4680d1");
        private int mDownloadingBackgroundColor = Color.parseColor("#cccccc");
        private int mDownloadingBackgroundPressColor = Color
                .parseColor("#999999");
        private int mTextColor = Color.parseColor("#ffffff");

        private TextView mText;
        private ImageView mDecorImageView;

        private Drawable mProgressDrawable;
        private StateListDrawable mDownloadingBackground;
        private StateListDrawable mInitBackground;

        private boolean isDownloading = false;

        private int mMax;
        private int mProgress;

        /**
         * Builds pressed and default backgrounds for the idle and downloading looks, centres 18sp
         * text and places the icon left of it. The closing setDownloading call touches mText and
         * mDecorImageView, so it has to follow their creation.
         */
        public ProgressButton(Context context) {
            super(context);

            mProgressDrawable = new ColorDrawable(mProgressColor);

            mDownloadingBackground = new StateListDrawable();
            mDownloadingBackground.addState(
                    new int[] { android.R.attr.state_pressed },
                    new ColorDrawable(mDownloadingBackgroundPressColor));
            // An empty state set matches any state. StateListDrawable uses the first matching
            // entry, so this default must come after the pressed entry or it would hide it.
            mDownloadingBackground.addState(new int[] { },
                    new ColorDrawable(mDownloadingBackgroundColor));

            mInitBackground = new StateListDrawable();
            mInitBackground.addState(
                    new int[] { android.R.attr.state_pressed }, new ColorDrawable(
                            mInitBackgroundPressColor));
            mInitBackground.addState(new int[] { }, new ColorDrawable(
                    mInitBackgroundColor));

            setBackgroundDrawable(mInitBackground);

            mText = new TextView(getContext());
            // A fixed id lets the icon's RelativeLayout rules refer to the text. It must differ
            // from the other ids in this button.
            mText.setId(1997012993);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mText.setLayoutParams(textParams);
            mText.setIncludeFontPadding(false);
            mText.setTextColor(mTextColor);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            this.addView(mText);

            mDecorImageView = new ImageView(getContext());
            final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Aligning the icon's top and bottom to the text makes CENTER_INSIDE scale it to the
            // text's height.
            imageParams.addRule(RelativeLayout.LEFT_OF, mText.getId());
            imageParams.addRule(RelativeLayout.ALIGN_BOTTOM, mText.getId());
            imageParams.addRule(RelativeLayout.ALIGN_TOP, mText.getId());
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mDecorImageView.setLayoutParams(imageParams);
            mDecorImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mDecorImageView.setImageResource(R.drawable.advert_dld_icon);
            this.addView(mDecorImageView);

            // 必须在最后初始化
            setDownloading(false);
        }

        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
            if (downloading) {
                mText.setText("取消下载");
                setBackgroundDrawable(mDownloadingBackground);
                mDecorImageView.setVisibility(View.GONE);
            } else {
                mText.setText("立即下载");
                setBackgroundDrawable(mInitBackground);
                mDecorImageView.setVisibility(View.VISIBLE);
                // Switching to idle always clears the fill.
                setProgress(100, 0);
            }
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The fill is painted over the background and under the text and icon, from the left
            // edge out to the progress length.
            mProgressDrawable.setBounds(0, 0, getProgressLength(), getBottom());
            mProgressDrawable.draw(canvas);
            super.onDraw(canvas);
        }

        private int getProgressLength() {
            // A max of zero or less gives no fill. For example, width 1000 with 30 of 120 gives
            // 250 px.
            float percent = (mMax > 0 ? mProgress / (float) mMax : 0);
            return (int) (getMeasuredWidth() * percent);
        }

        public void setProgress(int max, int progress) {
            this.mMax = max;
            this.mProgress = progress;
            // invalidate schedules onDraw so the new fill width appears.
            invalidate();
        }
    }

    /**
     * 参数结构
     */
    public static final class DLDParamDesc {
        public static final String PARAM_TITLE = "title";
        public static final String PARAM_SUBTITLE = "subtitle";
        public static final String PARAM_DOWNLOAD_URL = "dnldurl";
        public static final String PARAM_NEW_FILE = "newfile";
        public static final String PARAM_BEGIN_URL = "beginurl";
        public static final String PARAM_FINISH_URL = "finishurl";
        public static final String PARAM_INSTALL_URL = "install";
        public static final String PARAM_PACKAGE_NAME = "pkname";
        public static final String PARAM_LANDING_URL = "clickurl";
        public static final String PARAM_FAILED_URL = "failed";
        public static final String PARAM_IS_AUTO = "isauto";
        public static final String PARAM_TH_URL = "thurl";

        /**
         * Each parameter goes into a new task, and absent parameters leave fields null.
         * isAutoDownload is true only for the exact value "1". URL-valued parameters also pass
         * through decodeUrl, while title, subtitle, newfile, pkname and dnldurl are kept as
         * getQueryParameter returns them.
         */
        public static DLDTaskDesc parseDLDParam(Uri data) {
            DLDTaskDesc task = null;
            if (data != null) {
                final String downloadUrl = data
                        .getQueryParameter(PARAM_DOWNLOAD_URL);
                task = new DLDTaskDesc();
                task.setDownloadUrl(downloadUrl);
                task.newFile = data.getQueryParameter(PARAM_NEW_FILE);
                task.title = data.getQueryParameter(PARAM_TITLE);
                task.desc = data.getQueryParameter(PARAM_SUBTITLE);
                task.beginDownloadUrl = decodeUrl(data
                        .getQueryParameter(PARAM_BEGIN_URL));
                task.finishDownloadUrl = decodeUrl(data
                        .getQueryParameter(PARAM_FINISH_URL));
                task.failedUrl = decodeUrl(data
                        .getQueryParameter(PARAM_FAILED_URL));
                task.installFinishUrl = decodeUrl(data
                        .getQueryParameter(PARAM_INSTALL_URL));
                task.packageName = data.getQueryParameter(PARAM_PACKAGE_NAME);
                task.isAutoDownload = "1".equals(data
                        .getQueryParameter(PARAM_IS_AUTO));
                task.landingUrl = decodeUrl(data
                        .getQueryParameter(PARAM_LANDING_URL));
                task.thClickUrl = decodeUrl(data.getQueryParameter(PARAM_TH_URL));
            }
            return task;
        }

        private static String decodeUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                if (url.startsWith("http%3A%2F%2F")
                        || url.startsWith("https%3A%2F%2F")) {
                    url = URLDecoder.decode(url);
                }
            }
            return url;
        }
    }
}
