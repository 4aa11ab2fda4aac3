/*
 * Accepts every third-party login response: checkData ignores its input and always returns a
 * passing result with code 0.
 */
package com.calbedor.ahshare.req;

import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

/**
 * Function: 第三方登录的数据检查，始终视为通过
 */
public class AH3rdDataChecker implements IDataChecker {
	@Override
	public CheckerResult checkData(String data) {
		return new CheckerResult(true, 0, "");
	}
}
