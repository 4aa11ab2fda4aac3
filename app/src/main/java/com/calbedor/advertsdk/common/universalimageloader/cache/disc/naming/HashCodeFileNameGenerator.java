/*
 * Names cached files after the hash of the URI string.
 */
package com.calbedor.advertsdk.common.universalimageloader.cache.disc.naming;

/**
 * 用字符串的hashCode生成文件名 生成的hashCode可能重复
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        // Hashes can be negative, giving names such as "-12345".
        return String.valueOf(imageUri.hashCode());
    }
}
