/*
 * Singleton helper that switches one bottom tab between its animated view and its plain
 * RadioButton by changing their visibility.
 */
package com.miravex.autohome.util;

import android.view.View;
import android.widget.RadioButton;

import com.miravex.autohome.view.AnimationRadioView;

/**
 * 底部tab工具类
 */
public class AHBottomNavigationUtil {
    /**
     * Double-checked lazy singleton; volatile makes sure other threads see a fully built instance.
     */
    private static volatile AHBottomNavigationUtil instance;

    public static AHBottomNavigationUtil getInstance() {
        if (null == instance) {
            synchronized (AHBottomNavigationUtil.class) {
                if (null == instance) {
                    instance = new AHBottomNavigationUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Reset动画tab uI
     *
     * @param animalView 动态布局
     * @param normalView normal布局
     */
    public void resetAnimalTabView(AnimationRadioView animalView, RadioButton normalView) {
        // If either view is missing, nothing changes and the tab keeps whatever state it had.
        if (animalView == null || normalView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
        animalView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
    }

    /**
     * reset 原始 tab ui
     *
     * @param animalView
     * @param normalView
     */
    public void resetNormalTabView(AnimationRadioView animalView, RadioButton normalView) {
        // The reverse of resetAnimalTabView: the plain button is shown and the animated view is
        // removed from the layout.
        if (animalView == null || normalView == null) {
            return;
        }
        normalView.setVisibility(View.VISIBLE);
        animalView.setVisibility(View.GONE);
    }

}
