/*
 * Turns an incoming ad-download link into a landing page with a download button and a download
 * task. The query parameters of the intent's data URI are parsed into a DLDTaskDesc. A landing URL
 * causes the web view to be built and loaded. A download URL causes a click report, registration
 * for progress callbacks and, if requested, an automatic start. The nested ProgressButton shows
 * start or cancel and fills with progress. OnProgressListener receives manager messages keyed by
 * the task id and drives the button's state. The activity closes at once when there is no landing
 * URL.
 */
package com.calbedor.advertlib.business.download;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertlib.common.pv.ADPVPushManager;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;

import java.net.URLDecoder;

/**
 * Adds to the base browser a bottom download button and a download task. Both are built from the
 * launching URI.
 */
public class AdvertDLDBrowserActivity extends AdvertBrowserActivity {

    /**
     * Created only inside initView, so it stays null when no landing page is shown; code that
     * touches it checks for null first.
     */
    private ProgressButton mProgressButton;

    /**
     * Task parsed from the launch URI; its id is the key for manager calls and for callback
     * registration.
     */
    private DLDTaskDesc mDLDTaskDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doBrowserFunc();
    }

    /**
     * Order matters: the view must exist before the button is made visible. processDownload runs
     * before the final finish, so a link with a download URL but no landing URL still reports and
     * may start the download before the activity closes.
     */
    private void doBrowserFunc() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        LogUtil.d("ad_pv", "AdvertCommonActivity is created with scheme: " + uri);

        // Null only when the intent has no data URI; any non-null URI yields a task, even if it
        // has no parameters.
        mDLDTaskDesc = DLDParamDesc.parseDLDParam(uri);

        if (mDLDTaskDesc == null) {
            finish();

            return;
        }

        // The landing URL decides whether any UI is built; the download URL decides whether
        // download handling runs. Each of the four combinations is handled below.
        boolean needLoadBySystemBrowser =!TextUtils.isEmpty(mDLDTaskDesc.landingUrl);
        boolean needPostProgress = !TextUtils.isEmpty(mDLDTaskDesc.getDownloadUrl());

        if (needLoadBySystemBrowser) {
            setContentView(initView(getLayoutInflater()));
            load(mDLDTaskDesc.landingUrl);
        }



        // The button is shown only when there is both a page to sit on and something to download;
        // otherwise it stays GONE as initView left it.
        if (needPostProgress && needLoadBySystemBrowser) {
            mProgressButton.setVisibility(View.VISIBLE);
        }

        if (needPostProgress) {
            processDownload(mDLDTaskDesc);
        }

        /**
         * 没有落地页时直接finish；
         */
        if (!needLoadBySystemBrowser) {
            finish();
        }
    }
    /**
     * Wraps the base view in a full-size RelativeLayout so the button can overlay the bottom edge
     * of the page instead of pushing it up.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        RelativeLayout rootView = new RelativeLayout(this); {
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        RelativeLayout.LayoutParams layoutWebParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The base content fills the parent; the button added after it is drawn on top of it.
        rootView.addView(super.initView(inflater), layoutWebParams);


        mProgressButton = new ProgressButton(this); {
            RelativeLayout.LayoutParams layoutProgressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 45dp to pixels for the current screen density; this height overrides the
            // WRAP_CONTENT passed above.
            layoutProgressParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
            layoutProgressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            mProgressButton.setLayoutParams(layoutProgressParams);
            mProgressButton.setOnClickListener(new ProgressButtonOnClickListener());
            mProgressButton.setVisibility(View.GONE);
        }

        rootView.addView(mProgressButton);

        return rootView;
    }

    /**
     * 进度按钮点击：未下载时开始下载，下载中时取消下载；
     */
    private class ProgressButtonOnClickListener implements View.OnClickListener {
        /**
         * The branch depends on the button's own isDownloading flag, which only setDownloading
         * changes (from the listener's callbacks), not on a query to the manager.
         */
        @Override
        public void onClick(View v) {
            if (mDLDTaskDesc == null) {
                return;
            }

            if (!mProgressButton.isDownloading()) {
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(AdvertDLDBrowserActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "网络异常");
                    return;
                }
                DLDManager.getInstance().startDownload(mDLDTaskDesc);
            } else {
                // The task is looked up again from the manager because its live status may differ
                // from the copy held by this activity.
                DLDTaskDesc currTask = DLDManager.getInstance().getTaskDesc(mDLDTaskDesc.getId());
                //状态为111时上报失败地址，来源为778
                if (currTask != null && currTask.status == 111) {
                    ADPVPushManager.sendThirdAdReport(currTask.appendFailedUrlParam(778));
                }

                DLDManager.getInstance().cancelTask(mDLDTaskDesc.getId());
            }
        }
    }

    /**
     * 下载相关
     */
    private void processDownload(DLDTaskDesc taskDesc) {
        //点击统计；
        ADPVPushManager.sendThirdAdReport(new String[]{taskDesc.thClickUrl});

        // Registration happens before any start call in this method. The listener is tied to
        // mDLDTaskDesc's id, which is the same object passed in from doBrowserFunc.
        registerDownloadCallback(mDLDTaskDesc);
        // Only links with isauto=1 start downloading without a tap. Otherwise the user starts it
        // from the button.
        if (taskDesc.isAutoDownload) {
            if (!NetUtil.CheckNetState()) {
                AHCustomToast.makeTextShow(AdvertDLDBrowserActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "网络异常");

                return;
            } else if (mProgressButton != null && mProgressButton.isDownloading()) {
                AHCustomToast.makeTextShow(AdvertDLDBrowserActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "正在下载");

                return;
            }

            DLDManager.getInstance().startDownload(taskDesc);
        }
    }

    /**
     * Handles download links met inside the page. Returns true only when a task was handed to the
     * manager. It returns false for a null URL, no network, or a button already in the downloading
     * state.
     */
    @Override
    public boolean onH5Download(String dnldUrl) {
        if (dnldUrl != null) {
            if (!NetUtil.CheckNetState()) {
                AHCustomToast.makeTextShow(AdvertDLDBrowserActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "网络异常");

                return false;
            } else if (mProgressButton != null && mProgressButton.isDownloading()) {
                AHCustomToast.makeTextShow(AdvertDLDBrowserActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "正在下载");

                return false;
            }

            DLDTaskDesc h5DLDTask;
            // A copy of the page's task, passed through reset(), keeps fields parsed from the URI
            // while leaving mDLDTaskDesc itself untouched. Without a page task a blank one is
            // used.
            if (mDLDTaskDesc != null) {
                h5DLDTask = mDLDTaskDesc.clone();
                h5DLDTask.reset();
            } else {
                h5DLDTask = new DLDTaskDesc();
            }
            h5DLDTask.setDownloadUrl(dnldUrl, "just for h5 download, there is no need progress button!!!");

            DLDManager.getInstance().startDownload(h5DLDTask);

            return true;
        }

        return false;
    }

    /**
     * The listener is created once and reused. Only the given task's id is registered here, so
     * downloads started from onH5Download get no listener from this activity.
     */
    private void registerDownloadCallback(DLDTaskDesc taskDesc) {
        if (taskDesc != null) {
            if (mProgressListener == null) {
                mProgressListener = new OnProgressListener();
            }

            AdvertUIManager.getInstance().registerOnDownloadCallback(taskDesc.getId(), mProgressListener);
        }
    }

    private void unregisterDownloadCallback(DLDTaskDesc taskDesc) {
        if (taskDesc != null) {
            AdvertUIManager.getInstance().unregisterOnDownloadCallback(taskDesc.getId());
        }
    }

    /**
     * Every exit path, including the early ones in doBrowserFunc, ends here, so the callback is
     * always unregistered; with a null task this is a no-op.
     */
    @Override
    public void finish() {
        unregisterDownloadCallback(mDLDTaskDesc);

        super.finish();
    }

    /**
     * Lazily created by registerDownloadCallback and held so the same instance serves every
     * registration.
     */
    private OnProgressListener mProgressListener;
    private class OnProgressListener implements AdvertUIManager.OnDownloadCallback {

        /**
         * Messages are ignored when the button was never built, i.e. when there is no landing
         * page.
         */
        @Override
        public void notify(int msgType, DLDTaskDesc taskDesc) {

            if (mProgressButton != null) {
                switch (msgType) {
                    //开始下载
                    case 666:
                        // A start message without a task is treated as not downloading, and the
                        // button is reset.
                        if (taskDesc == null) {
                            mProgressButton.setDownloading(false);
                        } else {
                            mProgressButton.setDownloading(true);
                        }
                        break;

                    //进度更新
                    case 667:
                        // Each progress message also forces the downloading state, so the button
                        // recovers even if the start message was missed.
                        if (taskDesc != null) {
                            mProgressButton.setDownloading(true);
                            mProgressButton.setProgress(taskDesc.maxSize, taskDesc.currentSize);
                        }
                        break;


                    // setDownloading(false) also resets progress to 0 of 100, so the fill
                    // disappears.
                    case 668:
                        mProgressButton.setDownloading(false);

                        break;

                    default:
                        break;
                }

            }


        }
    }

    /**
     * Full-width button. It swaps text and background between the idle and downloading states and
     * paints a proportional fill behind its label.
     */
    private static class ProgressButton extends RelativeLayout {
        private int mProgressColor = Color.parseColor("#30d75f");
        private int mInitBackgroundColor = Color.parseColor("#4183FF");
        private int mInitBackgroundPressColor = Color.parseColor("#4680d1");

        private int mDownloadingBackgroundColor = Color.parseColor("#cccccc");
        private int mDownloadingBackgroundPressColor = Color.parseColor("#999999");

        private int mTextColor = Color.parseColor("#ffffff");

        /**
         * Fill colour for the progress bar, drawn in onDraw beneath the child views.
         */
        private Drawable mProgressDrawable = new ColorDrawable(mProgressColor);

        private StateListDrawable mDownloadingBackground;
        private StateListDrawable mInitBackground;

        /**
         * Raw progress values; only their ratio is used when drawing, and a non-positive max means
         * no fill.
         */
        private int mMax, mProgress;

        private ImageView mDecorImageView;
        private TextView mText;

        private boolean isDownloading;
        public ProgressButton(Context context) {
            super(context);

            mDownloadingBackground = new StateListDrawable();
            mDownloadingBackground.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(mDownloadingBackgroundPressColor));
            mDownloadingBackground.addState(new int[] {}, new ColorDrawable(mDownloadingBackgroundColor));

            mInitBackground = new StateListDrawable();
            mInitBackground.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(mInitBackgroundPressColor));
            mInitBackground.addState(new int[] {}, new ColorDrawable(mInitBackgroundColor));
            // A background is set here, so this layout draws itself and onDraw is called.
            setBackgroundDrawable(mInitBackground);

            mText = new TextView(getContext()); {
                // The fixed id lets the icon's layout rules below refer to the text view.
                mText.setId(0x77080001);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mText.setLayoutParams(textParams);
                mText.setIncludeFontPadding(false);
                mText.setTextColor(mTextColor);
                mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            addView(mText);


            mDecorImageView = new ImageView(getContext()); {
                RelativeLayout.LayoutParams decorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Places the icon just left of the centered label and aligns its top and bottom to
                // the label, so it takes the text's height.
                decorParams.addRule(RelativeLayout.LEFT_OF, 0x77080001);
                decorParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0x77080001);
                decorParams.addRule(RelativeLayout.ALIGN_TOP, 0x77080001);
                decorParams.addRule(RelativeLayout.CENTER_VERTICAL);

                mDecorImageView.setLayoutParams(decorParams);
                mDecorImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mDecorImageView.setImageResource(R.drawable.ahlib_advert_dld_icon);
            }
            addView(mDecorImageView);

            // Sets the initial label, background, icon visibility and zero progress through the
            // same path used later for resets.
            setDownloading(false);
        }

        /**
         * In the idle state the icon is shown and progress is cleared to 0 of 100. In the
         * downloading state only the label and background change, and progress is kept.
         */
        public void setDownloading(boolean downloading) {
            isDownloading = downloading;

            if (downloading) {
                mText.setText("取消下载");
                setBackgroundDrawable(mDownloadingBackground);
                mDecorImageView.setVisibility(GONE);
            } else {
                mText.setText("立即下载");
                setBackgroundDrawable(mInitBackground);
                mDecorImageView.setVisibility(VISIBLE);
                setProgress(100, 0);
            }
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        /**
         * The fill is painted after the background (drawn before onDraw) and before the children
         * (drawn after it), so the label stays readable above it.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            mProgressDrawable.setBounds(0, 0, getProgressLength(), getBottom());
            mProgressDrawable.draw(canvas);

            super.onDraw(canvas);
        }

        /**
         * Width of the fill in pixels. For example, max 200, progress 50 and a measured width of
         * 1000 give 0.25 × 1000 = 250. A max of 0 gives 0.
         */
        private int getProgressLength() {
            float progressPercent = 0f;
            if (mMax > 0) {
                progressPercent = ((float) mProgress) / ((float) mMax);
            }

            return (int) (getMeasuredWidth() * progressPercent);
        }

        /**
         * Only stores the values and requests a redraw; the fill is recomputed in onDraw.
         */
        public void setProgress(int max, int progress) {
            mMax = max;
            mProgress = progress;

            invalidate();
        }
    }

    /**
     * Query parameter names of the launch URI and the parser that maps them onto a DLDTaskDesc.
     */
    public static final class DLDParamDesc {
        public static final String PARAM_DOWNLOAD_URL = "dnldurl";

        public static final String PARAM_TITLE = "title";
        public static final String PARAM_SUBTITLE = "subtitle";

        public static final String PARAM_BEGIN_URL = "beginurl";
        public static final String PARAM_FINISH_URL = "finishurl";
        public static final String PARAM_FAILED_URL = "failed";
        public static final String PARAM_INSTALL_URL = "install";

        public static final String PARAM_PACKAGE_NAME = "pkname";
        public static final String PARAM_IS_AUTO = "isauto";

        public static final String PARAM_LANDING_URL = "clickurl";

        public static final String PARAM_TH_URL = "thurl";

        /**
         * Returns null for a null URI. Otherwise every field is copied from its parameter, and
         * absent parameters leave the field null.
         */
        public static DLDTaskDesc parseDLDParam(Uri uri) {
            DLDTaskDesc taskDesc = null;

            if (uri != null) {
                String downloadUrl = uri.getQueryParameter(PARAM_DOWNLOAD_URL);

                taskDesc = new DLDTaskDesc();
                taskDesc.setDownloadUrl(downloadUrl);

                taskDesc.title = uri.getQueryParameter(PARAM_TITLE);
                taskDesc.desc = uri.getQueryParameter(PARAM_SUBTITLE);

                taskDesc.beginDownloadUrl = decodeUrl(uri.getQueryParameter(PARAM_BEGIN_URL));
                taskDesc.finishDownloadUrl = decodeUrl(uri.getQueryParameter(PARAM_FINISH_URL));
                taskDesc.failedUrl = decodeUrl(uri.getQueryParameter(PARAM_FAILED_URL));
                taskDesc.installFinishUrl = decodeUrl(uri.getQueryParameter(PARAM_INSTALL_URL));

                taskDesc.packageName = uri.getQueryParameter(PARAM_PACKAGE_NAME);
                // Only the exact value "1" enables auto-download; a missing value or any other
                // string gives false.
                taskDesc.isAutoDownload = "1".equals(uri.getQueryParameter(PARAM_IS_AUTO));

                taskDesc.landingUrl = decodeUrl(uri.getQueryParameter(PARAM_LANDING_URL));

                taskDesc.thClickUrl = decodeUrl(uri.getQueryParameter(PARAM_TH_URL));
            }

            return taskDesc;
        }

        private static String decodeUrl(String origUrl) {
            if (!TextUtils.isEmpty(origUrl)) {
               origUrl = origUrl.trim();

                if (origUrl.startsWith("http%3A%2F%2F") || origUrl.startsWith("https%3A%2F%2F")) {
                    origUrl = URLDecoder.decode(origUrl);
                }
            }

            return origUrl;
        }
    }
}
