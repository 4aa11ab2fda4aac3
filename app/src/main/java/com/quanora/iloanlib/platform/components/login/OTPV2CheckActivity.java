package com.quanora.iloanlib.platform.components.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the loan server's one-time-password check (a sign-in service, not rebuilt): the
 * page names the phone that the code would be sent to and signs nobody in.
 */
public class OTPV2CheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("短信验证不可用: " + getIntent().getStringExtra("phone"));
        setContentView(text);
    }
}
