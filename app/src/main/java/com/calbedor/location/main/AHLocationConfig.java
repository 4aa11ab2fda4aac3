/*
 * Settings read by AHLocationClient, filled through a fluent Builder. The defaults are no high
 * accuracy, no notify, a 500 ms scan span, stopping after each result, and no coordinate type,
 * which the client turns into gcj02.
 */
package com.calbedor.location.main;

public class AHLocationConfig {
	boolean isHightAccuracy = false;
	boolean isLocationNotify = false;
	/**
	 * Passed straight to setScanSpan, in ms.
	 */
	int scanSpan = 500;
	/**
	 * When true, AHLocationClient stops the SDK client after every result it receives.
	 */
	boolean isReceiveLocationStop = true;
	/**
	 * Null unless set; the client replaces null or unsupported values with gcj02.
	 */
	String coorType;

	private AHLocationConfig(Builder builder) {
		isHightAccuracy = builder.isHightAccuracy;
		isLocationNotify = builder.isLocationNotify;
		scanSpan = builder.scanSpan;
		isReceiveLocationStop = builder.isReceiveLocationStop;
		coorType = builder.coorType;
	}

	public static class Builder {
		private boolean isHightAccuracy = false;
		private boolean isLocationNotify = false;
		private int scanSpan = 500;
		boolean isReceiveLocationStop = true;
		String coorType;

		public Builder hightAccuracy(boolean isHightAccuracy) {
			this.isHightAccuracy = isHightAccuracy;
			return this;
		}

		public Builder locationNotify(boolean isLocationNotify) {
			this.isLocationNotify = isLocationNotify;
			return this;
		}

		public Builder scanSpan(int scanSpan) {
			this.scanSpan = scanSpan;
			return this;
		}

		public Builder isReceiveLocationStop(boolean isReceiveLocationStop) {
			this.isReceiveLocationStop = isReceiveLocationStop;
			return this;
		}

		/**
		 * Copies the builder's current values, so later changes to the builder leave a built
		 * config unchanged.
		 */
		public AHLocationConfig build() {
			return new AHLocationConfig(this);
		}

		public Builder coorType(String coorType) {
			this.coorType = coorType;
			return this;
		}
	}
}
