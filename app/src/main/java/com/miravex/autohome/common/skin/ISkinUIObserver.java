package com.miravex.autohome.common.skin;

/**
 * 换肤回调：与 com.calbedor.mainlib.common.skin.ISkinUIObserver 是同一个接口，这里沿用本包的名字
 */
public interface ISkinUIObserver extends com.calbedor.mainlib.common.skin.ISkinUIObserver {
}
