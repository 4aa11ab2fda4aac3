package com.pingan.anydoor.library.hfcache.model;

import java.io.Serializable;

/**
 * The answer of the plugin query of the offline cache (INetAPI.queryPlugin); nothing reads it
 * yet.
 */
public class Manifest2 implements Serializable {
}
