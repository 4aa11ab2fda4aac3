/*
 * Base activity that creates a RedPacketHelper in onCreate, but only when isNeedRedPacket() allows
 * it. It forwards resume, pause, stop and destroy to the helper, each after the superclass
 * callback has run. Subclasses opt out by overriding isNeedRedPacket() to return false, which
 * leaves mRedPacketHelper null. Back presses reach the helper first and fall through to default
 * handling only without a helper or when it declines.
 */
package com.calbedor.gcbcommon.base;

import android.os.Bundle;

import com.calbedor.gcbcommon.RedPacketHelper;
import com.calbedor.mainlib.core.AHBaseActivity;

/**
 * 文件描述： 红包动画基Activity ，接入的哪里继承谁
 */
public class GCBBaseRedPacketActivity extends AHBaseActivity{


    /**
     * Null when isNeedRedPacket() was false during onCreate; every forwarding callback checks for
     * null first.
     */
    protected RedPacketHelper mRedPacketHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isNeedRedPacket()){
            mRedPacketHelper = new RedPacketHelper();
            mRedPacketHelper.onCreate(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onStop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the helper returns true the press counts as consumed and super.onBackPressed() is
        // skipped; this check ignores isNeedRedPacket().
        if(mRedPacketHelper == null || !mRedPacketHelper.onBackPressed()){
           super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onDestroy();
            }
        }
    }

    /**
     * 是否需要加载红包,子类可以选择不加载
     */
    public boolean isNeedRedPacket(){
        // This is read again in every callback, so it should return a stable value; if it turns
        // false later, the existing helper stops getting lifecycle calls but still gets back
        // presses.
        return true;
    }

}
