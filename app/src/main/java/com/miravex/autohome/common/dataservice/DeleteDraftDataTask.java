/*
 * Deletes the local image files referenced by a list of draft publish entries on a background
 * thread, while a horizontal progress dialog shown from the constructor reports progress.
 * doInBackground first gathers paths from entries of type 1 into mFilesList, then deletes each
 * existing file and publishes a percentage that onProgressUpdate writes into the dialog.
 * onPostExecute clears the list, releases it and dismisses the dialog.
 */
package com.miravex.autohome.common.dataservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.miravex.autohome.business.club.bean.PublishEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  class DeleteDraftDataTask extends AsyncTask<List<PublishEntity>, Integer, Void>  {

    private Context ctx;
    private ProgressDialog progressDialog;
    /**
     * Filled and then drained within one doInBackground call; onPostExecute empties it and sets it
     * to null afterwards.
     */
    private List<String> mFilesList = new ArrayList<String>();

    /**
     * The dialog is built and shown here, on the constructing thread. A failure to show is printed
     * and ignored, and the message text is enlarged only when its view is found.
     */
    public DeleteDraftDataTask(Context cx) {
        ctx = cx;
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("正在删除...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        try { 
             progressDialog.show(); 
        } 
        catch(Exception e) { 
             e.printStackTrace();
        } 
        TextView msg = (TextView)progressDialog.findViewById(android.R.id.message);
        if(msg != null)
            msg.setTextSize(16);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first value is used, as a 0–100 percentage that matches the dialog maximum of
        // 100.
        progressDialog.setProgress(values[0]);
    }
    
    @Override
    public Void doInBackground(List<PublishEntity>... params) {
        List<PublishEntity> lst = null;
        // Only the first list argument is read; a missing or null list makes the task do nothing.
        if(params != null && params.length > 0) {
            lst = params[0];
        }
        
        if(lst != null) {
            int size = lst.size();
            if(size > 0) {
                PublishEntity entity;
                for(int i = 0; i < size; i++) {
                    entity = lst.get(i);
                    int type = entity.getType();
                    // Only type 1 entries contribute files, both the small image path and the
                    // image path when non-empty; every other type is skipped.
                    switch(type) {
                    case 1:
                        String smallImage = entity.getSmallImg();// 小图文件，删除
                        if(!TextUtils.isEmpty(smallImage))
                            mFilesList.add(smallImage);
                        
                        String videoImage = entity.getImage();// 图片文件，删除
                        if(!TextUtils.isEmpty(videoImage))
                            mFilesList.add(videoImage);
                        break;
                    default:
                        break;
                    }
                }
                
                int fileCount = mFilesList.size();
                File file;
                for(int i = 0; i < fileCount; i++) {
                    file = new File(mFilesList.get(i));
                    if(file.exists()) {
                        // Progress follows position in the path list, not the count of files
                        // deleted: with 4 paths, the second reaches (2/4)*100 = 50. A path whose
                        // file is absent publishes nothing.
                        publishProgress((int)(((float)(i+1)/fileCount)*100));  
                        file.delete();
                    } 
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is dismissed only inside this block, after the list has been cleared and
        // released.
        if(mFilesList != null) {
            mFilesList.clear();
            mFilesList = null;
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        super.onPostExecute(result);
    }
}
