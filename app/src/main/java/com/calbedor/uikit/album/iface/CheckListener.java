/*
 * Single-method listener called on a card click with an int size.
 */
package com.calbedor.uikit.album.iface;

/**
 * 选择卡片回调
 */
public interface CheckListener {
	public  void onClick(int size);
}
