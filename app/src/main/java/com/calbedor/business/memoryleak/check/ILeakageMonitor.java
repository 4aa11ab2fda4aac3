/*
 * Declares one callback that takes any object and answers with a boolean.
 */
package com.calbedor.business.memoryleak.check;

/**
 * 监控对象是否存在
 */
public interface ILeakageMonitor {

    boolean onLeakageFollowing(Object followingInstance);
    
}
