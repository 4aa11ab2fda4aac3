/*
 * Registers this module's card callbacks on the CardFactory singleton; init installs the standard
 * implementation and initCard18 the Card18 one.
 */
package com.calbedor.mainlib.business.cardbox;

import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;

public class AHOperateCardBox {
    public static void init() {
        CardFactory.getInstance().setCardBoxInterface(new CardBoxImplement());

    }
 public static void initCard18() {
        CardFactory.getInstance().setCard18BoxInterface(new Card18BoxImplement());
    }
}
