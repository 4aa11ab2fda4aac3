/*
 * Pluggable loading of native libraries by name, which may fail with UnsatisfiedLinkError or
 * SecurityException.
 */
package com.calbedor.tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
