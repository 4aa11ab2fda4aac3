/*
 * Fetches the find-car activity settings from the server and, if the response says to show them,
 * decides from counters kept in SharedPreferences whether to show a bottom view and whether to ask
 * for a popup dialog. initActivityBox starts an asynchronous request through FindCarServant. The
 * two checks run inside its callback, and each one reads and rewrites its own preference keys
 * through SPUtil. They compare stored times with the current time using DateUtil.isSameDay, so
 * counters move only when a response with isshow equal to 1 arrives. The dialog is built only once
 * PopHelper grants the show for POP_ID.
 */
package com.calbedor.plugin.usergrowth.activitybox;

import android.app.Activity;
import android.content.Context;

import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.usergrowth.activitybox.servant.FindCarServant;
import com.calbedor.plugin.usergrowth.activitybox.util.DateUtil;
import com.calbedor.plugin.usergrowth.activitybox.util.SPUtil;
import com.calbedor.plugin.usergrowth.activitybox.view.FindCarDialog;
import com.calbedor.plugin.usergrowth.activitybox.view.FindCarView;

import org.json.JSONObject;

public class AcitivityBoxManager {
    /**
     * Keys for the bottom view's reference time and its per-day show count; this class only reads
     * the count and resets it to 0 when the day changes.
     */
    public static final String BOTTOM_LAST_SHOW_TIME = "bottom_last_show_time";
    public static final String BOTTOM_SHOW_TIMES = "bottom_last_show_times";
    /**
     * Keys for the boot counter and the time of the last counted boot, which together drive the
     * popup check.
     */
    private static final String APP_BOOT_TIMES = "app_boot_times";
    private static final String LAST_BOOT_TIME = "last_boot_time";

    private AcitivityBoxManager() {

    }

    /**
     * Identifies this popup to PopHelper.requestShow.
     */
    public static final int POP_ID = 9;

    /**
     * The listener receives the result object from FindCarServant.parseData, which is null when
     * the server's returncode is not 0, so nothing is shown in that case.
     */
    public static void initActivityBox(final Context context) {
        FindCarServant findCarServant = new FindCarServant();
        findCarServant.getFindCar(new ResponseListener<JSONObject>() {
            @Override
            public void onReceiveData(JSONObject response, EDataFrom eDataFrom, Object requestTag) {
                if (response != null) {
                    // A missing isshow reads as 0, which skips both checks and leaves every
                    // counter unchanged.
                    int isshow = response.optInt("isshow", 0);
                    final String url = response.optString("url", "");
                    if (isshow == 1) {
                        // Both checks run on each qualifying response, and each writes preferences
                        // as a side effect, so their order does not change either outcome.
                        if (isShowFindCarBottomActivity()) {
                            FindCarView findCarView = new FindCarView(context);
                            findCarView.show();
                        }
                        if (isShowFindCarActivity()) {
                            // Only a request is made here; the dialog is created in onShowSuccess,
                            // and a rejection shows nothing.
                            PopHelper.requestShow(POP_ID, new Callback() {
                                @Override
                                public Activity getContext() {
                                    return null;
                                }

                                @Override
                                public boolean onShowSuccess() {
                                    // url is an empty string when the response has no url field.
                                    FindCarDialog dialog = new FindCarDialog(context,
                                            R.style.dialog_for_guide, url);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    return true;
                                }

                                @Override
                                public void onShowRejected(int reason, String Msg) {
                                    //do nothing
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public static void destoryActivityBox(Context context) {

    }

    /**
     * Counts launches with a state stored in APP_BOOT_TIMES. At 0 it moves to 1 and stores the
     * current time. At 1 it returns true if the stored time is today, then moves to 2. At 2 it
     * drops back to 1 on a new day. Any other value returns false and writes nothing. Example:
     * Monday 9:00 goes from 0 to 1; Monday 18:00 is at 1 and the same day, so it returns true and
     * moves to 2; Tuesday resets to 1; a later Tuesday launch returns true.
     */
    private static boolean isShowFindCarActivity() {
        boolean isShow = false;
        int boot_times = SPUtil.getInt(APP_BOOT_TIMES, 0);
        if (boot_times == 1) {
            // If no time is stored, the default is now, so the check counts as the same day.
            long last_boot_time = SPUtil.getLong(LAST_BOOT_TIME, System.currentTimeMillis());
            boolean isSameDay = DateUtil.isSameDay(last_boot_time, System.currentTimeMillis());
            if (isSameDay) {
                isShow = true;
            }
            // The counter advances even when the day differs, so a first-day launch followed by a
            // next-day launch gives false and then waits at 2.
            boot_times++;
            SPUtil.putInt(APP_BOOT_TIMES, boot_times);
            SPUtil.putLong(LAST_BOOT_TIME, System.currentTimeMillis());
        } else if (boot_times == 0) {
            boot_times++;
            SPUtil.putInt(APP_BOOT_TIMES, boot_times);
            SPUtil.putLong(LAST_BOOT_TIME, System.currentTimeMillis());
        } else if (boot_times == 2) {
            long last_boot_time = SPUtil.getLong(LAST_BOOT_TIME, System.currentTimeMillis());
            boolean isSameDay = DateUtil.isSameDay(last_boot_time, System.currentTimeMillis());
            if (!isSameDay) {
                boot_times = 1;
                SPUtil.putInt(APP_BOOT_TIMES, boot_times);
                SPUtil.putLong(LAST_BOOT_TIME, System.currentTimeMillis());
            }
        }
        return isShow;
    }

    /**
     * Returns true on a new day and resets the reference time and the count to 0. On the same day
     * it returns true only while the count is 0. When no time is stored, the default is now, which
     * counts as the same day, and a count of 0 then gives true. This method never increases the
     * count.
     */
    private static boolean isShowFindCarBottomActivity() {
        long last_show_time = SPUtil.getLong(BOTTOM_LAST_SHOW_TIME, System.currentTimeMillis());
        boolean isSameDay = DateUtil.isSameDay(last_show_time, System.currentTimeMillis());
        int show_times = SPUtil.getInt(BOTTOM_SHOW_TIMES, 0);
        boolean isShow = false;
        if (isSameDay) {
            if (show_times == 0) {
                isShow = true;
            } else if (show_times == 1) {
                isShow = false;
            }
        } else {
            SPUtil.putLong(BOTTOM_LAST_SHOW_TIME, System.currentTimeMillis());
            SPUtil.putInt(BOTTOM_SHOW_TIMES, 0);
            isShow = true;
        }
        return isShow;
    }

}
