/*
 * Settings screen with a single network diagnosis entry that opens OwnerDetectionNetActivity. The
 * back button closes it. fillStaticUIData finds the views, wires clicks, then calls onSkinChanged
 * so that onSkinChangedActivity can colour views that already exist.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseActivity;

public class OwnerDetectionSettingActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Root container; it takes only the page background colour.
     */
    private View container;
    
    /** 该页面的内容的顶部标题栏 */
    private View navigationView;
    
    /** 返回 */
    private TextView returnView;
    
    /** 标题 */
    private TextView titleView;
    
    private TextView netDetectionTv;
    
    private View line;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_detection_main);
    }

    @Override
    public void fillStaticUIData() {
        container = findViewById(R.id.fragment_container);
        navigationView = findViewById(R.id.navigation_bar);
        returnView = (TextView) navigationView.findViewById(R.id.btn_back);
        titleView = (TextView) navigationView.findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.setup_describe));
        netDetectionTv = (TextView) findViewById(R.id.net_detection);
        line = findViewById(R.id.view_line);
        
        returnView.setOnClickListener(this);
        netDetectionTv.setOnClickListener(this);
        // Must come after all the lookups above, because onSkinChangedActivity dereferences each
        // of these fields.
        onSkinChanged();
    }

    @Override
    public void onSkinChangedActivity() {
        container.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        navigationView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        returnView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        titleView.setTextColor(SkinsUtil.getColorStateList(this, "dir_primarybar_txt"));
        netDetectionTv.setBackgroundDrawable(SkinsUtil.getDrawable(this, "owner_setup_selector"));
        netDetectionTv.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
        // Puts the arrow drawable on the right side only; the left, top and bottom slots are null.
        netDetectionTv.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(this, "arrow_right"),
            null);
        line.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.net_detection:
                // Uses the application context; no extras are passed, because the diagnosis screen
                // gathers its own data.
                Intent detectionIntent = new Intent(getApplicationContext(), OwnerDetectionNetActivity.class);
                startActivity(detectionIntent);
                break;
        }
    }
}
