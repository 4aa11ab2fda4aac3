package com.calbedor.plugin.usedcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.usedcar.fragment.UsedCarListsFragment;

/**
 * The plug-in's used-car list: a title bar (back, title, the city on the right) over the list
 * fragment, with the number of cars that match the filter.
 */
public class UsedCarMainActivity extends FragmentActivity {
    private UsedCarListsFragment mUsedCarListsFragment;
    private TextView mRightFuncTextView;
    private TextView mUsedCarNumberTextView;
    private int mUsedCarFrom;
    private int mUsedCarCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUsedCarFrom = getIntent().getIntExtra("USED_CAR_FROM_KEY", 0);
        setContentView(R.layout.activity_usedcar_list_main);
        String title = getString(R.string.main_car_usedcar_tab_name);
        if (mUsedCarFrom == 2) {
            title = getIntent().getStringExtra("OVERVIEW_NAME_KEY") + title;
        }
        ((TextView) findViewById(R.id.top_bar_title)).setText(title);
        findViewById(R.id.arrow_pic_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightFuncTextView = (TextView) findViewById(R.id.top_bar_right_textview);
        mUsedCarNumberTextView = (TextView) findViewById(R.id.usedcar_list_main_usedcarnumbers_textview);
        mUsedCarListsFragment = new UsedCarListsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.usedcar_list_main_framelayout, mUsedCarListsFragment).commit();
    }

    public TextView getRightTextView() {
        return mRightFuncTextView;
    }

    /**
     * Shows how many cars match, e.g. 12 gives "共12辆车符合要求".
     */
    public void showSecondHandCarNumber(int carNumbers) {
        mUsedCarCount = carNumbers;
        mUsedCarNumberTextView.setText("共" + carNumbers + "辆车符合要求");
    }

    /**
     * Opened from the car pages (sources 0 and 1), the list hands back its filter and count.
     */
    @Override
    public void finish() {
        if (mUsedCarListsFragment != null && (mUsedCarFrom == 0 || mUsedCarFrom == 1)) {
            Intent intent = getIntent();
            intent.putExtra("FILTER_BEAN_KEY", mUsedCarListsFragment.getmFilterBean());
            intent.putExtra("USED_CAR_COUNT_KEY", mUsedCarCount);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
