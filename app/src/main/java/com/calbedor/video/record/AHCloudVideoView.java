/*
 * Preview surface that the recorder's start-preview methods take. It is a TXCloudVideoView typed
 * as AHCloudVideoAction, and both constructors only delegate to the parent.
 */
package com.calbedor.video.record;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class AHCloudVideoView extends TXCloudVideoView implements AHCloudVideoAction {

    public AHCloudVideoView(Context context) {
        super(context);
    }

    public AHCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
