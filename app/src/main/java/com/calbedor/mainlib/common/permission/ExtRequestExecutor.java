/*
 * Extends RequestExecutor with a cancel that takes a boolean flag and a getter for a
 * PermissionDesc list.
 */
package com.calbedor.mainlib.common.permission;

import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.mainlib.common.permission.model.PermissionDesc;

import java.util.List;

public interface ExtRequestExecutor extends RequestExecutor {

    void cancelWithSelect(boolean hasTag);

    List<PermissionDesc> getPermissionDescList();

}
