/*
 * Binds each menu entry to a row of the more-options dialog, setting the label and choosing one
 * icon source per entry.
 */
package com.pingan.anydoor.mina;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.sdk.R;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.mini.pgmini.widget.PAMiniMainTitleMoreDialog;

import java.util.List;

/**
 * Mina右上角按钮更多选项的适配器
 */
public class PAMinaTitleMoreMenuAdapter extends PAMiniMainTitleMoreDialog.MenuAdapter<PAMinaTitleMenuBean>{

    public PAMinaTitleMoreMenuAdapter(List<PAMinaTitleMenuBean> menus) {
        super(menus);
    }

    @Override
    protected void setupMenuItem(int index, final PAMinaTitleMenuBean item, final ImageView image, TextView label) {
        label.setText(item.text);
        if (!TextUtils.isEmpty(item.iconUrl)){
            PicLoaderProvider.getPicLoader().loadPic(image.getContext(), item.iconUrl, image, new IPicCallBack() {
                @Override
                public void onPicLoadSuccess(Drawable drawable) {
                }

                @Override
                public void onPicLoadFaild() {
                    // On a failed load the default navigation icon is set through image.post, so
                    // the change runs on the view's UI thread.
                    if(image != null){
                        image.post(new Runnable() {
                            @Override
                            public void run() {
                                if (image != null) {
                                    image.setImageResource(R.drawable.rym_nav_default_icon);
                                }

                            }
                        });
                    }
                }
            });
        }
        else {
            if(item.shareItem != null){
                image.setImageDrawable(item.shareItem.drawable);
            } else if(item.iconRid != PAMinaTitleMenuBean.ICON_NULL){
                image.setImageResource(item.iconRid);
            }


        }
    }
}
