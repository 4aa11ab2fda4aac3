/*
 * Holds the list of cards inside an operate response's result.
 */
package com.calbedor.operatesdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class OperateResultBean<C,T> implements Serializable{

    public List<OperateCardBean<C,T>> cards;

}
