/*
 * Holds one public static, mutable string value.
 */
package com.calbedor.ahcrashanalysis;

public class TestUpload {
    public static String str="sample_user";


}
