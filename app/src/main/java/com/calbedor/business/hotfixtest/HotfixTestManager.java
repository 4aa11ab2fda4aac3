/*
 * Holds a process-wide singleton with probes that check whether a patch has changed the native
 * code, a class, a string, an image and a layout. Each probe returns a value that the caller
 * compares with the expected patched result. Two flags, stored in the HOTFIX_TEST
 * SharedPreferences file, persist across restarts: the kill-progress result and the background
 * status.
 */
package com.calbedor.business.hotfixtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jni.TestJni;

import java.util.ArrayList;

public class HotfixTestManager {
    public static final String TAG = "HotfixTestManager";

    /**
     * The holder class is initialised only on the first call, so the instance is created lazily,
     * and the JVM's class initialisation makes it thread-safe.
     */
    public static HotfixTestManager get() {
        return HotfixTestHolder.INSTANCE;
    }

    private static class HotfixTestHolder {
        private static HotfixTestManager INSTANCE = new HotfixTestManager();
    }

    private HotfixTestManager() {
    }

    /**
     * processid stays "-1" without intent data and becomes null when the query parameter is
     * absent; a report is sent only for a non-empty value other than "-1".
     */
    public void init(Intent intent) {
        String processid = "-1";
        if (intent != null && intent.getData() != null) {
            processid = intent.getData().getQueryParameter("processid");
        }

        if (!TextUtils.isEmpty(processid) && !"-1".equals(processid)) {
            AHLogSystemUtil.reportAHSystemLog(138500, 138614, processid);
        }

        Log.v(TAG, "tinker hotfixtest init = " + processid);
    }

    /**
     * The first element is TestJni.plus(i1, i2) as text, and the second is always "0".
     */
    public ArrayList<String> getJniResult(int i1, int i2){
        ArrayList<String> results = new ArrayList<>();
        results.add(String.valueOf(TestJni.plus(i1,i2)));
        results.add(String.valueOf(0));
        return results;
    }

    /**
     * Returns fixed values: index 999, name autohome_base, and an item with index 666 and content
     * autohomelib_base.
     */
    public FixClassModule getTestFixClass(){
        FixClassModule fixClassModule = new FixClassModule();
        fixClassModule.setIndex(999);
        fixClassModule.setName("autohome_base");
        FixClassModule.Item item = new FixClassModule.Item();
        item.content = "autohomelib_base";
        item.index = 666;
        fixClassModule.setItem(item);
        return fixClassModule;

    }

    /**
     * True only when the string resource equals exactly "AutohomeLib0801".
     */
    public boolean testFixStr(Context context){
        String str = context.getResources().getString(R.string.hotfix_add_test_str);
        Log.i(TAG, "testFixStr " + str);
        return "AutohomeLib0801".equals(str);
    }

    /**
     * inJustDecodeBounds reads only the dimensions, without allocating pixels. The check compares
     * the area with 66*66 = 4356, so 66x66 passes, but so would 33x132.
     */
    public boolean testFixImage(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_hotfix_test_2, options);
        Log.i(TAG, "testFixImage " + options.outHeight + " " + options.outWidth);
        return 66*66 == options.outHeight * options.outWidth;
    }

    /**
     * The layout is inflated without a parent. It passes only if tv_1 reads test_tv_1, tv_2's text
     * size is exactly 40 px, iv_1 has no background, tv_3 reads test_tv_666, and a view with ID
     * name iv_hofix_test_0730 exists.
     */
    public boolean testFixLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hofix_fix_layout_test_0731, null);
        TextView tv_1 = view.findViewById(R.id.tv_1);
        TextView tv_2 = view.findViewById(R.id.tv_2);
        TextView tv_3 = view.findViewById(R.id.tv_3);
        ImageView iv_1 = view.findViewById(R.id.iv_1);

        if ("test_tv_1".equals(tv_1.getText().toString()) && tv_2.getTextSize() == 40
                && iv_1.getBackground() == null) {
            // This sets the background on a detached view before the remaining checks run; it does
            // not affect the result.
            iv_1.setBackgroundResource(R.drawable.ahlib_hotfix_test_3);
            if ("test_tv_666".equals(tv_3.getText().toString())
                    && view.findViewById(context.getResources().getIdentifier("iv_hofix_test_0730", "id", context.getPackageName())) != null) {
                return true;
            }
        }
        return false;
    }

    public void setKillProgressResult(Context context, boolean killProgressResult) {
        Log.i(TAG, "setKillProgressResult " + killProgressResult);
        // commit() writes synchronously, so the value is stored before
        // this method returns.
        SharedPreferences sp = context.getSharedPreferences("HOTFIX_TEST", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("KILL_PROGRESS_RESULT", killProgressResult);
        editor.commit();
    }

    /**
     * Returns false if the flag was never written.
     */
    public boolean getKillProgressResult(Context context) {
        SharedPreferences sp = context.getSharedPreferences("HOTFIX_TEST", Context.MODE_PRIVATE);
        return sp.getBoolean("KILL_PROGRESS_RESULT", false);
    }

    /**
     * Writes synchronously with commit(), in the same file as setKillProgressResult.
     */
    public void setBackgroundStatus(Context context, boolean backgroundStatus) {
        Log.i(TAG, "setBackgroundStatus " + backgroundStatus);
        SharedPreferences sp = context.getSharedPreferences("HOTFIX_TEST", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("BACKGROUND_STATUS", backgroundStatus);
        editor.commit();
    }

    public boolean getBackgroundStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("HOTFIX_TEST", Context.MODE_PRIVATE);
        return sp.getBoolean("BACKGROUND_STATUS", false);
    }
}
