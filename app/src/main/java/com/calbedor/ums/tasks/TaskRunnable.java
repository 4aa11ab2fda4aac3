/*
 * Base for every reporting task. run first asks checkTask whether the task has what it needs. It
 * then calls doTask if the static sNormal flag is true, or cache if it is false. Any exception is
 * logged and not rethrown.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;

public abstract class TaskRunnable implements Runnable {

  /**
   * One flag shared by all tasks and read at the moment each one runs, not when it is created.
   */
  public static boolean sNormal = true;

  protected Context mAppContext;

  protected TaskRunnable (Context appContext) {
    mAppContext = appContext;
  }

  protected abstract boolean checkTask();

  protected abstract void doTask();

  public abstract void cache();

  @Override
  public void run() {
    try {
      if (checkTask()) {
        if (sNormal) {
          doTask();
        } else {
          cache();
        }
      }

    } catch(Exception e) {
      LogUtil.printError("UMS_UmsAgent_TaskRunnable", "Exception: " + e.getMessage());
    }
  }

}
