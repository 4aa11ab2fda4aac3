/*
 * Base for strategies that rebuild a Volley request: the constructor asks the subclass's
 * makeStrategyRequest for a new request, stores it and stamps its start time with the current
 * clock. Failure state, set through markStrategyFailed and setErrorInfo, stays on the instance.
 * setPreviousStrategy links each strategy back to the one used before it.
 */
package com.calbedor.net.antihijack.strategy.common;

import com.android.volley.Request;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;

public abstract class AntiHijackStrategy {

	/**
	 * Holds ErrorType.NULL until markStrategyFailed replaces it.
	 */
	private AntiHijackEngine.ErrorType mErrorType = AntiHijackEngine.ErrorType.NULL;
	private String mErrorInfo = "";
	private Request<?> mStrategyRequest;
	private AntiHijackStrategy mPreviousStrategy;

	public AntiHijackStrategy(Request<?> request) throws MakeStrategyRequestFailException {
		// This call runs before subclass constructors finish, so an override must not depend on
		// subclass fields; a null result fails on the next line with a NullPointerException.
		mStrategyRequest = makeStrategyRequest(request);
		mStrategyRequest.setRequestStartTime(System.currentTimeMillis());
	}

	public Request<?> getStrategyRequest() {
		return mStrategyRequest;
	}

	/**
	 * 获取策略类型
	 */
	public abstract String getType();

	/**
	 * 设置该策略之前使用的策略
	 */
	public void setPreviousStrategy(AntiHijackStrategy strategy) {
		mPreviousStrategy = strategy;
	}

	/**
	 * 获取该策略之前使用的策略
	 */
	public AntiHijackStrategy getPreviousStrategy() {
		return mPreviousStrategy;
	}

	/**
	 * 生产使用该策略的请求
	 */
	public abstract Request<?> makeStrategyRequest(Request<?> request) throws MakeStrategyRequestFailException;

	public void markStrategyFailed(AntiHijackEngine.ErrorType errorType) {
		mErrorType = errorType;
	}

	public AntiHijackEngine.ErrorType getErrorType() {
		return mErrorType;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		mErrorInfo = errorInfo;
	}


}
