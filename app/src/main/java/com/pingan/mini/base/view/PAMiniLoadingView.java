/*
 * Loading screen for a mini-program: it inflates a fixed layout into itself, and callers then fill
 * in the icon, title and BU line, plus either a loading message or an animated indicator. Every
 * constructor calls initView, so the child views exist before any setter runs. setVisibility is
 * overridden so the indicator animates only while this view is visible.
 */
package com.pingan.mini.base.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.base.R;
import com.pingan.mini.base.view.loading.LoadingIndicatorView;

/**
 * 小程序加载视图
 */
public class PAMiniLoadingView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView appBuNameView;
    private TextView loadingTextView;
    private LoadingIndicatorView indicatorView;

    public PAMiniLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public PAMiniLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PAMiniLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.pamini_view_mini_loading, this, true);

        iconView = (ImageView) findViewById(R.id.mini_loading_icon);
        titleView = (TextView) findViewById(R.id.mini_loading_title);
        appBuNameView = (TextView) findViewById(R.id.mini_loading_app_bu_name);
        loadingTextView = (TextView) findViewById(R.id.mini_loading_loading_text);
        indicatorView = (LoadingIndicatorView) findViewById(R.id.mini_loading_indicator);

        indicatorView.setIndicatorColor(Color.parseColor("#cccccc"));
    }

    // 设置小程序所属BU
    public void setMiniAppBuName(String appBuName) {
        if (!TextUtils.isEmpty(appBuName)) {
            // A non-empty name is formatted into a string resource; empty or null clears the line
            // rather than leaving an old value.
            appBuName = getResources().getString(R.string.__pamina_app_bu_name, appBuName);
        } else {
            appBuName = "";
        }
        appBuNameView.setText(appBuName);
    }

    // 设置小程序图标
    public void setMiniIcon(String iconUrl) {
        PicLoaderHolder.loadImage(getContext(), iconUrl, 30, iconView);

    }

    // 设置加载文字
    public void setMiniLoading(String loading) {
        // Text and indicator are shown one at a time: an empty or null message shows the
        // indicator, otherwise the message replaces it.
        if(TextUtils.isEmpty(loading)){
            loadingTextView.setVisibility(View.GONE);
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            loadingTextView.setText(loading);
            loadingTextView.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
        }
    }

    // 设置小程序标题
    public void setMiniTitle(String title) {
        // Null becomes an empty string, so the title is cleared.
        if (title == null) title = "";
        titleView.setText(title);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any other value, INVISIBLE as well as GONE, stops the animation.
        if(visibility == VISIBLE) {
            indicatorView.startIndicator();
        } else {
            indicatorView.stopIndicator();
        }
    }
}
