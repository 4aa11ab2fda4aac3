package com.quanora.iloanlib.platform.mvp.model;

/**
 * @desc: IModel
 */
public interface IModel {
    /**
     * 可以查询、保存和更新上层使用的数据
     */
}
