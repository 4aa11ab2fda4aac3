/*
 * Hosts the shake popup in an otherwise bare activity that plays no transition animations. Show,
 * use and close events are logged with an optional page-type parameter. Tapping use opens the
 * assistant chat deep link and dismisses the popup. A static timestamp marks popups opened within
 * a minute of the previous one. Closing such a popup, unless SysUtil.isCanPopFrequently returns
 * true, hides it and asks whether to turn shaking off; choosing to turn it off writes the new
 * state through a settings content provider. When the dialog fragment is destroyed, the shake
 * manager is reset and the activity finishes.
 */
package com.miravex.autohome.business.shake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.view.AutoAssistantShakeDialogFragment;
import com.miravex.autohome.util.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoAssistantShakeActivity extends Activity {
    /**
     * Set once in onCreate; true when this popup opened less than 60 seconds after the previous
     * one in the same process.
     */
    public boolean isPopFrequently=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_auto_assistant_shake);
        // For example, an open 30 s after the previous one gives 30000 < 60000 and counts as
        // frequent; one 90 s later does not.
        if (lastDialogTime > 0 && System.currentTimeMillis() - lastDialogTime < 60 * 1000) {
            isPopFrequently=true;
        }

        // Updated on every open, so the one-minute window runs from the most recent popup, not
        // from the first.
        lastDialogTime = System.currentTimeMillis();
        final AutoAssistantShakeDialogFragment autoAssistantShakeDialog = new AutoAssistantShakeDialogFragment();
        autoAssistantShakeDialog.setGoToAssistantClickListener(new AutoAssistantShakeDialogFragment.GoToAssistantClickListener() {
            @Override
            public void onClick() {
                GoAutoAssistant();
                UmsAnalytics.postEventWithParams("car_aide_shark",getUmsParams());
                // Dismissing destroys the fragment, which finishes this activity through the
                // LifeCycle callback set below.
                autoAssistantShakeDialog.dismiss();
            }

            @Override
            public boolean onCloseClick() {
                UmsAnalytics.postEventWithParams("car_aide_shark_close",getUmsParams());
                // The confirmation prompt appears only for a frequent popup when
                // SysUtil.isCanPopFrequently returns false; in every other case false is returned
                // and the fragment dismisses itself.
                if (isPopFrequently && !SysUtil.isCanPopFrequently(AutoAssistantShakeActivity.this)) {
                    // Hidden rather than dismissed, because dismissing would destroy the fragment
                    // and finish this activity while the prompt is still showing; each prompt
                    // button dismisses it afterwards.
                    autoAssistantShakeDialog.getDialog().hide();
                    UmsAnalytics.postEventWithShowParams("car_aide_ask_shark", getCloseUmsParams());
                    DialogUtils.showDialog(AutoAssistantShakeActivity.this
                            ,"是否关闭摇一摇功能"
                            ,"关闭后可到设置再次开启"
                            ,"确定"
                            ,"取消"
                            , new DialogUtils.PromptListener() {
                                @Override
                                public void onClick(DialogUtils.CLICK_LISTENER type) {
                                    if (type == DialogUtils.CLICK_LISTENER.LEFT) {//左侧按钮：关闭摇一摇功能
                                        UmsAnalytics.postEventWithParams("car_aide_ask_shark", getCloseUmsParams());
                                        SysUtil.setCanPopFrequentlyShow(AutoAssistantShakeActivity.this,false);
                                        setShakeState(false);
                                        autoAssistantShakeDialog.dismiss();
                                    }
                                    if (type == DialogUtils.CLICK_LISTENER.RIGHT) {//右侧按钮：保留摇一摇功能
                                        UmsAnalytics.postEventWithParams("car_aide_ask_shark_close", getCloseUmsParams());
                                        SysUtil.setCanPopFrequentlyShow(AutoAssistantShakeActivity.this,true);
                                        autoAssistantShakeDialog.dismiss();

                                    }
                                }
                            });
                    // True tells the fragment not to dismiss; the prompt's buttons take over from
                    // here.
                    return true;
                }
                return false;
            }
        });
        // setLifeCycle runs right after show, and show's fragment transaction is committed
        // asynchronously, so the callback is in place before the fragment can be destroyed.
        autoAssistantShakeDialog.show(getFragmentManager(), "AutoAssistantShakeDialogFragment");
        autoAssistantShakeDialog.setLifeCycle(new AutoAssistantShakeDialogFragment.LifeCycle() {
            @Override
            public void onDestroy() {
                // Clears the shake manager's flag, then closes this host activity, which has
                // nothing else to show.
                AutoAssistantShakeManage.getInstance().setShake(false);
                finish();
            }
        });
        UmsAnalytics.postEventWithShowParams("car_aide_shark",getUmsParams());
    }

    public void GoAutoAssistant(){
        String htmlUrl="autohome://assistant/chat";
        Uri uri = Uri.parse(htmlUrl)
                .buildUpon()
                .appendQueryParameter("from",String.valueOf(getFromType())).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(this, intent);
    }

    @NonNull
    private UmsParams getUmsParams(){
        UmsParams umsParams=new UmsParams();
        int fromType=getFromType();
        // Unknown or empty page names give -1, so typeid is left out rather than sent as -1.
        if(fromType>0) {
            umsParams.put("typeid",String.valueOf(fromType), 1);
        }
        return umsParams;
    }
    private int getFromType(){
        // Maps the class name of the fragment currently tracked by AHUIAnalysis to a page-type
        // code: article lists give 2, club pages 3, car finding 4, discovery 5, owner pages 6 and
        // the owner garage 14; any other name gives -1.
        String currFragmentName = AHUIAnalysis.getInstance().getCurrFragmentName();
        if(TextUtils.isEmpty(currFragmentName)){
            return -1;
        }
        switch (currFragmentName) {
            case "com.calbedor.main.article.fragment.FirstIntellListFragment":
            case "com.calbedor.main.article.fragment.FirstListFragment":
                return 2;
            case "com.calbedor.main.club.fragment.ClubFragment":
            case "com.calbedor.main.club.fragment.DailyFragment":
            case "com.calbedor.main.club.fragment.DailyFragmentNew":
            case "com.calbedor.main.club.fragment.ClubYoungIntelItemFragment":
            case "com.calbedor.main.club.fragment.TopicPageFragment":
                return 3;
            case "com.calbedor.main.car.fragment.CarFindCarFragment":
            case "com.calbedor.main.car.fragment.UsedCarFilterH5Fragment":
                return 4;
            case "com.calbedor.main.discovery.fragment.DiscoveryHomePageFragment":
                return 5;
            case "com.calbedor.main.me.ui.fragment.OwnerGuestFragment":
            case "com.calbedor.main.me.ui.fragment.OwnerUserFragment":
                return 6;
            case "com.calbedor.plugin.interesting.fragment.OwnerGarageCarFragment":
                return 14;
            default:
                return -1;
        }
    }
    @NonNull
    private UmsParams getCloseUmsParams(){
        UmsParams umsParams=new UmsParams();
        // Close-related events carry the user id instead of the page type.
        umsParams.put("userid",String.valueOf(UmsAnalytics.getUserId()), 1);
        return umsParams;
    }


    /**
     * Shared across all instances in the process; it stays 0 until the first popup opens, so the
     * first popup never counts as frequent.
     */
    private static long lastDialogTime = 0;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation is suppressed, matching the zero
        // transition in onCreate.
        overridePendingTransition(0, 0);
    }
    public boolean setShakeState(boolean shakeState){
        // Sends the new state as shakestate=1 or shakestate=0 in the query of the provider URI.
        Uri uri =Uri.parse("content://com.calbedor.plugin.setting.data.settings/setshakestate?shakestate="+ (shakeState ? "1" : "0"));
        String jsonStr = PluginDataHelper.getData(uri);
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Returns true only when returncode is 0; an empty or null response, unparsable JSON,
            // or a missing returncode (which defaults to -1) all give false.
            int returncode = json.optInt("returncode",-1);
            if(returncode==0){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
