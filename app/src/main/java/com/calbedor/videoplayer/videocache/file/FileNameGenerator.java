package com.calbedor.videoplayer.videocache.file;

public interface FileNameGenerator {
    /**
     * 根据 url 生成对应的文件名
     * @param url
     * @return 对应 url 的文件名
     */
    String generate(String url);
}
