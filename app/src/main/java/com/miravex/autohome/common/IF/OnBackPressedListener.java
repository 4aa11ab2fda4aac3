/*
 * Lets a component handle back presses; the boolean result reports whether it did.
 */
package com.miravex.autohome.common.IF;

public interface OnBackPressedListener {
     boolean onBackPressed();
}
