/*
 * Shows one page of a two-page introduction, picking a background and a foreground image from
 * parallel arrays by the page index in the fragment arguments. Only the last page gets a click
 * handler on its foreground image; that click runs the startup steps, opens MainActivity, starts
 * the import service and closes the host activity.
 */
package com.miravex.autohome.business.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miravex.autohome.R;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.common.service.ImportHistoryDBService;
import com.miravex.autohome.common.util.NewFunctions;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    /**
     * Both arrays are indexed by the same page position, so they must keep the same length and
     * order.
     */
    private static final int[] BG_SRCS = {R.drawable.intro_bg_first ,R.drawable.intro_bg_last};
    private static final int[] INTRO_SRCS = {R.drawable.intro_imageview_first ,R.drawable.intro_imageview_last};


    public PlaceholderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.intro_fragment, null);
        ImageView mBGImageView = (ImageView) mRootView.findViewById(R.id.image_intro_bg);
        ImageView mFGImageView =(ImageView) mRootView.findViewById(R.id.image_intro_fg);
        // Arguments must be set before the view is created and hold 0 or 1; a missing key reads as
        // 0, and any other value throws ArrayIndexOutOfBoundsException.
        int position = getArguments().getInt("EXTRA_POSITION");
        mBGImageView.setImageResource(BG_SRCS[position]);
        mFGImageView.setImageResource(INTRO_SRCS[position]);
        if(1 == position ){
        	mFGImageView.setOnClickListener(this);
        }
        return mRootView;
    }


	@Override
	public void onClick(View v) {
		int vid =v.getId();
		switch (vid) {
		case R.id.image_intro_fg:
			launch();
			break;

		default:
			break;
		}
	}

	/**
	 * 进入首页.
	 */
	private void launch(){
		NewFunctions.initNewFunctions();
		SkinsUtil.setNightModeForReceiver(0);
		SysUtil.setFirstUseApp(getActivity());
		startActivity(new Intent(getActivity(), MainActivity.class));
		getActivity().startService(new Intent(getActivity().getApplicationContext(), ImportHistoryDBService.class));
		// Finishing the host last keeps the introduction off the back stack once MainActivity is
		// open.
		getActivity().finish();
	}
}
