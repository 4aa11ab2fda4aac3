/*
 * An abstract fragment base for pages inside the uikit NestedScrollLayout, with the same empty
 * hooks for subclasses to override. It logs each creation with its class name under the
 * "scrolllayout-uikit" tag. Its scroll offset is not read from any view: the owner pushes it in
 * through setScrollOffsetY, and getScrollOffsexY returns the last value, which is 0 before the
 * first call.
 */
package com.calbedor.mainlib.business.view.scrolllayout;

import android.os.Bundle;
import android.util.Log;

import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.uikit.scroll.NestedScrollLayout;

public abstract class NewUIKitBaseScrollFragment extends BaseFragment implements com.calbedor.uikit.scroll.ScrollableHelper.ScrollableContainer {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("scrolllayout-uikit", "*****" + getClass().getName() + " onCreate");
    }

    public void OnScrollDirection(boolean direction) {

    }


    //滚动view的偏移量，由外部设置
    private int offsetY;
    @Override
    public int getScrollOffsexY() {
        return offsetY;
    }

    public void setScrollOffsetY(int offset){
        offsetY = offset;
    }



    /**
     * 重写这个方法，将获取到的scrollableLayout赋值给一个全局变量
     */
    public void setScrollableLayout(NestedScrollLayout scrollableLayout) {

    }

    public void onRefresh(){

    }

    public void onFloatClick(){

    }

    public void onScroll(int curY,int maxY){

    }

}
