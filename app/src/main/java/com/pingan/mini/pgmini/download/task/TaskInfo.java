package com.pingan.mini.pgmini.download.task;

import java.io.Serializable;

/**
 * 下载任务信息，通过Intent传递
 */
public class TaskInfo implements Serializable {

    // 在一个队列中，代表一个task
    public String taskId;
    // 下载对象的url地址
    public String url;
    // 下载对象校验的md5
    public String md5;
    // 下载文件要存放的绝对路径
    public String filePath;
    // 文件名
    public String fileName;
}
