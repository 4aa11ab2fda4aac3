/*
 * Orders province list sections alphabetically by their letter string using String.compareTo; both
 * arguments must be VioProvinceListSection instances with non-null letters.
 */
package com.miravex.autohome.business.platform.common.choosecity;

import com.miravex.autohome.business.platform.violation.bean.VioProvinceListSection;

import java.util.Comparator;

public class ComparatorProvince implements Comparator {

	public int compare(Object first, Object second) {
		VioProvinceListSection ol = (VioProvinceListSection) first;
		VioProvinceListSection le = (VioProvinceListSection) second;
		return ol.getLetter().compareTo(le.getLetter());
	}
}
