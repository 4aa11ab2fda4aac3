/*
 * Invisible host activity that shows one blocking alert chosen by the intent action and closes
 * itself when the user answers. The alert about continuing over a mobile network reaches the play
 * service through the application to resume playback. Any other action closes the activity at
 * once.
 */
package com.miravex.autohome.business.radio;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class RadioTransparentActivity extends Activity implements DialogInterface.OnClickListener {

	private String mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero animations here at open and in finish() at close keep the host invisible around the
		// dialog.
		overridePendingTransition(0, 0);
		final Intent intent = getIntent();
		// No intent means nothing to show, so close at once.
		if (intent == null) {
			finish();
			return;
		}
		mAction = intent.getAction();
		if (TextUtils.equals(mAction, "insufficient_space_error")) {
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("磁盘空间不足,请整理空间!");
			builder.setPositiveButton("知道了", this);
			// Not cancelable, so back cannot dismiss it; the only way out is a button, which
			// routes to onClick and finishes.
			builder.setCancelable(false);
			builder.show();
		} else if (TextUtils.equals(mAction, "radio_pasued_by_net")) {
			// 提示用户正在使用移动网络，确认后继续播放
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用!");
			builder.setPositiveButton("继续播放", this);
			builder.setNegativeButton("取消", this);
			builder.setCancelable(false);
			builder.show();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (TextUtils.equals(mAction, "radio_pasued_by_net")) {
				// The binder is looked up by name on the application. If it is missing or of
				// another type, nothing plays but the activity still finishes.
				Object object = getApplication().getSystemService("radioService");
				if(object != null && object instanceof RadioPlayService.RadioPlayBind){
					// 用户选择继续收听，开始播放
					final RadioPlayService.RadioPlayBind radioPlayBind = (RadioPlayService.RadioPlayBind) object;
					// The network type is set before playCurrent so playback starts with it
					// already in place.
					radioPlayBind.setNetType(3);
					radioPlayBind.playCurrent();
				}
			}
			break;
		default:
			break;
		}
		// Every button ends here, including cancel and the space alert's single button.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

}
