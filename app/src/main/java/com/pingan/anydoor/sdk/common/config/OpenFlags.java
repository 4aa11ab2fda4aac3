/*
 * Holds a string of per-page '0'/'1' flags in a lazily created singleton and persists each change
 * through SharedPrefUtil2 under "IS_OPEN". The in-memory copy is reloaded from there whenever it
 * is empty. isOpen reads the character at a 1-based page index.
 */
package com.pingan.anydoor.sdk.common.config;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;

public class OpenFlags {

    public String openFlags;

    public static OpenFlags getInstance() {
        return Holder.INSTANCE;
    }

    private OpenFlags() {
    }

    public void setOpenFlags(String flags) {
        // Null always passes and is written to preferences, while an unchanged non-null value
        // skips the write.
        if(flags != null && flags.equals(openFlags)) {
            return;
        }
        this.openFlags = flags;
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "IS_OPEN", flags);
    }

    public boolean isOpen(int pageIndex) {
        return isOpen(pageIndex, true);
    }

    public boolean isOpen(int pageIndex, boolean defaultOpen) {
        boolean isOpen = defaultOpen;
        if (TextUtils.isEmpty(openFlags)) {
            openFlags = SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), "IS_OPEN");
            if(TextUtils.isEmpty(openFlags)) {
                return isOpen;
            }
        }
        try {
            StringBuffer stringBuffer = new StringBuffer(openFlags);
            // The page index is 1-based: for flags "101", page 2 reads '0' and gives false. Any
            // character other than '1' gives false. An index out of range throws, is logged, and
            // the default is kept.
            int isOPenInt = stringBuffer.charAt(pageIndex - 1) - '0';
            isOpen = isOPenInt == 1;
        } catch (Exception e){
            Logger.e("AnyDoorServerRobot:" + e);
        }
        return isOpen;
    }


    private static class Holder {
        static final OpenFlags INSTANCE = new OpenFlags();
    }
}
