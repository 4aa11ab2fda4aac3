package com.pingan.mini.pgmini.main.page;

import android.view.ViewGroup;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.main.BasePGActivity;
import com.pingan.mini.pgmini.main.MiniPage;
import com.pingan.mini.sdk.PAMinaOtherInfo;

import java.util.Map;

/**
 * A mini-program shown full screen.
 */
public class StandardMiniPage extends MiniPage {

    public StandardMiniPage(BasePGActivity activity, MinaInfo minaInfo, ViewGroup container, String pagePath,
                            Map<String, String> extraData, PAMinaOtherInfo otherInfo, long openStartTime) {
        super(activity, container, minaInfo, pagePath, extraData, otherInfo);
    }
}
