/*
 * Wraps two cores, RedPacketCore for red packets shown in a container and BusinessDialogCore for
 * business dialogs, and forwards the host Activity's lifecycle calls to both. onCreate must come
 * first, because it stores the Activity and builds both cores. Until then, the null checks make
 * every lifecycle call, both container-based show calls and the listener setter do nothing. show
 * with a request bean feeds both cores, while show with a chat bean or a string reaches only
 * RedPacketCore.
 */
package com.calbedor.gcbcommon;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calbedor.gcbcommon.bean.RedPacketConfigChatBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.core.BusinessDialogCore;
import com.calbedor.gcbcommon.core.RedPacketCore;
import com.calbedor.gcbcommon.util.ActivityUtils;

public class RedPacketHelper {

    private static final String TAG = "RedPacketHelper";
    private Activity mActivity;
    private RedPacketCore mRedPacketCore;
    private BusinessDialogCore mBusinessDialogCore;

    public interface RedPacketShowStatesListener {
        void onShowLayerRedPacket();

        void onShowTimeRedPacket();

        void onDisMissLayerRedPacket();

        void onDisMissTimeRedPacket();
    }

    /**
     * The destroyed check runs before mActivity is set. A call with a destroyed Activity therefore
     * creates no cores and leaves any earlier Activity and cores in place.
     */
    public void onCreate(Activity ctx) {
        if (ActivityUtils.isDestroyed(ctx))
            return;
        mActivity = ctx;
        mRedPacketCore = new RedPacketCore();
        mRedPacketCore.onCreate(ctx);

        mBusinessDialogCore = new BusinessDialogCore();
        mBusinessDialogCore.onCreate(ctx);
    }

    public void onResume() {
        if (mRedPacketCore != null) {
            mRedPacketCore.onResume();
        }
        if (mBusinessDialogCore != null) {
            mBusinessDialogCore.onResume();
        }
    }

    public void onPause() {
        if (mRedPacketCore != null) {
            mRedPacketCore.onPause();
        }
        if (mBusinessDialogCore != null) {
            mBusinessDialogCore.onPause();
        }
    }

    public void onStop() {
        if (mRedPacketCore != null) {
            mRedPacketCore.onStop();
        }
        if (mBusinessDialogCore != null) {
            mBusinessDialogCore.onStop();
        }
    }

    public void onDestroy() {
        if (mRedPacketCore != null) {
            mRedPacketCore.onDestroy();
        }
        if (mBusinessDialogCore != null) {
            mBusinessDialogCore.onDestroy();
        }
    }

    /**
     * This returns early for a destroyed Activity or a null container, so in those cases neither
     * core is asked to show anything.
     */
    public void show(RedPacketConfigRequestBean redPacketConfigRequestBean,
        FrameLayout flContainer) {
        if (ActivityUtils.isDestroyed(mActivity))
            return;
        if (flContainer == null)
            return;
        if (mRedPacketCore != null) {
            mRedPacketCore.show(redPacketConfigRequestBean, flContainer);
        }
        if (mBusinessDialogCore != null) {
            mBusinessDialogCore.show(redPacketConfigRequestBean);
        }
    }

    public void show(RedPacketConfigChatBean redPacketConfigRequestBean,
        FrameLayout flContainer) {
        if (ActivityUtils.isDestroyed(mActivity))
            return;
        if (flContainer == null)
            return;
        if (mRedPacketCore != null) {
            mRedPacketCore.show(redPacketConfigRequestBean, flContainer);
        }
    }

    public void show(String redPacketString) {
        // If onCreate has not set up a RedPacketCore, this creates one without calling its
        // onCreate. An existing core from onCreate is kept, along with any listener set on it.
        if (mRedPacketCore == null)
            mRedPacketCore = new RedPacketCore();
        if (mRedPacketCore != null) {
            mRedPacketCore.show(redPacketString);
        }
    }

    /**
     * A null listener is ignored; it does not clear a listener that is already set.
     */
    public void setRedPacketShowStatesListener(RedPacketShowStatesListener listener) {
        if (ActivityUtils.isDestroyed(mActivity))
            return;
        if (listener == null)
            return;
        if (mRedPacketCore != null) {
            mRedPacketCore.setRedPacketShowStatesListener(listener);
        }
    }

    /**
     * Returns false unless both cores exist. The || short-circuits: when RedPacketCore consumes
     * the back press, BusinessDialogCore.onBackPressed is not called for that press.
     */
    public boolean onBackPressed() {
        if (mRedPacketCore != null && mBusinessDialogCore != null) {
            return mRedPacketCore.onBackPressed() || mBusinessDialogCore.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * 定时红包红点位置变化
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void refreshTimePacketPosition(int left, int top, int right, int bottom) {
        // Ignored when the Activity is destroyed or when no RedPacketCore exists yet.
        if (ActivityUtils.isDestroyed(mActivity))
            return;
        if (mRedPacketCore != null) {
            mRedPacketCore.refreshTimePacketPosition(left, top, right, bottom);
        }
    }
}
