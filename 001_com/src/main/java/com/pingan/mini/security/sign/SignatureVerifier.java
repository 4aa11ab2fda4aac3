package com.pingan.mini.security.sign;

/**
 * The signature check under the name these callers import; see
 * com.pingan.mini.resource.security.SignatureVerifier.
 */
public class SignatureVerifier extends com.pingan.mini.resource.security.SignatureVerifier {
}
