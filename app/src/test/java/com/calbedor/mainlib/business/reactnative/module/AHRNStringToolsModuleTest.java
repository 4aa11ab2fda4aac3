package com.calbedor.mainlib.business.reactnative.module;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHRNStringToolsModuleTest {

    @Test
    public void pinyinOfAnEmptyStringAnswersTheCallbackOnce() {
        AHRNStringToolsModule module = new AHRNStringToolsModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()), null);
        final List<List<Object>> calls = new ArrayList<>();

        module.hanziToPinyin("", new Callback() {
            @Override
            public void invoke(Object... args) {
                calls.add(Arrays.asList(args));
            }
        });

        assertEquals(1, calls.size());
        assertEquals("", calls.get(0).get(0));
    }
}
