/*
 * An empty View that serves as the target for native message events; its only added behavior is
 * logging each id assigned to it.
 */
package com.calbedor.mainlib.business.reactnative.view.messageview;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class MessageView extends View {
    private static final String TAG = "MessageView";

    public MessageView(Context context) {
        super(context);
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        Log.d(TAG, "  setId  " + id);
    }
}
