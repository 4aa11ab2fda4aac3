/*
 * Implements the abtest OnInterruptListener by returning, for each abKey and variable, the version
 * FloatSettings holds for the application context; create() returns a new instance.
 */
package com.miravex.autohome.debug.floatview;

import com.calbedor.abtest.OnInterruptListener;
import com.calbedor.common.ahfloat.utils.FloatSettings;
import com.miravex.autohome.MyApplication;

public class AhABTesinInterruptor implements OnInterruptListener{
    public static OnInterruptListener create(){
        return new AhABTesinInterruptor();
    }

    @Override
    public String onInterrupt(String abKey, String variable) {
        return FloatSettings.getFloatTestVersion(MyApplication.getContext(), abKey, variable);
    }
}
