/*
 * Presents a clipboard-triggered activity entry from a ClipboardEntity. When isFound is set, it
 * shows the title, an action button and a sharer line with nickname and avatar; otherwise it shows
 * only a not-found tip. The constructor inflates the layout, binds the entity and starts a
 * scale-in animation. showDialog then records an exposure and shows the dialog, and refresh
 * rebinds it with a new entity. A button or close tap records a click and goes through hideDialog,
 * which notifies PopHelper and the manager before dismissing.
 */
package com.miravex.autohome.business.popup.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.ClipboardDialogManager;
import com.miravex.autohome.business.popup.bean.ClipboardEntity;
import com.miravex.autohome.business.popup.util.OperatePvUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = ClipboardDialog.class.getSimpleName();
    private AHPictureView desImg;
    private Button requestBtn;
    private ImageView closeImg;
    private TextView desText;
    private LinearLayout shareContainer;
    private LinearLayout animationContainer;
    private TextView shareText;
    private AHPictureView shareImg;
    private TextView noneFoundTip;
    private Context mContext;
    private ClipboardEntity entity;
    private ClipboardDialogManager mDialogManager;

    /**
     * Maximum number of nickname characters kept before handleShareTextShow cuts the name and
     * appends an ellipsis.
     */
    int maxNickNameLength = 8;

    public ClipboardDialog(@NonNull Context context, ClipboardEntity entity) {
        super(context);
        mContext = context;
        this.entity = entity;
        init();
    }

    public ClipboardDialog(@NonNull Context context, int themeResId, ClipboardEntity entity) {
        super(context, themeResId);
        mContext = context;
        this.entity = entity;
        init();
    }

    public void setDialogManager(ClipboardDialogManager dialogManager) {
        mDialogManager = dialogManager;
    }

    private void init(){
        initView();
        setView();
        playShowAnimation();
    }

    /**
     * Assumes the dialog was built with an Activity context; any other Context type fails the cast
     * here and in isActivityFinishing.
     */
    public Activity getCurrentAttachActivity() {
        return (Activity) mContext;
    }

    /**
     * The exposure event is recorded only for a found entity. 16 is the popup id passed to
     * PopHelper here and in hideDialog, and any exception from show is printed rather than thrown.
     */
    public void showDialog() {
        if(null!=entity&&entity.isFound) {
            OperatePvUtil.clipboardPvShow("app_cz_windows", entity.activityId);
        }
        try {
            if (null != mContext) {
                show();
                PopHelper.notifyShow(16, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows animationContainer from zero to full size on both axes over 800 ms. It is started from
     * init, during construction.
     */
    private void playShowAnimation() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1.0f);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(animationContainer, pvhX, pvhY);
        scaleAnimator.setDuration(800);
        scaleAnimator.start();
    }

    private void initView() {
        setContentView(R.layout.dialog_clipboard);
        desImg = (AHPictureView) findViewById(R.id.img_des);
        requestBtn = (Button) findViewById(R.id.request_btn);
        closeImg = (ImageView) findViewById(R.id.img_close);
        desText = (TextView) findViewById(R.id.txt_des);
        shareContainer = (LinearLayout) findViewById(R.id.share_container);
        animationContainer = (LinearLayout) findViewById(R.id.animation_container);
        shareText = (TextView) findViewById(R.id.txt_share);
        shareImg = (AHPictureView) findViewById(R.id.img_share);
        AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.CENTER_CROP);
        displayOptions.setRoundingParams(AHRoundingParams.asCircle());
        shareImg.setDisplayOptions(displayOptions);
        noneFoundTip = (TextView) findViewById(R.id.none_found_tip);
        requestBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null entity is ignored and the current content stays. Otherwise the new entity replaces
     * the old one, a found entity logs another exposure, and setView rebinds every view.
     */
    public void refresh(ClipboardEntity entity) {
        if (null == entity) {
            return;
        }
        this.entity = entity;
        if (null != entity && entity.isFound) {
            OperatePvUtil.clipboardPvShow("app_cz_windows", entity.activityId);
        }
        LogUtil.i("popo", "5.clipboard ClipboardDialog refresh");
        setView();
    }

    private void setView() {
        if (null != entity && entity.isFound) {
            desText.setVisibility(View.VISIBLE);
            requestBtn.setVisibility(View.VISIBLE);
            shareContainer.setVisibility(View.VISIBLE);
            noneFoundTip.setVisibility(View.GONE);
            desText.setText(entity.title);
            requestBtn.setText(entity.buttonText);
            // A null nickname is shown as empty. The full name is set first and is shortened only
            // after layout, by the posted handleShareTextShow.
            String nickName = entity.nickName != null ? entity.nickName : "";
            shareText.setText(String.format(mContext.getString(R.string.share_text), nickName));
            shareText.post(new Runnable() {
                @Override
                public void run() {
                    handleShareTextShow();
                }
            });
            int radius = ScreenUtils.dpToPxInt(mContext,4);
            AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.CENTER_CROP);
            displayOptions.setPlaceholderImage(R.drawable.clipboard_des_img_default);
            displayOptions.setFailureImage(R.drawable.clipboard_des_img_default);
            // The first two corner radii are 4dp and the last two are 0.
            displayOptions.setRoundingParams(AHRoundingParams.fromCornersRadii(radius, radius, 0, 0));
            desImg.setDisplayOptions(displayOptions);
            desImg.setPictureUrl(entity.iconUrl,getImageInfo("icon"));
            String headStr = entity.headImage;
            // Without a head image URL, the avatar falls back to a default drawable looked up by
            // name in the library resources.
            if (!TextUtils.isEmpty(headStr)) {
                shareImg.setPictureUrl(headStr,getImageInfo("head"));
            } else {
                int defaultHeaderId  = ResUtil.getLibDrawableResource(mContext,"ahlib_userpic_default");
                shareImg.setPictureResource(defaultHeaderId );
            }
            LogUtil.i("popo", "6.clipboard ClipboardDialog has code shown");
        } else {
            // In the not-found state, the description image switches to a local drawable and every
            // found-only view is hidden.
            desImg.setPictureResource(R.drawable.clipboard_des_img_none_default);
            desText.setVisibility(View.GONE);
            requestBtn.setVisibility(View.GONE);
            shareContainer.setVisibility(View.GONE);
            noneFoundTip.setVisibility(View.VISIBLE);
            LogUtil.i("popo", "6.clipboard ClipboardDialog no code shown");
        }
    }

    private void handleShareTextShow() {
        if(TextUtils.isEmpty(entity.nickName)){
            return;
        }
        // For example, the 10-character nickname "abcdefghij" becomes "abcdefgh..." inside the
        // share_text format. Names of 8 characters or fewer keep the full text set in setView.
        if (entity.nickName.length() > maxNickNameLength) {
            String nickName = entity.nickName.substring(0, maxNickNameLength) + "...";
            shareText.setText(String.format(mContext.getString(R.string.share_text), nickName));
        }
    }

    private int getKeepNumber(String nickName){
        int currentLen = 0;
        for(int i = 0; i < nickName.length(); i++){
            char word = nickName.charAt(i);
            if(word >= 0x4e00 && word <= 0x9fa5){
                currentLen+=2;
            }else{
                currentLen++;
            }
            if(currentLen > 12){
                return i;
            }
        }
        return nickName.length();
    }


    /**
     * PopHelper and the manager are told about the dismissal even when the activity is finishing;
     * only dismiss itself is skipped then.
     */
    public void hideDialog() {
        PopHelper.requestDismiss(16);
        if(null!=mDialogManager){
            mDialogManager.clearData();
            mDialogManager.dismissNativeDialog();
        }
        if (isActivityFinishing()) {
            return;
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if(isActivityFinishing()){
            return;
        }
        if(null==entity){
            return;
        }
        // The request button does nothing when gotoUrl is empty. Otherwise it records a click,
        // opens the URL and hides the dialog.
        if (v == requestBtn && !TextUtils.isEmpty(entity.gotoUrl)) {
            OperatePvUtil.clipboardPvClick("app_cz_windows", entity.activityId);
            String schemeUrl = entity.gotoUrl;
            invokeNativeScheme(mContext, schemeUrl);
            hideDialog();
        } else if (v == closeImg) {
            OperatePvUtil.clipboardPvClick("app_cz_windows_close", entity.activityId);
            hideDialog();
        }
    }

    /**
     * The intent carries only the parsed URI as data, with no action set. A null context returns
     * without starting anything.
     */
    public void invokeNativeScheme(Context context,String url){
        if(null==context){
            return;
        }
        Uri uri = Uri.parse(url).buildUpon().build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context,intent);
    }

    private boolean isActivityFinishing() {
        return mContext == null || ((Activity) mContext == null || ((Activity) mContext).isFinishing());
    }

    static final String PAGE_PREFIX = "UserGrowth:";
    static final String PAGE_KEY = "page";


    /**
     * Tags an image with a page name built from the class name and a suffix, plus the entity
     * title. For "icon" on ClipboardDialog itself, the JSON is
     * {"page":"UserGrowth:ClipboardDialog-icon","title":...}.
     */
    private ImageInfo getImageInfo(String imageSuffix) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", entity.title);
        return createImageInfo(getClass().getSimpleName() + "-" + imageSuffix, "https://activity.app.sample.example/api/acti_copyentry/getconfig", map);
    }

    /**
     * Builds a JSON object whose page key is PAGE_PREFIX plus pvPage, then copies every map entry
     * on top of it, so a map entry named "page" would replace that value. A null or empty map
     * leaves only the page key. A JSONException is printed, and whatever was put so far is still
     * returned in the ImageInfo.
     */
    public ImageInfo createImageInfo(String pvPage, String url,
                                     Map<String, Object> bizInfoMap){
        JSONObject bizInfo = new JSONObject();
        try {
            bizInfo.put(PAGE_KEY, PAGE_PREFIX + pvPage);
            if (bizInfoMap != null && bizInfoMap.size() > 0) {
                for (Map.Entry<String, Object> stringObjectEntry : bizInfoMap.entrySet()) {
                    bizInfo.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ImageInfo(bizInfo.toString(),url);
    }
}
