package com.pingan.mini.core.path;

import android.content.Context;

/**
 * Where a mini-program's files lie, as the base of the paths its pages name.
 */
public interface PathProvider {
    String getBasePath(Context context);
}
