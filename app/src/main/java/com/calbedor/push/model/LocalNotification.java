package com.calbedor.push.model;

import android.content.Context;

import com.calbedor.push.bean.BaseEntity;

/**
 * 描述：本地发送推送通知接口
 * 不同场景的推送，可实现此本地推送接口，自行构建不同的系统Notification
 *
 */
public interface LocalNotification {

    /**
     * 本地发送推送接口
     *
     * @param entity  需要显示在通知栏的内容数据
     * @param pushType 推送的类型
     */
    void notify(Context context, BaseEntity entity, int pushType);
}
