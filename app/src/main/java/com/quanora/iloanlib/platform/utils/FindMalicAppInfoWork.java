package com.quanora.iloanlib.platform.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;

/**
 * The channel security check: records, encrypted, how many known malicious apps the device
 * holds, for the login and the page plugins to send. No list of such apps ships with this
 * program, so the count found is 0.
 */
public class FindMalicAppInfoWork extends AsyncTask<Void, Void, Void> {
    public static final String UPLOAD_MALICE_INFO = "upload_malice_info";
    public static final String UPLOAD_NUMBER = "upload_number";

    private final Context mContext;

    public FindMalicAppInfoWork(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SharedPreferencesUtil.setValue(mContext, UPLOAD_MALICE_INFO, UPLOAD_NUMBER, AESUtils.encrypt("0"));
        return null;
    }
}
