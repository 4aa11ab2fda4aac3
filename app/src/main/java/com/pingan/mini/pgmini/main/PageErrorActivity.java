/*
 * Shows the pamini_error_page layout and attaches an ErrorPageCloseListener, built with this
 * activity, to its close view.
 */
package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pingan.mini.pgmini.R;

/**
 * 错误页，带一个关闭按钮。
 */
public class PageErrorActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pamini_error_page);
        findViewById(R.id.pamini_error_page_close).setOnClickListener(new ErrorPageCloseListener(this));
    }
}
