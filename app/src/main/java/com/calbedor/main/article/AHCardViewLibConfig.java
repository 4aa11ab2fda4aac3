/*
 * Holds the app name and two URL scheme prefixes as mutable static strings.
 */
package com.calbedor.main.article;

public class AHCardViewLibConfig {

    public static String sAppName = "汽车之家";
    public static String sAppScheme = "autohome://";
    public static String sAppInsideScheme = "autohomeinside://";
}
