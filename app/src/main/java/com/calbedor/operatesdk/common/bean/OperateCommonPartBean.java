/*
 * One displayable part of a unit, holding a resource address, a click address, a jump type and a
 * list of pv monitoring links.
 */
package com.calbedor.operatesdk.common.bean;

import java.io.Serializable;
import java.util.List;

public class OperateCommonPartBean implements Serializable{
    //广告点击地址
    public String land;
    //跳转类型
    public int jumptype;
    //如果有pv监控地址，添加到这里
    public List<String> links;
    //资源地址
    public String src;

}
