package com.pingan.mini.pgmini.main.page;

import android.view.ViewGroup;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.main.BasePGActivity;
import com.pingan.mini.pgmini.main.MiniPage;
import com.pingan.mini.sdk.PAMinaOtherInfo;

import java.util.Map;

/**
 * A mini-program with a tab bar.
 */
public class TabMiniPage extends MiniPage {

    public TabMiniPage(BasePGActivity activity, ViewGroup container, MinaInfo minaInfo, String pagePath,
                       Map<String, String> extraData, PAMinaOtherInfo otherInfo) {
        super(activity, container, minaInfo, pagePath, extraData, otherInfo);
    }
}
