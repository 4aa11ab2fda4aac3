/*
 * A callback interface with one method that hands a StartUpEntity to its implementer.
 */
package com.calbedor.mainlib.business.listener;

import com.calbedor.mainlib.common.bean.StartUpEntity;

/**
 * 启动屏相关Listener
 */
public interface IStartUpListener  {
    
    void  onStartUpListener(StartUpEntity startUpEntity);
    
}
