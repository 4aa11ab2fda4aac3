package com.pingan.anydoor.rymlogin.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown over the authorization screen while the token is fetched.
 */
public class MyProgressbar extends ProgressBar {

    public MyProgressbar(Context context) {
        super(context);
    }

    public MyProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
