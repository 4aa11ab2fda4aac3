/*
 * Empty checked exception; only the implicit no-argument constructor exists, so no message or
 * cause can be passed.
 */
package com.pingan.mini.base.download.codec;

public class EncoderException extends Exception {
}
