/*
 * A checked exception with no added state beyond its fixed serialVersionUID.
 */
package com.calbedor.jsoninterface;

/**
 * 类、字段解析反射抛出的异常这里统一处理
 */
public class SerializeException extends Exception {
	private static final long serialVersionUID = 6682084355059300497L;
}
