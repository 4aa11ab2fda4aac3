package com.miravex.autohome.common.view.image.core.assist;

/**
 * Indicates source of image loading
 * 
 */
public enum LoadedFrom {

	/** Image is loaded from the Web */
	NETWORK,

	/** Image is loaded from disc cache */
	DISC_CACHE,

	/** Image is loaded from memory cache */
	MEMORY_CACHE;
}
