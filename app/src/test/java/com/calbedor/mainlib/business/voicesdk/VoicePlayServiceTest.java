package com.calbedor.mainlib.business.voicesdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calbedor.framework.core.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayServiceTest {

    @Test
    public void boundClientLearnsWhenTheServiceGoes() {
        // the application registers itself with the plug-in framework at start
        Globals.setApplication(RuntimeEnvironment.getApplication());
        ServiceController<VoicePlayService> controller = Robolectric.buildService(VoicePlayService.class).create();
        VoicePlayService service = controller.get();
        VoicePlayService.VoicePlayServiceBinder binder =
                (VoicePlayService.VoicePlayServiceBinder) service.onBind(new Intent());
        assertSame(service, binder.getService());

        final boolean[] gone = new boolean[1];
        service.setServiceLiveListener(new VoicePlayService.IServiceLiveListener() {
            @Override
            public void onDestroy() {
                gone[0] = true;
            }
        });
        controller.destroy();
        assertTrue(gone[0]);
    }
}
