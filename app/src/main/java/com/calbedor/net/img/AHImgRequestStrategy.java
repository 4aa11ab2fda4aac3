/*
 * Base strategy whose constructor derives its own request through the subclass hook; each instance
 * also holds a failure error and a link to another strategy.
 */
package com.calbedor.net.img;

public abstract class AHImgRequestStrategy {

	private AHImgRequest strategyRequest;
	
	private AHImgNetworkStack.Error error = AHImgNetworkStack.Error.NULL;
	
	private AHImgRequestStrategy lastStrategy;
	
	/**
	 * The abstract hook runs during construction, before subclass field initializers, so an
	 * override must not depend on subclass fields.
	 */
	AHImgRequestStrategy(AHImgRequest request) throws MakeStrategyFailException {
		strategyRequest = makeStrategyRequest(request);
	}
	
	AHImgRequest strategyRequest() {
		return strategyRequest;
	}
	
	abstract AHImgRequest makeStrategyRequest(AHImgRequest request) throws MakeStrategyFailException;
	
	void markStrategyFailed(AHImgNetworkStack.Error error) {
		this.error = error;
	}
	
	AHImgNetworkStack.Error error() {
		return error;
	}
	
	abstract public String type();
	
	AHImgRequestStrategy lastStrategy() {
		return lastStrategy;
	}
	
	void lastStrategy(AHImgRequestStrategy strategy) {
		lastStrategy = strategy;
	}
}
