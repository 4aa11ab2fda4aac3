/*
 * Checked parent of the cause-specific failures that the strategy constructors declare they may
 * throw.
 */
package com.calbedor.net.antihijack.exception;

public class MakeStrategyRequestFailException extends AntiHijackException {

	private static final long serialVersionUID = 420677565441047214L;

}
