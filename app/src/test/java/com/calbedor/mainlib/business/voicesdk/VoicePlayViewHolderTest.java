package com.calbedor.mainlib.business.voicesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calbedor.framework.core.Globals;
import com.calbedor.mainlib.business.ttssdk.VoicePlayHolder;
import com.calbedor.mainlib.common.user.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayViewHolderTest {

    @Test
    public void newArticleExpandsTheCollapsedFloat() {
        // A ttssdk player that an earlier test in this JVM left running would be shut down first,
        // against that test's context.
        VoicePlayHolder.isVoicePlayHolderLifeycle = false;
        Application app = RuntimeEnvironment.getApplication();
        Globals.setApplication(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoicePlayService.class),
                Robolectric.buildService(VoicePlayService.class).create().get().onBind(new Intent()));
        UserHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        VoicePlayViewHolder holder = VoicePlayViewHolder.getSingleton();
        holder.setData(article("short text"), 0);
        holder.tv_voice_narrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, holder.ll_narrow_layout.getVisibility());

        holder.setData(article("a much longer article text"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, holder.ll_narrow_layout.getVisibility());
    }

    private static List<VoiceResourceManager.VoiceBean> article(String content) {
        VoiceResourceManager.VoiceBean bean = new VoiceResourceManager.VoiceBean();
        bean.title = "title";
        bean.content = content;
        return Collections.singletonList(bean);
    }
}
