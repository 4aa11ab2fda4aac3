/*
 * Plain field holder for one card entry: ids, type codes, page-view data and card body.
 */
package com.calbedor.parselib.entity;

public class CardDataBean {

    /**
     * objid : 127904389
     * mediatype : 6
     * cardtype : 10400
     */

    public PvDataBean pvdata;
    public long objid;
    public int mediatype;
    public int cardtype;
    public CardInfoBean cardinfo;
}
