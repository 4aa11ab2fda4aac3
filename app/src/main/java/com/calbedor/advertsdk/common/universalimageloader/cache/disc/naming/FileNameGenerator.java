package com.calbedor.advertsdk.common.universalimageloader.cache.disc.naming;

/**
 * Generator of file name for cached image
 */
public interface FileNameGenerator {
    /**
     * The same URI must always map to the same file name.
     */
    String generate(String imageUri);
}
