/*
 * Builder subclass whose only change is to supply a new BaseBuilderServant as the servant the
 * inherited build steps use.
 */
package com.calbedor.mainlib.common.net;

import com.calbedor.net.builder.AHServantBuilder;
import com.calbedor.net.builder.BuilderServant;

public class ServantBuilder<T> extends AHServantBuilder<T> {

    @Override
    protected BuilderServant<T> getAHBaseServant() {
        return new BaseBuilderServant<>();
    }
}
