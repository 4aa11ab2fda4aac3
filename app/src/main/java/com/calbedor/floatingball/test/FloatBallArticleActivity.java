/*
 * Shows an article page opened from a data URI and toggles it in the floating ball, using the full
 * URI string as the key for every AHFloatingBall call. onCreate reads the URI, its page parameter
 * and an "extra" intent string, then sets the toggle icon, and onClick dispatches by view id.
 * Besides the toggle, three buttons write a timestamp as the entry's extra data, read it back, or
 * clear it.
 */
package com.calbedor.floatingball.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.R;
import com.calbedor.mainlib.core.BaseFragmentActivity;

public class FloatBallArticleActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Icon pool for a newly added entry; onClick picks one at random, so the same page can get a
     * different icon each time it is added.
     */
    private static final String URL[] = new String[]{"https://club-img.example/photo1.jpg",
            "https://club-img.example/photo2.jpg",
            "https://club-img.example/photo3.jpg"};
    private ImageView mPageOperationIcon;
    private TextView mPageTitle;
    private Button mWriteBtn;
    private Button mReadBtn;
    private Button mClearBtn;
    /**
     * mSchema is the whole data URI as text and stays null when the activity starts without one;
     * mExtra is the launching intent's "extra" string.
     */
    private String mSchema, mExtra;
    private String mPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floatball_item_layout);
        mPageTitle = findViewById(R.id.page_title);
        mPageOperationIcon = findViewById(R.id.page_operation_icon);
        mPageOperationIcon.setOnClickListener(this);

        mWriteBtn = findViewById(R.id.write_extra_btn);
        mWriteBtn.setOnClickListener(this);

        mReadBtn = findViewById(R.id.read_extra_btn);
        mReadBtn.setOnClickListener(this);

        mClearBtn = findViewById(R.id.clear_extra_btn);
        mClearBtn.setOnClickListener(this);

        Intent intent = getIntent();
        // Fields are filled only when a data URI is present; a missing or empty page parameter
        // leaves the layout's title text in place.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            mSchema = uri.toString();
            mExtra = intent.getStringExtra("extra");
            mPage = uri.getQueryParameter("page");
            if (!TextUtils.isEmpty(mPage)) {
                mPageTitle.setText(mPage);
            }
        }


        // The incoming extra is shown in a toast only when it is non-empty, so a plain launch
        // shows nothing.
        if (!TextUtils.isEmpty(mExtra)) {
            Toast.makeText(FloatBallArticleActivity.this, "跳转进入最终页获取动态参数" + mExtra, Toast.LENGTH_LONG).show();
        }

        uploadIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.page_operation_icon) {
            // Toggle: remove the entry when the schema is already registered, otherwise build a
            // new entry and add it.
            if (AHFloatingBall.instance().isExist(mSchema)) {
                AHFloatingBall.instance().dislikes(this, mSchema, false);
            } else {
                FloatWindowInfo windowInfo = new FloatWindowInfo();
                windowInfo.setSchema(mSchema);
                // Math.random() is in [0, 1), so the product stays below 3 and the cast truncates
                // to 0, 1 or 2; for example 0.72 * 3 = 2.16 gives index 2.
                int i = (int) (Math.random() * 3);
                String icon = URL[i];
                windowInfo.setIcon(icon);
                windowInfo.setText(mPage + " 车市降价大战已拉开序幕，跟进还是等？");
                AHFloatingBall.instance().favorite(this, windowInfo);
            }
            uploadIcon();
        } else if (viewId == R.id.write_extra_btn) {
            // A null entry means the page is not in the ball, so nothing is written; the read
            // button uses the same lookup with the same 1.
            FloatWindowInfo windowInfoInfo = AHFloatingBall.instance().getWindowInfo(1, mSchema);
            if (windowInfoInfo == null) {
                Toast.makeText(FloatBallArticleActivity.this, "当前页面未加入悬浮球", Toast.LENGTH_LONG).show();
                return;
            }
            // The new extra is the current time in milliseconds as text, so each press writes a
            // different value.
            String extra = String.valueOf(System.currentTimeMillis());
            // Checked before updateExtraData so the toast can tell adding a first value from
            // replacing an existing one.
            boolean hadExtra = !TextUtils.isEmpty(windowInfoInfo.getExtra());
            AHFloatingBall.instance().updateExtraData(mSchema, extra);
            if (hadExtra) {
                Toast.makeText(FloatBallArticleActivity.this, "更新动态参数:" + extra, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(FloatBallArticleActivity.this, "添加动态参数:" + extra, Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.read_extra_btn) {
            FloatWindowInfo windowInfo = AHFloatingBall.instance().getWindowInfo(1, mSchema);
            if (windowInfo == null) {
                Toast.makeText(FloatBallArticleActivity.this, "当前页面未加入悬浮球", Toast.LENGTH_LONG).show();
                return;
            }
            String extra = windowInfo.getExtra();
            // Null and empty extras both count as absent here.
            if (TextUtils.isEmpty(extra)) {
                Toast.makeText(FloatBallArticleActivity.this, "未找到对应的动态参数：", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(FloatBallArticleActivity.this, "对应的动态参数为：" + extra, Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.clear_extra_btn) {
            // Clearing passes null as the new extra without first looking up the entry, and shows
            // no message.
            AHFloatingBall.instance().updateExtraData(mSchema, null);
        }
    }

    /**
     * Detach icon while the schema is registered, attach icon otherwise; run on create and after
     * each toggle.
     */
    private void uploadIcon() {
        if (AHFloatingBall.instance().isExist(mSchema)) {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_detach));
        } else {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_attach));
        }
    }

    /**
     * Reports to the base activity whether this page's schema is currently in the floating ball.
     */
    @Override
    public boolean isFloatBallBlackPage() {
        return AHFloatingBall.instance().isExist(mSchema);
    }
}
