/*
 * Empty class with no fields or methods.
 */
package com.calbedor.fingerprintagent.utils;

public class DeviceUtilBackup
{
}
