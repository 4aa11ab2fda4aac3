/*
 * Base for queued permission requests: subclasses supply the permission array, start the real
 * request, and receive the granted or denied lists. Two requests are equal only when they have the
 * same concrete class and their permission arrays print the same text. SerialRequestManager relies
 * on this to spot duplicates.
 */
package com.calbedor.business.permission;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

/**
 * 抽象请求对象
 */
public abstract class AbsSerialRequest {



    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        AbsSerialRequest that = (AbsSerialRequest) o;
        // Order counts: a request for [A, B] is not equal to one of the same class for [B, A].
        return Arrays.toString(this.getPermissions()).equals(Arrays.toString(that.getPermissions()));
    }


    @NonNull
    @Override
    public String toString() {
        return super.toString() + Arrays.toString(this.getPermissions());
    }

    /**
     * 获取权限数组
     */
    public abstract String[] getPermissions();

    /**
     * 开始构建此权限Request
     */
    public abstract void rawStart();

    /**
     * 权限授予之后的回调
     *
     * @param permissions getPermissions中权限集合
     */
    public abstract void rawOnGranted(List<String> permissions);

    /**
     * 权限拒绝之后的回调
     *
     * @param permissions getPermissions中权限集合
     */
    public abstract void rawOnDenied(List<String> permissions);
}
