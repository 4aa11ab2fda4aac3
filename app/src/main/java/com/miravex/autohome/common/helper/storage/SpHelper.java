package com.miravex.autohome.common.helper.storage;

import android.text.TextUtils;
import android.util.Base64;

import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The older app's name for the preferences helper: every key of the main library's SpHelper
 * (same "autohome" file), and the few that only the older pages use. Lists are kept as
 * serialized objects in Base64.
 */
public class SpHelper extends com.calbedor.mainlib.business.db.SpHelper {

    private static final String SALE_REMIT_USER_PHONE = "sale_remit_user_phone";
    private static final String COMPARE_CARS = "compare_cars_list";
    private static final String OLD_COMPARE_CARS = "compare_cars";
    private static final String APP_RECOMMAND_LIST = "app_recommand_list";
    private static final String HOT_CLUB = "hot_club";
    private static final String FRESH_HOT_CLUB = "fresh_hot_club";
    private static final String CLUB_HOT_POSITION_STATUS = "club_hot_position_status";

    public static void increaseDraftCount() {
        commitInt(DRAFT_COUNT, getDraftCount() + 1);
    }

    /**
     * The count does not go below 0.
     */
    public static void reduceDraftCount() {
        commitInt(DRAFT_COUNT, Math.max(getDraftCount() - 1, 0));
    }

    public static void clearDraftCount() {
        commitInt(DRAFT_COUNT, 0);
    }

    public static String getInquiryAllCityUserPhone() {
        return getString(SALE_REMIT_USER_PHONE);
    }

    public static String getSearchHistory() {
        return getString(SEARCH_HISTORY);
    }

    public static void setSearchHistory(String history) {
        commitString(SEARCH_HISTORY, history);
    }

    /**
     * The hot-club marks are shown until the user has seen them once.
     */
    public static boolean hasHotClub() {
        return getBoolean(HOT_CLUB, true);
    }

    public static void setHotClub(boolean value) {
        commitBoolean(HOT_CLUB, value);
    }

    public static boolean isFreshHotClub() {
        return getBoolean(FRESH_HOT_CLUB, true);
    }

    public static void setFreshHotClub(boolean value) {
        commitBoolean(FRESH_HOT_CLUB, value);
    }

    public static boolean hasClubHotPositionStatus() {
        return getBoolean(CLUB_HOT_POSITION_STATUS, true);
    }

    public static void setClubHotPositionStatus(boolean value) {
        commitBoolean(CLUB_HOT_POSITION_STATUS, value);
    }

    public static void saveCompareCars(ArrayList<SpecEntity> list) {
        saveObject(COMPARE_CARS, list);
    }

    /**
     * Never null: an empty list when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<SpecEntity> getCompareCars() {
        Object list = readObject(COMPARE_CARS);
        return list instanceof ArrayList ? (ArrayList<SpecEntity>) list : new ArrayList<SpecEntity>();
    }

    /**
     * The compare list as the first version of the app stored it, or null.
     */
    public static ArrayList<?> getOldCompareCars() {
        Object list = readObject(OLD_COMPARE_CARS);
        return list instanceof ArrayList ? (ArrayList<?>) list : null;
    }

    public static void saveAppRecommand(ArrayList<AppRecommandEntity> list) {
        saveObject(APP_RECOMMAND_LIST, list);
    }

    @SuppressWarnings("unchecked")
    public static List<AppRecommandEntity> getAppRecommand() {
        Object list = readObject(APP_RECOMMAND_LIST);
        return list instanceof List ? (List<AppRecommandEntity>) list : null;
    }

    private static void saveObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            commitString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored or the stored bytes no longer read back.
     */
    private static Object readObject(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
