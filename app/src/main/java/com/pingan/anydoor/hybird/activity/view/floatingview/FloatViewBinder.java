/*
 * Binds the floating layout to the market guide info from PAAnydoorInternal. View lookups are
 * cached on the first bind, and the whole root is hidden when the info or its description is
 * missing. The icon image loads asynchronously and is hidden when the name is empty or loading
 * fails.
 */
package com.pingan.anydoor.hybird.activity.view.floatingview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.anydoor.sdk.module.plugin.PluginCacheInfo;

/**
 * 数据绑定
 */
public class FloatViewBinder implements FloatIconLayout.LayoutProvider{
    private View rootView;
    private ImageView iconView;
    private TextView marketTextView;
    private TextView bottomTextView;

    public FloatViewBinder(){

    }

    @Override
    public int getLayoutId() {
        return R.layout.rym_float_view;
    }

    @Override
    public void bindView(View view) {
        this.rootView = view;
        // Children are looked up only on the first bind and reused after that.
        if(iconView == null){
            iconView = (ImageView) view.findViewById(R.id.rym_float_left_iv);
            marketTextView = (TextView) view.findViewById(R.id.rym_float_market_tv);
            bottomTextView = (TextView)view.findViewById(R.id.rym_float_bottom_tv);
        }
        PluginCacheInfo info = PAAnydoorInternal.getInstance().getMarketGuideInfo();
        // This is the same test as FloatingViewManager.hasMarketGuide; a missing guide leaves the
        // root GONE and skips the rest.
        if (info == null || TextUtils.isEmpty(info.description)) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // The market text shows the info's url field, and the bottom text shows its icon field.
        marketTextView.setText(PAAnydoorInternal.getInstance().getMarketGuideInfo().url);
        bottomTextView.setText(PAAnydoorInternal.getInstance().getMarketGuideInfo().icon);

        if(!TextUtils.isEmpty(info.name)){
            // The name field is passed to the loader as the image source; only the failure path
            // changes this view.
            PicLoaderProvider.getPicLoader().loadPic(iconView.getContext(), info.name, iconView, new IPicCallBack() {
                @Override
                public void onPicLoadSuccess(Drawable drawable) {

                }

                @Override
                public void onPicLoadFaild() {
                    if(iconView != null){
                        iconView.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            iconView.setVisibility(View.GONE);
        }
    }
}
