/*
 * Receives a map of string keys to string values describing child positions.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.interfaces;

import java.util.HashMap;

public interface ChildrenPositionsCallback {
	void callBack(HashMap<String, String> map);
}
