/*
 * Sends the play-state statistics report off the main thread: doInBackground passes the stored
 * play state and the application context to RadioRequestManager.statisticsData and returns
 * nothing.
 */
package com.miravex.autohome.business.radio.dataService;

import android.os.AsyncTask;

import com.miravex.autohome.MyApplication;

public class StatisticsTask extends AsyncTask<Void, Void, Void> {
  private int playstate = 0;
  
  public StatisticsTask(int playstate) {
    super();
    this.playstate = playstate;
  }

  @Override
  protected Void doInBackground(Void... params) {
    RadioRequestManager.getInstance().statisticsData(MyApplication.getInstance(), playstate);
    return null;
  }
  
}
