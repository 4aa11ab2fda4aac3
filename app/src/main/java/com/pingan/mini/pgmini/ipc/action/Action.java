/*
 * Parcelable unit of work that can be sent between processes and then performed.
 */
package com.pingan.mini.pgmini.ipc.action;

import android.app.Activity;
import android.os.Parcelable;

public interface Action extends Parcelable {
    void perform(Activity activity);
}
