/*
 * Shows a chat red packet in its own Activity. invoke puts the RedPacketConfigChatBean into the
 * Intent under a fixed key. onCreate reads the bean back and hands it, together with the fl_root
 * container, to a new RedPacketHelper. The Activity registers with EventBus when it is created and
 * unregisters when it is destroyed.
 */
package com.calbedor.gcbcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.aheventbus.ThreadMode;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.RedPacketHelper;
import com.calbedor.gcbcommon.bean.RedPacketConfigChatBean;
import com.calbedor.gcbcommon.bean.RedPacketReplyEvent;
import com.calbedor.mainlib.core.AHBaseActivity;

public class RedPacketLayerActivity extends AHBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_layer_layout);
        FrameLayout flContainer = (FrameLayout) findViewById(R.id.fl_root);
        RedPacketHelper redPacketHelper = new RedPacketHelper();
        redPacketHelper.onCreate(this);
        if (getIntent() != null) {
            // If the extra is absent, the bean is null. The helper only checks the container, so a
            // null bean is still passed on to RedPacketCore.
            redPacketHelper.show(getIntent().<RedPacketConfigChatBean>getParcelableExtra(
                "RedPacketConfigChatBean"), flContainer);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Passing 0 for both animations opens the Activity with no transition. finish does the
        // same when the Activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReplyEvent(RedPacketReplyEvent event) {
    }

    public static void invoke(Context context, RedPacketConfigChatBean redPacketConfigChatBean) {
        Intent intent = new Intent(context, RedPacketLayerActivity.class);
        intent.putExtra("RedPacketConfigChatBean", redPacketConfigChatBean);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
