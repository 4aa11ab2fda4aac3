package com.pingan.mini.pgmini.main.constant;

/**
 * The tip's error codes under the name ExceptionTipActivity imports; see the tip package's
 * ExceptionCodes.
 */
public class ExceptionCodes extends com.pingan.mini.pgmini.main.tip.ExceptionCodes {
}
