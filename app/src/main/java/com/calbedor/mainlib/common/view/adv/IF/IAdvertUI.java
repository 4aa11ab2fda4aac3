/*
 * Contract shared by the wrapper and the concrete advert views: build from an entity and a
 * factory, refresh the data, restyle on a skin change, and release on destroy.
 */
package com.calbedor.mainlib.common.view.adv.IF;

import com.calbedor.mainlib.common.bean.BaseAdvertEntity;
import com.calbedor.mainlib.common.view.adv.factory.AbstractAdvertLayoutFactory;

public interface IAdvertUI {

    void setAdvertDataForCreateView(BaseAdvertEntity entity, AbstractAdvertLayoutFactory layoutFactory);

    void setAdvertData(BaseAdvertEntity entity);

    void onSkinChanged();

    void onDestroyView();

}
