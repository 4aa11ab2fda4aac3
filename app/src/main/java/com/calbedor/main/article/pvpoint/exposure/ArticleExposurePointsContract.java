package com.calbedor.main.article.pvpoint.exposure;

import java.util.List;

import org.json.JSONArray;

/**
 * Exposure reporting of the items (points) a card shows: the assistant gathers what is visible
 * and sends it, the reporter decides when.
 */
public interface ArticleExposurePointsContract {

    interface Assistant {
        /**
         * The visible items, as JSON arrays.
         */
        List<JSONArray> captureExposureData();

        void reportExposureData(List<JSONArray> contentList);
    }

    interface Reporter {
        void bindDataCaptor(Assistant assistant);

        /**
         * Sends what was gathered.
         */
        void notifyReportVisible();

        /**
         * Gathers what is visible after delayMillis.
         */
        void notifyStoreVisible(long delayMillis);

        void cancelStoreVisible();
    }
}
