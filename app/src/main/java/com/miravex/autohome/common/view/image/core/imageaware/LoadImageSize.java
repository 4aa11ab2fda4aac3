/*
 * Contract for objects that report a computed width and height.
 */
package com.miravex.autohome.common.view.image.core.imageaware;

public interface LoadImageSize {

	public int computeWidth();

	public int computeHeight();

}
