/*
 * Exposes a native routine that takes a source and an output path.
 */
package com.calbedor.business.memoryleak.cutout;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.pluginsafety.ReTryLoaderSo;

public class CutOutHprofHelper {

    static {
        // Runs once when the class initialises, so the library is loaded before the native method
        // is first called.
        ReTryLoaderSo.rtloadLibrary("memoryleak-lib", PluginContext.getInstance().getContext());
    }

    public static final native void cutOutHprof(String sourcePath, String outputPath);
}
