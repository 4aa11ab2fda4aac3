/*
 * Common base for state overlays, exposing the root View that holds each one.
 */
package com.calbedor.ivideo.listener;

import android.view.View;

public interface IBaseVideoStateView {
    //视图容器
    View getRootVideoStateView();

}
