/*
 * Names cache files by the decimal String hashCode of the URI, so URIs with equal hash codes share
 * one name.
 */
package com.miravex.autohome.common.view.image.cache.disc.naming;

/**
 *  使用Uri的HashCode进行图片命名
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
