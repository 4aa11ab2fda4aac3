package com.calbedor.mainlib.business.ui.picture.bean;

/**
 * 事件，用户退出当前的Activity顶部显示的图片
 */
public class QuitPictureEvent {
}
