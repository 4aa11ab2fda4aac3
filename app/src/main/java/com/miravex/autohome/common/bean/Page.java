/*
 * Generic serializable page of results. The current page index, page count and row count are
 * nullable Integers, and the list starts empty and is never null unless reassigned; toString
 * prints all four.
 */
package com.miravex.autohome.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果集
 * @param <T> 返回对象
 */
public class Page<T> implements Serializable
{
	  
	private static final long serialVersionUID = 1L;

	/**
	 * 当前页码
	 */
	public Integer pageindex;

	/**
	 * 最大页码
	 */
	public Integer pagecount;

	/**
	 * 记录总数
	 */
	public Integer rowcount;

	/**
	 * 记录结果集
	 */
	public List<T> list = new ArrayList<T>();

	@Override
	public String toString() {
		return "Page [pageindex=" + pageindex + ", pagecount=" + pagecount
				+ ", rowcount=" + rowcount + ", list=" + list + "]";
	}

}
