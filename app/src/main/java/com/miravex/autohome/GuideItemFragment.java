/*
 * Shows one page of a four-image guide. getInstance stores the page position in the fragment
 * arguments, and onCreate reads it back and finds the host GuideActivity. onCreateView inflates
 * the layout once and sets the matching image. Only the last page keeps the jump button; on the
 * other pages it is removed and the background is made transparent. Tapping the button asks the
 * host to exit and posts an analytics event, at most once per fragment.
 */
package com.miravex.autohome;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.hotfixhack.Hack;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;

public class GuideItemFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key that getInstance writes and onCreate reads; both must use this same constant.
     */
    private static final String POSITOIN = "POSITION";
    private int position = 0;
    private RelativeLayout rootView;
    /**
     * Page images in display order; guides.length - 1 (3 here) marks the page that gets the jump
     * button.
     */
    private static final int[] guides = {
            R.drawable.guide_01,
            R.drawable.guide_02,
            R.drawable.guide_03,
            R.drawable.guide_04,
    };
    private GuideActivity mGuideActivity;
    private boolean isCanClick = true;

    public GuideItemFragment() {
        Class<Hack> c = Hack.class;
    }

    /**
     * The position goes into the arguments Bundle rather than a field, so the framework hands it
     * back when it recreates the fragment.
     */
    public static GuideItemFragment getInstance(int position) {
        GuideItemFragment mGuideItemFragment = new GuideItemFragment();
        Bundle args = new Bundle();
        args.putInt(POSITOIN, position);
        mGuideItemFragment.setArguments(args);
        return mGuideItemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (null != mBundle) {
            position = mBundle.getInt(POSITOIN, 0);
        }
        Activity mActivity = getActivity();
        // If the host is not a GuideActivity, mGuideActivity stays null, and onClick then ignores
        // taps.
        if (mActivity instanceof GuideActivity) {
            mGuideActivity = (GuideActivity) mActivity;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return the same view without inflating or
        // binding it again.
        if (null == rootView) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.guide_item_layout, null);
            ImageView mGuideImageView = (ImageView) rootView.findViewById(R.id.guide_ImageView);
            // A position outside the array leaves the image unset instead of throwing.
            if(position < guides.length){
                mGuideImageView.setImageResource(guides[position]);
            }
            TextView mJumpButton = (TextView) rootView.findViewById(R.id.jump_TextView);
            // With four guides, only position 3 shows the jump button; any other position removes
            // the button from the layout.
            if (position == guides.length - 1) {
                mJumpButton.setVisibility(View.VISIBLE);
                mJumpButton.setOnClickListener(this);
            } else {
                rootView.removeView(mJumpButton);
                rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.jump_TextView:
                // isCanClick is cleared before exiting, so a quick double tap triggers exitPage
                // and the analytics event only once.
                if (isCanClick && null != mGuideActivity) {
                    isCanClick = false;
                    mGuideActivity.exitPage(3);
                    UmsAnalytics.postEvent("open_boot_chart", false);
                }
                break;
        }
    }
}
