package com.pingan.mini.pgmini.widget;

import android.graphics.Bitmap;

import com.pingan.mini.pgmini.main.HostShareActivity;
import com.pingan.mini.pgmini.model.ShareParams;
import com.pingan.mini.sdk.common.glide.interfaces.IPicCallBack;
import com.pingan.mini.share.ShareHelper;

import java.io.ByteArrayOutputStream;

/**
 * Goes on with a share once its picture is loaded: the host shares it, or WeChat.
 */
final class ShareCallback implements IPicCallBack<Bitmap> {

    private final PAMiniMainTitleView view;
    private final ShareParams params;
    private final String url;
    private final String title;
    private final String note;
    private final String type;

    ShareCallback(PAMiniMainTitleView view, ShareParams params, String url, String title, String note, String type) {
        this.view = view;
        this.params = params;
        this.url = url;
        this.title = title;
        this.note = note;
        this.type = type;
    }

    @Override
    public void onPicLoadSuccess(Bitmap result) {
        if (result != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 80, out);
            params.thumbData = out.toByteArray();
        }
        share(result);
    }

    @Override
    public void onPicLoadFail() {
        share(null);
    }

    private void share(Bitmap thumb) {
        if (view.page == null) {
            return;
        }
        if (view.page.supportsHostShare()) {
            HostShareActivity.start(view.page.getContext(), params);
        } else {
            ShareHelper.shareToWechat(url, title, note, thumb, "WECHAT_TIMELINE".equals(type));
        }
    }
}
