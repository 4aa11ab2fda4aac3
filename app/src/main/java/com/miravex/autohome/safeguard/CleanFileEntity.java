/*
 * Holds one file string, read through a getter and printed by toString; the class declares no
 * setter or constructor for it.
 */
package com.miravex.autohome.safeguard;

import java.io.Serializable;

/**
 *
 * 清理文件数据
 */
public class CleanFileEntity implements Serializable {
    String file;
    
    public String getFile() {
        return file;
    }
    
    @Override
    public String toString() {
        return "CleanFileEntity{" +
                "file='" + file + '\'' +
                '}';
    }
}
