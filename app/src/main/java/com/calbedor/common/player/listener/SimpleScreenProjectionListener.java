/*
 * Empty implementation of IScreenProjectionListener: all eight callbacks do nothing and ignore
 * their arguments. A subclass overrides only the projection events it handles, and any callback it
 * does not override is silently dropped.
 */
package com.calbedor.common.player.listener;

public class SimpleScreenProjectionListener implements IScreenProjectionListener{

    @Override
    public void onScreenProjectionBtnClick() {

    }

    @Override
    public void onScreenProjectionDefinition(String definition) {

    }

    @Override
    public void onScreenBack() {

    }

    @Override
    public void onScreenClose() {

    }

    @Override
    public void onChangeScreenProjectionDevice() {

    }

    @Override
    public void onProjectionDiscoveryFinish() {
        //投屏设备搜索完成
    }

    @Override
    public void onDialogCancleClick() {

    }

    @Override
    public void onDialogSureClick() {

    }
}
