/*
 * Shows the location permission page for one mini program with two exclusive choices, allow while
 * using or deny, each marked by its own icon. The marks start from the stored userLocation grant.
 * A tap moves the mark and then, when an AuthSetting is present, saves the new grant and reports
 * the change through AuthTracker. The back button is wired to a LocationBackClickListener that
 * receives this page.
 */
package com.pingan.mini.pgmini.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.login.auth.AuthManager;
import com.pingan.mini.pgmini.login.auth.AuthSetting;
import com.pingan.mini.pgmini.login.auth.AuthType;
import com.pingan.mini.sdk.core.track.AuthTracker;

public class SettingLocationPageView extends LinearLayout implements View.OnClickListener{

    Activity activity;

    private SwipeRemoveLayout swipeLayout;

    private String appId;

    private String appVersion;

    private MinaInfo minaInfo;

    private AuthSetting authSetting;

    private TextView tipsHeader;

    private View onlyUsingView;

    private View noGrantView;

    private View onlyUsingIcon;

    private View noGrantIcon;


    public SettingLocationPageView(Activity activity, SwipeRemoveLayout swipeLayout, MinaInfo minaInfo, AuthSetting authSetting,
                                   String appId, String appVersion) {
        super(activity);
        this.activity = activity;
        this.swipeLayout = swipeLayout;
        this.minaInfo = minaInfo;
        this.authSetting = authSetting;
        this.appId = appId;
        this.appVersion = appVersion;
        // Inflated into this view before bindViews, which looks up the child ids.
        SettingLocationPageView.inflate(activity, R.layout.__pamina_activity_mina_setting_location, this);

        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.__pamina_setting_btn_back).setOnClickListener(new LocationBackClickListener(this));

        tipsHeader = findViewById(R.id.__pamina_mina_setting_location_tips_header);
        // With no MinaInfo, an empty string is used as the app name argument.
        tipsHeader.setText(getContext().getString(R.string.__pamina_setting_tips_permission,
                minaInfo != null ? minaInfo.appName : ""));

        onlyUsingView = findViewById(R.id.__pamina_mina_setting_location_onlyusing);
        onlyUsingIcon = findViewById(R.id.__pamina_mina_setting_location_onlyusing_icon);

        noGrantView = findViewById(R.id.__pamina_mina_setting_location_nogrant);
        noGrantIcon = findViewById(R.id.__pamina_mina_setting_location_nogrant_icon);

        onlyUsingView.setOnClickListener(this);
        noGrantView.setOnClickListener(this);
        // A missing AuthSetting shows the deny mark. INVISIBLE rather than GONE keeps the unmarked
        // icon's space, so the rows do not shift.
        if (authSetting != null && authSetting.isGranted(AuthType.userLocation)) {
            onlyUsingIcon.setVisibility(VISIBLE);
            noGrantIcon.setVisibility(INVISIBLE);
        } else {
            onlyUsingIcon.setVisibility(INVISIBLE);
            noGrantIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == onlyUsingView){
            // The marks change even when authSetting is null; only saving and tracking are skipped
            // then.
            onlyUsingIcon.setVisibility(VISIBLE);
            noGrantIcon.setVisibility(INVISIBLE);
            if (authSetting != null){
                authSetting.grant(AuthType.userLocation, true).save();
                // The first id comes from MinaInfo and the second from the appId passed to the
                // constructor; the scope name is looked up for userLocation.
                AuthTracker.trackAuthChange(minaInfo != null ? minaInfo.appId : "", appId, appVersion,
                        AuthManager.getScopeName(AuthType.userLocation), true);
            }
        }else if(v == noGrantView){
            // Mirrors the branch above, with the grant set to false.
            onlyUsingIcon.setVisibility(INVISIBLE);
            noGrantIcon.setVisibility(VISIBLE);
            if (authSetting != null){
                authSetting.grant(AuthType.userLocation, false).save();
                AuthTracker.trackAuthChange(minaInfo != null ? minaInfo.appId : "", appId, appVersion,
                        AuthManager.getScopeName(AuthType.userLocation), false);
            }
        }
    }
}
