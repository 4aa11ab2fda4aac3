package com.calbedor.mainlib.business.ttssdk;

import static org.junit.Assert.assertEquals;

import com.calbedor.framework.core.Globals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceDataManagerTest {

    private static VoiceBean voice(String content) {
        VoiceBean bean = new VoiceBean();
        bean.setContent(content);
        return bean;
    }

    @Test
    public void theLastArticleCanBeChosenAfterOneWithNothingToRead() {
        Globals.setApplication(RuntimeEnvironment.getApplication());
        VoicePlayManager manager = VoicePlayManager.getInstance();
        // The first article has no text, so only the second and third become voices.
        manager.setData(Arrays.asList(voice(""), voice("第二篇"), voice("第三篇")), 1);

        manager.playDesignatedVoice(2);

        assertEquals(2, manager.getCurPosition());
    }
}
