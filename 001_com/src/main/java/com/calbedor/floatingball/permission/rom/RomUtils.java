package com.calbedor.floatingball.permission.rom;

/**
 * The floating ball's name for the ROM checks. They live in mainlib's window RomUtils; this
 * subclass only keeps the floating ball package path working for callers that import it.
 */
public class RomUtils extends com.calbedor.mainlib.common.manager.window.util.RomUtils {
}
