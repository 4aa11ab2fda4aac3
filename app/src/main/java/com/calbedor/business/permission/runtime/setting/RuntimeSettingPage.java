package com.calbedor.business.permission.runtime.setting;

import android.os.Build;

/**
 * The page where the user changes the app's permissions; MARK names the maker of the phone,
 * whose pages differ.
 */
public final class RuntimeSettingPage {

    public static final String MARK = Build.MANUFACTURER.toLowerCase();

    private RuntimeSettingPage() {
    }
}
