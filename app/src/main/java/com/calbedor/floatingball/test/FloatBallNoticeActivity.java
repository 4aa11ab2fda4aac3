/*
 * Shows a fixed notice page and only lets the user remove it from the floating ball. Its schema is
 * built from AHFloatingBall.sAppInsideScheme rather than read from the launching intent. onCreate
 * sets the title and icon, and each click removes the entry if it is present, then refreshes the
 * icon.
 */
package com.calbedor.floatingball.test;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.R;
import com.calbedor.mainlib.core.BaseFragmentActivity;

public class FloatBallNoticeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView mPageOperationIcon;
    private TextView mPageTitle;
    /**
     * Fixed page name, used both as the title and as the value onClick matches.
     */
    private String mPage = "通知1";
    private String mSchema;
    private static final String PAGE1 = "http://car-img.example/series1.png";
    private static final String PAGE2 = "http://car-img.example/series2.png";
    private static final String PAGE3 = "http://car-img.example/series3.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floatball_item_layout);
        mPageTitle = findViewById(R.id.page_title);
        mPageOperationIcon = findViewById(R.id.page_operation_icon);
        mPageOperationIcon.setOnClickListener(this);

        getIntent();
        String schema = AHFloatingBall.sAppInsideScheme + "floatpage/car?page==通知1";
        // The schema is the same on every launch, so all instances share one floating-ball key.
        mSchema = schema;
        mPageTitle.setText(mPage);
        uploadIcon();
    }

    @Override
    public boolean isFloatBallBlackPage() {
        return AHFloatingBall.instance().isExist(mSchema);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onClick(View v) {
        String url = "";
        if ("通知1".equals(mPage)) {
            url = PAGE1;
        } else if ("通知2".equals(mPage)) {
            url = PAGE2;
        } else if ("通知3".equals(mPage)) {
            url = PAGE3;
        }
        // Only removal happens here; when the schema is absent the click just refreshes the icon.
        if (AHFloatingBall.instance().isExist(mSchema)) {
            AHFloatingBall.instance().dislikes(3, this, mSchema, false);
        }

        uploadIcon();
    }

    /**
     * Detach icon while registered, attach icon otherwise; run on create and after each click.
     */
    private void uploadIcon() {
        if (AHFloatingBall.instance().isExist(mSchema)) {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_detach));
        } else {
            mPageOperationIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_attach));
        }
    }

}
