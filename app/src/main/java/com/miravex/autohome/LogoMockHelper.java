/*
 * An eagerly created singleton that stores five mock logo values through SpHelper, each under its
 * own key. The getters return an empty string or -1 when nothing has been saved, and the setters
 * write through SpHelper's commit methods. LogoMockActivity both reads and writes these values.
 */
package com.miravex.autohome;

import com.calbedor.mainlib.business.db.SpHelper;

public class LogoMockHelper {

    private static LogoMockHelper sInstance = new LogoMockHelper();

    private LogoMockHelper() {
    }

    public static LogoMockHelper get() {
        return sInstance;
    }

    public static final String KEY_OF_MOCK_LOGO_D = "key_of_mock_logo_d";
    public String getMockD() {
        // An empty string is returned when no data has been saved.
        return SpHelper.getString(KEY_OF_MOCK_LOGO_D, "");
    }
    public void setMockD(String data) {
        SpHelper.commitString(KEY_OF_MOCK_LOGO_D, data);
    }

    public static final String KEY_OF_MOCK_LOGO_T = "key_of_mock_logo_t";
    public int getMockT() {
        // -1 means unset; LogoMockActivity saves only values of 0 or more, so it never writes -1
        // here.
        return SpHelper.getInt(KEY_OF_MOCK_LOGO_T, -1);
    }
    public void setMockT(int t) {
        SpHelper.commitInt(KEY_OF_MOCK_LOGO_T, t);
    }

    public static final String KEY_OF_MOCK_LOGO_B = "key_of_mock_logo_b";
    public int getMockB() {
        return SpHelper.getInt(KEY_OF_MOCK_LOGO_B, -1);
    }
    public void setMockB(int b) {
        SpHelper.commitInt(KEY_OF_MOCK_LOGO_B, b);
    }

    public static final String KEY_OF_MOCK_LOGO_L = "key_of_mock_logo_l";
    public int getMockL() {
        return SpHelper.getInt(KEY_OF_MOCK_LOGO_L, -1);
    }
    public void setMockL(int l) {
        SpHelper.commitInt(KEY_OF_MOCK_LOGO_L, l);
    }

    public static final String KEY_OF_MOCK_LOGO_R = "key_of_mock_logo_r";
    public int getMockR() {
        return SpHelper.getInt(KEY_OF_MOCK_LOGO_R, -1);
    }
    public void setMockR(int r) {
        SpHelper.commitInt(KEY_OF_MOCK_LOGO_R, r);
    }

}
