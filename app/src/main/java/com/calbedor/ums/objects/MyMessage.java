package com.calbedor.ums.objects;

/**
 * The server's answer to one post: whether it took the record.
 */
public class MyMessage {
	private final boolean mFlag;

	public MyMessage(boolean flag) {
		mFlag = flag;
	}

	public boolean isFlag() {
		return mFlag;
	}
}
