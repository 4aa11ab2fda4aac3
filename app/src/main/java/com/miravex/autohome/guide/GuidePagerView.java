/*
 * Shows a three-page swipeable guide with a dot per page and an open button. On construction it
 * inflates its layout into itself, makes the host activity's status bar translucent with light
 * mode, builds three page views and hands them to a GuidePagerAdapter on the ViewPager. Page
 * changes move the checked dot, and a tap on the open button goes to the listener set through
 * setListener.
 */
package com.miravex.autohome.guide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.miravex.autohome.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerView extends RelativeLayout {
    private ViewPager viewPager;
    private ImageView imgDot1;
    private ImageView imgDot2;
    private ImageView imgDot3;
    private TextView  tvOpen;

    private View guideFirst;
    private View guideSecond;
    private View guideThird;

    private GuidePagerAdapter adapter;
    private List<View> viewList;
    private OnOpenListener listener;

    public GuidePagerView(Context context) {
        this(context, null);
    }

    public GuidePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuidePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast to Activity, so this view can only be created with an Activity
        // context; any other context throws ClassCastException.
        initView((Activity) getContext());
    }

    private void initView(Activity activity) {
        // Attaching to this makes the inflated layout the view's own children, which the
        // findViewById calls below search.
        LayoutInflater.from(activity).inflate(R.layout.activity_first_guide, this);

        AppBarThemeHelper.translucent(activity);
        AppBarThemeHelper.setStatusBarLightMode(activity);

        viewPager = findViewById(R.id.guide_viewpager);
        imgDot1 = findViewById(R.id.img_guide_dot1);
        imgDot2 = findViewById(R.id.img_guide_dot2);
        imgDot3 = findViewById(R.id.img_guide_dot3);
        tvOpen = findViewById(R.id.tv_guide_open);
        tvOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing.
                if (listener != null) {
                    listener.open();
                }
            }
        });
        // Pages are inflated without a parent; the adapter adds them to the pager when it needs
        // them.
        guideFirst = LayoutInflater.from(activity).inflate(R.layout.guide_first_page, null);
        guideSecond = LayoutInflater.from(activity).inflate(R.layout.guide_second_page, null);
        guideThird = LayoutInflater.from(activity).inflate(R.layout.guide_third_page, null);

        viewList = new ArrayList<>();
        viewList.add(guideFirst);
        viewList.add(guideSecond);
        viewList.add(guideThird);
        adapter = new GuidePagerAdapter();
        adapter.setData(viewList);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Only a settled selection updates the dots; scroll progress is ignored.
                changeGuideDotStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * One dot is checked for positions 0 to 2; for example, position 1 checks the second dot and
     * unchecks the other two.
     */
    private void changeGuideDotStatus(int position) {
        imgDot1.setImageResource(position == 0 ? R.drawable.guide_dot_checked : R.drawable.guide_dot_unchecked);
        imgDot2.setImageResource(position == 1 ? R.drawable.guide_dot_checked : R.drawable.guide_dot_unchecked);
        imgDot3.setImageResource(position == 2 ? R.drawable.guide_dot_checked : R.drawable.guide_dot_unchecked);
    }

    public void setListener(OnOpenListener listener) {
        this.listener = listener;
    }

    public interface OnOpenListener {
        void open();
    }
}
