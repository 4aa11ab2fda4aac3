package com.calbedor.mainlib.business.ui.picture.bean;

import com.calbedor.hotfixhack.Hack;

/**
 * Carries no fields. Only the type of the event conveys anything.
 */
public class EnterPictureEvent {

    public EnterPictureEvent() {
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }
}
