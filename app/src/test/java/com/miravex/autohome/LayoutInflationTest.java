package com.miravex.autohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that tools/resources.py writes: layouts inflate with the views the code casts, at the pinned ids. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void layoutThatAnActivitySetsInflates() {
        // LogoMockActivity's layout, with the views that its onCreate casts
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_logo_mock, null);
        assertTrue(layout.findViewById(R.id.mock_d) instanceof EditText);
        assertTrue(layout.findViewById(R.id.mock_r) instanceof EditText);
        assertTrue(layout.findViewById(R.id.commit) instanceof Button);
    }

    @Test
    public void givenRClassesReadTheirPinnedResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Cars", context.getString(com.calbedor.logsystem.web.R.string.app_name));
        View drawer = LayoutInflater.from(context).inflate(com.calbedor.uikit.R.layout.ah_base_share_drawer, null);
        assertTrue(drawer.findViewById(com.calbedor.uikit.R.id.cancel_option) != null);
    }

    @Test
    public void givenAnimAndAttrIdsNameTheirOwnResources() {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        assertNotNull(AnimationUtils.loadAnimation(context, com.calbedor.uikit.R.anim.ahalbum_common_popup_enter));
        assertEquals("anim/ahalbum_common_popup_enter",
                resources.getResourceTypeName(com.calbedor.uikit.R.anim.ahalbum_common_popup_enter) + "/"
                        + resources.getResourceEntryName(com.calbedor.uikit.R.anim.ahalbum_common_popup_enter));
        assertEquals("attr/autoLoadMoreEnabled",
                resources.getResourceTypeName(com.calbedor.uikit.R.attr.autoLoadMoreEnabled) + "/"
                        + resources.getResourceEntryName(com.calbedor.uikit.R.attr.autoLoadMoreEnabled));
    }

    @Test
    public void layoutsHoldWhatBaseClassesViewClassesAndLayoutParamsNeed() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // VRVideoPlayerActivity looks its views up in the layout that its base VRPlayerActivity sets
        View vr = inflater.inflate(R.layout.ahplatformplayer_vrplayer_using_surface_view, null);
        assertTrue(vr.findViewById(R.id.ah_vrplayer_sharpness_tv) instanceof TextView);
        // the base of LoginForUMActivity looks up the id that its getHeadViewID() returns
        View login = inflater.inflate(R.layout.login_for_um, null);
        assertTrue(login.findViewById(R.id.headView) instanceof com.quanora.iloanlib.platform.view.HeadView);
        // CameraActivity sets FrameLayout.LayoutParams on its surface view
        View camera = inflater.inflate(R.layout.ahcamera_camera_activity, null);
        assertTrue(camera.findViewById(R.id.my_surfaceView).getParent() instanceof FrameLayout);
        // AddIdentityActivity casts its button's background to GradientDrawable
        View identity = inflater.inflate(R.layout.activity_add_identity, null);
        assertTrue(identity.findViewById(R.id.confirm_btn).getBackground() instanceof GradientDrawable);
        // AHLiveVideoView declares its start and lock buttons in one line of ImageView fields
        View live = inflater.inflate(R.layout.cardlib_card_common_header, null);
        assertTrue(live.findViewById(R.id.start) instanceof ImageView);
    }

    @Test
    public void resourcesThatTheCodeAsksForByNameExist() {
        // AHErrorLayout reads its colours and pictures through SkinsUtil by a literal name
        com.miravex.autohome.common.view.AHErrorLayout error =
                new com.miravex.autohome.common.view.AHErrorLayout(RuntimeEnvironment.getApplication());
        error.setErrorTypeForBackgroud(1);
        assertNotNull(error.findViewById(R.id.error_img).getBackground());
    }

    @Test
    public void slidingDrawersHoldTheirHandleAndContent() {
        // AHUpDrawer's layout holds a SlidingDrawer; the LinearLayout it fills is the drawer's content
        com.miravex.autohome.common.view.AHUpDrawer up =
                new com.miravex.autohome.common.view.AHUpDrawer(RuntimeEnvironment.getApplication());
        assertSame(up.findViewById(R.id.drawer_content), up.getDrawer().getContent());
        assertNotNull(up.getDrawer().getHandle());
    }

    @Test
    public void viewsStandWhereTheCodeFindsThem() {
        Context context = RuntimeEnvironment.getApplication();
        // the navigation bar inflates its slots into itself and casts their LayoutParams to those of
        // the RelativeLayout it extends
        com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar bar =
                new com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar(context);
        bar.setTitleText("Title");
        bar.setMiddleMargin(7);
        assertEquals(7, ((RelativeLayout.LayoutParams) bar.getMiddleLayout().getLayoutParams()).leftMargin);
        assertSame(bar, bar.getMiddleLayout().getParent());
        // the video view finds layout_bottom in the bottom bar that it puts into its emptied holder
        View bottom = new com.calbedor.common.player.widget.commvideo.bottombar.CommVideoBottomBar(context).getView();
        assertNotNull(bottom.findViewById(com.calbedor.common.player.R.id.layout_bottom));
        // KoubeiStarsLayout finds its stars through a helper that casts to ImageView; a tap rates
        com.miravex.autohome.business.car.ui.view.KoubeiStarsLayout stars =
                new com.miravex.autohome.business.car.ui.view.KoubeiStarsLayout(context);
        stars.findViewById(R.id.ib_koubei_stars_layout_star3).performClick();
        assertEquals(3, stars.getCheckedCount());
    }

    @Test
    public void viewsStandWhereOtherClassesTakeThem() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // AHPullView lays out its header and, as its second child, the list beside it
        View feedback = inflater.inflate(R.layout.activity_owner_feedback, null);
        View pull = feedback.findViewById(R.id.activity_owner_feedback_pv);
        assertSame(pull, feedback.findViewById(R.id.activity_owner_feedback_lv).getParent());
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        pull.measure(exactly, exactly);
        pull.layout(0, 0, 200, 200);
        // the adapter configures the pinned header that its fragment hands to the list view
        assertTrue(inflater.inflate(R.layout.list_item_bulletin_header_layout, null)
                .findViewById(R.id.comment_header_container) instanceof RelativeLayout);
        // KoubeiDetailFragment finds its favourite icon in the layout of the activity that creates it
        assertTrue(inflater.inflate(2130903277, null).findViewById(R.id.favoritor_btn_icon) instanceof android.widget.ImageView);
        // ExpandableLayout inflates the header and content layouts that its attributes name
        View publish = inflater.inflate(R.layout.activity_price_publish_layout, null);
        assertNotNull(publish.findViewById(R.id.fillContentLayout));
    }

    @Test
    public void oldAnimIdsAndNamedFontsAreServed() {
        // AHMainInsideDrawer loads its animation by a number where attrs stand now
        assertNotNull(AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), 2130968583));
        assertNotNull(com.calbedor.mainlib.common.util.FontsUtil.getAlternateBoldFont());
    }

    @Test
    public void searchScreenStacksItsViewsAndGivesItsListsTheHeightLeft() {
        // AHSearchActivity's layout: AHSearchLayout stacks its <merge> vertically, its plain views
        // take a small height, its lists the rest; the history footer holds only its own button
        android.app.Activity search = Robolectric.buildActivity(com.miravex.autohome.business.AHSearchActivity.class).setup().get();
        View screen = search.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View edit = screen.findViewById(R.id.search_edit);
        assertTrue(edit.getWidth() > 0 && edit.getHeight() > 0);
        ListView history = (ListView) screen.findViewById(R.id.history_listview);
        assertTrue(history.getHeight() > 200);
        assertTrue(((TextView) screen.findViewById(R.id.club_btn)).getText().length() > 0);
        View footer = View.inflate(search, R.layout.v3_search_history_foot, null);
        assertNull(footer.findViewById(R.id.search_edit));
        assertTrue(((TextView) footer.findViewById(R.id.tv_clear)).getText().length() > 0);
    }

    @Test
    public void permissionStepLabelsItsButtonsAndTheSplashShowsItsLogo() {
        // showOKAndCancelDialog keeps the layout's labels; the splash keeps the layout's logo
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.miravex.autohome.view.LogoPermissionDialog dialog = com.miravex.autohome.view.LogoPermissionDialog.showOKAndCancelDialog(
                activity, com.miravex.autohome.view.LogoPermissionDialog.TYPE_SHOW_PHONE_AND_STORAGE, null, null);
        CharSequence ok = ((TextView) dialog.findViewById(R.id.rightBtn)).getText();
        CharSequence cancel = ((TextView) dialog.findViewById(R.id.leftBtn)).getText();
        assertTrue(ok.length() > 0 && cancel.length() > 0);
        assertFalse(ok.toString().equals(cancel.toString()));
        View logo = LayoutInflater.from(activity).inflate(R.layout.logo, null);
        assertNotNull(((ImageView) logo.findViewById(R.id.iv_logo_icon)).getDrawable());
    }

    @Test
    public void permissionDialogShowsItsTitleAndTheRowsOfItsType() {
        // the rows stand in the group that each type shows: the first request's phone row with its name, under the
        // title; the always-denied group only where its type shows it
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.miravex.autohome.view.LogoPermissionDialog dialog = com.miravex.autohome.view.LogoPermissionDialog.showOKAndCancelDialog(
                activity, com.miravex.autohome.view.LogoPermissionDialog.TYPE_SHOW_PHONE, null, null);
        View root = dialog.getWindow().getDecorView();
        android.view.ViewGroup phone = (android.view.ViewGroup) dialog.findViewById(R.id.rl_phone);
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().length() > 0);
        assertTrue(shownIn(phone, root) && ((TextView) phone.getChildAt(0)).getText().length() > 0);
        assertFalse(shownIn(dialog.findViewById(R.id.rl_storage), root));
        assertFalse(shownIn(dialog.findViewById(R.id.rl_alway_denied_phone), root));
        dialog.setType(com.miravex.autohome.view.LogoPermissionDialog.TYPE_SHOW_ALWAY_DENIED_PHONE);
        assertTrue(shownIn(dialog.findViewById(R.id.rl_alway_denied_phone), root));
        assertFalse(shownIn(phone, root));
    }

    @Test
    public void loginPageHidesThePasswordItIsGiven() {
        // OwnerLoginFragment sets no transformation on its password field: the layout gives it its input type
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity.class).putExtra("pageTo", 1);
        android.app.Activity login = Robolectric.buildActivity(
                com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity.class, intent).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText password = (EditText) login.findViewById(R.id.owner_login_pwd);
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    @Test
    public void loadingViewShowsOnlyTheStateThatItIsIn() {
        // AHUILoadingView shows and hides only its loading and result panels: the loading tip and the
        // no-data tip stand in them, so one state never shows the other's
        com.calbedor.uikit.loading.AHUILoadingView loading =
                new com.calbedor.uikit.loading.AHUILoadingView(RuntimeEnvironment.getApplication());
        loading.setNoDataContent("none");
        loading.setLoadingType(com.calbedor.uikit.loading.AHUILoadingView.NODATA);
        assertTrue(shownIn(loading.getLoadResultTextView(), loading));
        assertFalse(shownIn(loading.getLoadingTextView(), loading));
        loading.setLoadingType(com.calbedor.uikit.loading.AHUILoadingView.NETWORK_LOADING);
        assertTrue(shownIn(loading.getLoadingTextView(), loading));
        assertFalse(shownIn(loading.getLoadResultTextView(), loading));
    }

    @Test
    public void provinceCityPickerGivesEachOfItsListsHeight() {
        // LocationProvinceListView inflates its layout into LocationProvinceListView.this; of its two lists
        // the code shows one at a time, and the city and country lists beside it keep their height
        android.app.Activity picker = Robolectric.buildActivity(
                com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity.class).setup().get();
        View screen = picker.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View provinces = screen.findViewById(R.id.location_list_view);
        View shown = shownIn(provinces.findViewById(R.id.location_list), provinces)
                ? provinces.findViewById(R.id.location_list) : provinces.findViewById(R.id.location_city);
        assertTrue(shown.getHeight() > 200);
        assertTrue(screen.findViewById(R.id.city_list_view_1).getHeight() > 200);
    }

    private static boolean shownIn(View view, View root) {
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
