/*
 * Lets implementers expose a list without fixing its element type.
 */
package com.calbedor.mainlib.business.ui.selectimg.IF;

import java.util.List;

public interface AbstractProvider {
	List<?> getList();
}
