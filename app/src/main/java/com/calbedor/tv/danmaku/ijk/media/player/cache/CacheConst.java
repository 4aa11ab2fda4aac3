/*
 * Shared string constants for the cache: a protocol prefix, a preference file and key, directory
 * suffixes, and key prefixes for tree and entry records. None are final, so any code can reassign
 * them.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

public class CacheConst {

    public static String LOG_TAG = "CacheLog";

    public static String CACHE_PROTOCOL = "ijkio:cache:ffio:";

    public static String CACHE_SHAREDPREF_FILE = "ijk_file_pref";

    public static String CACHE_SHAREDPREF_NAME_KEY = "file_size_key";

    public static String CACHE_DIR_LAST_PART = "/video";

    /**
     * Both of these parts start and end with a slash, so a file name can follow directly, while
     * CACHE_DIR_LAST_PART has no trailing slash.
     */
    public static String CACHE_FILE_DIR_LAST_PART = "/cacheVideo/";

    public static String CACHE_INFO_DIR_LAST_PART = "/cacheInfo/";

    public static String CACHE_INFO_FILE_POSTFIX = ".info";

    /**
     * Record key prefixes end in a colon, unlike the two flush names, which use hyphens.
     */
    public static String TREE_INDEX = "tree_index:";

    public static String TREE_PHYSICAL_INIT_POS = "tree_physical_init_pos:";

    public static String TREE_PHYSICAL_SIZE = "tree_physical_size:";

    //本树的文件（包括该树的子树size）总体文件大小
    public static String TREE_FILE_SIZE = "tree_file_size:";

    public static String TREE_INFO_FLUSH = "tree-info-flush";

    public static String ENTRY_LOGICAL_POS = "entry_logical_pos:";

    public static String ENTRY_PHYSICAL_POS = "entry_physical_pos:";

    public static String ENTRY_SIZE = "entry_size:";

    public static String ENTRY_INFO_FLUSH = "entry-info-flush";


}
