package com.quanora.framework.basiclibrary.http.util;

/**
 * The HTTP layer's name for the framework's FileUtil.
 */
public class FileUtil extends com.quanora.framework.basiclibrary.utils.FileUtil {
}
