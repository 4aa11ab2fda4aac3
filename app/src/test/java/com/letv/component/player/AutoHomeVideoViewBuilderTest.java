package com.letv.component.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoHomeVideoViewBuilderTest {

    @Test
    public void builtPlayerReportsItsType() {
        AutoHomeVideoViewBuilder builder = AutoHomeVideoViewBuilder.getInstants();

        AutoHomePlayerControl m3u8 = builder.build(RuntimeEnvironment.getApplication(), AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8);
        AutoHomePlayerControl mp4 = builder.build(RuntimeEnvironment.getApplication(), AutoHomeVideoViewBuilder.Type.MOBILE_H264_MP4);

        assertEquals(AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8, builder.getType(m3u8));
        assertEquals(AutoHomeVideoViewBuilder.Type.MOBILE_H264_MP4, builder.getType(mp4));
    }
}
