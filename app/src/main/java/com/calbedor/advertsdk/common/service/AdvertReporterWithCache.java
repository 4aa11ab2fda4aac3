/*
 * Sends one fetched batch of cached report rows on its own thread, one request at a time. It then
 * deletes the rows that succeeded or used up their attempts, and asks AdvertReporter to fetch the
 * next batch.
 */
package com.calbedor.advertsdk.common.service;

import com.calbedor.advertsdk.common.storage.AdvertDB;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 带缓存的上报
 */
public class AdvertReporterWithCache extends Thread {

    /**
     * A row is dropped after its third result other than 200, counted from the failedCount stored
     * in the DB.
     */
    private static final int MAX_FAILED_COUNT = 3;

    private List<AdvertDB.AdvertDBEntity> entities;

    public void setEntities(List<AdvertDB.AdvertDBEntity> entities) {
        this.entities = entities;
    }

    private static boolean executing;

    public static boolean isExecuting() {
        return executing;
    }

    public static synchronized void setExecuting(boolean executing) {
        AdvertReporterWithCache.executing = executing;
    }

    @Override
    public void run() {
        // A thread started while another batch runs exits without sending anything.
        if (executing) {
            return;
        }

        if (entities == null || entities.size() < 1) {
            return;
        }

        setExecuting(true);

        // IDs to delete are gathered in an array sized to the batch, then trimmed to the count
        // used, e.g. 5 rows with 2 done gives arrays of 5 then 2.
        int[] deletedID = new int[entities.size()];
        int iDeletedIDCount = 0;

        for (int i = 0; i < deletedID.length; i++) {
            AdvertDB.AdvertDBEntity entity = entities.get(i);
            if (entity == null) {
                continue;
            }

            // Redirects are not followed here, so a 302 counts as a failure, as does the -1 that
            // runDirectly returns on an exception.
            AdvertSimpleReporter reporter = new AdvertSimpleReporter(entity.url, false);
            reporter.setSourceTag(entity.pvId);
            int retCode = reporter.runDirectly();
            if (retCode == HttpURLConnection.HTTP_OK) {
                deletedID[iDeletedIDCount++] = entity._id;
            } else {
                entity.failedCount++;
                // The new count is written before the limit check, so a row that stays keeps its
                // progress for the next batch.
                AdvertDB.update(entity._id, entity.failedCount);
                if (entity.failedCount >= MAX_FAILED_COUNT) {
                    deletedID[iDeletedIDCount++] = entity._id;
                    AdvertReportMonitor.reportVisPVError(entity, retCode);
                }
            }
        }

        if (iDeletedIDCount > 0) {
            int[] realDeletedID = new int[iDeletedIDCount];
            System.arraycopy(deletedID, 0, realDeletedID, 0, iDeletedIDCount);
            AdvertDB.delete(realDeletedID);
        }

        setExecuting(false);

        // This chains batches 500 ms apart until a fetch returns no rows. The early returns above
        // neither clear the flag nor schedule anything.
        AdvertReporter.internalScheduleNext();
    }
}
