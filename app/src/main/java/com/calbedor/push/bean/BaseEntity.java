package com.calbedor.push.bean;

/**
 * 描述： 推送相关base实体
 *
 */
public class BaseEntity {
}
