/*
 * Receives a location request's outcome: a wrapped AHLocation, or an int error code and message.
 */
package com.calbedor.location.main;

import com.calbedor.location.model.AHLocation;

/**
 * AHLocation定位 回调有3种类型 1 成功 2 失败 3 失败时返回本地缓存
 */
public interface IAHLocationListener {

    void onLocationSuccess(AHLocation wrapLocation);

    void onLocationError(int code, String msg);
}
