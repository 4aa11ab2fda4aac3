/*
 * Plain holder for a cell's icon, scheam and title strings, with equalData comparing two cells
 * field by field.
 */
package com.calbedor.mainlib.business.cardbox.operate.bean;

import org.apache.commons.codec.binary.StringUtils;

public class CellData {
    public String icon;
    public String scheam;
    public String title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getScheam() {
        return scheam;
    }

    public void setScheam(String scheam) {
        this.scheam = scheam;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * For another CellData this is true only when all three strings match under commons-codec
     * StringUtils.equals, where two nulls count as equal. For any other object it falls back to
     * Object identity through super.equals.
     */
    public boolean equalData(Object obj) {
        if (obj instanceof CellData) {
            CellData cellData = (CellData) obj;
            if (StringUtils.equals(cellData.getIcon(), getIcon())
                    && StringUtils.equals(cellData.getScheam(), getScheam())
                    && StringUtils.equals(cellData.getTitle(), getTitle())) {
                return true;
            }
            return false;
        } else {
            return super.equals(obj);
        }
    }
}
