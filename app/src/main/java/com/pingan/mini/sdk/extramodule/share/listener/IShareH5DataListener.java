/*
 * Callback handed a Bundle of updated data through onUpdate.
 */
package com.pingan.mini.sdk.extramodule.share.listener;

import android.os.Bundle;

public interface IShareH5DataListener {
    void onUpdate(Bundle h5Data);
}
