/*
 * Holds one list of NetSpeedEntity records; the setter keeps the caller's list itself rather than
 * a copy.
 */
package com.miravex.autohome.business.netspeed;

import java.util.List;

/**
 * 公共数据封装结果
 */
public class NetSpeedDateResult
{

    private List<NetSpeedEntity> modalArray;


    public List<NetSpeedEntity> getModalArray()
    {
        return modalArray;
    }


    public void setModalArray(List<NetSpeedEntity> modalArray)
    {
        this.modalArray = modalArray;
    }


    @Override
    public String toString()
    {
        // A null list prints as modalArray=null.
        return "NetSpeedDateResult [modalArray=" + modalArray + "]";
    }

}
