/*
 * Holds one custom permission name as a constant for broadcast use.
 */
package com.calbedor.business.permission;

public class AHBroadcastPermission {
    public static final String PERMISSION = "com.calbedor.permissions.broadcast.AH_BROADCAST";
}
