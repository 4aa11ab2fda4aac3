/*
 * Hosts a photo-rotation screen: it reads the "url" and "smallUrl" extras and hands them to a
 * RotateImageView, which loads and rotates the picture. The rotate button asks the view for
 * another 90-degree turn. The finish button locks the controls, reads the view's result pair and
 * returns it to the caller in the result intent; the pair's second slot is filled only after a
 * rotation succeeds. Cancel closes the screen without setting a result.
 */
package com.calbedor.comment.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseCustomAnimFragmentActivity;
import com.calbedor.mainlib.utils.ImageUtils;

/**
 * 旋转图片
 */
public class AHCommentPhotoRotateActivity extends BaseCustomAnimFragmentActivity implements  View.OnClickListener {


    private ImageView tvCancel;
    private TextView tvFinish;
    private ImageView imageRotate;
    private RotateImageView mRotateImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahlib_comment_pic_rotate_activity);
        // Either extra may be null; bindPath closes the screen itself when neither one gives a
        // path.
        String url = getIntent().getStringExtra("url");
        String smallUrl = getIntent().getStringExtra("smallUrl");
        LogUtil.d("photo-rotate", url+"");
        LogUtil.d("photo-rotate", smallUrl+"");
        initView();
        initData(url, smallUrl);
        initListener();
    }

    private void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvFinish = findViewById(R.id.tv_finish);
        imageRotate = findViewById(R.id.rotate_image);
        mRotateImageView = findViewById(R.id.retateView);
    }

    private void initData(String url, String smallUrl) {
        mRotateImageView.bindPath(url, smallUrl);
    }

    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        imageRotate.setOnClickListener(this);

    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            finish();
        } else if (i == R.id.tv_finish) {
            mRotateImageView.setShowProgressBar(true);
            // Disabled so that a second tap cannot start another rotation or finish again while
            // the result is being assembled.
            tvFinish.setEnabled(false);
            imageRotate.setEnabled(false);
            executeRotateImage();
        } else if (i == R.id.rotate_image) {
            mRotateImageView.rotateImage(90);

        }
    }

    private void executeRotateImage() {
        final String[] result = mRotateImageView.getResult();
        // No rotation has been saved yet, so the caller gets RESULT_OK with its own intent and the
        // extras it sent come back unchanged.
        if (TextUtils.isEmpty(result[1])) {
            setResult(RESULT_OK, getIntent());
            finish();
            return;
        }
        // getImgSize returns (height, width) of the rotated file, so index 1 becomes urlWidth and
        // index 0 becomes urlHeight.
        int[] imgSize = ImageUtils.getImgSize(result[1]);
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(result[0]) && result[0].startsWith("file://"))
            result[0] = result[0].replaceFirst("file://", "");
        intent.putExtra("url", result[0]);
        intent.putExtra("urlWidth", imgSize[1]);
        intent.putExtra("urlHeight", imgSize[0]);
        intent.putExtra("smallUrl", result[1]);
        LogUtil.d("photo-rotate", "url=" +  result[0] + " smallUrl=" + result[1]);
        setResult(RESULT_OK, intent);
        finish();
    }

}
