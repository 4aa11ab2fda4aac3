/*
 * Exposes one static contact lookup whose result callers must check for null.
 */
package com.calbedor.mainlib.utils.contact;

import android.content.Context;

import java.util.List;

/**
 * 手机联系人信息
 */

public class ContactReader {

    // 联系人读取已停用，始终返回 null
    public static List<ContactBean> getContactInfo(Context mContext) {
        return null;
    }
}
