/*
 * Holds one operate response: the return code and message, the parsed result cards or a flat
 * itemBeans list (depending on how it was parsed), and the raw response text.
 */
package com.calbedor.operatesdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class OperateResponseBean<C,T> implements Serializable {

    public List<OperateItemBean> itemBeans;
    public int returncode;

    public String message;

    public OperateResultBean<C,T> result;
    public String json;

}
