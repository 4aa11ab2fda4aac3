/*
 * Serializable outcome of one download task: file path, failure reason and a success flag that
 * defaults to false.
 */
package com.pingan.mini.pgmini.download.task;

import java.io.Serializable;

public class TaskResult implements Serializable {
    public String taskId;
    //下载的绝对路径
    public String filePath;
    //下载失败的原因
    public String errorMessage = null;
    //下载是否成功
    public boolean success = false;
}
