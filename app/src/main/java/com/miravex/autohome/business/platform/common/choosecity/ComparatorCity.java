/*
 * Orders city entities by ascending numeric city id, returning 1, 0 or -1; both arguments are cast
 * to VioCityEntity, so any other type throws ClassCastException.
 */
package com.miravex.autohome.business.platform.common.choosecity;

import com.miravex.autohome.business.platform.violation.bean.VioCityEntity;

import java.util.Comparator;

public class ComparatorCity implements Comparator {

	public int compare(Object first, Object second) {
		VioCityEntity cp_a = (VioCityEntity) first;
		VioCityEntity cp_b = (VioCityEntity) second;
		return cp_a.getCityid() > cp_b.getCityid() ? 1
				: (cp_a.getCityid() == cp_b.getCityid() ? 0 : -1);
	}
}
