/*
 * Shows an intermediate page saying that content provided by another app is about to open. It
 * inflates a fixed layout, fills the app icon and the two messages from the PluginInfo, and
 * forwards close-button clicks to whichever CloseListener is set at click time.
 */
package com.pingan.anydoor.hybird.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

public class LinkPageView extends RelativeLayout {
    /**
     * 关闭按钮
     */
    private FrameLayout closeButton;

    /**
     * 内容
     */
    private RelativeLayout contentLayout;

    public LinkPageView(Context context, PluginInfo pluginInfo) {
        super(context);
        initView(context, pluginInfo);
    }


    private void initView(Context context, PluginInfo pluginInfo) {
        // With this as the root, inflate attaches the layout to this view, so view and this give
        // the same findViewById results.
        View view = inflate(context, R.layout.rym_link_page, this);
        closeButton = (FrameLayout) view.findViewById(R.id.rym_link_page_kitchen_close);
        contentLayout = (RelativeLayout) findViewById(R.id.rym_link_page_relative_layout2);

        ImageView entryImage = (ImageView) view.findViewById(R.id.rym_link_page_current_view_image);
        TextView messageTextView = (TextView) view.findViewById(R.id.rym_link_page_message_text);
        TextView entryTextView = (TextView) view.findViewById(R.id.rym_link_page_tips_text);
        // The click handler reads closeListener only when clicked, so the listener can be set
        // after construction.
        bindCloseButton();

        // With a null pluginInfo, the icon, texts and contentLayout visibility stay as the layout
        // defines them.
        if (pluginInfo != null) {
            contentLayout.setVisibility(View.VISIBLE);
            // The icon is loaded only for a non-empty URL, so the layout's default image remains
            // otherwise.
            if (!TextUtils.isEmpty(pluginInfo.appIcon)) {
                PicLoaderProvider.getPicLoader().loadPic(context, pluginInfo.appIcon, entryImage, null);
            }
            // The jump app name fills the "%s" slot; a null name is formatted as the text "null".
            messageTextView.setText(String.format("即将打开%s提供的内容", pluginInfo.jumpAppName));
            entryTextView.setText(String.format("本内容由%s提供", pluginInfo.jumpAppName));
        }
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set does nothing.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

    }


    /**
     * Public and also set through setPageCloseCallBack; either way the last value wins.
     */
    public CloseListener closeListener;

    public void setPageCloseCallBack(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        public void onClose();
    }

}
