/*
 * Callback contract that receives a header description as seven string attributes.
 */
package com.quanora.iloanlib.platform.view;

public interface HeaderListener {
	void onHeader(String callback, String ctype, String cstyle, String clabel,String align,String bcolor,String lcolor);
}
