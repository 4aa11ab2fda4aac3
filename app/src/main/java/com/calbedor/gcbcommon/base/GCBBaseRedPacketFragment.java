/*
 * Fragment version of the red-packet base that also ties the helper to user visibility. onCreate
 * creates the helper and attaches it to the host activity, or to that activity's parent when
 * isNeedGetParentActivity() is true. Resuming the helper requires getUserVisibleHint(), so a
 * resumed but hidden fragment leaves it idle. setUserVisibleHint(true) resumes the helper, while
 * false stops it rather than pausing it. onBackPressed reports whether the helper consumed the
 * press.
 */
package com.calbedor.gcbcommon.base;

import android.os.Bundle;

import com.calbedor.gcbcommon.RedPacketHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseFragment;

/**
 * 文件描述：红包动画
 */

public class GCBBaseRedPacketFragment extends AHBaseFragment{

    protected RedPacketHelper mRedPacketHelper;

    /**
     * Last value given to setUserVisibleHint; getCustomUserVisibleHint ORs it with the framework
     * hint, so either being true yields true.
     */
    private boolean mIsVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isNeedRedPacket()){
            mRedPacketHelper = new RedPacketHelper();
            // If the parent is requested but the activity has no parent, the helper exists without
            // having received onCreate, yet it still gets every later callback.
            if(isNeedGetParentActivity()){
                if(getActivity().getParent() != null){
                    mRedPacketHelper.onCreate(getActivity().getParent());
                }
            }else{
                mRedPacketHelper.onCreate(getActivity());
            }
        }
    }

    public boolean getCustomUserVisibleHint() {
        LogUtil.i("GCBBaseRedPacketFragment", "getCustomUserVisibleHint()#" + "getUserVisibleHint " + getUserVisibleHint() + " mIsVisibleToUser" + mIsVisibleToUser);
        return getUserVisibleHint() || mIsVisibleToUser;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Super must run first so that redPacketOnResume, which rereads getUserVisibleHint(), sees
        // the new true value.
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if(isVisibleToUser){
            redPacketOnResume();
        }else{
            redPacketOnStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        redPacketOnResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        redPacketOnPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Unlike resume, stop is forwarded regardless of visibility, so a hidden fragment still
        // stops its helper.
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onDestroy();
            }
        }
    }


    private void redPacketOnStop(){
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onStop();
            }
        }
    }

    private void redPacketOnResume(){
        if(isNeedRedPacket()){
            // This gate is why onResume of a fragment that is not marked visible does nothing
            // until setUserVisibleHint(true) arrives.
            if(mRedPacketHelper!=null && getUserVisibleHint()){
                mRedPacketHelper.onResume();
            }
        }
    }

    private void redPacketOnPause(){
        if(isNeedRedPacket()){
            if(mRedPacketHelper!=null){
                mRedPacketHelper.onPause();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after super handles it when there is no helper or the helper declines.
        // Otherwise the press is reported as consumed.
        if(mRedPacketHelper == null || !mRedPacketHelper.onBackPressed()){
            super.onBackPressed();
            return false;
        }
        return true;
    }


    /**
     * When true, onCreate passes getActivity().getParent() to the helper instead of the activity
     * itself.
     */
    public boolean isNeedGetParentActivity(){
        return false;
    }
    /**
     * 是否需要加载红包,子类可以选择不加载
     */
    public boolean isNeedRedPacket(){
        // Checked in each forwarding method, so it should return the same value for the fragment's
        // whole life.
        return true;
    }
}
