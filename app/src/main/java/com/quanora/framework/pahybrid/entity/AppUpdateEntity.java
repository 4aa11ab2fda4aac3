package com.quanora.framework.pahybrid.entity;

/**
 * What an app-upgrade check found.
 */
public class AppUpdateEntity {
}
