package com.calbedor.ums.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public class CloseUtils {

	public static void closeIO(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
