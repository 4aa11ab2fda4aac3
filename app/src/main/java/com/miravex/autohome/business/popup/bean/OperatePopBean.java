package com.miravex.autohome.business.popup.bean;

import java.io.Serializable;

/**
 * The resource data of a popup item of the operation service; the item itself carries what is
 * shown.
 */
public class OperatePopBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
