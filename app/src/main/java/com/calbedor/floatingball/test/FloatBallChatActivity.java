/*
 * Shows a car-club chat page opened from a data URI and toggles it in the floating ball through
 * attach and detach, keyed on the full URI string. onCreate reads the URI and its page parameter,
 * then sets the icon from the current membership. A click chooses an icon by page name, adds or
 * removes the entry, and refreshes the icon. Unlike the car and article pages, these calls take no
 * numeric first argument.
 */
package com.calbedor.floatingball.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.R;
import com.calbedor.mainlib.core.BaseFragmentActivity;

public class FloatBallChatActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String PAGE1 = "https://club-img.example/photo1.jpg";
    private static final String PAGE2 = "https://club-img.example/photo2.jpg";
    private static final String PAGE3 = "https://club-img.example/photo3.jpg";
    private String mPage;
    private ImageView mPageOperationIcon;
    private TextView mPageTitle;
    /**
     * Null when started without a data URI; every AHFloatingBall call here passes it unchanged.
     */
    private String mSchema;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floatball_item_layout);
        mPageTitle = findViewById(R.id.page_title);
        mPageOperationIcon = findViewById(R.id.page_operation_icon);
        mPageOperationIcon.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            mPage = uri.getQueryParameter("page");
            mSchema = uri.toString();
            if (!TextUtils.isEmpty(mPage)) {
                mPageTitle.setText(mPage);
            }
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
        // Stays empty when the page name is not one of the three chat pages; the match is exact,
        // so 车友圈聊天3 selects PAGE3.
        String url = "";
        if ("车友圈聊天1".equals(mPage)) {
            url = PAGE1;
        } else if ("车友圈聊天2".equals(mPage)) {
            url = PAGE2;
        } else if ("车友圈聊天3".equals(mPage)) {
            url = PAGE3;
        }
        // Present: detach it; absent: attach a new entry with the chosen icon and a fixed text.
        if (AHFloatingBall.instance().isExist(mSchema)) {
            AHFloatingBall.instance().detach(this, mSchema, false);
        } else {
            FloatWindowInfo windowInfo = new FloatWindowInfo();
            windowInfo.setSchema(mSchema);
            windowInfo.setIcon(url);
            windowInfo.setText("车市降价大战已拉开序幕，跟进还是等？");
            AHFloatingBall.instance().attach(this, windowInfo);
        }
        uploadIcon();
    }

    /**
     * Detach icon while registered, attach icon otherwise; run after every change so the icon
     * tracks the state.
     */
    private void uploadIcon() {
        if (AHFloatingBall.instance().isExist(mSchema)) {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_detach));
        } else {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_attach));
        }
    }

    /**
     * Reports whether this chat's schema is currently in the floating ball.
     */
    @Override
    public boolean isFloatBallBlackPage() {
        return AHFloatingBall.instance().isExist(mSchema);
    }

}
