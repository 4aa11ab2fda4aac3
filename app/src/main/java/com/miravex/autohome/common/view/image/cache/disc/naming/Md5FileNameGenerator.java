package com.miravex.autohome.common.view.image.cache.disc.naming;

/**
 * Names cached files by the MD5 of their URI: the image library's generator under this package's
 * name.
 */
public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
        implements FileNameGenerator {
}
