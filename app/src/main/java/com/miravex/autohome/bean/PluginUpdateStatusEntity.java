package com.miravex.autohome.bean;

/**
 * 插件更新状态（上报 PV 用）
 */
public class PluginUpdateStatusEntity {
}
