/*
 * Callback asking the receiver to show the side list for a type string.
 */
package com.calbedor.common.player.rlist;

/**
 * SDK不知道外部定义的类型数据，提取元数据类型通过接口抽象提供给外边
 */
public interface CommRightListCall{
    void showRightList(String rlistType);
}
