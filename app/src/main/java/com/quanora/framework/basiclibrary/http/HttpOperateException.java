/*
 * Wraps another exception so toString and printStackTrace both print the wrapped stack trace;
 * toString returns a fixed message.
 */
package com.quanora.framework.basiclibrary.http;

public class HttpOperateException extends Exception
{
	private Exception mException;
	
	public HttpOperateException(Exception e) 
	{
		mException = e;
	}
	
	@Override
	public String toString()
	{
		mException.printStackTrace();
		return "您的程序崩溃了!请注意检查代码  onHttpFinish";
	}
	
	@Override
	public void printStackTrace() 
	{
		mException.printStackTrace();
	}

}
