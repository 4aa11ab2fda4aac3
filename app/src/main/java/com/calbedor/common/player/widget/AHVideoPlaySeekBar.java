package com.calbedor.common.player.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The progress bar of the players. The TV bar (AHTVVideoPlaySeekBar) also reports remote keys.
 */
@SuppressLint("AppCompatCustomView")
public class AHVideoPlaySeekBar extends SeekBar {

    public AHVideoPlaySeekBar(Context context) {
        super(context);
    }

    public AHVideoPlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHVideoPlaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A touch bar has no remote keys to report; the TV bar overrides this.
     */
    public void setOnKeySeekBarChangeListener(OnSeekBarRemoteKeyChangeListener listener) {
    }
}
