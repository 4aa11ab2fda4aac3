package com.pingan.mini.core.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.biz.MinaBiz;
import com.pingan.mini.sdk.store.info.MinaInfoStore;

import java.lang.ref.WeakReference;

/**
 * Asks the server for a mini-program's info by its id, keeps it in MinaInfoStore, and hands it
 * (or null) to onResult; a business error of the server is kept in bizException.
 */
public class MinaInfoTask extends AsyncTask<String, Void, MinaInfo> {

    private final WeakReference<Activity> activityRef;
    private final boolean deliverResult;
    protected MinaBiz.MinaBizException bizException;

    public MinaInfoTask(Activity activity) {
        this(activity, true);
    }

    /** With deliverResult false the info is only fetched and stored. */
    public MinaInfoTask(Activity activity, boolean deliverResult) {
        this.activityRef = new WeakReference<>(activity);
        this.deliverResult = deliverResult;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    protected MinaInfo request(String id) throws MinaBiz.MinaBizException {
        return MinaBiz.requestMinaInfo(id);
    }

    @Override
    protected MinaInfo doInBackground(String... ids) {
        if (ids == null || ids.length == 0 || ids[0] == null) {
            return null;
        }
        try {
            MinaInfo info = request(ids[0]);
            if (info != null && info.appId != null) {
                MinaInfoStore.getInstance().saveMinaInfo(info.appId, info.toJsonString());
            }
            return info;
        } catch (MinaBiz.MinaBizException e) {
            bizException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(MinaInfo minaInfo) {
        if (deliverResult) {
            onResult(minaInfo);
        }
    }

    protected void onResult(MinaInfo minaInfo) {
    }
}
