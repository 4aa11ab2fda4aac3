package com.calbedor.mainlib.business.datamanage;

/**
 * 作用：hybird 数据库 数据备份和回滚
 */
public interface AHBackupProtocol {

    /**
     * 数据库所属模块备份
     *
     **/
    public boolean backup();

    /**
     * 数据库所属模块回滚
     *
     * @param needRollBackVersion 需要回滚的版本
     **/

    public boolean rollback(String needRollBackVersion);
}
