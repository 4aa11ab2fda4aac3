/*
 * Extends BaseResult with a list of per-car VioQueryEntity results and a task list, both null
 * until assigned.
 */
package com.miravex.autohome.business.platform.violation.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 违章查询网络请求返回实体类
 *
 */
public class VioQueryResult extends BaseResult implements Serializable {

    public List<VioQueryEntity> vioQueryList;
    public List<VioTaskEntity> taskList;

}
