package com.pingan.anydoor.sdk;

/**
 * Callbacks the host implements so the SDK can change the host's AnyDoor UI.
 */
public interface INewUICallback {
    /**
     * 控制AnyDoor控件展示与消失
     *
     * @param isShow 状态
     */
    void setAnyDoorVisible(boolean isShow);

    /**
     * 切换宿主ui model
     *
     * @param uiMode
     */
    void swtichUIModel(String uiMode);

    /**
     * ui重新创建
     */
    void createNewView();
}
