/*
 * Test screen whose buttons exercise a share drawer, a broadcast, an image picker reached through
 * a URI, and a picture activity. onCreate wires five buttons to onClick and sets up the share
 * drawer with callbacks that only log. onClick dispatches by view id, and onActivityResult logs
 * how many images the picker returned.
 */
package com.calbedor.mainlib.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.activity.PictureMainContentActivity;
import com.calbedor.mainlib.business.view.sharedrawer.AHShareDrawer;
import com.calbedor.mainlib.common.util.LogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener{
	private AHShareDrawer option;
	/**
	 * Action of the test broadcast; a receiver must filter on exactly this string to get it.
	 */
	final static String TESTACTION = "com.calbedor.mainlib.static";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahlib_test);
		
		findViewById(R.id.test_login).setOnClickListener(this);
		findViewById(R.id.test_share).setOnClickListener(this);
		findViewById(R.id.test_sendbroadcast).setOnClickListener(this);
		findViewById(R.id.test_selectimg).setOnClickListener(this);
		findViewById(R.id.test_picture).setOnClickListener(this);
		
		option = (AHShareDrawer)findViewById(R.id.ownersub_option_pager);
		// Empty share texts, 0 and null are passed in. Share clicks and errors are logged under
		// "devtag", while complete and cancel events are ignored.
		option.setShareInfo("", "", "", 0, null, new AHShareDrawer.ShareClickListener() {
			
			@Override
			public void onShareClick(Enum<AHShareDrawer.EshareToPlatform> platform) {
				LogUtil.d("devtag","shareClick--"+platform);
			}
		}, new AHShareDrawer.OptionClickResult() {
			
			@Override
			public void onError(int requestCode, int status, SHARE_MEDIA platform) {
				LogUtil.d("devtag","status--"+status);
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The login branch is empty, so tapping that button does nothing.
		if (id == R.id.test_login) {
		} else if (id == R.id.test_share) {
			option.openDrawer();//展开
		} else if (id == R.id.test_sendbroadcast) {
			Intent intent = new Intent();
			intent.setAction(TESTACTION);
			// A receiver reads the message from the extra named "msg".
			intent.putExtra("msg", "test---send");
			sendBroadcast(intent);
		} else if (id == R.id.test_selectimg) {
			// This only resolves if some activity declares an intent filter for this scheme and
			// host; with none, startActivityForResult throws ActivityNotFoundException.
			Uri uri = Uri.parse("mainlib://autohome.commonbrowser/select/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// Request code 1000 is not checked in onActivityResult, which handles any result that
			// carries data.
			startActivityForResult(it, 1000);
		} else if (id == R.id.test_picture) {
			Intent ids = new Intent();
			ids.setClass(MainActivity.this, PictureMainContentActivity.class);
			startActivity(ids);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled result may have no data, so the method returns early and nothing is logged.
		if (data == null) {
			return;
		}
		ArrayList<String> selectImages = data.getStringArrayListExtra("selected_image_list");
		// A result without the list logs "null" instead of a size.
		if(selectImages == null){
			LogUtil.d("devtag","selectImages.size===" + null);
		}else{
			LogUtil.d("devtag","selectImages.size===" + selectImages.size());
		}
		
	}
}
