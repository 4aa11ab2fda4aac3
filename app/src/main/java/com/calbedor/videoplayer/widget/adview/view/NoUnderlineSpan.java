package com.calbedor.videoplayer.widget.adview.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Clears the underline a link would otherwise draw over its text.
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
