package com.calbedor.plugin.usedcar.util;

/**
 * The app's night-mode helper (a view dimmed at night) under the plug-in's name.
 */
public class NightModeHelper extends com.calbedor.mainlib.utils.NightModeHelper {
}
