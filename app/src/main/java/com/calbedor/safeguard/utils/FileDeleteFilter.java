/*
 * Lets callers decide, per directory and per file, what may be deleted.
 */
package com.calbedor.safeguard.utils;

import java.io.File;

public interface FileDeleteFilter {
    boolean enableDeleteDir(File dir);

    boolean enableDeleteFile(File file);
}
