/*
 * Supplies a list of any element type for display.
 */
package com.calbedor.uikit.album.iface;

import java.util.List;

/**
 * 显示list结果
 */
public interface AbstractProvider {
	public List<?> getList();
}
