/*
 * Package-wide holder of string constants and mutable static strings, with no methods of its own.
 * The two final key names label where the primary and secondary device ids are kept. The arrays
 * and lettered slots are public and static, so every class in the process shares one copy, and a
 * value written by any caller is seen by all later readers.
 */
package com.pingan.pad.skyeye.data.deviceid;

public class ConfigStore {
    /** Names under which the device ids are kept. */
    public static final String deviceIdKey = "SkyEyeRYM_device_id";
    public static final String secondaryIdKey = "SkyEyeRYM_secondary_id";

   /**
    * The final modifier fixes only the array reference; each of the two elements can still be
    * reassigned by any caller, and stringSlotB behaves the same way.
    */
   public static final String[] stringSlotA = {"",
           ""};
   public static final String[] stringSlotB = {"",
           ""};
   /**
    * These three slots have no initializer, so they start as null; readers must check for null
    * before using them.
    */
   public static String stringSlotC;
    public static String  stringSlotD;
    public static String  stringSlotE;
    public static String stringSlotF = "";
    public static String stringSlotG = "";
    public static String stringSlotH = "";
    public static String stringSlotI = "";
    public static String stringSlotJ = "";
    public static String stringSlotK = "";
    public static String stringSlotL = "";
    public static String stringSlotM = "";
    public static String stringSlotN = "";
    public static String stringSlotO = "";
    public static String stringSlotP = "";
    public static String stringSlotQ = "";
    public static String stringSlotR = "";
    public static String stringSlotS = "";
    public static String stringSlotT = "";
    public static String stringSlotU = "";
    public static String stringSlotV = "";
    public static String stringSlotW = "";
    public static String stringSlotX = "";
    public static String stringSlotY = "";
    public static String stringSlotZ = "";
    public static String stringSlotUpperA = "";
    public static String stringSlotUpperB = "";
    public static String stringSlotUpperC = "";
    public static String stringSlotUpperD = "";
    public static String stringSlotUpperE = "";
    public static String stringSlotUpperF = "";
    public static String stringSlotUpperG = "";
    public static String stringSlotUpperH = "";
    public static String stringSlotUpperI = "";
    public static String stringSlotUpperJ = "";
    public static String stringSlotUpperK = "";
    public static String stringSlotUpperL = "";
    public static String stringSlotUpperM = "";

}
