/*
 * Title bar view that inflates a layout with a title, a back area and a close button, and forwards
 * clicks on the back area and the close button to one registered PAKitchenTitleListener. Text and
 * background colors come from static fields that are read only during construction, so setTxtColor
 * and setBgColor affect a title only if they are called before it is created. The layout is built
 * only when the constructing context is an Activity; otherwise the view stays empty and its child
 * references stay null.
 */
package com.pingan.anydoor.rymlogin.ui.webview.view.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;
import com.pingan.anydoor.rymlogin.loginui.R;

/**
 * 标题栏，包含返回和关闭按钮
 */
public class PAKitchenTitle extends RelativeLayout {

    public static final String TAG = "PAKitchenTitle";
    private TextView titleTextView;
    private TextView closeButton;
    private View leftBackLayout;
    private String text = "";
    private PAKitchenTitleListener listener;
    private Activity activity;

    /**
     * Shared by every instance; a change affects only titles constructed afterwards.
     */
    private static int txtColor = Color.parseColor("#333333");

    /**
     * Zero, the int default, means no override, and initView then leaves the layout's own
     * background in place.
     */
    private static int bgColor;

    public static void setBgColor(int bgColor) {
        PAKitchenTitle.bgColor = bgColor;
    }

    public static void setTxtColor(int txtColor) {
        PAKitchenTitle.txtColor = txtColor;
    }

    public PAKitchenTitle(Context context) {
        super(context);
        initView(context);
    }

    public PAKitchenTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PAKitchenTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        YLog.e("debug===", "startcreateTitle=" + System.currentTimeMillis());
        if(context instanceof Activity) {
            this.activity = (Activity) context;
            // Inflated with a null parent and then added explicitly, so the whole layout becomes a
            // single child of this view.
            View contentView = inflate(activity, R.layout.rym_login_sdk_title_bar, null);
            if (contentView ==  null){
            	return;
            }
            addView(contentView);

            titleTextView = (TextView) contentView.findViewById(R.id.rym_title_textview);
            leftBackLayout = contentView.findViewById(R.id.rym_kitchen_left_back_layout);
            closeButton = (TextView) contentView.findViewById(R.id.rym_left_close_btn);

            ((TextView) findViewById(R.id.rym_kitchen_back)).setTextColor(txtColor);

            // The listener is read when the click happens, so it can be set or replaced after
            // construction; clicks do nothing while it is null.
            leftBackLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onBackClick();
                    }


                }
            });

            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCloseClick();
                    }
                }
            });
            if(bgColor != 0){
                findViewById(R.id.rym_kitchen_container).setBackgroundColor(bgColor);
            }
            titleTextView.setTextColor(txtColor);
            YLog.e("debug===", "endcreateTitle=" + System.currentTimeMillis());
        }

    }

    /**
     * Depends on titleTextView from initView, which is assigned only when the view was built with
     * an Activity context.
     */
    public void setTitleText(String theTitleText) {
        titleTextView.setText(theTitleText);
    }

    public void setPAKitchenTitleListener(PAKitchenTitleListener PAKitchenTitleListener) {
        this.listener = PAKitchenTitleListener;
    }

    public interface PAKitchenTitleListener{
        void onBackClick();
        void onCloseClick();
    }
}
