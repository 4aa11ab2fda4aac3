/*
 * Carries the status code, response, action, tag and retry count of one upload.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.os.Bundle;

final class RequestResult {
    Bundle bundle = new Bundle();
    Object tag = null;
    int resultType = 0;
}
