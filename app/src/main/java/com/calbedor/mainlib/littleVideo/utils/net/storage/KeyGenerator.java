/*
 * Interface whose gen method derives a String from a key and a File.
 */
package com.calbedor.mainlib.littleVideo.utils.net.storage;

import java.io.File;

public interface KeyGenerator {
	String gen(String key, File file);
}
