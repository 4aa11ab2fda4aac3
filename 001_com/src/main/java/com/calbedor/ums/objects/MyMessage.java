package com.calbedor.ums.objects;

/**
 * The server's answer to one post: whether it was taken, and the text it sent back.
 */
public class MyMessage {
	private boolean mFlag;
	private String mMsg;

	public MyMessage(boolean flag, String msg) {
		mFlag = flag;
		mMsg = msg;
	}

	public boolean isFlag() {
		return mFlag;
	}

	public String getMsg() {
		return mMsg;
	}
}
