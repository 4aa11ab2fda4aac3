package com.calbedor.mainlib.business.reactnative.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHRNSelectCarModuleTest {

    @Test
    public void aPickIsAnsweredOnceThoughAnotherScreenReturnsLaterWithoutData() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(host);
        AHRNSelectCarModule module = new AHRNSelectCarModule(context);
        final List<Object> replies = new ArrayList<>();
        module.selectBrand(new Callback() {
            @Override
            public void invoke(Object... args) {
                replies.add(args[0]);
            }
        });

        Bundle picked = new Bundle();
        picked.putInt("brandId", 33);
        picked.putString("brandName", "Bravo");
        context.onActivityResult(host, AHRNSelectCarModule.CHOOSE_BRAND, Activity.RESULT_OK,
                new Intent().putExtra("allData", picked));
        context.onActivityResult(host, 100, Activity.RESULT_CANCELED, null);

        assertEquals(1, replies.size());
    }
}
