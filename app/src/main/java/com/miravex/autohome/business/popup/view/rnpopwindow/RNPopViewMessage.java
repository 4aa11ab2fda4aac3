/*
 * Reports popup status as a broadcast limited to the app's own package: each intent carries the
 * callback action, a type constant and a free-form message.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow;

import android.content.Context;
import android.content.Intent;

public class RNPopViewMessage {
    public static final String ACTION_RNPOPVIEW_CALLBACK = "ACTION_RNPOPVIEW_STATUS";
    public static final String ACTION_TYPE_SHOW = "action_type_show";
    public static final String ACTION_TYPE_DISMISS = "action_type_dismiss";
    public static final String ACTION_TYPE_ERROR = "action_type_error";
    public static final String ACTION_TYPE_JUMPOUT = "action_type_jumpout";

    private static Intent createIntent(String packageName, String type, String message) {
        Intent intent = new Intent(ACTION_RNPOPVIEW_CALLBACK);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        // Setting the package restricts delivery to receivers inside the sending package.
        intent.setPackage(packageName);
        return intent;
    }

    public static void sendMessage(Context context, String type, String message) {
        context.sendBroadcast(createIntent(context.getPackageName(), type, message));
    }
}
