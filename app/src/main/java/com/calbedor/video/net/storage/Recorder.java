/*
 * Byte-array store keyed by string, with set, get and del operations.
 */
package com.calbedor.video.net.storage;

public interface Recorder {
    public void set(String key, byte[] value);

    public byte[] get(String key);

    public void del(String key);
}
