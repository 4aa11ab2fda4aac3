/*
 * Stand-in for the 360-degree renderer's plugin: something added to the scene.
 */
package com.asha.vrlib.plugins;

public abstract class MDAbsPlugin {
}
