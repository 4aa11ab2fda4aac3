/*
 * Checked exception carrying only a log message; printStackTrace is overridden to send that
 * message to LetvHttpLog.Err instead of printing a stack trace.
 */
package com.letv.component.core.http.exception;

import com.calbedor.hotfixhack.Hack;
import com.letv.component.core.http.LetvHttpLog;

public class DataIsNullException extends Exception {
	private static final long serialVersionUID = 1L;
	private String logmsg;

	public DataIsNullException(String logmsg) {
		this.logmsg = logmsg;
		// 引用热修复的Hack类
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	public void printStackTrace() {
		LetvHttpLog.Err(logmsg);
	}
}
