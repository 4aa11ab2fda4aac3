/*
 * Models one selectable version of an A/B test: its id, display name, value, flow, and a checked
 * flag that ABTestEntity sets when the version is selected. It is also the base of
 * ABTestPathEntity, which overrides the name getter.
 */
package com.calbedor.common.ahfloat.entity;

import java.io.Serializable;

public class ABVersionEntity implements Serializable {

    /**
     * abversionid : 1添加台号，有空大的经济可能你爸只有你爸失忆的人去年就不是你你那年那件入他墓
     * abversionname : 1
     * abversionvalue : 股票
     * abversionflow : 5
     */

    private String abversionid;
    private String abversionname;
    private String abversionvalue;
    private String abversionflow;

    /**
     * Selection flag outside the documented fields; it defaults to false and is set by
     * ABTestEntity.setCurrentVersion.
     */
    private boolean checked;

    public String getAbversionid() {
        return abversionid;
    }

    public void setAbversionid(String abversionid) {
        this.abversionid = abversionid;
    }

    /**
     * ABTestPathEntity overrides this to resolve a missing name from its test.
     */
    public String getAbversionname() {
        return abversionname;
    }

    public void setAbversionname(String abversionname) {
        this.abversionname = abversionname;
    }

    public String getAbversionvalue() {
        return abversionvalue;
    }

    public void setAbversionvalue(String abversionvalue) {
        this.abversionvalue = abversionvalue;
    }

    public String getAbversionflow() {
        return abversionflow;
    }

    public void setAbversionflow(String abversionflow) {
        this.abversionflow = abversionflow;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "ABVersionEntity{" +
                "abversionid='" + abversionid + '\'' +
                ", abversionname='" + abversionname + '\'' +
                ", abversionvalue='" + abversionvalue + '\'' +
                ", abversionflow='" + abversionflow + '\'' +
                ", checked=" + checked +
                '}';
    }

    /**
     * Builds a version whose value equals its name, e.g. create("2", "B") gives id "2" with name
     * and value "B". Flow stays null and checked stays false.
     */
    public static ABVersionEntity create(String abversionid, String abversionname) {
        ABVersionEntity abVersionEntity = new ABVersionEntity();
        abVersionEntity.setAbversionid(abversionid);
        abVersionEntity.setAbversionname(abversionname);
        abVersionEntity.setAbversionvalue(abversionname);
        return abVersionEntity;
    }

}
