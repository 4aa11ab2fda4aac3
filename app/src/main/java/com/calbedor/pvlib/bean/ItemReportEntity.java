/*
 * One joint entry, an id plus a position, which the reporter converts to and from JSON keys "id"
 * and "p".
 */
package com.calbedor.pvlib.bean;

public class ItemReportEntity {

    /**
     * 唯一ID
     */
    public String id;
    /**
     * item在列表中的位置
     */
    public int position;

    @Override
    public String toString() {
        return "ItemReportEntity{" +
                "id='" + id + '\'' +
                ", position=" + position +
                '}';
    }
}
