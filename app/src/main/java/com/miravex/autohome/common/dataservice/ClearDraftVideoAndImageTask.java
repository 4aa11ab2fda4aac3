/*
 * Deletes each entry found directly inside the draft photo, raw photo, video-picture and video
 * folders on a background thread while a horizontal progress dialog shows the share done, then
 * shows a toast on the UI thread when finished. The dialog is shown from the constructor, so the
 * task has to be created on the UI thread before execute is called.
 */
package com.miravex.autohome.common.dataservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.common.util.DiskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearDraftVideoAndImageTask extends AsyncTask<String, Integer, Void> {
	private Context ctx;
	private ProgressDialog progressDialog;
	private List<String> mFilesList = new ArrayList<String>();

	public ClearDraftVideoAndImageTask(Context cx) {
		ctx = cx;
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("正在清空...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setMax(100);
		progressDialog.show();
        // The message view exists only once show has built the dialog, hence the lookup after
        // show; the null check covers a dialog without that view.
        TextView msg = (TextView) progressDialog.findViewById(android.R.id.message);
        if(msg!=null){
            msg.setTextSize(16);
        }
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	public Void doInBackground(String... params) {
		File photo = DiskUtil.SaveDir.getSDCARDPublishPhoto();
		File rawPhoto = DiskUtil.SaveDir.getSDCARDPublishRawPhoto();
		File videoPic = DiskUtil.SaveDir.getSDCARDPublishVideoPic();
		File video = DiskUtil.SaveDir.getSDCARDPublishVideo();
		// Runs if any folder is non-null; addDeleteFileList skips null or non-directory folders.
		if (photo != null || videoPic != null || video != null || rawPhoto != null) {
			
			mFilesList.clear();
			addDeleteFileList(rawPhoto);
            addDeleteFileList(photo);
			addDeleteFileList(videoPic);
			addDeleteFileList(video);
			
			int fileCount = mFilesList.size();
			for (int i = 0; i < fileCount; i++) {
				File file = new File(mFilesList.get(i));
				if (file.exists()) {
					// Progress is the share of the list reached, e.g. the 3rd of 4 files gives
					// (3/4)*100 = 75; entries already gone skip the update.
					publishProgress((int) (((float) (i + 1) / fileCount) * 100));
					file.delete();
				}
			}

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mFilesList != null) {
			mFilesList.clear();
			mFilesList = null;
			progressDialog.dismiss();
		}
		Toast.makeText(ctx, "草稿箱已经清空!", Toast.LENGTH_SHORT).show();
		super.onPostExecute(result);
	}

	private void addDeleteFileList(File pathdir) {
		if (pathdir == null || !pathdir.isDirectory()) {
			return;
		}
		File destDir = pathdir;
		String[] children = destDir.list();
		// Lists only direct children; a subdirectory is added as a path, and File.delete removes a
		// directory only if it is empty.
		for (int i = 0; i < children.length; i++) {
			String filePath = new File(destDir, children[i]).getAbsolutePath();
			mFilesList.add(filePath);
		}
	}

}
