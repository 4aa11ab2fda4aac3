/*
 * Shows an error card inflated from a layout that holds an image, a message, a refresh button and
 * a return button. setNetErrorType picks the image and text for an error type. It also reports
 * that type through TDManager when PluginCacheManager returns a plugin. The two button setters
 * hand click handling to the owning view.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.plugin.PluginCacheManager;

import java.util.HashMap;
import java.util.Map;

public class WebErrorView extends RelativeLayout {
	private ImageView errorImage;
	private TextView errorText;
	private Button refreshButton;
	private Button returnButton;
	
	public WebErrorView(Context context) {
		super(context);
		initViews(context);
	}

	public WebErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public WebErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		View view = View.inflate(context, R.layout.rym_left_webview_no_net, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.errorImage = ((ImageView) view.findViewById(R.id.left_webview_err_img));
		this.errorText = ((TextView) view.findViewById(R.id.left_webview_err_txt1));
		this.refreshButton = ((Button) view.findViewById(R.id.left_refreshBtn));
		this.returnButton = ((Button) view.findViewById(R.id.left_web_return));
	}

	/**
	 * Type 2 uses the no-network image, 1 the server-error image and 3 the timeout image, each
	 * with its own message; any other value clears the image and keeps the default text.
	 */
	public void setNetErrorType(int tag) {
		String text = "网络异常";
		Drawable drawable = null;
		switch (tag) {
		case 2:
			drawable = getContext().getResources().getDrawable(R.drawable.rym_left_no_net);
			text = "您的网络异常，请刷新重试";
			break;
		case 1:
			drawable = getContext().getResources().getDrawable(R.drawable.rym_left_server_error);
			text = "服务异常，请您稍后重试";
			break;
		case 3:
			drawable = getContext().getResources().getDrawable(R.drawable.rym_left_out_time);
			text = "网络拥挤，请您稍后重试";
			break;
		}
		if (errorImage != null) {
			errorImage.setImageDrawable(drawable);
		}
		if (errorText != null) {
			errorText.setText(text);
		}

		// The event is sent only when the plugin exists; its data source and the error type, as a
		// string, go into the map.
		if(PluginCacheManager.getInstance().getZhgjdlPlugin() != null) {
			//talkingdata
			Map<String , String > map = new HashMap<>();
			map.put("PluginId" , "PA06800000000_02_ZHGJDL");
			map.put("DataFrom" , PluginCacheManager.getInstance().getZhgjdlPlugin().dataFrom);
			map.put("ErrorType" , "" + tag);
			TDManager.setTalkingData("新左屏", "左屏展示异常", map);
		}
	}

    public void setBtRefrshListener(OnClickListener onClickListener) {
    	// Null listeners are ignored, so a listener that has been set cannot be cleared through
    	// this method.
    	if (onClickListener != null && refreshButton != null) {
    		refreshButton.setOnClickListener(onClickListener);
        }
    }

    public void setBtReturnListener(OnClickListener onClickListener) {
    	if (onClickListener != null && returnButton != null) {
    		returnButton.setOnClickListener(onClickListener);
        }
    }
}
