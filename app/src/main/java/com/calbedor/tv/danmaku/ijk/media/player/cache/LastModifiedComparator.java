package com.calbedor.tv.danmaku.ijk.media.player.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files from the least recently modified to the most recently modified.
 */
class LastModifiedComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        long l = lhs.lastModified();
        long r = rhs.lastModified();
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
