/*
 * Models one A/B test with its versions and tracks which version is selected. setCurrentVersion
 * picks a version by name, marks it checked and caches its value. getCurrentVersionValue returns
 * that cached value, filling it from the selected version when it is empty. Identity rests on
 * abvariable alone, so maps and sets treat tests with the same variable as one. Id-to-name lookups
 * fall back to the id when no version matches.
 */
package com.calbedor.common.ahfloat.entity;

import android.text.TextUtils;

import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class ABTestEntity implements Serializable {

    /**
     * abid : 1
     * abdescribe : 1
     * abversionlist : [{"abversionid":"1","abversionname":"1","abversionvalue":"股票","abversionflow":"5"},{"abversionid":"3","abversionname":"测试f翻滚的","abversionvalue":"姑父","abversionflow":"6"}]
     * abname : 1
     */

    private String abid;
    private String abdescribe;
    private String abvariable;
    private String abname;
    private List<ABVersionEntity> abversionlist;

    //当前选中的版本
    private String currentVersionName;
    private String currentVersionValue;
    private ABVersionEntity currentSelectedVersion;

    public String getAbid() {
        return abid;
    }

    public void setAbid(String abid) {
        this.abid = abid;
    }

    public String getAbdescribe() {
        return abdescribe;
    }

    public void setAbdescribe(String abdescribe) {
        this.abdescribe = abdescribe;
    }

    public String getAbvariable() {
        return abvariable;
    }

    public void setAbvariable(String abvariable) {
        this.abvariable = abvariable;
    }

    public String getAbname() {
        return abname;
    }

    public void setAbname(String abname) {
        this.abname = abname;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public String getCurrentVersionValue() {
        // Lazily takes the value from the selected version; it stays null while nothing is
        // selected.
        if (null == currentVersionValue) {
            if (null != currentSelectedVersion) {
                currentVersionValue = currentSelectedVersion.getAbversionvalue();
            }
        }
        LogUtils.d("getCurrentVersionValue:" + currentVersionValue);
        return currentVersionValue;
    }

    public void setCurrentVersionValue(String currentVersionValue) {
        this.currentVersionValue = currentVersionValue;
        LogUtils.i("setCurrentVersionValue:" + currentVersionValue);
    }

    public ABVersionEntity getCurrentVersion() {
        return currentSelectedVersion;
    }

    /**
     * An empty or null name clears the selection and value before the list check, so clearing also
     * works when there are no versions.
     */
    public void setCurrentVersion(String currentVersionName) {
        this.currentVersionName = currentVersionName;
        if (TextUtils.isEmpty(currentVersionName)) {
            currentSelectedVersion = null;
            currentVersionValue = null;
        }

        // Without versions, a non-empty name is stored but no version or value is chosen.
        if (CollectionUtils.isEmpty(abversionlist)) {
            return;
        }

        if (!TextUtils.isEmpty(currentVersionName)) {
            // The first version whose name equals the argument wins. Flags of the other versions
            // are left as they are, and with no match the earlier selection remains.
            for (ABVersionEntity versionEntity : abversionlist) {
                if (currentVersionName.equals(versionEntity.getAbversionname())) {
                    versionEntity.setChecked(true);
                    currentSelectedVersion = versionEntity;
                    currentVersionValue = currentSelectedVersion.getAbversionvalue();
                    LogUtils.i("set currentVersionValue:" + currentVersionValue);
                    break;
                }
            }
        } else {
            currentSelectedVersion = null;
            currentVersionValue = null;
            // Clearing unchecks every version in the list.
            for (ABVersionEntity versionEntity : abversionlist) {
                versionEntity.setChecked(false);
            }
        }
    }

    public List<ABVersionEntity> getAbversionlist() {
        return abversionlist;
    }

    public void setAbversionlist(List<ABVersionEntity> abversionlist) {
        this.abversionlist = abversionlist;
    }

    /**
     * Two tests are equal only when both abvariable values are non-null and equal. Two distinct
     * tests with null abvariable are therefore never equal, though both hash to 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ABTestEntity)) {
            return false;
        }
        ABTestEntity abTestEntity = (ABTestEntity) obj;
        return isStringEquals(abvariable, abTestEntity.abvariable);
    }

    @Override
    public int hashCode() {
        return abvariable != null ? abvariable.hashCode() : 0;
    }

    private boolean isStringEquals(String s1, String s2) {
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        return false;
    }

    @Override
    public String toString() {
        return "ABTestEntity{" +
                "abid='" + abid + '\'' +
                ", abname='" + abname + '\'' +
                ", abdescribe='" + abdescribe + '\'' +
                ", abvariable='" + abvariable + '\'' +
                ", abversionlist=" + abversionlist +
                ", currentVersion='" + currentSelectedVersion + '\'' +
                '}';
    }

    /**
     * Test factory in which the name doubles as abvariable and abid is the name plus a suffix,
     * e.g. "home" gives "homeid-001".
     */
    public static ABTestEntity create(String abname, String abdescribe, List<ABVersionEntity> abversionlist) {
        ABTestEntity testEntity = new ABTestEntity();
        testEntity.setAbid(abname + "id-001");
        testEntity.setAbname(abname);
        testEntity.setAbvariable(abname);
        testEntity.setAbversionlist(abversionlist);
        return testEntity;
    }

    /**
     * Returns the name of the version with this id, or the id itself when the list is empty or
     * nothing matches. For example, id "3" with version 3 named "B" gives "B", while id "9" gives
     * "9".
     */
    public String getAbversionNameBy(String abversionid) {
        if (CollectionUtils.isEmpty(abversionlist)) {
            return abversionid;
        }
        for (ABVersionEntity versionEntity : abversionlist) {
            if (abversionid.equals(versionEntity.getAbversionid())) {
                return versionEntity.getAbversionname();
            }
        }
        return abversionid;
    }

    /**
     * 通过版本id获取版本实体
     *
     * @param abversionid 版本id
     * @return
     */
    public ABVersionEntity getVersionEntityBy(String abversionid) {
        // Returns the first version with a matching id, or null when none matches.
        for (ABVersionEntity versionEntity : abversionlist) {
            if (abversionid.equals(versionEntity.getAbversionid())) {
                LogUtils.w("getVersionEntityBy:" + abversionid);
                return versionEntity;
            }
        }
        return null;
    }

}
