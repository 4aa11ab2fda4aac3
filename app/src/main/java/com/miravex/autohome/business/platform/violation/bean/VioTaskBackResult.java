/*
 * Extends BaseResult with public lists of cars, violations, city groups and tasks, all null until
 * assigned; taskList is declared as an ArrayList.
 */
package com.miravex.autohome.business.platform.violation.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台查询网络请求返回实体类
 *
 */
public class VioTaskBackResult extends BaseResult {

    public List<VioCarEntity> carList;
    public List<VioViolationEntity> violationList;
    public List<VioCityGroupEntity> cityGrouplist;
    public ArrayList<VioTaskEntity> taskList;

}
