/*
 * Adds no behaviour; only its class name differs from the support FileProvider.
 */
package com.pingan.mini.sdk.common.utils;

import android.support.v4.content.FileProvider;

public class MFileProvider extends FileProvider {
}
