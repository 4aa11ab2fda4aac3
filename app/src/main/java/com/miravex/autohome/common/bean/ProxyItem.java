package com.miravex.autohome.common.bean;

/**
 * 代理配置：与 com.calbedor.net.antihijack.ProxyItem 是同一个类，这里沿用本包的名字
 */
public class ProxyItem extends com.calbedor.net.antihijack.ProxyItem {
}
