package com.pingan.mini.pgmini.main.page;

import android.view.ViewGroup;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.main.BasePGActivity;
import com.pingan.mini.sdk.PAMinaOtherInfo;

import java.util.Map;

/**
 * The panel page as BasePGActivity makes it; see the panel package's PanelMiniPage.
 */
public class PanelMiniPage extends com.pingan.mini.pgmini.main.panel.PanelMiniPage {

    public PanelMiniPage(BasePGActivity activity, ViewGroup container, MinaInfo minaInfo, String pagePath,
                         Map<String, String> extraData, PAMinaOtherInfo otherInfo) {
        super(activity, container, minaInfo, pagePath, extraData, otherInfo);
    }
}
