package com.calbedor.net.core;

/**
 * 请求配置
 */
public class RequestParams {
}
