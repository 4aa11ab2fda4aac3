/*
 * Shows a car-series page opened from a data URI and toggles it in or out of the floating ball,
 * keying each call on the full URI string. onCreate reads the URI and its page parameter and sets
 * the icon. Each click maps the page name to an icon and label, then adds or removes the entry and
 * refreshes the icon. Both favorite and dislikes here take 2 as their first argument.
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

public class FloatBallCarActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String PAGE1 = "http://car-img.example/series1.png";
    private static final String PAGE2 = "http://car-img.example/series2.png";
    private static final String PAGE3 = "http://car-img.example/series3.png";
    private ImageView mPageOperationIcon;
    private TextView mPageTitle;
    private String mPage;
    /**
     * Whole data URI as text; null when the activity starts without a data URI.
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
        // Both stay empty strings when the page name matches none of the three series.
        String url = "";
        String text = "";
        // The match is exact; for example page=车系2 selects PAGE2 and its label, and any other
        // spelling keeps the empty defaults.
        if ("车系1".equals(mPage)) {
            url = PAGE1;
            text = "奥迪A8L";
        } else if ("车系2".equals(mPage)) {
            url = PAGE2;
            text = "宝马5系";
        } else if ("车系3".equals(mPage)) {
            url = PAGE3;
            text = "奔驰C级";
        }
        // Already registered: remove it; otherwise build a new entry from the chosen icon and
        // label and add it.
        if (AHFloatingBall.instance().isExist(mSchema)) {
            AHFloatingBall.instance().dislikes(2, this, mSchema, false);
        } else {
            FloatWindowInfo windowInfo = new FloatWindowInfo();
            windowInfo.setSchema(mSchema);
            windowInfo.setIcon(url);
            windowInfo.setText(text);
            AHFloatingBall.instance().favorite(2, this, windowInfo);
        }
        uploadIcon();
    }

    /**
     * Icon reflects membership; called on create and after every click.
     */
    private void uploadIcon() {
        if (AHFloatingBall.instance().isExist(mSchema)) {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_detach));
        } else {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_attach));
        }
    }

    @Override
    public boolean isFloatBallBlackPage() {
        return AHFloatingBall.instance().isExist(mSchema);
    }

}
