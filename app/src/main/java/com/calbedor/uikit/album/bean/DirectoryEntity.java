/*
 * Mutable holder describing one directory: its path, a head image path, an image count and a
 * selection flag. Both strings start empty rather than null, and the count starts at zero.
 */
package com.calbedor.uikit.album.bean;

public class DirectoryEntity {
    private String path = "";
    private String headImagePath = "";
    private int count = 0;
    private boolean isSelect = false;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
