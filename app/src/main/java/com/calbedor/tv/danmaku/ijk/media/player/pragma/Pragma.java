/*
 * Holds one compile-time constant flag, set true, inlined into any code that reads it.
 */
package com.calbedor.tv.danmaku.ijk.media.player.pragma;

public class Pragma {
    public static final boolean ENABLE_VERBOSE = true;
}
