/*
 * Lets the user edit and send a share to Sina or Tencent Weibo, as chosen by the media extra, and
 * reports the outcome to the caller. onCreate reads the intent extras and picks the bar title,
 * length limit and postfix for that medium. initViews then binds the layout, pre-fills the text,
 * wires the live character counter and loads the preview image. Tapping send calls share(), and
 * results come back through mHandler, which dismisses the progress dialog and sets shareStatue.
 * Every exit goes through the overridden finish(), which returns that status to the caller.
 */
package com.calbedor.mainlib.business.third.share;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseActivity;

/**
 * 第三方分享界面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, RemoteImageView.LoadImageCompletedListener, DialogInterface.OnCancelListener {

    /**
     * Result extra key; finish() puts SHARE_FAIL or SHARE_SUCCESS under it.
     */
    public static final String SHARE_STATUS = "SHARE_STATUS";
    public static final int SHARE_FAIL = 0;
    public static final int SHARE_SUCCESS = 1;

    // 分享来源
    public static final String SHARE_SOURCE = "share_source";
    /**
     * Intent extra keys read once in onCreate; missing strings arrive as null, and the missing
     * ints SHARE_SOURCE and SHARE_MEDIA default to 0.
     */
    public static final String SHARE_TITLE_TEXT = "share_title_text";
    public static final String SHARE_IMAGE_URI = "share_image_uri";
    public static final String SHARE_CONTENT_URL = "share_content_url";
    public static final String SHARE_MEDIA = "share_media";
    public static final String SHARE_EVENT_ENTITY = "share_event_entity";
    // 描述性文字
    public static final String SHARE_CONTENT_DESCRIPTION = "share_content_description";

    static final String TAG = "ShareActivity";

    // 输入文字字数限制
    public static final int INPUT_LIMITATION_SINA = 125;
    /**
     * Both limits are 125, so Sina and Tencent posts differ only in bar title; the value feeds
     * both the input filter and the remaining-count text.
     */
    public static final int INPUT_LIMITATION_TENCENT = 125;

    // 分享到新浪
    public static final int BUNDLE_SHARE_MEDIA_SINA = 1;
    // 分享到腾讯
    public static final int BUNDLE_SHARE_MEDIA_TENCENT = 2;

    private View mRootContainer;
    private View mBarContainer;
    private TextView mCancelView;
    private TextView mSendView;
    private TextView mInputCountView; // 还可以输入??个字
    private TextView mTitleView; // "新浪微博" or "腾讯微博"
    private ScrollView mScrollView;
    private EditText mEditText;

    private RemoteImageView mRemoteImageView;
    private String titleText; // 外部传来的文字
    private String imageUrl; // 外部传来的图片Uri
    private String contentUrl; // 外部传来的原始网址
    private ShareEventEntity mShareEventEntity;

    private String barTitle; // "新浪微博" or "腾讯微博"
    private int contentLength; // 输入内容字数限制
    private String prefix; // 发微博时，默认标签的前缀
    private String postfix; // 发微博时，默认标签的后缀
    private String separator; // 微博标题 和 车系名称 的分隔符
    private int shareSource; // 分享来源

    /**
     * Holds BUNDLE_SHARE_MEDIA_SINA (1) or BUNDLE_SHARE_MEDIA_TENCENT (2); any other value,
     * including the default 0, ends the activity in onCreate.
     */
    private int media; // 分享到哪个媒体

    private ProgressDialog progressDialog;

    // 用于把分享结果通知给调用者
    private int shareStatue = SHARE_FAIL;
    private String mContentDescription;

    // 处理分享结果：1 成功，2 失败，3 取消进度框
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what 1 means success, 2 means failure with a String in msg.obj (the cast fails
            // on any other type), and 3 only closes the dialog.
            switch (msg.what) {
                case 1:
                    progressDialogCancel();
                    AHToastUtil.makeText(ShareActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, "分享成功", Toast.LENGTH_SHORT).show();
                    shareStatue = SHARE_SUCCESS;
                    // Finishing only after shareStatue is set lets finish() return SHARE_SUCCESS.
                    finish();
                    break;
                case 2:
                    progressDialogCancel();
                    AHToastUtil.makeText(ShareActivity.this, AHCustomToast.TOAST_TYPE_FAIL, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Failure keeps the screen open so the text can be sent again; a later exit
                    // still reports SHARE_FAIL.
                    shareStatue = SHARE_FAIL;
                    break;
                case 3:
                    progressDialogCancel();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        shareSource = intent.getIntExtra(SHARE_SOURCE, 0);
        media = intent.getIntExtra(SHARE_MEDIA, 0);
        titleText = intent.getStringExtra(SHARE_TITLE_TEXT);
        imageUrl = intent.getStringExtra(SHARE_IMAGE_URI);
        contentUrl = intent.getStringExtra(SHARE_CONTENT_URL);
        mShareEventEntity = (ShareEventEntity) intent.getSerializableExtra(SHARE_EVENT_ENTITY);
        mContentDescription = intent.getStringExtra(SHARE_CONTENT_DESCRIPTION);

        // prefix is put before a non-empty title in initViews, so title "X" becomes "//X".
        prefix = "//";
        separator = " - ";

        switch (media) {

            case BUNDLE_SHARE_MEDIA_SINA:
                barTitle = "新浪微博分享";
                contentLength = INPUT_LIMITATION_SINA;
                postfix = " 分享自@示例应用";
                break;

            case BUNDLE_SHARE_MEDIA_TENCENT:
                barTitle = "腾讯微博分享";
                contentLength = INPUT_LIMITATION_TENCENT;
                postfix = " 分享自@示例应用";
                break;

            default:
                // Unknown media returns before setContentView, so no views are bound and the
                // caller receives SHARE_FAIL through finish().
                finish();
                return;
        }

        setContentView(R.layout.ahlib_thrid_share);

        initViews();

        LogUtil.d(TAG, "imageUrl = " + imageUrl);
        LogUtil.d(TAG, "contentUrl = " + contentUrl);

    }

    @Override
    public void finish() {
        // Back, cancel and handler exits all pass here, so the result code is RESULT_OK each time
        // and the caller must read SHARE_STATUS to tell success from failure.
        Intent mIntent = new Intent();
        mIntent.putExtra(SHARE_STATUS, shareStatue);
        setResult(RESULT_OK, mIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing dialog before the reference is dropped, so no dialog outlives
        // the activity window.
        progressDialogCancel();
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onSkinChangedActivity() {
        // Reapplies theme colors; this relies on initViews having bound every view it touches.
        changeBgColorAndDrawable();
    }

    // 根据主题改变背景和图片
    private void changeBgColorAndDrawable() {
        mRootContainer.setBackgroundColor(ResUtil.getColor(ShareActivity.this, "ahlib_bgcolor02"));
        mBarContainer.setBackgroundColor(ResUtil.getColor(ShareActivity.this, "ahlib_bgcolor05"));
        mCancelView.setTextColor(ResUtil.getColor(ShareActivity.this, "ahlib_textcolor02"));
        mSendView.setTextColor(ResUtil.getColor(ShareActivity.this, "ahlib_textcolor02"));
        mTitleView.setTextColor(ResUtil.getColor(ShareActivity.this, "ahlib_textcolor01"));
        mScrollView.setBackgroundColor(ResUtil.getColor(ShareActivity.this, "ahlib_bgcolor01"));
        mEditText.setBackgroundColor(ResUtil.getColor(ShareActivity.this, "ahlib_bgcolor01"));
        mEditText.setTextColor(ResUtil.getColor(ShareActivity.this, "ahlib_textcolor04"));
    }

    public void initViews() {

        mRootContainer = findViewById(R.id.third_share_root_container);
        mBarContainer = findViewById(R.id.third_share_bar_container);

        mScrollView = (ScrollView) findViewById(R.id.third_share_scrollview);

        mCancelView = (TextView) findViewById(R.id.third_share_cancel);
        mCancelView.setOnClickListener(this);

        mSendView = (TextView) findViewById(R.id.third_share_send);
        mSendView.setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.third_share_title);
        mTitleView.setText(barTitle);

        mEditText = (EditText) findViewById(R.id.third_share_edittext);

        mEditText.setText(TextUtils.isEmpty(titleText) ? "" : prefix + titleText);
        // The filter caps typed input at contentLength characters and treats a negative limit as
        // 0; it is installed after setText, so the pre-filled title is not cut to fit.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((contentLength >= 0) ? contentLength : 0)}); // 字符显示长度限制(一个汉字算一个)
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the remaining-count label on each edit.
                updateTextCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mInputCountView = (TextView) findViewById(R.id.third_share_input_count);
        mInputCountView.setVisibility(View.VISIBLE);
        // Called once directly because the pre-filled text was set before the watcher was
        // attached, so the watcher never counted it.
        updateTextCount();

        mRemoteImageView = (RemoteImageView) findViewById(R.id.third_share_imageview);
        mRemoteImageView.setDefaultImage(ResUtil.getDrawable(ShareActivity.this, "ahlib_logo_248_186"));
        // 图片地址为空时显示默认图片
        if (TextUtils.isEmpty(imageUrl)) {
            // No load listener is registered on this path, so bitmap stays null.
            mRemoteImageView.setImageResource(R.drawable.ahlib_logo_180_180);
        } else {
            // Registering before setImageUrl lets onLoadCompleted receive the loaded bitmap.
            mRemoteImageView.setLoadImageCompleted(this);
            mRemoteImageView.setImageUrl(imageUrl);
        }

        // Applies theme colors now that every view it references has been found.
        changeBgColorAndDrawable();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.third_share_cancel) {
            // Cancelling is reported as failure: the toast says so, and finish() returns the
            // current shareStatue.
            finish();
            AHToastUtil.makeText(ShareActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "分享失败", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.third_share_send) {
            share();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling calls finish(), so the status result is set before the toast
        // appears.
        super.onBackPressed();
        /* 点击返回键，提示分享失败 */
        AHToastUtil.makeText(ShareActivity.this, AHCustomToast.TOAST_TYPE_FAIL, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateTextCount() {
        // The null check covers the watcher firing before initViews has found the count view.
        if (mInputCountView != null && mEditText != null) {
            // Remaining count is contentLength minus the current length, clamped at 0: with limit
            // 125, 100 characters show 25 and 130 show 0.
            int num = contentLength - mEditText.getText().toString().length();
            mInputCountView.setText("还可以输入" + ((num >= 0) ? num : 0) + "字");
        }
    }

    private String generateContent() {
        StringBuffer sb = new StringBuffer();
        // Builds the post text as edited text, then postfix, then a trailing space, so "hi"
        // becomes "hi 分享自@示例应用 ".
        sb.append(mEditText.getText().toString()).append(postfix);
        sb.append(" ");
        return sb.toString();
    }

    private void share() {
    }

    @Override
    public void onLoadCompleted(Bitmap bm) {
        // A null bitmap is ignored; a loaded one is kept in bitmap and the placeholder is cleared
        // to transparent.
        if (bm != null) {
            bitmap = bm;
            mRemoteImageView.setDefaultImage(android.R.color.transparent);
        }
    }

    private Bitmap bitmap;
    private boolean isRunning;

    private void progressDialogShow() {
        // The dialog is created once and reused; because it is cancelable, a back press closes it
        // and calls onCancel.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ShareActivity.this);
            progressDialog.setMessage("分享中");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this);
        }
        // Keeps an already visible dialog from being shown a second time.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void progressDialogCancel() {
        // Clears isRunning together with dismissal, matching what onCancel does on the user-cancel
        // route.
        isRunning = false;
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A user-cancelled dialog only clears isRunning; shareStatue and the screen stay as they
        // were.
        isRunning = false;
    }

    // 分享成功统计
    private void RecordShareSuccessPV(int objecttypeid, int objectid, String seriesid, String specid, int sharetype) {
        // Each value is stored with a position index from 1 to 5, ints become strings by
        // concatenation, and the set is posted as the share_return_state event.
        UmsParams params = new UmsParams();
        params.put("objecttypeid", objecttypeid + "", 1);
        params.put("objectid", objectid + "", 2);
        params.put("seriesid", seriesid, 3);
        params.put("specid", specid, 4);
        params.put("share_type", sharetype + "", 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state", params);
    }

}
