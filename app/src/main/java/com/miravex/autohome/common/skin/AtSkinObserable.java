package com.miravex.autohome.common.skin;

/**
 * 换肤通知：与 com.calbedor.mainlib.common.skin.AtSkinObserable 是同一个类，这里沿用本包的名字
 */
public class AtSkinObserable extends com.calbedor.mainlib.common.skin.AtSkinObserable {

    private static AtSkinObserable sInstance;

    public synchronized static AtSkinObserable getInstance() {
        if (sInstance == null) {
            sInstance = new AtSkinObserable();
        }
        return sInstance;
    }
}
