/*
 * Subclasses the support library's FileProvider without adding any behavior of its own.
 */
package com.pingan.mini.pgmini.api.file;

import android.support.v4.content.FileProvider;

public class MinaFileProvider extends FileProvider {
}
