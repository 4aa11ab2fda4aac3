package com.pingan.anydoor.hybird.bridge;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.pingan.anydoor.library.hybrid.HFHybridEvent;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.mini.library.event.EventBus;
import com.pingan.mini.sdk.extramodule.share.listener.IShareH5DataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADH5IfShareTest {

    public static class Replies {
        final List<String> got = new ArrayList<>();

        public void onEvent(HFHybridEvent event) {
            got.add(event.getReturnJson());
        }
    }

    @Test
    public void textOnlyShareWithTooLongTextIsToldItsTextIsWrong() throws Exception {
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        IShareH5DataListener listener = new IShareH5DataListener() {
            @Override
            public void onUpdate(Bundle h5Data) {
            }
        };
        ADH5IfShare.regH5ShareDataListener(listener);
        String text = new String(new char[141]).replace('\0', 'a');
        ADH5IfShare.shareMessage(new HFJsCallbackParam("onOk", "onFail"),
                new JSONObject().put("messageType", "1").put("content", text).toString());
        ADH5IfShare.unregH5ShareDataListener(listener);
        EventBus.getDefault().unregister(replies);
        assertEquals(Collections.singletonList("('1003')"), replies.got);
    }
}
