/*
 * Activity contract for opting into auto-recycling and carrying its data through a Bundle.
 */
package com.calbedor.mainlib.core;

import android.os.Bundle;

public interface IActivityAutoRecycle {
    boolean enableActivityAutoRecycle();
    void onSaveData(Bundle data);
    boolean onRestoreData(Bundle data);
    void markActivityRecycled(Bundle savedInstanceState);
}
