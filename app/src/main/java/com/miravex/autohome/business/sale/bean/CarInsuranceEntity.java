package com.miravex.autohome.business.sale.bean;

import java.io.Serializable;

/**
 * The car-insurance entry that the discovery page's result carries.
 */
public class CarInsuranceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
