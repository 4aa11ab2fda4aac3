package com.miravex.autohome.common.dataservice;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.common.util.DiskUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Empties the drafts' picture and video folders, as ClearDraftVideoAndImageTask does, but keeps
 * the files of the draft that is being sent (its images, thumbnails and videos).
 */
public class clearDeleteDraftDataExceptsendDataTask extends AsyncTask<List<PublishEntity>, Void, Void> {
    private final Context ctx;

    public clearDeleteDraftDataExceptsendDataTask(Context cx) {
        ctx = cx;
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<PublishEntity>... params) {
        Set<String> keep = new HashSet<String>();
        if (params.length > 0 && params[0] != null) {
            for (PublishEntity entity : params[0]) {
                addPath(keep, entity.getImage());
                addPath(keep, entity.getSmallImg());
                addPath(keep, entity.getVideoDir());
                addPath(keep, entity.getRawVideoDir());
                addPath(keep, entity.getPosterURL());
            }
        }
        deleteFiles(DiskUtil.SaveDir.getSDCARDPublishPhoto(), keep);
        deleteFiles(DiskUtil.SaveDir.getSDCARDPublishRawPhoto(), keep);
        deleteFiles(DiskUtil.SaveDir.getSDCARDPublishVideoPic(), keep);
        deleteFiles(DiskUtil.SaveDir.getSDCARDPublishVideo(), keep);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Toast.makeText(ctx, "草稿箱已经清空!", Toast.LENGTH_SHORT).show();
    }

    private static void addPath(Set<String> keep, String path) {
        if (path != null && path.length() > 0) {
            keep.add(new File(path).getAbsolutePath());
        }
    }

    private static void deleteFiles(File dir, Set<String> keep) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!keep.contains(file.getAbsolutePath())) {
                file.delete();
            }
        }
    }
}
