/*
 * Adds nothing to BasePGActivity; all behavior comes from the base class.
 */
package com.pingan.mini.pgmini.main;

public class PGActivityNoProcess extends BasePGActivity {
}
