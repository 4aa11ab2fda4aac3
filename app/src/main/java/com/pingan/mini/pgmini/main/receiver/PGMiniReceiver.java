/*
 * Adds nothing to the base receiver; it logs broadcasts under its own class name.
 */
package com.pingan.mini.pgmini.main.receiver;

public class PGMiniReceiver extends BasePGMiniReceiver {
}
