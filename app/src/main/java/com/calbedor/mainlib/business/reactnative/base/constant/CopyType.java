package com.calbedor.mainlib.business.reactnative.base.constant;

/**
 *  复制rn资源数据的方式.
 */

public enum CopyType
{
    //从assets拷贝RN资源数据.
    ASSETS,

    //下载RN资源数据.
    DOWNLOAD
}
