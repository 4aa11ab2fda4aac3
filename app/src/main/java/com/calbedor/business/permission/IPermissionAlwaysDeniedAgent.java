package com.calbedor.business.permission;

import com.calbedor.business.permission.source.Source;

import java.util.List;

/**
 * 判断是否存在被永久拒绝权限的代理接口
 */
public interface IPermissionAlwaysDeniedAgent {
    /**
     * 被拒绝的权限中是否有被永久拒绝的权限
     *
     * @param source  源
     * @param denieds 被拒绝的权限
     */
    boolean hasAlwaysDeniedPermission(Source source, List<String> denieds);
}
