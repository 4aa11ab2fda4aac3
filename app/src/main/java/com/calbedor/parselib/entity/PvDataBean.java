/*
 * Serializable holder for a card's two page-view strings, pvclick and pvlight.
 */
package com.calbedor.parselib.entity;

public class PvDataBean extends BaseBean{

    public String pvclick;
    public String pvlight;

}
