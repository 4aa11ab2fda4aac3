/*
 * Declares what a barrage display view must offer to the code that feeds it: adding item views,
 * reusing cached views by type, preparation, repeat and line queries, pause and resume,
 * guide-barrage settings, and a reset.
 */
package com.calbedor.barragephoto.ui;

import android.view.View;

public interface IBarrageView {
    public void addBarrageItem(View itemView);

    public View getCacheView(int type);

    public boolean isPrepared();


    public int getRepeat();


    public int getBestLine();


    public void resume();


    public void pause();

    public boolean isPaused();

    /**
     * 引导性弹幕：是否有引导性弹幕
     */
    public boolean needShowGuideBarrage();

    /**
     * 引导性弹幕：获取引导性弹幕的文本
     */
    public String getGuideContent();

    /**
     * 引导性弹幕：是否需要完全显示文字
     *
     * @return true：完全显示，false：部分显示
     */
    public boolean isGuideBarrageShowAllContent();

    public void resetBarrage();
}
