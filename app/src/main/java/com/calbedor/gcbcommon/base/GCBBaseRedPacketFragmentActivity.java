/*
 * Fragment-activity base that creates a RedPacketHelper in onCreate when isNeedRedPacket() returns
 * true. It then passes resume, pause, stop and destroy on to the helper after each superclass
 * callback. A subclass inherits this just by extending the class, and opts out by returning false
 * from isNeedRedPacket(). Back presses go to the helper first and reach super only when there is
 * no helper or it does not consume them.
 */
package com.calbedor.gcbcommon.base;

import android.os.Bundle;

import com.calbedor.gcbcommon.RedPacketHelper;
import com.calbedor.mainlib.core.AHBaseFragmentActivity;

/**
 * 文件描述： 红包动画
 */

public class GCBBaseRedPacketFragmentActivity extends AHBaseFragmentActivity{

    /**
     * Stays null for subclasses that opt out; each forwarding call checks it before use.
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
    protected void onDestroy() {
        super.onDestroy();
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onDestroy();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from the helper consumes the press and skips super; isNeedRedPacket() is
        // not consulted here.
        if(mRedPacketHelper == null || !mRedPacketHelper.onBackPressed()){
            super.onBackPressed();
        }
    }

    /**
     * 是否需要加载红包,子类可以选择不加载
     */
    public boolean isNeedRedPacket(){
        // Read again on every lifecycle callback, so a value that changes after onCreate cuts the
        // helper off from later calls.
        return true;
    }
}
