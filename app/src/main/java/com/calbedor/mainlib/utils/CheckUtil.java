package com.calbedor.mainlib.utils;

/**
 * Null and emptiness checks: the player's CheckUtil, under the main library's name.
 */
public class CheckUtil extends com.calbedor.common.player.utils.CheckUtil {
}
