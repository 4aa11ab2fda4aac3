package com.pingan.mini.pgmini.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Starts an intent for its result from wherever the caller is, and hands the result to the
 * caller's ResultReceiver (resultCode, and the result intent as "data").
 */
public class IntentForwardActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    public static void startForResult(Context context, Intent intent, ResultReceiver receiver) {
        Intent forward = new Intent(context, IntentForwardActivity.class);
        forward.putExtra("intent", intent);
        forward.putExtra("receiver", receiver);
        if (!(context instanceof Activity)) {
            forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(forward);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent().getParcelableExtra("intent");
        if (intent == null) {
            deliver(RESULT_CANCELED, null);
            return;
        }
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            deliver(RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            deliver(resultCode, data);
        }
    }

    private void deliver(int resultCode, Intent data) {
        ResultReceiver receiver = getIntent().getParcelableExtra("receiver");
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", data);
            receiver.send(resultCode, bundle);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
