/*
 * Shows and edits the signed-in user's profile: avatar, gender, home city, registration time and
 * certified car series. fillStaticUIData looks up every view and wires both drawers, and it must
 * run before changedSkin, fillUI or any click, because those all use the fields it sets. Edits
 * start in onClick, which opens either the option drawer (photo or gender choices, told apart by
 * isModifyHeadIcon) or the city drawer. The chosen values flow to doModifyHeadIcon or
 * doModifyUserInfo, which post to the server and, on success, patch mUserInfo and the on-screen
 * labels. The certification status that loadData stores in a static field of OwnerUserFragment is
 * read back by fillUI and onClick to lay out and route the certification row.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ums.common.PhoneUtil;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.ui.adapter.ClubPhotoOptionAdapter;
import com.miravex.autohome.business.club.ui.view.AHPhotoUpDrawer;
import com.miravex.autohome.business.platform.common.bean.CertStatusBean;
import com.miravex.autohome.business.platform.common.dataService.CommonRequestManager;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageTransitActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.bean.UserIconResultEntity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.ModifyUserIconRequest;
import com.miravex.autohome.business.user.owner.dataService.request.ModifyUserInfoRequest;
import com.miravex.autohome.business.user.owner.ui.activity.CropPhotoActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.net.post.HttpRequestManager;
import com.miravex.autohome.common.net.post.OnRequestResponseCallBack;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.ProgressDialog;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.SelectImagesDirectoryActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

//个人资料页
public class OwnerUserInfoFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mHeadIconArrow;
    private TextView ownersub_main_nav_seg;
    private View mBackView;
    private View mainView;
    private View mTitleBarView;
    private LinearLayout userinfo_pic_ly, userinfo_gender_ly, userinfo_from_ly, userinfo_regtime_ly, userinfo_auth_ly, userCertStatusLayout;
    private TextView line1, line2, line3, line4, line5;
    private RemoteImageView user_pic;
    private TextView user_gender, user_from, user_regtime, user_auth;
    private TextView mcertifyim;
    private TextView mTitle;
    private TextView txPic, txGender, txFrom, txRegtime, txAuth, txCertStatusTitle, txCertStatusContent;
    private LinkedList<String> mOptionPhotoList; // 图片选项列表
    private LinkedList<String> mOptionSexList; // 性别选项列表
    private ClubPhotoOptionAdapter mPhotoOptionAdapter;
    private LocationDrawer locationDrawer;
    private AHPhotoUpDrawer mOptionDrawer;
    private String mImagePath; // 修改头像图片地址
    /**
     * Display name of the home city. fillUI seeds it from mUserInfo.areaname, and the city drawer
     * listener replaces it. The success callback of doModifyUserInfo reads it when sex is 0.
     */
    private String mCityName;
    private boolean isModifyHeadIcon; // true -> 修改头像;false ->修改性别
    private ProgressDialog mProgressDialog;

    private String username;
    /**
     * City reported by the last completed location fix. Once locationOk is true, onClick pushes it
     * into the city drawer.
     */
    private String mLocalCityName;
    private boolean locationOk = false; // 获取定位当前城市
    /**
     * Profile handed over by the hosting activity. While it is null, onClick ignores the avatar,
     * gender and city rows. Successful edits write back into it so that getResultData can report
     * them.
     */
    private UserInfo mUserInfo = null;
    private int userId = 0;
    /**
     * Skin colours are read once in onCreate. changedSkin applies these cached values, while the
     * other colours it uses are looked up each time it runs.
     */
    private int mbgColor33;
    private int mbgColor01;
    private int mbgColor29;
    private int mtxColor06;
    private int mtxColor01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity passes the profile as a Serializable extra under "userInfo". If the
        // extra is absent, mUserInfo stays null and the title falls back to the default text in
        // fillStaticUIData.
        mUserInfo = (UserInfo) getActivity().getIntent().getSerializableExtra("userInfo");
        if (mUserInfo != null) {
            username = mUserInfo.name;
        }
        // 用于统计得数据
        userId = UmsAnalytics.getUserId();
        mbgColor33 = SkinsUtil.getColor(getActivity(), "bgcolor33");
        mbgColor01 = SkinsUtil.getColor(getActivity(), "bgcolor01");
        mbgColor29 = SkinsUtil.getColor(getActivity(), "bgcolor29");
        mtxColor06 = SkinsUtil.getColor(getActivity(), "textcolor06");
        mtxColor01 = SkinsUtil.getColor(getActivity(), "textcolor01");
        // Location is requested as soon as the fragment is created, so the city drawer can offer
        // the current city. The fix lands in locationOk and mLocalCityName.
        initLocationClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. The root is kept in
        // mainView because every findViewById in fillStaticUIData searches it.
        mainView = inflater.inflate(2130903422, null);
        openThread = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Re-applies the current skin to every styled view. It is called at the end of
     * fillStaticUIData and on each skin change, so all view fields and mOptionDrawer must already
     * be set.
     */
    public void changedSkin() {
        mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
        mTitleBarView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
        mTitle.setTextColor(SkinsUtil.getColorStateList(getActivity(), "dir_primarybar_txt"));
        ownersub_main_nav_seg.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor02"));
        userinfo_pic_ly.setBackgroundColor(mbgColor29);
        mHeadIconArrow.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "arrow_right"));
        userinfo_gender_ly.setBackgroundColor(mbgColor29);
        userinfo_from_ly.setBackgroundColor(mbgColor29);
        userinfo_regtime_ly.setBackgroundColor(mbgColor29);
        userinfo_auth_ly.setBackgroundColor(mbgColor29);
        userCertStatusLayout.setBackgroundColor(mbgColor29);
        user_gender.setTextColor(mtxColor01);

        user_gender.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
        user_from.setTextColor(mtxColor01);
        user_from.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
        mcertifyim.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
        user_regtime.setTextColor(mtxColor01);
        user_auth.setTextColor(mtxColor01);
        txPic.setTextColor(mtxColor06);
        txGender.setTextColor(mtxColor06);
        txFrom.setTextColor(mtxColor06);
        txRegtime.setTextColor(mtxColor06);
        txAuth.setTextColor(mtxColor06);
        txCertStatusTitle.setTextColor(mtxColor06);


        // user_pic is reset to the skin's default avatar drawable whenever the skin is applied.
        user_pic.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "userpic_default"));


        line1.setBackgroundColor(mbgColor33);
        line2.setBackgroundColor(mbgColor33);
        line3.setBackgroundColor(mbgColor33);
        line4.setBackgroundColor(mbgColor33);
        line5.setBackgroundColor(mbgColor33);
        mOptionDrawer.changeColor();


    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }

    /**
     * 加载静态数据
     */
    @Override
    public void fillStaticUIData() {
        // Click listeners go only to the avatar, gender, city and certification rows and the back
        // view. The registration time and followed series rows are display-only.
        mTitleBarView = mainView.findViewById(R.id.ownerinfo_titlebar);
        mBackView = mainView.findViewById(R.id.owner_back);
        mTitle = (TextView) mainView.findViewById(R.id.tx_title);
        ownersub_main_nav_seg = (TextView) mainView.findViewById(R.id.ownersub_main_nav_seg);
        userinfo_pic_ly = (LinearLayout) mainView.findViewById(R.id.userinfo_pic_ly);
        mHeadIconArrow = (ImageView) mainView.findViewById(R.id.iv_img_arrow);
        mcertifyim = (TextView) mainView.findViewById(R.id.mcertifyim);
        userinfo_pic_ly.setOnClickListener(this);
        userinfo_gender_ly = (LinearLayout) mainView.findViewById(R.id.userinfo_gender_ly);
        userinfo_gender_ly.setOnClickListener(this);
        userinfo_from_ly = (LinearLayout) mainView.findViewById(R.id.userinfo_from_ly);
        userinfo_from_ly.setOnClickListener(this);
        userinfo_regtime_ly = (LinearLayout) mainView.findViewById(R.id.userinfo_regtime_ly);
        userinfo_auth_ly = (LinearLayout) mainView.findViewById(R.id.userinfo_auth_ly);
        userCertStatusLayout = (LinearLayout) mainView.findViewById(R.id.userinfo_auth_status_ly);
        userCertStatusLayout.setOnClickListener(this);
        user_pic = (RemoteImageView) mainView.findViewById(R.id.user_pic);
        user_gender = (TextView) mainView.findViewById(R.id.user_gender);
        user_from = (TextView) mainView.findViewById(R.id.user_from);
        user_regtime = (TextView) mainView.findViewById(R.id.user_regtime);
        user_auth = (TextView) mainView.findViewById(R.id.user_auth);
        txPic = (TextView) mainView.findViewById(R.id.tx_pic);
        txGender = (TextView) mainView.findViewById(R.id.tx_gender);
        txFrom = (TextView) mainView.findViewById(R.id.tx_from);
        txRegtime = (TextView) mainView.findViewById(R.id.tx_regtime);
        txAuth = (TextView) mainView.findViewById(R.id.tx_auth);
        txCertStatusTitle = (TextView) mainView.findViewById(R.id.tx_certify_title);
        txCertStatusContent = (TextView) mainView.findViewById(R.id.tx_certify_content);
        line1 = (TextView) mainView.findViewById(R.id.line1);
        line2 = (TextView) mainView.findViewById(R.id.line2);
        line3 = (TextView) mainView.findViewById(R.id.line3);
        line4 = (TextView) mainView.findViewById(R.id.line4);
        line5 = (TextView) mainView.findViewById(R.id.line5);
        // These two views belong to the hosting activity's layout, not to mainView, so the
        // activity must contain them. The page hides that bottom bar while it is shown.
        RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity().findViewById(R.id.ownersub_main_bottom);
        TextView ownersub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.ownersub_main_bottom_seg);
        ownersub_main_bottom.setVisibility(View.GONE);
        ownersub_main_bottom_seg.setVisibility(View.GONE);
        mOptionDrawer = (AHPhotoUpDrawer) mainView.findViewById(R.id.cpq_option_drawer);
        // The option drawer must be looked up before initUpOptionDrawer, and both drawers must
        // exist before changedSkin runs at the end of this method.
        initUpOptionDrawer(getActivity());
        locationDrawer = new LocationDrawer(getActivity());
        initLocationDrawer();
        // When there is no user name, the title shows the fixed text meaning personal info.
        mTitle.setText(TextUtils.isEmpty(username) ? "个人资料" : username);
        mBackView.setOnClickListener(this);
        changedSkin();
    }

    /**
     * The certification row and its separator line4 are shown or hidden together, so no stray
     * divider is left behind.
     */
    private void certStatusShow(boolean isShow) {
        if (isShow) {
            userCertStatusLayout.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
        } else {
            userCertStatusLayout.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化图片菜单等
     *
     * @param context
     */
    private void initUpOptionDrawer(Context context)

    {
        // One adapter serves both option sets. openDrawer swaps its list, and the item listener
        // reads isModifyHeadIcon to decide what positions 0 and 1 mean.
        mPhotoOptionAdapter = new ClubPhotoOptionAdapter(context);
        mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0: // 照相或修改性别
                        if (isModifyHeadIcon) {
                            takePhoto();
                        } else {
                            // Position 0 maps to sex 1 and position 1 to sex 2. This matches the
                            // order in which openDrawer builds the gender list (resource
                            // 2131230899 first, then 2131230900). Province and city ids are passed
                            // as 0.
                            doModifyUserInfo(1, 0, 0);
                        }
                        // The drawer is both closed and hidden, because openDrawer makes it
                        // visible before opening it.
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    case 1: // 图库或修改性别
                        if (isModifyHeadIcon) {
                            choosePhoto();
                        } else {
                            doModifyUserInfo(2, 0, 0);

                        }
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    case 999:
                        UMengConstants.addUMengCount("v400_userCenter",
                                "个人中心-个人资料-修改头像-取消");
                        break;
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // The file name is head_ followed by the current time in milliseconds and .jpg, so
            // each shot gets its own file in the app's image directory.
            File mCurrentPhotoFile = new File(DiskUtil.SaveDir
                    .getSDCARDVcloudImg(), "head_" + System.currentTimeMillis()
                    + ".jpg");
            // The camera writes to EXTRA_OUTPUT. onActivityResult's camera case reads this stored
            // path rather than the returned intent.
            mImagePath = mCurrentPhotoFile.getAbsolutePath();
            Intent photoIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            // Request code 18 routes the camera result to the crop step in onActivityResult.
            startActivityForResult(photoIntent, 18);
            UMengConstants.addUMengCount("v400_userCenter",
                    "个人中心-个人资料-修改头像-照相");
        } else {
            ToastUtils.showMessage(getActivity(), "没有检测到内存卡, 无法启动相机", true);
        }
    }

    /**
     * 选择照片
     */
    private void choosePhoto() // 进入照片界面
    {
        // Request code 17 is used with an empty preselection list. The gallery result goes
        // straight to upload without cropping.
        SelectImagesDirectoryActivity.invoke(this, 17, new ArrayList<String>());
        UMengConstants.addUMengCount("v400_userCenter",
                "个人中心-个人资料-修改头像-相册中选择");
    }



    /* 接收相机,相冊返回的结果 */


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop screen leaves the
        // profile unchanged. The flow is camera (18), then crop (34), then upload, or gallery
        // (17), then upload.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode)
            {
                case 17: // 相册选择
                    List<String> images = data
                            .getStringArrayListExtra("bundle_select_images");

                    if (images != null && !images.isEmpty())
                    {
                        // Only the first selected image is used.
                        String path = images.get(0);
                        if (!TextUtils.isEmpty(path))
                        {
                            doModifyHeadIcon(path);
                        }
                    }
                    break;

                case 18: // 拍照
                    // The value 19 is sent to the crop screen as FROM_TYPE. The crop screen's own
                    // result returns under request code 34.
                    startCropActivity(mImagePath, 19);
                    break;

                case 34: // 裁剪完成
                    // The crop screen hands back the saved file under SAVE_PATH, and that file
                    // becomes the upload source.
                    String imageUrl = data.getStringExtra("SAVE_PATH");
                    doModifyHeadIcon(imageUrl);
                    break;
            }
        }
    }

    /**
     * 修改头像
     */
    private void doModifyHeadIcon(String filePath) {
        // When offline, the upload is skipped with a toast. Otherwise ModifyUserIconRequest wraps
        // the file path and the manager posts it. onStart shows a progress dialog, which both
        // onSuccess and onFailure dismiss if it is showing.
        if (!PhoneUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showMessage(MyApplication.getContext(), getString(2131231127));
            return;
        } else {

            HttpRequestManager.getInstance().post("https://api.carportal.example/api/UserApi/UpdateUserHeader", new OnRequestResponseCallBack<UserIconResultEntity>(new ModifyUserIconRequest(filePath)) {

                        @Override
                        public void onStart() {
                            mProgressDialog = ProgressDialog.show(getActivity(),
                                    2130903450, false);
                        }

                        @Override
                        public void onSuccess(int httpStatusCode, Header[] headers,
                                              UserIconResultEntity response) {
                            if (mProgressDialog != null
                                    && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtils.showMessage(MyApplication.getContext(), MyApplication.getContext().getString(2131230902), true);
                            UMengConstants.addUMengCount("v400_userCenter",
                                    "个人中心-个人资料-修改头像-完成修改");
                            if (response != null) {
                                /**
                                 * 1、更新缓存及db数据表中的用户头像小图 2、更新本地界面的头像显示
                                 */
                                OwnerEntity ownerEntity = MyApplication.getInstance().getUser_2();
                                ownerEntity.setMinpic(response.getImageUrl());
                                UserDb.getInstance().updateUserIcon(ownerEntity);
                                if (!OwnerUserInfoFragment.this.isAdded()) {
                                    return;
                                }
                                user_pic.setImageUrl(response.getImageUrl());
                                // maxpic is overwritten with the returned URL so that
                                // getResultData hands the new avatar back to the caller.
                                mUserInfo.maxpic = response.getImageUrl();
                            }
                        }

                        @Override
                        public void onFailure(int httpStatusCode,
                                              Header[] headers, String rawData, Throwable error) {
                            if (mProgressDialog != null
                                    && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtils.showMessage(MyApplication.getContext(), MyApplication.getContext().getString(2131230903));
                        }
                    }

            );

        }
    }

    /**
     * 修改用户信息(性别+地址)
     */
    private void doModifyUserInfo(final int sex, int proid, int cityid) // sex:0不修改性别,1:女2:男
    {
        // One request serves both edits. Gender edits pass sex 1 or 2 with zero ids, and city
        // edits pass sex 0 with the province and city ids. onSuccess uses sex alone to pick which
        // label to update.
        if (!PhoneUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showMessage(MyApplication.getContext(), getString(2131231127));
            return;
        } else {

            HttpRequestManager.getInstance().post("https://api.carportal.example/api/UserApi/UpdateUserInfo", new OnRequestResponseCallBack<CommonResultEntity>(new ModifyUserInfoRequest(sex,
                    proid, cityid)) {

                @Override
                public void onSuccess(int httpStatusCode, Header[] headers,
                                      CommonResultEntity response) {
                    // getString needs the fragment to be attached, so a response that arrives
                    // after detach is dropped before any UI or resource access.
                    if (!OwnerUserInfoFragment.this.isAdded()) {
                        return;
                    }
                    if (response != null) {
                        // A return code of 0 means the edit was accepted. Any other code shows the
                        // server's message instead, and any failure or null response shows a
                        // generic failure toast.
                        if (response.getReturnCode() == 0) {
                            ToastUtils.showMessage(MyApplication.getContext(), getString(2131230902), true);
                            // Example: sex 2 sets both the gender label and mUserInfo.sex to the
                            // string from resource 2131230900, the same text offered as the second
                            // gender option.
                            if (sex != 0) {
                                String msg = "";
                                if (sex == 1) {
                                    msg = getString(2131230899);
                                } else {
                                    msg = getString(2131230900);
                                }
                                user_gender.setText(msg);
                                if (mUserInfo != null) {
                                    mUserInfo.sex = msg;
                                }
                                UMengConstants.addUMengCount("v400_userCenter",
                                        "个人中心-个人资料-修改性别-完成修改");
                            } else {
                                if (mUserInfo != null) {
                                    // mCityName holds whatever the city drawer listener composed;
                                    // it is read here at the moment the response arrives.
                                    mUserInfo.areaname = mCityName;
                                }
                                user_from.setText(mCityName);
                                UMengConstants.addUMengCount("v400_userCenter",
                                        "个人中心-个人资料-修改来自-完成修改");
                            }
                        } else {
                            ToastUtils.showMessage(MyApplication.getContext(), response.getMessage());
                        }
                    } else {
                        ToastUtils.showMessage(MyApplication.getContext(), getString(2131230903));
                    }
                }

                @Override
                public void onFailure(int httpStatusCode, Header[] headers,
                                      String rawData, Throwable error) {
                    ToastUtils.showMessage(MyApplication.getContext(), getString(2131230903));
                }
            });

        }

    }

    /**
     * 照片裁剪
     *
     * @param imgPath 图片路径
     * @param fromWhere 来源
     */
    private void startCropActivity(String imgPath, int fromWhere) {
        // If no file exists at imgPath, no crop screen is launched and the flow ends without a
        // message.
        File file = new File(imgPath);
        if (file.exists()) {
            Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
            intent.putExtra("FROM_TYPE", fromWhere);
            intent.putExtra("IMAGE_PATH", imgPath);
            startActivityForResult(intent, 34);
        }
    }

    // 个性化资料 来自省份/城市选取
    private void initLocationDrawer() {
        // The drawer overlay is attached to the activity's decor view so it can cover the whole
        // window.
        locationDrawer.initOverlay(getActivity(), getActivity().getWindow()
                .getDecorView());
        locationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity() {
            @Override
            public void onItemClick(boolean isAllCity, int _provinceId,
                                    CityEntity result) {
                try {
                    // Integer.valueOf parses the city id string. If it is not numeric, the
                    // exception is caught and no request is sent; the display name below is
                    // composed either way.
                    doModifyUserInfo(0, _provinceId,
                            Integer.valueOf(result.getId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Composes the display name: the province, a space, then the city, or just the
                // city when the province is empty or equals the city name. Example: province P
                // with city C gives "P C", while province C with city C gives "C".
                String provinceName = result.getProvinceName();
                if (TextUtils.isEmpty(provinceName)) {
                    provinceName = "";
                } else if (provinceName.equals(result.getName())) {
                    provinceName = "";
                } else {
                    provinceName = provinceName + " ";
                }
                mCityName = provinceName + result.getName();
                locationDrawer.closeDrawer();
            }

        });
    }

    // 启动定位客户端
    private void initLocationClient() {
        //用于存储不同的页面不同的对象(每个页面各缓存一份)
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, getActivity());
        // The location instance is cached under this fragment's hashCode string, so startLocating
        // and onDestroy reach the same one by rebuilding that key.
        iahMapLocation.initLocation(new ILocationOKListener() {

            @Override
            public void onError(AHLocation location) {
            }

            @Override
            public void onComplete(AHLocation location) {
                // locationOk tells onClick it can reuse mLocalCityName instead of requesting a new
                // fix.
                locationOk = true;
                mLocalCityName = location.getCity();
                locationDrawer.setLocationCity(mLocalCityName);
            }
        });


        startLocating();
    }

    private void startLocating() {
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, getActivity());
        // Each call turns off high-accuracy mode before requesting a fix. Results arrive through
        // the listener registered in initLocationClient.
        iahMapLocation.setHightAccuracyMode(false);
        iahMapLocation.locationRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //用于存储不同的页面不同的对象(每个页面各缓存一份)
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
        // onDestroy passes false as the factory's second argument and checks for null before
        // releasing the instance cached for this key.
        if (iahMapLocation != null)
            iahMapLocation.locationRelease();
    }

    /**
     * 加载自己的数据和业务的数据
     */
    @Override
    public void loadData() throws ApiException {
       //主页认证的业务使用
        CertStatusBean certBean = CommonRequestManager.getInstance().getUserCertStatus(getActivity(),
                MyApplication.getInstance().getUser_2().getKey(), MyApplication.getInstance().getUser_2().getUserid());
        //用作主页的认证
        OwnerUserFragment.mCertStatusBean = certBean;
    }

    /**
     * 自身数据UI的填充
     */
    @Override
    public void fillUI() {
        // The profile rows need mUserInfo. The certification section below runs regardless, driven
        // by OwnerUserFragment.mCertStatusBean, which loadData fills with the current user's
        // status.
        if (mUserInfo != null) {
            user_pic.setImageUrl(mUserInfo.maxpic);
            user_gender.setText(mUserInfo.sex);
            mCityName = mUserInfo.areaname;
            user_from.setText(mCityName);

            user_regtime.setText(mUserInfo.regtime);
            // The profile's business and car-owner flags are copied into application-wide fields.
            MyApplication.getInstance().isBusinessAuth = mUserInfo.isbusinessauth;
            MyApplication.getInstance().IsCarAuth = mUserInfo.iscarowner;
            user_auth.setText(mUserInfo.mycarname);
            LinearLayout ly = new LinearLayout(getActivity());
            // medalslist must be non-null whenever mUserInfo is. Each medal URL gets a
            // RemoteImageView 40dp wide with 10dp side margins in the local layout ly.
            for (int i = 0; i < mUserInfo.medalslist.size(); i++) {
                String url = mUserInfo.medalslist.get(i);
                RemoteImageView iv = new RemoteImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ScreenUtils.dpToPxInt(getActivity(), 40), LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(ScreenUtils.dpToPxInt(getActivity(), 10), 0, ScreenUtils.dpToPxInt(getActivity(), 10), 0);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageUrl(url);
                ly.addView(iv);
            }
        }
        // Status 0 and 3 show a clickable row prompting certification (3 reads as re-certify).
        // Status 1 shows a non-clickable under-review row. Status 2 hides the row and lists
        // certified series in user_auth. A null bean or a non-zero returncode hides the row, and
        // other statuses change nothing.
        if (OwnerUserFragment.mCertStatusBean != null && OwnerUserFragment.mCertStatusBean.returncode == 0) {
            switch (OwnerUserFragment.mCertStatusBean.getStatus()) {
                case 0:
                    certStatusShow(true);
                    txAuth.setText("关注车系");
                    txCertStatusTitle.setText("认证车系");
                    txCertStatusContent.setText("点击认证车主");
                    mcertifyim.setVisibility(View.VISIBLE);
                    txCertStatusContent.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
                    userCertStatusLayout.setClickable(true);
                    break;
                case 1:
                    certStatusShow(true);
                    txAuth.setText("关注车系");
                    txCertStatusTitle.setText("认证车系");
                    txCertStatusContent.setText("认证审核中");
                    txCertStatusContent.setTextColor(mtxColor01);
                    mcertifyim.setVisibility(View.GONE);
                    userCertStatusLayout.setClickable(false);
                    break;
                case 2:
                    certStatusShow(false);
                    txAuth.setText("认证车系");
                    List<VerifyCarEntity> mCertCarLists = OwnerUserFragment.mCertStatusBean.getmLists();
                    if (mCertCarLists != null && mCertCarLists.size() > 0) {
                        // appendSeries yields at most three names. An empty or missing list clears
                        // the label.
                        String mCertCars = appendSeries(mCertCarLists);
                        if (!TextUtils.isEmpty(mCertCars)) {
                            user_auth.setText(mCertCars);
                        } else {
                            user_auth.setText("");
                        }
                    } else {
                        user_auth.setText("");
                    }
                    mcertifyim.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    certStatusShow(true);
                    txAuth.setText("关注车系");
                    mcertifyim.setVisibility(View.VISIBLE);
                    txCertStatusTitle.setText("认证车系");
                    txCertStatusContent.setText("重新认证");
                    txCertStatusContent.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
                    userCertStatusLayout.setClickable(true);
                    break;

                default:
                    break;
            }
        } else {
            certStatusShow(false);
        }
    }

    /**
     * 拼接车系
     *
     * @param mCertCarLists
     * @return
     */
    private String appendSeries(List<VerifyCarEntity> mCertCarLists) {
        // Takes the first MAX_COUNT series names, each followed by a space. Example: A, B, C, D
        // gives "A B C " with a trailing space, and a single entry X gives "X ".
        final int MAX_COUNT = 3;
        int i = 0;
        StringBuilder mSB = new StringBuilder();
        for (VerifyCarEntity mCarInfo : mCertCarLists) {
            mSB.append(mCarInfo.getSeriesname());
            mSB.append(" ");
            i++;
            if (i >= MAX_COUNT) {
                break;
            }
        }
        String mCertCars = mSB.toString();
        return mCertCars;
    }

    @Override
    public void onClick(View v) {
        // Every click, including back, is refused with a toast while offline.
        if (!PhoneUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showMessage(MyApplication.getContext(), getString(2131231127));
            return;
        } else {
            switch (v.getId()) {
                case R.id.owner_back:
                    ((OwnerSubActivity) getActivity()).onBack();
                    break;
                case R.id.userinfo_pic_ly: // 修改头像
                    // Edits need the profile to be loaded; while mUserInfo is null, these rows do
                    // nothing.
                    if (mUserInfo != null) {
                        // isModifyHeadIcon is set before the drawer opens, because the drawer's
                        // item listener reads it to choose between photo and gender actions.
                        isModifyHeadIcon = true;
                        openDrawer(isModifyHeadIcon);
                        UMengConstants.addUMengCount("v400_userCenter",
                                "个人中心-个人资料-修改头像");
                    }
                    break;
                case R.id.userinfo_gender_ly: // 修改性别
                    if (mUserInfo != null) {
                        isModifyHeadIcon = false;
                        openDrawer(isModifyHeadIcon);
                        UMengConstants.addUMengCount("v400_userCenter",
                                "个人中心-个人资料-修改性别");
                    }
                    break;
                case R.id.userinfo_from_ly: // 修改来自
                    if (mUserInfo != null) {
                        // Without a fix yet, a new location request is started and the drawer
                        // opens anyway. The location listener fills in the city when a fix
                        // arrives.
                        if (!locationOk) {
                            startLocating();
                        } else {
                            locationDrawer.setLocationCity(mLocalCityName);
                        }
                        locationDrawer.openDrawer();
                        UMengConstants.addUMengCount("v400_userCenter",
                                "个人中心-个人资料-修改来自");
                    }
                    break;
                case R.id.userinfo_auth_status_ly:
                    // 认证车系入口封装
                    UMengConstants.addUMengCount("v490_garage","车库-个人中心来源");

                    // Certification requires a bound phone number. Otherwise the user is sent to
                    // OwnerSubActivity with pageTo 7, reusing an existing top instance through
                    // FLAG_ACTIVITY_SINGLE_TOP.
                    if (MyApplication.getInstance().getPhoneAuth())
                    {
                        Intent mIntent = new Intent(getActivity(), OwnerGarageTransitActivity.class);
                        mIntent.putExtra("TRANSIT_TO", 1);
                        // For status 3 with at least one earlier entry, the first entry is passed
                        // along so that the certification screen can start from it.
                        if (OwnerUserFragment.mCertStatusBean != null && OwnerUserFragment.mCertStatusBean.getStatus() == 3 && OwnerUserFragment.mCertStatusBean.getmLists().size() > 0)
                        {
                           mIntent.putExtra("CARCERTIFY_INFO_KEY", (Serializable) OwnerUserFragment.mCertStatusBean.getmLists().get(0));
                        }


                        UMengConstants.addUMengCount("v490_car_cerify_from", "车辆认证来源-个人资料");
                        getActivity().startActivity(mIntent);
                    }else{//未绑定手机号需要先绑手机号
                        Intent currentlIntent = new Intent();
                        if (getActivity() != null) {
                            currentlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            currentlIntent.setClass(getActivity(), OwnerSubActivity.class);
                            currentlIntent.putExtra("pageTo", 7);
                            getActivity().startActivity(currentlIntent);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Each option list is built on first use and then reused. Positions 0 and 1 of each list line
     * up with the cases in the drawer's item listener.
     */
    private void openDrawer(boolean isModifyHeadIcon) {
        if (isModifyHeadIcon) {
            if (mOptionPhotoList == null) {
                mOptionPhotoList = new LinkedList<String>();
                mOptionPhotoList.add(getResources().getText(2131230933).toString());
                mOptionPhotoList.add(getResources().getText(2131230934).toString());
            }
            mPhotoOptionAdapter.setList(mOptionPhotoList);
        } else {
            if (mOptionSexList == null) {
                mOptionSexList = new LinkedList<String>();
                mOptionSexList.add(getResources().getText(2131230899).toString());
                mOptionSexList.add(getResources().getText(2131230900).toString());
            }
            mPhotoOptionAdapter.setList(mOptionSexList);
        }
        mOptionDrawer.setVisibility(View.VISIBLE);
        mOptionDrawer.openDrawer();
    }

    /**
     * 需要给上一级返回的数据
     * @return
     */
    public Intent getResultData() {
        // Reports the possibly edited avatar URL, gender and city to the caller. mUserInfo must be
        // non-null when this is called.
        Intent mIntent = new Intent();
        mIntent.putExtra("imageurl", mUserInfo.maxpic);
        mIntent.putExtra("sex", mUserInfo.sex);
        mIntent.putExtra("areaname", mUserInfo.areaname);
        return mIntent;
    }
}
