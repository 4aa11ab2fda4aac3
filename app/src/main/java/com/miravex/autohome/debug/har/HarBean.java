/*
 * Root bean holding one HarLog; toString returns what HarUtil.harbeanToJson makes of this bean.
 */
package com.miravex.autohome.debug.har;

public class HarBean {

	private HarLog log;

	public HarLog getHarLog() {
		return log;
	}

	public void setHarLog(HarLog harLog) {
		this.log = harLog;
	}

	@Override
	public String toString() {
		return HarUtil.getInstance().harbeanToJson(this);
	}
}
