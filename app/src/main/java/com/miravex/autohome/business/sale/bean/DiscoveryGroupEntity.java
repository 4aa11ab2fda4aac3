/*
 * Bean that groups a list of common-use entries with flags for single type and for carrying an ad.
 */
package com.miravex.autohome.business.sale.bean;

import com.miravex.autohome.business.user.owner.bean.CommonUseEntity;

import java.util.List;

/**
 * 用来存放多组数据的bean。
 * 
 * 
 */
public class DiscoveryGroupEntity {

    public boolean isSingleType = false;

    public boolean isHaveAD = false;

    public List<CommonUseEntity> list;

}
