package com.pingan.mini.pgmini.main.panel;

import android.view.ViewGroup;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.api.share.ShareInfo;
import com.pingan.mini.pgmini.main.BasePGActivity;
import com.pingan.mini.pgmini.main.MiniPage;
import com.pingan.mini.sdk.PAMinaOtherInfo;

import java.util.Map;

/**
 * A mini-program shown in a panel over the host, that keeps what its page asked to be shared.
 */
public class PanelMiniPage extends MiniPage {

    private ShareInfo shareInfo;

    public PanelMiniPage(BasePGActivity activity, ViewGroup container, MinaInfo minaInfo, String pagePath,
                         Map<String, String> extraData, PAMinaOtherInfo otherInfo) {
        super(activity, container, minaInfo, pagePath, extraData, otherInfo);
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
