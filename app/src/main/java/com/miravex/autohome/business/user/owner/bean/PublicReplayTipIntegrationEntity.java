/*
 * Extends CommonEntity with three ints, objid, totalintegration and integration, each read and
 * written through a plain getter and setter and 0 until set.
 */
package com.miravex.autohome.business.user.owner.bean;

public class PublicReplayTipIntegrationEntity extends CommonEntity
{
    private static final long serialVersionUID = 1L;
    private int objid;
    private int totalintegration;
    /**
     * integration and totalintegration are stored independently, so setting one never changes the
     * other.
     */
    private int integration;

    public int getObjid()
    {
        return objid;
    }

    public void setObjid(int objid)
    {
        this.objid = objid;
    }

    public int getTotalintegration()
    {
        return totalintegration;
    }

    public void setTotalintegration(int totalintegration)
    {
        this.totalintegration = totalintegration;
    }

    public int getIntegration()
    {
        return integration;
    }

    public void setIntegration(int integration)
    {
        this.integration = integration;
    }
}
