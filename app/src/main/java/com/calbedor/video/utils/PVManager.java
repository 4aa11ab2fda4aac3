/*
 * Wraps UmsAnalytics for the video shooting screens, covering page-view timing through beginPV and
 * endPV and click events posted with a page name and parameter map. Each screen or editor panel
 * has a PVBegin/PVEnd pair bound to one PV key. It also has a click pair: a SimpleClick helper
 * wraps a single typeid in UmsParams and adds a fixed page name, and a Click method posts under
 * that screen's event key. Every PVBegin here passes null params and relies on beginPV to supply
 * an empty set.
 */
package com.calbedor.video.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.HashMap;

public class PVManager {

    /**
     * Keys come as PV/CLICK pairs per screen; FM and LJ stand as named and are bound below to the
     * poster and filter helpers.
     */
    private static final String VIDEO_SHOT_PAGE_MUSIC_PV = "video_shot_page_music";
    private static final String VIDEO_SHOT_PAGE_MUSIC_CLICK = "video_shot_page_music_click";
    private static final String VIDEO_SHOT_PAGE_CUT_PV = "video_shot_page_cut";
    private static final String VIDEO_SHOT_PAGE_CUT_CLICK = "video_shot_page_cut_click";
    private static final String VIDEO_SHOT_PAGE_FM_PV = "video_shot_page_fm";
    private static final String VIDEO_SHOT_PAGE_FM_CLICK = "video_shot_page_fm_click";
    private static final String VIDEO_SHOT_PAGE_LJ_PV = "video_shot_page_lj";
    private static final String VIDEO_SHOT_PAGE_LJ_CLICK = "video_shot_page_lj_click";
    private static final String VIDEO_SHOT_PAGE_MUSIC_LIST_PV = "video_shot_page_music_list";
    private static final String VIDEO_SHOT_PAGE_MUSIC_LIST_CLICK = "video_shot_page_music_list_click";
    private static final String VIDEO_SHOT_PAGE_LOCAL_PIC_PV = "video_shot_page_local_pic";
    private static final String VIDEO_SHOT_PAGE_LOCAL_PIC_CLICK = "video_shot_page_local_pic_click";
    /**
     * These module keys have no PV partner: record page clicks post under
     * VIDEO_SHOT_PAGE_MODULE_CLICK and editor module clicks under VIDEO_SHOT_EDIT_MODULE_CLICK.
     */
    private static final String VIDEO_SHOT_PAGE_MODULE_CLICK  = "video_shot_page_module_click";
    private static final String VIDEO_SHOT_PAGE_EDIT_PV  = "video_shot_page_edit";
    private static final String VIDEO_SHOT_PAGE_EDIT_CLICK  = "video_shot_page_edit_click";
    private static final String VIDEO_SHOT_EDIT_MODULE_CLICK = "video_shot_edit_module_click";

    public static void beginPV(String pvName, UmsParams params) {
        // TextUtils.isEmpty is true for both null and "", so neither sends anything.
        if (!TextUtils.isEmpty(pvName)) {
            // An end for the same name is always sent before the begin, so calling begin twice in
            // a row reports an end between them.
            endPV(pvName);
            if (params == null) {
                // Replaces null with an empty UmsParams, which every PVBegin helper below depends
                // on.
                params = new UmsParams();
            }
            UmsAnalytics.pvBegin(pvName, params);
        }
    }

    public static void endPV(String pvName) {
        // Unlike beginPV there is no empty check; the name is passed through as is.
        UmsAnalytics.pvEnd(pvName);
    }

    public static void forRecordPageSimpleClick(Context context, String typeid) {
        UmsParams params = new UmsParams();
        // The typeid goes under the key "typeid", and the map from getHashMap is what the Click
        // method posts.
        params.put("typeid", typeid, 1);
        // The page name is fixed to "AHVideoRecordActivity", so every record page click shares it.
        forRecordPageClick(context, "AHVideoRecordActivity", params.getHashMap());
    }

