/*
 * Version-compatibility helpers for reading app, storage, CPU, cellular and network details. Most
 * methods call AppUtils2.isSdkAtLeast with an API level and use the newer framework call when the
 * check passes, otherwise the older, often int-typed call. The methods share no state and can be
 * called in any order. The StatFs, PackageInfo and network helpers return 0, null or false for
 * null input, while the cell and subscription helpers dereference their argument directly.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.SubscriptionInfo;

public class DeviceUtil2 {
    /**
     * Returns 0 for a null PackageInfo; from API 28 reads the full long version code, below it
     * widens the int versionCode field.
     */
    public static long getVersionCode(PackageInfo packageInfo) {
        long versionCode = 0L;
        if(null != packageInfo) {
            if(AppUtils2.isSdkAtLeast(28)) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = (long)packageInfo.versionCode;
            }
        }

        return versionCode;
    }

    /**
     * The three StatFs helpers (block count, block size, available blocks) share one pattern: 0
     * for null, the long getter from API 18, and before that the int getter widened to long.
     */
    public static long getBlockCount(StatFs statFs) {
        long blockCount = 0L;
        if(null != statFs) {
            if(AppUtils2.isSdkAtLeast(18)) {
                blockCount = statFs.getBlockCountLong();
            } else {
                blockCount = (long)statFs.getBlockCount();
            }
        }

        return blockCount;
    }

    /**
     * Appends every supported ABI followed by "|" and then cuts the last character, so
     * {"arm64-v8a", "armeabi-v7a"} becomes "arm64-v8a|armeabi-v7a". An empty array leaves an empty
     * builder, which fails the length check and yields null. Below API 21 the single Build.CPU_ABI
     * value is returned as is.
     */
    public static String getCpuAbi() {
        if(AppUtils2.isSdkAtLeast(21)) {
            String[] abis = Build.SUPPORTED_ABIS;
            if(null == abis) {
                return null;
            } else {
                StringBuilder builder = new StringBuilder();
                int count = abis.length;

                for(int index = 0; index < count; ++index) {
                    String abi = abis[index];
                    builder.append(abi).append("|");
                }

                String joined = builder.toString();
                // Length must exceed 1 so that stripping the separator leaves at least one
                // character; a lone empty ABI gives "|", which returns null.
                if(joined.length() > 1) {
                    joined = joined.substring(0, joined.length() - 1);
                    return joined;
                } else {
                    return null;
                }
            }
        } else {
            return Build.CPU_ABI;
        }
    }

    /**
     * The MCC and MNC helpers use the String getters from API 28 (API 29 for SubscriptionInfo) and
     * otherwise append the int to "", e.g. MCC 460 becomes "460". A null argument throws
     * NullPointerException.
     */
    public static String getGsmMcc(CellIdentityGsm cellIdentityGsm) {
        return AppUtils2.isSdkAtLeast(28) ? cellIdentityGsm.getMccString() : cellIdentityGsm.getMcc() + "";
    }

    public static String getLteMcc(CellIdentityLte cellIdentityLte) {
        return AppUtils2.isSdkAtLeast(28) ? cellIdentityLte.getMccString() : cellIdentityLte.getMcc() + "";
    }

    public static String getWcdmaMcc(CellIdentityWcdma cellIdentityWcdma) {
        return AppUtils2.isSdkAtLeast(28) ? cellIdentityWcdma.getMccString() : cellIdentityWcdma.getMcc() + "";
    }

    public static String getSimMcc(SubscriptionInfo subscriptionInfo) {
        return AppUtils2.isSdkAtLeast(29) ? subscriptionInfo.getMccString() : subscriptionInfo.getMcc() + "";
    }

    /**
     * Needs a non-null context and ACCESS_NETWORK_STATE per AppUtils2.hasPermission. From API 29
     * it accepts an active network whose capabilities include transport 0, 1 or 3 (cellular,
     * Wi-Fi, ethernet); older releases defer to NetworkInfo.isConnected. A null capabilities
     * object or NetworkInfo falls through to false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if(null == context) {
            return false;
        } else if(!AppUtils2.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if(null == connectivityManager) {
                return false;
            } else {
                NetworkInfo networkInfo;
                if(AppUtils2.isSdkAtLeast(29)) {
                    Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if(null != capabilities) {
                        if(capabilities.hasTransport(0)) {
                            return true;
                        }

                        if(capabilities.hasTransport(1)) {
                            return true;
                        }

                        if(capabilities.hasTransport(3)) {
                            return true;
                        }
                    }
                } else {
                    // Only the pre-29 path is guarded: any Throwable from getActiveNetworkInfo
                    // becomes false instead of propagating.
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        if(null != networkInfo) {
                            return networkInfo.isConnected();
                        }
                    } catch (Throwable e) {
                        return false;
                    }
                }

                return false;
            }
        }
    }

    public static long getBlockSize(StatFs statFs) {
        long blockSize = 0L;
        if(null != statFs) {
            if(AppUtils2.isSdkAtLeast(18)) {
                blockSize = statFs.getBlockSizeLong();
            } else {
                blockSize = (long)statFs.getBlockSize();
            }
        }

        return blockSize;
    }

    /**
     * On the older path the int is stringified, so an MNC such as "01" comes back as "1"; callers
     * comparing MNC strings across API levels must allow for the lost leading zero.
     */
    public static String getGsmMnc(CellIdentityGsm cellIdentityGsm) {
        return AppUtils2.isSdkAtLeast(28) ? cellIdentityGsm.getMncString() : cellIdentityGsm.getMnc() + "";
    }

    public static String getLteMnc(CellIdentityLte cellIdentityLte) {
        return AppUtils2.isSdkAtLeast(28) ? cellIdentityLte.getMncString() : cellIdentityLte.getMnc() + "";
    }

    public static String getWcdmaMnc(CellIdentityWcdma cellIdentityWcdma) {
        return AppUtils2.isSdkAtLeast(28) ? cellIdentityWcdma.getMncString() : cellIdentityWcdma.getMnc() + "";
    }

    public static String getSimMnc(SubscriptionInfo subscriptionInfo) {
        return AppUtils2.isSdkAtLeast(29) ? subscriptionInfo.getMncString() : subscriptionInfo.getMnc() + "";
    }

    /**
     * Narrower than isNetworkAvailable. From API 29 it needs Wi-Fi transport 1 plus capability 12,
     * internet, and then returns capability 16, validated, so Wi-Fi with internet but not yet
     * validated yields false. Before API 29 it requires a connected NetworkInfo of type 1,
     * TYPE_WIFI.
     */
    public static boolean isWifiConnected(Context context) {
        if(null == context) {
            return false;
        } else if(!AppUtils2.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if(null == connectivityManager) {
                return false;
            } else {
                NetworkInfo networkInfo;
                if(AppUtils2.isSdkAtLeast(29)) {
                    Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if(null != capabilities) {
                        return capabilities.hasTransport(1) && capabilities.hasCapability(12)?capabilities.hasCapability(16):false;
                    }
                } else {
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        if(null != networkInfo) {
                            return networkInfo.isConnected() && 1 == networkInfo.getType();
                        }
                    } catch (Throwable e) {
                        return false;
                    }
                }

                return false;
            }
        }
    }

    public static long getAvailableBlocks(StatFs statFs) {
        long availableBlocks = 0L;
        if(null != statFs) {
            if(AppUtils2.isSdkAtLeast(18)) {
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                availableBlocks = (long)statFs.getAvailableBlocks();
            }
        }

        return availableBlocks;
    }

    /**
     * Flag 134217728 is GET_SIGNING_CERTIFICATES, used from API 28, and 64 is GET_SIGNATURES for
     * older releases, so the result carries signing data either way. An unknown package name
     * surfaces as NameNotFoundException.
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return AppUtils2.isSdkAtLeast(28)?context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728):context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
    }

    /**
     * Looks the service up on the application context rather than the given one; returns null for
     * a null context.
     */
    public static WifiManager getWifiManager(Context context) {
        return null != context?(WifiManager)context.getApplicationContext().getSystemService("wifi"):null;
    }
}
