/*
 * Describes one recorded path for an A/B test version: its name, the ordered list of path steps, a
 * creation time and several UI and origin flags. The flags mark whether the entry is selected,
 * expanded, newly added, from the local cache, or a deleted previous path.
 * ABTestPathEntity.initData resets all of these flags except the local one. hasSamePath compares
 * two entries by their step lists.
 */
package com.calbedor.common.ahfloat.entity;

import com.calbedor.common.ahfloat.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class PathInfoEntity implements Serializable {
    private String abversionid;
    private String pathname;
    /**
     * Ordered path steps; hasSamePath compares this list.
     */
    private List<String> pathinfo;
    /**
     * Starts at -1, the value initData restores when it clears the checked state.
     */
    private int pathinfoextendIndex = -1;
    private long createtime;
    private boolean checked;
    private boolean extend;

    private boolean newPath;//是否新增的
    /**
     * The only flag that initData never resets.
     */
    private boolean isLocalPath;//是否是本地缓存路径
    private boolean isDeletedPath;//是否已删除的路径 上次的路径

    public String getAbversionid() {
        return abversionid;
    }

    public void setAbversionid(String abversionid) {
        this.abversionid = abversionid;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public List<String> getPathinfo() {
        return pathinfo;
    }

    public void setPathinfo(List<String> pathinfo) {
        this.pathinfo = pathinfo;
    }

    public int getPathinfoextendIndex() {
        return pathinfoextendIndex;
    }

    public void setPathinfoextendIndex(int pathinfoExtendIndex) {
        this.pathinfoextendIndex = pathinfoExtendIndex;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNewPath() {
        return newPath;
    }

    public void setNewPath(boolean newPath) {
        this.newPath = newPath;
    }

    public boolean isLocalPath() {
        return isLocalPath;
    }

    public void setLocalPath(boolean localPath) {
        isLocalPath = localPath;
    }

    public boolean isDeletedPath() {
        return isDeletedPath;
    }

    public void setDeletedPath(boolean deletedPath) {
        isDeletedPath = deletedPath;
    }

    /**
     * Step lists are compared element by element in order with List.equals, so [a, b] matches [a,
     * b] but not [b, a]. If either list is null or empty the result is false, so two empty paths
     * never match. The argument must not be null.
     */
    public boolean hasSamePath(PathInfoEntity pathInfoEntity) {
        if (CollectionUtils.isEmpty(getPathinfo()) || CollectionUtils.isEmpty(pathInfoEntity.getPathinfo())) {
            return false;
        }
        return getPathinfo().equals(pathInfoEntity.getPathinfo());
    }

    @Override
    public String toString() {
        return "PathInfoEntity{" +
                "abversionid='" + abversionid + '\'' +
                ", pathname='" + pathname + '\'' +
                ", pathinfo=" + pathinfo +
                ", pathinfoextendIndex=" + pathinfoextendIndex +
                ", createtime=" + createtime +
                ", checked=" + checked +
                ", extend=" + extend +
                ", newPath=" + newPath +
                ", isLocalPath=" + isLocalPath +
                ", isDeletedPath=" + isDeletedPath +
                '}';
    }
}
