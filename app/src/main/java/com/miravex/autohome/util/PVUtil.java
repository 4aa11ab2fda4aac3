/*
 * Sends analytics for the numbered steps of a series-recommendation flow through UmsAnalytics.
 * pvPageSeriesStart and pvPageSeriesEnd map a page index from 1 to 5 to a fixed page name and
 * begin or end a page view under it. Start and end for the same index use the same name, so the
 * two calls pair up. pvRecSeriesPageOptionClick maps the same index to an event that carries the
 * clicked value as a string parameter. Each dispatcher logs its arguments under the
 * "UserInfoCollectPV" tag first, and an index outside 1 to 5 is logged but sends nothing.
 */
package com.miravex.autohome.util;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVUtil {

    /**
     * The mapping does not follow name order: index 2 opens "rec_series_step2_2" and index 3 opens
     * "rec_series_step2". For example, index 3 calls pvPage3SeriesStart, which calls
     * pvBegin("rec_series_step2").
     */
    public static void pvPageSeriesStart(int index) {
        LogUtil.d("UserInfoCollectPV", "pvPageSeriesStart " + index);
        switch (index) {
            case 1:
                pvPage1SeriesStart();
                break;
            case 2:
                pvPage2SeriesStart();
                break;
            case 3:
                pvPage3SeriesStart();
                break;
            case 4:
                pvPage4SeriesStart();
                break;
            case 5:
                pvPage5SeriesStart();
                break;

            // Zero, negative values and values above 5 land here.
            default:
                break;
        }
    }

    /**
     * Pass the index given to pvPageSeriesStart so that pvEnd gets the same page name as pvBegin.
     */
    public static void pvPageSeriesEnd(int index) {
        LogUtil.d("UserInfoCollectPV", "pvPageSeriesStart " + index);
        switch (index) {
            case 1:
                pvPage1SeriesEnd();
                break;
            case 2:
                pvPage2SeriesEnd();
                break;
            case 3:
                pvPage3SeriesEnd();
                break;
            case 4:
                pvPage4SeriesEnd();
                break;

            case 5:
                pvPage5SeriesEnd();
                break;
            default:
                break;
        }
    }

    /**
     * Index picks the page and type is the value sent. Index 4 goes to pvRecSeriessPage4BackClick,
     * and index 5 goes to the no-car step-2 event.
     */
    public static void pvRecSeriesPageOptionClick(int index, int type) {
        LogUtil.d("UserInfoCollectPV", "pvRecSeriesPageOptionClick pageId:"+index+" position:"+type);
        switch (index) {
            case 1:
                pvRecSeriesPage1OptionClick(type);
                break;
            case 2:
                pvRecSeriessPage2OptionClick(type);
                break;
            case 3:
                pvRecSeriessPage3OptionClick(type);
                break;
            case 4:
                pvRecSeriessPage4BackClick(type);
                break;

            case 5:
                pvRecSeriessNoCarPage2OptionClick(type);
                break;
            default:
                break;
        }
    }

    private static void pvPage1SeriesStart() {
        // The page-view begin is sent with an empty UmsParams.
        UmsParams pa = new UmsParams();
        UmsAnalytics.pvBegin("rec_series_step1", pa);
    }

    private static void pvPage1SeriesEnd() {
        UmsAnalytics.pvEnd("rec_series_step1");
    }

    private static void pvPage2SeriesStart() {
        UmsParams pa = new UmsParams();
        UmsAnalytics.pvBegin("rec_series_step2_2", pa);
    }

    private static void pvPage2SeriesEnd() {
        UmsAnalytics.pvEnd("rec_series_step2_2");
    }

    private static void pvPage3SeriesStart() {
        UmsParams pa = new UmsParams();
        UmsAnalytics.pvBegin("rec_series_step2", pa);
    }

    private static void pvPage3SeriesEnd() {
        UmsAnalytics.pvEnd("rec_series_step2");
    }

    private static void pvPage4SeriesStart() {
        UmsParams pa = new UmsParams();
        UmsAnalytics.pvBegin("rec_series_step3", pa);
    }

    private static void pvPage4SeriesEnd() {
        UmsAnalytics.pvEnd("rec_series_step3");
    }

    private static void pvPage5SeriesStart() {
        UmsParams pa = new UmsParams();
        UmsAnalytics.pvBegin("rec_nocar_series_step2", pa);
    }

    private static void pvPage5SeriesEnd() {
        UmsAnalytics.pvEnd("rec_nocar_series_step2");
    }

    private static void pvRecSeriesPage1OptionClick(int type) {
        UmsParams pa = new UmsParams();
        // For example, type 3 is sent as "option" = "3".
        pa.put("option", String.valueOf(type), 1);
        UmsAnalytics.postEventWithParams("rec_series_step1_option", pa);
    }

    private static void pvRecSeriessPage2OptionClick(int type) {
        UmsParams pa = new UmsParams();
        pa.put("option", String.valueOf(type), 1);
        // This event name is the same as the page name used for index 2.
        UmsAnalytics.postEventWithParams("rec_series_step2_2", pa);
    }

    private static void pvRecSeriessPage3OptionClick(int type) {
        UmsParams pa = new UmsParams();
        // Page 3 sends its value under the "typeid" key instead of "option".
        pa.put("typeid", String.valueOf(type), 1);
        UmsAnalytics.postEventWithParams("rec_series_step2_option", pa);
    }

    /**
     * The dispatcher does not call this method. It sends the string id as-is under "objectid" to
     * the same event name as pvRecSeriessPage4BackClick, so only the key tells the two apart.
     */
    public static void pvRecSeriessPage4OptionClick(String type) {
        UmsParams pa = new UmsParams();
        pa.put("objectid", type, 1);
        UmsAnalytics.postEventWithParams("rec_series_step3_option", pa);
    }

    public static void pvRecSeriessPage4BackClick(int index) {
        UmsParams pa = new UmsParams();
        pa.put("option", String.valueOf(index), 1);
        UmsAnalytics.postEventWithParams("rec_series_step3_option", pa);
    }

    /**
     * This event name is the same as the page name used for index 5.
     */
    private static void pvRecSeriessNoCarPage2OptionClick(int type) {
        UmsParams pa = new UmsParams();
        pa.put("option", String.valueOf(type), 1);
        UmsAnalytics.postEventWithParams("rec_nocar_series_step2", pa);
    }

}
