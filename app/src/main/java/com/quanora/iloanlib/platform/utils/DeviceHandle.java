/*
 * Takes a snapshot of device identifiers and traits once and caches it for reuse. The constructor
 * pulls every value from DeviceInfoUtils using the application context from AppGlobal, so that
 * global must be set up and the telephony permissions the reads need must be granted. The nested
 * holder class makes getInstance build the shared instance lazily on its first call, and class
 * initialisation keeps that build to a single run. Getters then return the cached values without
 * reading the device again, while setters let callers overwrite any of them.
 */
package com.quanora.iloanlib.platform.utils;

import com.quanora.framework.pahybrid.AppGlobal;

public class DeviceHandle {

    /**
     * IMEI
     */
    private String imei;

    /**
     * IMSI
     */
    private String imsi;

    /**
     * 网卡MAC地址
     */
    private String localMac;

    /**
     * WIFI的MAC
     */
    private String wifiMac;

    /**
     * 终端品牌 (TERMINAL_TYPE)
     */
    private String deviceBand;

    /**
     * 终端型号 (MODEL)
     */
    private String deviceModel;

    /**
     * 屏幕尺寸 (RESOLUTION)
     */
    private String deviceSize;

    /**
     * 是否root "Y"/"N"
     */
    private String isRoot;

    /**
     * 操作系统版本
     */
    private String osVer;

    /**
     * 语言
     */
    private String deviceLan;

    /**
     * 私有静态内部类
     */
    private static class SingletonHandler {
        /**
         * Built when SingletonHandler is first touched, which is the first getInstance call, not
         * when DeviceHandle itself loads.
         */
        static final DeviceHandle INSTANCE = new DeviceHandle();
    }

    public static DeviceHandle getInstance() {
        return SingletonHandler.INSTANCE;
    }

    /**
     * Public, so new DeviceHandle() gives a fresh reading separate from the shared instance. Any
     * exception from a read propagates out, and inside getInstance it fails the holder's
     * initialisation with an ExceptionInInitializerError.
     */
    public DeviceHandle() {
        setImei(DeviceInfoUtils.getMobileIMEI(AppGlobal.getInstance().getApplicationContext()));/**获取imei号*/
        setImsi(DeviceInfoUtils.getMobileIMSI(AppGlobal.getInstance().getApplicationContext()));/**获取imsi号*/
        setLocalMac(DeviceInfoUtils.getLocalMacAddressFromIp(AppGlobal.getInstance().getApplicationContext()));/**获取本地地址*/
        setDeviceBand(DeviceInfoUtils.getDeviceBand()); /**设备品牌*/
        setDeviceModel(DeviceInfoUtils.getDeviceModel()); /**设备型号*/
        setDeviceSize(DeviceInfoUtils.getDeviceSize(AppGlobal.getInstance().getApplicationContext()));
        // The root flag comes from isRootSystem, which checks several su paths and caches the
        // outcome, not from the single-path getIsRoot.
        setIsRoot(DeviceInfoUtils.isRootSystem()); /**Android越狱检测*/
        setOsVer(DeviceInfoUtils.getDeviceVersion()); /**获取安卓版本号*/
        setDeviceLan(DeviceInfoUtils.getDeviceLan());//获取当前语言环境
        // The Wi-Fi MAC is colon-free upper-case hex or an empty string, while localMac is
        // lower-case hex from byte2hex.
        setWifiMac(DeviceInfoUtils.getWifiMac(AppGlobal.getInstance().getApplicationContext()));
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getLocalMac() {
        return localMac;
    }

    public void setLocalMac(String localMac) {
        this.localMac = localMac;
    }

    public String getDeviceBand() {
        return deviceBand;
    }

    public void setDeviceBand(String deviceBand) {
        this.deviceBand = deviceBand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceSize() {
        return deviceSize;
    }

    public void setDeviceSize(String deviceSize) {
        this.deviceSize = deviceSize;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getDeviceLan() {
        return deviceLan;
    }

    public void setDeviceLan(String deviceLan) {
        this.deviceLan = deviceLan;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }
}
