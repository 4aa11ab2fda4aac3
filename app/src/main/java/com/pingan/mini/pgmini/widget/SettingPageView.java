/*
 * Lists the permissions one mini program has been asked for, together with their current state.
 * The page is built once in the constructor and filled by updateData. Without an AuthSetting, or
 * with an empty one, only a centred notice is shown; otherwise the camera, microphone, album and
 * location rows are set up from the AuthSetting, and the dividers follow the rows' visibility. The
 * switch rows share one ItemViewListenerImpl, while the location row opens through a
 * LocationItemClickListener.
 */
package com.pingan.mini.pgmini.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.login.auth.AuthSetting;
import com.pingan.mini.pgmini.login.auth.AuthType;
import com.pingan.mini.pgmini.utils.DisplayUtils;

public class SettingPageView extends LinearLayout{

    Activity activity;

    SwipeRemoveLayout swipeLayout;

    String appId;

    String appVersion;

    AuthSetting authSetting;

    MinaInfo minaInfo;

    private TextView tipsHeader;

    private SettingItemView cameraItem;

    private View cameraDivider;

    private SettingItemView microphoneItem;

    private View microphoneDivider;

    private SettingItemView albumItem;

    private View albumDivider;

    private SettingItemView locationItem;

    /**
     * Created at field initialisation, before the constructor body runs, and shared by every
     * switch row.
     */
    private SettingItemView.ItemViewListener itemViewListener = new ItemViewListenerImpl(this);


    public SettingPageView(Activity activity, SwipeRemoveLayout swipeLayout) {
        super(activity);
        this.activity = activity;
        this.swipeLayout = swipeLayout;
        SettingPageView.inflate(activity, R.layout.__pamina_activity_mina_setting, this);

        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.__pamina_setting_btn_back).setOnClickListener(new PageBackClickListener(this));

        tipsHeader = findViewById(R.id.__pamina_mina_setting_tips_header);

        cameraItem = findViewById(R.id.__pamina_mina_setting_camera);
        microphoneItem = findViewById(R.id.__pamina_mina_setting_microphone);
        albumItem = findViewById(R.id.__pamina_mina_setting_album);
        locationItem = findViewById(R.id.__pamina_mina_setting_location);

        cameraDivider = findViewById(R.id.__pamina_mina_setting_dv_camera);
        microphoneDivider = findViewById(R.id.__pamina_mina_setting_dv_microphone);
        albumDivider = findViewById(R.id.__pamina_mina_setting_dv_album);
    }

    /**
     * Can be called again with new data. The rows are reconfigured each time, but the notice
     * branch leaves them as they were.
     */
    public void updateData(MinaInfo minaInfo, AuthSetting authSetting, String appId, String appVersion) {
        this.minaInfo = minaInfo;
        this.authSetting = authSetting;
        this.appId = appId;
        this.appVersion = appVersion;

        // this.authSetting was just set to the argument, so both names refer to the same object
        // here.
        if (this.authSetting == null || authSetting.isEmptyAuth()) {
            tipsHeader.setText(getContext().getString(R.string.__pamina_setting_tips_nothing,
                    minaInfo != null ? minaInfo.appName : ""));

            // Centres the header and moves it 54 dp down, converted to pixels, for the empty
            // state; the else branch does not undo this.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipsHeader.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DisplayUtils.dip2px(getContext(), 54.0F);
            tipsHeader.setLayoutParams(params);
        } else {
            tipsHeader.setText(getContext().getString(R.string.__pamina_setting_tips_permission,
                    minaInfo != null ? minaInfo.appName : ""));
            setupItem(authSetting, cameraItem, AuthType.camera);
            setupItem(authSetting, microphoneItem, AuthType.record);
            setupItem(authSetting, albumItem, AuthType.writePhotosAlbum);
            setupItem(authSetting, locationItem, AuthType.userLocation);
            updateDividers();
        }
    }


    private void updateDividers() {
        if (authSetting != null) {
            // A divider is hidden exactly when setupItem hides its row, that is when isNeedAuth is
            // true for that type; the location row has no divider here.
            cameraDivider.setVisibility(authSetting.isNeedAuth(AuthType.camera) ? GONE : VISIBLE);
            microphoneDivider.setVisibility(authSetting.isNeedAuth(AuthType.record) ? GONE : VISIBLE);
            albumDivider.setVisibility(authSetting.isNeedAuth(AuthType.writePhotosAlbum) ? GONE : VISIBLE);
        }
    }

    private int getItemTitleRes(AuthType type) {
        switch (type) {
            case camera:
                return R.string.__pamina_setting_item_camera;
            case record:
                return R.string.__pamina_setting_item_microphone;
            case writePhotosAlbum:
                return R.string.__pamina_setting_item_album;
            case userLocation:
                return R.string.__pamina_setting_item_locaion;
            // Any other type falls back to the camera title.
            default:
                return R.string.__pamina_setting_item_camera;
        }
    }

    private void setupItem(AuthSetting authSetting, SettingItemView itemView, AuthType type) {
        if (authSetting == null) {
            return;
        }
        // A row is shown only when isNeedAuth is false for its type, and hidden otherwise.
        if (!authSetting.isNeedAuth(type)) {
            itemView.setVisibility(VISIBLE);
            itemView.setTitle(getItemTitleRes(type));
            itemView.setSwitcherStatus(authSetting.isGranted(type));
            // The row's AuthType is kept as its view tag.
            itemView.setTag(type);
            // The location row shows its grant as tip text and responds to clicks instead of
            // showing a switch.
            if (type == AuthType.userLocation) {
                itemView.setSwitcherVisibility(GONE);
                itemView.setRightTipsVisibility(VISIBLE);
                itemView.setRightTips(authSetting.isGranted(type) ? R.string.__pamina_setting_tips_location_tips_using :
                        R.string.__pamina_setting_tips_location_tips_nogrant);
                itemView.setOnClickListener(new LocationItemClickListener(this, authSetting));
            } else {
                // Other rows clear any click listener and tip text that a previous call may have
                // left, then report through the shared switch listener.
                itemView.setOnClickListener(null);
                itemView.setSwitcherVisibility(VISIBLE);
                itemView.setRightTipsVisibility(GONE);
                itemView.setItemViewListener(itemViewListener);
            }
        } else {
            itemView.setVisibility(GONE);
        }
    }
}
