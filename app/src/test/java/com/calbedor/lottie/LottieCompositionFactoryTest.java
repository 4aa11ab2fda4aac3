package com.calbedor.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A JSON animation is parsed off the main thread, handed to the listener on it, shown by the view,
 * and given back from the cache under the same key.
 */
@RunWith(RobolectricTestRunner.class)
public class LottieCompositionFactoryTest {

    private static final String JSON = "{\"v\":\"5.1.1\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":100,\"h\":80,\"layers\":[]}";

    private static LottieComposition await(LottieTask<LottieComposition> task) throws InterruptedException {
        final AtomicReference<LottieComposition> result = new AtomicReference<>();
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                result.set(composition);
            }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void jsonStringIsParsedShownAndCached() throws Exception {
        LottieComposition composition = await(LottieCompositionFactory.fromJsonString(JSON, "anim"));
        assertNotNull(composition);
        assertEquals(2000f, composition.getDuration(), 1f);

        LottieAnimationView view = new LottieAnimationView(RuntimeEnvironment.getApplication());
        view.setRenderMode(RenderMode.HARDWARE);
        view.setComposition(composition);
        assertEquals((long) composition.getDuration(), view.getDuration());

        assertSame(composition, await(LottieCompositionFactory.fromJsonString("{}", "anim")));
    }
}