    public static void forRecordPageClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_MODULE_CLICK, pname, params);
    }

    public static void forEditPageSimpleClick(Context context, String typeid) {
        UmsParams params = new UmsParams();
        params.put("typeid", typeid, 1);
        forEditPageClick(context, "AHVideoEditorActivity", params.getHashMap());
    }

    /**
     * Posts the editor module key, whereas forEditPageClick2 takes the same arguments but posts
     * VIDEO_SHOT_PAGE_EDIT_CLICK.
     */
    public static void forEditPageClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_EDIT_MODULE_CLICK, pname, params);
    }

    /**
     * The cut page uses the LOCAL_PIC keys; the CUT keys belong to the cut panel inside the editor
     * (forCutInEdit).
     */
    public static void forCutPagePVBegin() {
        beginPV(VIDEO_SHOT_PAGE_LOCAL_PIC_PV, null);
    }

    public static void forCutPagePVEnd() {
        endPV(VIDEO_SHOT_PAGE_LOCAL_PIC_PV);
    }

    public static void forCutPageSimpleClick(Context context, String typeid) {
        UmsParams params = new UmsParams();
        params.put("typeid", typeid, 1);
        forCutPageClick(context, "AHVideoCutActivity",params.getHashMap());
    }

    public static void forCutPageClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_LOCAL_PIC_CLICK, pname, params);
    }
    
    public static void forEditPagePVBegin() {
        beginPV(VIDEO_SHOT_PAGE_EDIT_PV, null);
    }

    public static void forEditPagePVEnd() {
        endPV(VIDEO_SHOT_PAGE_EDIT_PV);
    }

    /**
     * Same arguments as forEditPageClick but a different event key, so choosing between them
     * decides which event is counted.
     */
    public static void forEditPageClick2(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_EDIT_CLICK, pname, params);
    }
    
    public static void forMusicChooseInEditPVBegin() {
        beginPV(VIDEO_SHOT_PAGE_MUSIC_PV, null);
    }

    public static void forMusicChooseInEditPVEnd() {
        endPV(VIDEO_SHOT_PAGE_MUSIC_PV);
    }

    public static void forMusicChooseInEditSimpleClick(Context context, String typeid) {
        UmsParams params = new UmsParams();
        params.put("typeid", typeid, 1);
        // The music panel inside the editor posts the MUSIC keys under page name
        // "MusicModelInEditPage".
        forMusicChooseInEditClick(context,"MusicModelInEditPage", params.getHashMap());
    }

    public static void forMusicChooseInEditClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_MUSIC_CLICK, pname, params);
    }

    public static void forCutInEditPVBegin() {
        beginPV(VIDEO_SHOT_PAGE_CUT_PV, null);
    }

    public static void forCutInEditPVEnd() {
        endPV(VIDEO_SHOT_PAGE_CUT_PV);
    }

    public static void forCutInEditSimpleClick(Context context, String typeid) {
        UmsParams params = new UmsParams();
        params.put("typeid", typeid, 1);
        forCutInEditClick(context, "CutModelInEditPage",params.getHashMap());
    }

    public static void forCutInEditClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_CUT_CLICK, pname, params);
    }

    public static void forPosterInEditPVBegin() {
        beginPV(VIDEO_SHOT_PAGE_FM_PV, null);
    }

    public static void forPosterInEditPVEnd() {
        endPV(VIDEO_SHOT_PAGE_FM_PV);
    }

    public static void forPosterInEditSimpleClick(Context context, String typeid) {
        UmsParams params = new UmsParams();
        params.put("typeid", typeid, 1);
        // The poster panel posts the FM keys under page name "PosterModelInEditPage".
        forPosterInEditClick(context, "PosterModelInEditPage", params.getHashMap());
    }

    public static void forPosterInEditClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_FM_CLICK, pname, params);
    }

    public static void forFilterInEditPVBegin() {
        beginPV(VIDEO_SHOT_PAGE_LJ_PV, null);
    }

    public static void forFilterInEditPVEnd() {
        endPV(VIDEO_SHOT_PAGE_LJ_PV);
    }

    public static void forFilterInEditSimpleClick(Context context,String typeid ) {
        UmsParams params = new UmsParams();
        params.put("typeid", typeid, 1);
        // The filter panel posts the LJ keys under page name "FilterModelInEditPage".
        forFilterInEditClick(context, "FilterModelInEditPage", params.getHashMap());
    }

    public static void forFilterInEditClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_LJ_CLICK, pname, params);
    }

    public static void forBgmListPVBegin() {
        beginPV(VIDEO_SHOT_PAGE_MUSIC_LIST_PV, null);
    }

    public static void forBgmListPVEnd() {
        endPV(VIDEO_SHOT_PAGE_MUSIC_LIST_PV);
    }

    public static void forBgmListSimpleClick(Context context,String  typeid) {
        UmsParams params = new UmsParams();
        params.put("typeid", typeid, 1);
        // The background music list posts the MUSIC_LIST keys under "BGMCutActivity", apart from
        // the editor's music panel keys.
        forBgmListClick(context, "BGMCutActivity", params.getHashMap());
    }

    public static void forBgmListClick(Context context, String pname, HashMap<String,String> params) {
        UmsAnalytics.postEvent(context, VIDEO_SHOT_PAGE_MUSIC_LIST_CLICK, pname, params);
    }
}
