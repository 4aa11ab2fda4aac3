/*
 * Pairs a page-view key with a display name. When no name was set, it looks the name up through
 * PvFetcher by key and caches the result.
 */
package com.calbedor.common.ahfloat.entity;

import android.text.TextUtils;

import com.calbedor.common.ahfloat.abtest.pvlist.PvFetcher;

import java.io.Serializable;

public class PvEntity implements Serializable {

    private String pvkey;
    private String pvname;

    public String getPvkey() {
        return pvkey;
    }

    public void setPvkey(String pvkey) {
        this.pvkey = pvkey;
    }

    public String getPvname() {
        // The lookup runs again on each call for as long as the name stays empty.
        if (TextUtils.isEmpty(pvname)) {
            pvname = PvFetcher.getPvNameBy(pvkey);
        }
        return pvname;
    }

    public void setPvname(String pvname) {
        this.pvname = pvname;
    }

    /**
     * For example, name Home and key p1 give "[Home]", then a newline, then "p1".
     */
    public String getDisplay() {
        return "[" + getPvname() + "]" + "\n" + pvkey;
    }

    @Override
    public String toString() {
        return "PvEntity{" +
                "pvkey='" + pvkey + '\'' +
                ", pvname='" + pvname + '\'' +
                '}';
    }

    public static PvEntity newInstrance(String pvKey, String pvName) {
        PvEntity pvEntity = new PvEntity();
        pvEntity.pvkey = pvKey;
        pvEntity.pvname = pvName;
        return pvEntity;
    }
}
