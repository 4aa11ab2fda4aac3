/*
 * Holds one snapshot of device and app attributes as plain mutable fields, each tagged with a
 * FieldAlias that gives it a short key of the form a followed by a number. Values enter only
 * through the public setters, which assign the argument as is without checks. A field therefore
 * stays null until its setter runs, and any setter can set it back to null. Collection and map
 * fields keep the caller's object by reference, so later changes the caller makes to that object
 * show through here. The class declares no getters and no constructor beyond the implicit default
 * one.
 */
package com.ishumei.deviceinfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceInfo2 {
    /**
     * Alias numbers start at a1 but are not contiguous, with gaps such as a14, a20 to a23 and a25
     * to a28. No two fields in this class share an alias, so a new field should take a number that
     * is not already listed.
     */
    @FieldAlias(value = "a1")
    private String tokenId;
    @FieldAlias(value = "a2")
    private String appKey;
    @FieldAlias(value = "a3")
    private String appVersion;
    @FieldAlias(value = "a4")
    private String osVersion;
    @FieldAlias(value = "a5")
    private String model;
    @FieldAlias(value = "a6")
    private String brand;
    @FieldAlias(value = "a7")
    private String platform;
    @FieldAlias(value = "a8")
    private String deviceType;
    /**
     * Boxed Long rather than long, so an unset boot time reads as null rather than 0; the other
     * Long and Integer fields follow the same rule.
     */
    @FieldAlias(value = "a9")
    private Long bootTime;
    @FieldAlias(value = "a10")
    private String kernelVersion;
    @FieldAlias(value = "a11")
    private String ipAddress;
    @FieldAlias(value = "a12")
    private Integer batteryLevel;
    @FieldAlias(value = "a13")
    private String screenResolution;
    @FieldAlias(value = "a15")
    private String locale;
    /**
     * Declared as Object, so any value can be stored here, including a collection, a map or null.
     */
    @FieldAlias(value = "a16")
    private Object extraData;
    /**
     * The list keeps insertion order and allows duplicate entries, unlike the Set-typed fields
     * further down.
     */
    @FieldAlias(value = "a17")
    private List<String> installedApps;
    /**
     * Despite the name, this is a map from string to string, not a list.
     */
    @FieldAlias(value = "a18")
    private Map<String, String> sensorList;
    @FieldAlias(value = "a19")
    private String cpuInfo;
    @FieldAlias(value = "a24")
    private String macAddress;
    @FieldAlias(value = "a29")
    private String ssid;
    @FieldAlias(value = "a30")
    private String bssid;
    @FieldAlias(value = "a31")
    private String imei;
    @FieldAlias(value = "a32")
    private Integer dpi;
    @FieldAlias(value = "a33")
    private String imsi;
    @FieldAlias(value = "a34")
    private Integer cpuCores;
    @FieldAlias(value = "a35")
    private String serialNumber;
    @FieldAlias(value = "a36")
    private String networkType;
    @FieldAlias(value = "a37")
    private Integer ramSize;
    @FieldAlias(value = "a38")
    private String gpuRenderer;
    @FieldAlias(value = "a39")
    private String bootId;
    @FieldAlias(value = "a40")
    private Long timestamp;
    @FieldAlias(value = "a41")
    private String uuid;
    @FieldAlias(value = "a42")
    private String androidId;
    @FieldAlias(value = "a43")
    private String carrier;
    @FieldAlias(value = "a44")
    private String simState;
    @FieldAlias(value = "a45")
    private String language;
    @FieldAlias(value = "a46")
    private Map<String, String> configMap;
    @FieldAlias(value = "a47")
    private List<String> permissionList;
    @FieldAlias(value = "a48")
    private Long totalStorage;
    @FieldAlias(value = "a50")
    private Map<String, String> settingsMap;
    @FieldAlias(value = "a51")
    private List<String> runningProcesses;
    /**
     * Map values are Object, so strings, numbers and nested structures may sit side by side under
     * different keys.
     */
    @FieldAlias(value = "a52")
    private Map<String, Object> sysProperties;
    @FieldAlias(value = "a53")
    private Map<String, Object> extraInfo;
    @FieldAlias(value = "a54")
    private String timezone;
    @FieldAlias(value = "a55")
    private String countryCode;
    @FieldAlias(value = "a56")
    private String wifiMac;
    @FieldAlias(value = "a57")
    private Integer freeStorage;
    @FieldAlias(value = "a58")
    private String deviceRoot;
    @FieldAlias(value = "a59")
    private String rootFlag;
    @FieldAlias(value = "a60")
    private String cameraInfo;
    @FieldAlias(value = "a61")
    private List<String> sensors;
    @FieldAlias(value = "a62")
    private String bluetoothName;
    @FieldAlias(value = "a63")
    private List<String> touchscreen;
    @FieldAlias(value = "a64")
    private Map<String, Object> appSignatures;
    @FieldAlias(value = "a65")
    private Long uptime;
    @FieldAlias(value = "a66")
    private Map<String, String> networkStats;
    @FieldAlias(value = "a67")
    private Map<String, String> sdkConfig;
    @FieldAlias(value = "a68")
    private List<String> bundleIds;
    @FieldAlias(value = "a69")
    private Long memoryUsage;
    @FieldAlias(value = "a70")
    private Long diskUsage;
    @FieldAlias(value = "a71")
    private Long heapSize;
    /**
     * Each entry maps a string key to a boxed Integer, so an entry may carry a null value.
     */
    @FieldAlias(value = "a72")
    private Map<String, Integer> packageVersions;
    @FieldAlias(value = "a73")
    private Integer displayWidth;
    @FieldAlias(value = "a74")
    private Integer displayHeight;
    @FieldAlias(value = "a75")
    private Integer orientation;
    @FieldAlias(value = "a76")
    private String buildTags;
    @FieldAlias(value = "a77")
    private Map<String, Object> environment;
    /**
     * Elements are unrestricted Objects. Duplicates are dropped according to the elements' own
     * equals and hashCode, depending on the Set implementation the caller supplies.
     */
    @FieldAlias(value = "a78")
    private Set<Object> hashSet;
    @FieldAlias(value = "a79")
    private String hostName;
    @FieldAlias(value = "a80")
    private String processName;
    @FieldAlias(value = "a81")
    private String bootloader;
    @FieldAlias(value = "a82")
    private String hardware;
    @FieldAlias(value = "a83")
    private String fingerprint;
    @FieldAlias(value = "a84")
    private String sdkVersion;
    /**
     * Separate from permissionList under a47. This field is a Set, so a string can appear at most
     * once, while that list keeps order and repeats.
     */
    @FieldAlias(value = "a85")
    private Set<String> permissions;
    @FieldAlias(value = "a86")
    private String signature;
    /**
     * Stored as a String, not a number, so it can hold any text the caller supplies.
     */
    @FieldAlias(value = "a88")
    private String versionCode;
    @FieldAlias(value = "a97")
    private String serviceState;
    @FieldAlias(value = "a98")
    private String driverVersion;
    /**
     * Aliases jump from a98 to a108 here, so only the listed numbers are in use.
     */
    @FieldAlias(value = "a108")
    private String glVersion;
    @FieldAlias(value = "a109")
    private String eglVersion;
    @FieldAlias(value = "a110")
    private String audioState;
    @FieldAlias(value = "a111")
    private String vpnState;

    // Setter methods
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBootTime(Long bootTime) {
        this.bootTime = bootTime;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Accepts any object, including null, and stores it without type checks.
     */
    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    /**
     * Stores the given list reference itself, so the caller and this object share one list.
     * Passing null clears the field.
     */
    public void setInstalledApps(List<String> installedApps) {
        this.installedApps = installedApps;
    }

    public void setSensorList(Map<String, String> sensorList) {
        this.sensorList = sensorList;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDpi(Integer dpi) {
        this.dpi = dpi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setCpuCores(Integer cpuCores) {
        this.cpuCores = cpuCores;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRamSize(Integer ramSize) {
        this.ramSize = ramSize;
    }

    public void setGpuRenderer(String gpuRenderer) {
        this.gpuRenderer = gpuRenderer;
    }

    public void setBootId(String bootId) {
        this.bootId = bootId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public void setTotalStorage(Long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public void setSettingsMap(Map<String, String> settingsMap) {
        this.settingsMap = settingsMap;
    }

    public void setRunningProcesses(List<String> runningProcesses) {
        this.runningProcesses = runningProcesses;
    }

    public void setSysProperties(Map<String, Object> sysProperties) {
        this.sysProperties = sysProperties;
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setFreeStorage(Integer freeStorage) {
        this.freeStorage = freeStorage;
    }

    public void setDeviceRoot(String deviceRoot) {
        this.deviceRoot = deviceRoot;
    }

    public void setRootFlag(String rootFlag) {
        this.rootFlag = rootFlag;
    }

    public void setCameraInfo(String cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setSensors(List<String> sensors) {
        this.sensors = sensors;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setTouchscreen(List<String> touchscreen) {
        this.touchscreen = touchscreen;
    }

    public void setAppSignatures(Map<String, Object> appSignatures) {
        this.appSignatures = appSignatures;
    }

    public void setUptime(Long uptime) {
        this.uptime = uptime;
    }

    public void setNetworkStats(Map<String, String> networkStats) {
        this.networkStats = networkStats;
    }

    public void setSdkConfig(Map<String, String> sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public void setBundleIds(List<String> bundleIds) {
        this.bundleIds = bundleIds;
    }

    public void setMemoryUsage(Long memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public void setDiskUsage(Long diskUsage) {
        this.diskUsage = diskUsage;
    }

    public void setHeapSize(Long heapSize) {
        this.heapSize = heapSize;
    }

    public void setPackageVersions(Map<String, Integer> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public void setDisplayWidth(Integer displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setDisplayHeight(Integer displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public void setBuildTags(String buildTags) {
        this.buildTags = buildTags;
    }

    public void setEnvironment(Map<String, Object> environment) {
        this.environment = environment;
    }

    /**
     * Keeps the caller's set as is. Elements added to it afterwards are visible through this field
     * as well.
     */
    public void setHashSet(Set<Object> hashSet) {
        this.hashSet = hashSet;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Replaces the whole set. Nothing here merges it with permissionList or with an earlier value.
     */
    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setServiceState(String serviceState) {
        this.serviceState = serviceState;
    }

    public void setDriverVersion(String driverVersion) {
        this.driverVersion = driverVersion;
    }

    public void setGlVersion(String glVersion) {
        this.glVersion = glVersion;
    }

    public void setEglVersion(String eglVersion) {
        this.eglVersion = eglVersion;
    }

    public void setAudioState(String audioState) {
        this.audioState = audioState;
    }

    /**
     * Like every setter in this class, this one returns nothing, so calls cannot be chained.
     */
    public void setVpnState(String vpnState) {
        this.vpnState = vpnState;
    }
}
