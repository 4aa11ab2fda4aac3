/*
 * Collects hardware and locale details: OS version, screen size and density, a vendor:model name,
 * RAM, storage, CPU lines, battery capacity and locale codes. Data comes from Build,
 * DisplayMetrics, ActivityManager, StatFs and text files under /proc and /sys. Most methods catch
 * failures, log them through Logger3, and return a default such as 0, an empty string, a
 * zero-filled array or null. No method keeps state between calls.
 */
package com.pingan.pad.skyeye.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HardwareInfo {
    /**
     * Used by getBatteryCapacity: optional leading whitespace, then the first run of digits.
     */
    private static final Pattern leadingDigitsPattern = Pattern.compile("\\s*([0-9]+)");
    private static final Pattern digitsPattern = Pattern.compile("([0-9]+)");

    /**
     * Returns the first run of digits as an int, so MemTotal: 3809036 kB gives 3809036. A null
     * line, a line without digits, or digits beyond int range make a call throw, which is logged
     * and turns into 0.
     */
    private static int parseFirstInt(String line) {
        int result = 0;
        try {
            Matcher matcher = digitsPattern.matcher(line);
            String digits = matcher.find() ? matcher.toMatchResult().group(0) : "";
            return Integer.valueOf(digits);
        } catch (Exception e) {
            Logger3.exception(e);
        }
        return result;
    }

    public static String getOsVersion() {
        // Prefixes the release string, giving for example Android+10.
        return "Android+" + Build.VERSION.RELEASE;
    }

    /**
     * Formats as shorter side*longer side*density, so portrait and landscape give the same value;
     * 1080x2340 at 440 dpi gives 1080*2340*440. Failures give an empty string.
     */
    public static String getScreenSpec(Context context) {
        String result = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                int small = Math.min(width, height);
                int large = Math.max(width, height);
                int density = dm.densityDpi;
                result = small + "*" + large + "*" + density;
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        return result;
    }

    /**
     * Returns null when the lower-cased vendor starts with one of the listed prefixes, appears
     * inside the lower-cased model, or a null argument makes a call throw; otherwise returns the
     * vendor unchanged. An empty vendor always gives null, since every model contains the empty
     * string.
     */
    private static String filterVendorName(String vendorName, String modelName) {
        try {
            String lowerVendor = vendorName.toLowerCase(Locale.CHINA);
            if (lowerVendor.startsWith("unknown") || lowerVendor.startsWith("alps") ||
                    lowerVendor.startsWith("android") || lowerVendor.startsWith("sprd") ||
                    lowerVendor.startsWith("spreadtrum") || lowerVendor.startsWith("rockchip") ||
                    lowerVendor.startsWith("wondermedia") || lowerVendor.startsWith("mtk") ||
                    lowerVendor.startsWith("mt65") || lowerVendor.startsWith("nvidia") ||
                    lowerVendor.startsWith("brcm") || lowerVendor.startsWith("marvell") ||
                    modelName.toLowerCase(Locale.CHINA).contains(lowerVendor)) {
                return null;
            }
            return vendorName;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A usable manufacturer, else a usable brand, is joined as vendor:model, so manufacturer Acme
     * with model Z5 gives Acme:Z5. When neither is usable and the model starts with the
     * manufacturer (or brand) name, that prefix is split off and one leading _, + or - dropped:
     * Acme with Acme-X1 gives Acme:X1, and model Acme alone gives Acme. Otherwise the bare model
     * is returned; an empty model or any exception gives an empty string.
     */
    public static String buildDeviceName(String model, String manufacturer, String brand) {
        String result = "";
        try {
            String vendor = filterVendorName(manufacturer, model);
            if (TextUtils.isEmpty(vendor)) {
                vendor = filterVendorName(brand, model);
            }
            if (vendor == null) {
                if (StringUtils2.isEmpty(model)) {
                    result = "";
                } else {
                    String lowerModel = model.toLowerCase(Locale.CHINA);
                    if (StringUtils2.isEmpty(manufacturer) && StringUtils2.isEmpty(brand)) {
                        result = model;
                    } else {
                        String prefix;
                        if (StringUtils2.isEmpty(manufacturer)) {
                            prefix = brand.toLowerCase(Locale.CHINA);
                        } else {
                            prefix = manufacturer.toLowerCase(Locale.CHINA);
                        }
                        if (lowerModel.startsWith(prefix)) {
                            int prefixLen = prefix.length();
                            String vendorPart = model.substring(0, prefixLen).trim();
                            String modelPart = model.substring(prefixLen).trim();
                            if (modelPart.startsWith("_") || modelPart.startsWith("+") || modelPart.startsWith("-")) {
                                modelPart = modelPart.substring(1);
                            }
                            if (StringUtils2.isEmpty(modelPart)) {
                                result = vendorPart;
                            } else {
                                vendorPart = vendorPart + ":" + modelPart;
                                result = vendorPart;
                            }
                        } else {
                            result = model;
                        }
                    }
                }
            } else if (StringUtils2.isEmpty(model)) {
                result = vendor;
            } else {
                vendor = vendor + ":" + model;
                result = vendor;
            }
        } catch (Throwable t) {
            result = "";
        }
        return result;
    }

    /**
     * The Build fields are trimmed first; a null field throws, is logged, and gives an empty name.
     */
    public static String getDeviceModel() {
        String name = "";
        try {
            name = buildDeviceName(Build.MODEL.trim(), Build.MANUFACTURER.trim(), Build.BRAND.trim());
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        return name;
    }


    /**
     * Reads the whole file in 1024-char chunks and concatenates them. It returns null, not an
     * empty string, when the file cannot be opened or is empty.
     */
    private static String readFileText(String path) {
        String text = null;
        try {
            FileReader reader = new FileReader(path);
            try {
                char[] buffer = new char[1024];
                BufferedReader br = new BufferedReader(reader, 1024);
                while (true) {
                    int readCount = br.read(buffer, 0, 1024);
                    if (-1 == readCount) {
                        break;
                    }
                    text = (text == null ? "" : text) + new String(buffer, 0, readCount);
                }
                br.close();
                reader.close();
            } catch (IOException e2) {
                Logger3.exception(e2);
            } finally {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        return text;
    }

    /**
     * Returns {total, available}. On SDK above 16 these come from ActivityManager in bytes; older
     * SDKs parse /proc/meminfo, whose values are in kB, so the unit depends on the SDK. Failures
     * leave zeros.
     */
    public static long[] getMemoryInfo(Context context) {
        long[] result = new long[2];
        try {
            if (Build.VERSION.SDK_INT > 16) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                result[0] = mi.totalMem;
                result[1] = mi.availMem;
            } else {
                result = readMemInfoLongs();
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        return result;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns four strings: the Processor, CPU variant (the hex digits after 0x) and Hardware
     * values from /proc/cpuinfo, and the text of cpu0's cpuinfo_max_freq file. Entries start
     * empty, a later matching line overwrites an earlier one, and entry 3 is null when the
     * frequency file cannot be read.
     */
    public static String[] getCpuInfo() {
        String[] result = new String[4];
        for (int i = 0; i < 4; i++) {
            result[i] = "";
        }
        List<String> lines = new ArrayList<String>();
        boolean readOk = false;
        try {
            FileReader reader = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(reader, 1024);
            try {
                try {
                    for (String line = br.readLine(); null != line; line = br.readLine()) {
                        lines.add(line);
                    }
                    readOk = true;
                } catch (Throwable t) {
                    Logger3.exception(t);
                } finally {
                    try {
                        br.close();
                        reader.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (Throwable t) {
                Logger3.exception(t);
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        String[] patterns = new String[]{"Processor\\s*:\\s*(.*)", "CPU\\s*variant\\s*:\\s*0x(.*)", "Hardware\\s*:\\s*(.*)"};
        // Patterns are matched only if the whole file was read, so a failed read leaves entries 0
        // to 2 empty.
        if (readOk) {
            int lineCount = lines.size();
            for (int patternIndex = 0; patternIndex < 3; patternIndex++) {
                Matcher matcher = Pattern.compile(patterns[patternIndex]).matcher("");
                for (int i = 0; i < lineCount; i++) {
                    matcher.reset((CharSequence) lines.get(i));
                    if (matcher.find()) {
                        result[patternIndex] = matcher.toMatchResult().group(1);
                    }
                }
            }
        }
        result[3] = readFileText("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return result;
    }

    /**
     * Parses the first four lines of /proc/meminfo: entry 0 is the first line's number and entry 1
     * the sum of lines two to four. A missing or unparsable line counts as 0 through
     * parseFirstInt.
     */
    public static int[] getMemInfoKb() {
        int[] result = new int[]{0, 0};
        int[] lines = new int[4];
        for (int i = 0; i < 4; i++) {
            lines[i] = 0;
        }
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(reader, 1024);
            try {
                for (int i = 0; i < 4; i++) {
                    lines[i] = parseFirstInt(br.readLine());
                }
                result[0] = lines[0];
                result[1] = lines[1] + lines[2] + lines[3];
            } catch (IOException e) {
                // read errors leave the zero defaults
            } finally {
                try {
                    br.close();
                    reader.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        return result;
    }

    /**
     * Divides each of the four getStorageInfo values by 1024 and narrows it to int, keeping the
     * same index order.
     */
    public static int[] getDiskInfoMb() {
        int[] result = null;
        try {
            long[] storageInfo = getStorageInfo();
            if (storageInfo != null) {
                result = new int[storageInfo.length];
                for (int i = 0; i < storageInfo.length; i++) {
                    result[i] = (int) (storageInfo[i] / 1024L);
                }
            }
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Returns {data total, data available, external total, external available} in bytes, each as
     * block count times block size. The data partition is read first, so if the external stat
     * fails, entries 0 and 1 are kept and 2 and 3 stay 0.
     */
    public static long[] getStorageInfo() {
        long[] result = new long[4];
        try {
            File dataDir = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDir.getAbsolutePath());
            long blockSize = PackageInfoUtils.getBlockSize(stat);
            long blockCount = PackageInfoUtils.getBlockCount(stat);
            result[0] = blockCount * blockSize;
            result[1] = PackageInfoUtils.getAvailableBlockCount(stat) * blockSize;
            File externalDir = Environment.getExternalStorageDirectory();
            stat = new StatFs(externalDir.getAbsolutePath());
            blockSize = PackageInfoUtils.getBlockSize(stat);
            blockCount = PackageInfoUtils.getBlockCount(stat);
            result[2] = blockCount * blockSize;
            result[3] = PackageInfoUtils.getAvailableBlockCount(stat) * blockSize;
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        return result;
    }

    /**
     * Returns the leading number in the full_bat file; a missing or empty file, no digits or a
     * parse failure give 0.
     */
    public static int getBatteryCapacity() {
        int capacity = 0;
        try {
            String content = readFileText("/sys/class/power_supply/battery/full_bat");
            if (StringUtils2.isEmpty(content)) {
                return 0;
            }
            Matcher matcher = leadingDigitsPattern.matcher(content);
            if (matcher.find()) {
                capacity = Integer.valueOf(matcher.toMatchResult().group(1));
            }
        } catch (Exception e) {
            Logger3.exception(e);
            return 0;
        }
        return capacity;
    }

    /**
     * Long-valued twin of getMemInfoKb, used by getMemoryInfo on old SDKs, with the same lines,
     * sums and zero defaults.
     */
    private static long[] readMemInfoLongs() {
        long[] result = new long[]{0, 0};
        long[] lines = new long[4];
        for (int i = 0; i < 4; i++) {
            lines[i] = 0;
        }
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(reader, 1024);
            try {
                for (int i = 0; i < 4; i++) {
                    lines[i] = parseFirstInt(br.readLine());
                }
                result[0] = lines[0];
                result[1] = lines[1] + lines[2] + lines[3];
            } catch (IOException e) {
                // read errors leave the zero defaults
            } finally {
                try {
                    br.close();
                    reader.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable t) {
            Logger3.exception(t);
        }
        return result;
    }
}
