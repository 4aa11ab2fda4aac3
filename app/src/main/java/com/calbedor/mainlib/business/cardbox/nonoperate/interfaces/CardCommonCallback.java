/*
 * A generic card callback that takes an action name and a params map and returns any object.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.interfaces;

import java.util.HashMap;

public interface CardCommonCallback {
    Object onCardCallback(String action, HashMap<Object, Object> params);
}
