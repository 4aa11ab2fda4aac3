/*
 * Treats external storage as readable when its root exists, can be read, and reports a positive
 * last-modified time.
 */
package com.calbedor.business.permission.checker;

import android.os.Environment;

import java.io.File;

class StorageReadTest implements PermissionTest {

    @Override
    public boolean test() throws Throwable {
        File file = Environment.getExternalStorageDirectory();

        if (file.exists() && file.canRead() && file.lastModified() > 0) {
            return true;
        }
        return false;
    }

}
