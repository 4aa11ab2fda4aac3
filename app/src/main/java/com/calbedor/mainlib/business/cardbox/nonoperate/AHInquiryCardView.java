/*
 * Renders an inquiry card for a main car plus up to three optional recommended cars, collects a
 * city and an 11-digit phone number, and submits them as a price inquiry. A host calls
 * setCardData, which inflates the layout on its first valid call and refills it on every call, and
 * may call pvShow to log an impression. onClick sends taps to the car landing action, the privacy
 * page, a city picker whose result comes back through a broadcast receiver, or checkDataAndSubmit.
 * Submission builds the request from the stored entities and the CarsHolder selection, logs a
 * click event and sends it, with mIsEditable locking input unless the request fails. onDestroy
 * cancels the latest request.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.InquiryCardEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.InquiryPvEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.InquirySubmitEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.servant.InquirySubmitServant;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHShadowDrawable;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child views are inflated lazily by the first valid setCardData call; until then the v-prefixed
 * fields are null.
 */
public class AHInquiryCardView extends FrameLayout implements View.OnClickListener {
    /**
     * Each constructor only keeps the context; nothing is inflated here, so layout work waits for
     * setCardData.
     */
    public AHInquiryCardView(Context context) {
        super(context);
        this.context = context;
    }

    public AHInquiryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AHInquiryCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Kept separately because onClick tests it for being an Activity before launching screens or
     * registering the city receiver with it.
     */
    private Context context;

    //主推荐车信息
    private AHPictureView vMainCarIcon;
    private TextView vMainCarName;
    private TextView vMainCarPrice;
    /**
     * Shown only when the entity gives a cut price other than empty or "0".
     */
    private TextView vCutPrice;
    //其他推荐车信息
    private FrameLayout vRecommendCarsFrame;
    //车数据信息
    private InquiryCardEntity mCardEntity;
    /**
     * Supplied by the caller and mutated in place at submit time, so its fields are overwritten on
     * each submit.
     */
    private InquirySubmitEntity mSubmitEntity;

    /**
     * Analytics context shared by pvShow and pvClick; setCardData and checkDataAndSubmit write its
     * series id lists before events are posted.
     */
    private InquiryPvEntity mPvEntity;

    //底部输入
    private TextView vCity;
    /**
     * Its tag carries the unmasked phone number while the text shows the masked copy; a null or
     * empty tag means the text itself is the number.
     */
    private EditText vInputPhone;
    private Button vSubmit;

    /**
     * Pixel size read from dimension resources in initView and used for every car picture request.
     */
    private int mCarPicWidth, mCarPicHeight;

    /**
     * Guards one-time inflation and city setup, so repeated setCardData calls reuse the same views
     * and keep a city the user picked.
     */
    private boolean isInit;
    /**
     * City sent with the request; starts from LocationHelper and is replaced only by a picker
     * result with a non-empty id.
     */
    private CityEntity mCity;
    private CityObserver mCityObserver;

    /**
     * Holds the latest request so onDestroy can cancel it; replaced on every submit.
     */
    private InquirySubmitServant mServant;
    /**
     * Created once and reused; its slots hold entries from mCardEntity.recommendCars.
     */
    private CarsHolder mCarsHolder;

    /**
     * 是否可编辑
     */
    private boolean mIsEditable = true;

    /**
     * 填充界面数据
     */
    public void setCardData(InquiryCardEntity cardData, InquirySubmitEntity submitEntity, InquiryPvEntity pvEntity) {
        // A missing argument leaves the card untouched, including its previous data and submit
        // state.
        if (cardData == null || submitEntity == null || pvEntity == null) {
            return;
        }
        mSubmitEntity = submitEntity;
        // The card data is stored as a clone, while the pv ids just below are read from the
        // argument itself.
        mCardEntity = cardData.cloneThis();
        mPvEntity = pvEntity;
        // getRecommendSeriesIds turns a car list into series ids; here it records every
        // recommended car, while checkDataAndSubmit later records only the selected ones.
        mPvEntity.recommendSeriesId = InquiryCardEntity.getRecommendSeriesIds(cardData.recommendCars);
        mPvEntity.mainSeriesId = cardData.seriesId;
        // Inflation and the default city happen on the first valid call only.
        if (!isInit) {
            isInit = true;
            initView(context);

            mCity = new CityEntity();
            mCity.setId(LocationHelper.getInstance().getCurrentCityId());
            mCity.setName(LocationHelper.getInstance().getCurrentCityName());
        }

        // Resets to an editable form with the submit button in its unfinished state, so a reused
        // card starts fresh after an earlier submit.
        setEditable(true);
        setFinishedButton(false);

        // A logged-in user's number is prefilled masked, with the raw value kept in the tag for
        // submission and for unmasking on focus.
        User user = UserHelper.getUser();
        if (user != null) {
            String phone = user.getMobilePhone();
            vInputPhone.setTag(phone);
            // The pattern replaces the middle four of eleven consecutive digits: 12345678901
            // becomes 123****8901; a value without eleven consecutive digits is shown unchanged.
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            vInputPhone.setText(phone);
        }

        //填充数据
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
        options.setBackgroundImageResource(R.drawable.ahlib_logo_default_small);
        vMainCarIcon.setDisplayOptions(options);
        vMainCarIcon.setPictureUrl(mCardEntity.carUrl, mCarPicWidth, mCarPicHeight);
        vMainCarName.setText(mCardEntity.carName);
        vMainCarPrice.setText(mCardEntity.carPrice);
        vCity.setText(mCity.getName());

        // "0" is treated like no cut price, so the label is hidden rather than showing zero.
        if (TextUtils.isEmpty(mCardEntity.carCutPrice) || "0".equals(mCardEntity.carCutPrice)) {
            vCutPrice.setVisibility(View.GONE);
        } else {
            vCutPrice.setVisibility(View.VISIBLE);
            vCutPrice.setText(mCardEntity.carCutPrice);
        }

        // The recommend area is inflated once; removeAllViews clears the frame first so the
        // holder's layout is its only child.
        if (mCarsHolder == null) {
            vRecommendCarsFrame.removeAllViews();
            mCarsHolder = new CarsHolder(vRecommendCarsFrame);
        }

        if (mCardEntity.recommendCars != null && !mCardEntity.recommendCars.isEmpty()) {
            // Clears every check button before the new cars are shown; the enabled state of these
            // buttons is what marks a car as checked.
            mCarsHolder.resetCheck();
            // The layout is chosen by list size: one car uses the single layout, two or three use
            // the multi layout, and cars past the third are not shown.
            if (mCardEntity.recommendCars.size() == 1) {
                mCarsHolder.showSingleCar(mCardEntity.recommendCars.get(0));
            } else if (mCardEntity.recommendCars.size() == 2) {
                mCarsHolder.showDoubleCar(mCardEntity.recommendCars.get(0), mCardEntity.recommendCars.get(1));
            } else {
                mCarsHolder.showThreeCar(mCardEntity.recommendCars.get(0),
                        mCardEntity.recommendCars.get(1), mCardEntity.recommendCars.get(2));
            }
        } else {
            mCarsHolder.showNoCar();
        }
    }

    /**
     * Inflates the card layout into this FrameLayout and caches its child views; called once from
     * setCardData.
     */
    private void initView(Context context) {
        // Passing this as the root attaches the layout directly to the card, so the findViewById
        // calls below search it.
        View root = View.inflate(context, R.layout.ahlib_inquiry_card, this);
        // The root listens for taps so onClick can clear the phone field's focus and hide the
        // keyboard when the user taps elsewhere on the card.
        root.findViewById(R.id.inquiry_card_root).setOnClickListener(this);

        initCardShadow();

        vMainCarIcon = (AHPictureView) findViewById(R.id.ahlib_main_car_icon);

        vMainCarName = (TextView) findViewById(R.id.ahlib_main_car_name);
        vMainCarPrice = (TextView) findViewById(R.id.ahlib_main_car_price);
        // Both price fields load the same asset font; the load is repeated for each field.
        vMainCarPrice.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Alternate.ttf"));
        vCutPrice = (TextView) findViewById(R.id.ahlib_main_car_cut_price);
        vCutPrice.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Alternate.ttf"));

        vRecommendCarsFrame = (FrameLayout) findViewById(R.id.ahlib_recommend_car_holder);

        vCity = (TextView) findViewById(R.id.ahlib_city);
        vCity.setOnClickListener(this);
        vInputPhone = (EditText) findViewById(R.id.ahlib_input_phone);
        // On focus the raw number from the tag replaces the masked text and the tag is cleared, so
        // from then on the field's text is what gets submitted.
        vInputPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获取焦点的时候去除*
                    String origin = (String) vInputPhone.getTag();
                    if (!TextUtils.isEmpty(origin)) {
                        vInputPhone.setText(origin);
                        vInputPhone.setTag(null);
                    }
                }
            }
        });
        vSubmit = (Button) findViewById(R.id.ahlib_submit);
        vSubmit.setOnClickListener(this);
        findViewById(R.id.ahlib_main_car_holder).setOnClickListener(this);
        findViewById(R.id.ahlib_privacy).setOnClickListener(this);

        // getDimension returns pixels as a float; the cast truncates them.
        mCarPicWidth = (int) context.getResources().getDimension(R.dimen.ahlib_inquiry_card_pic_width);
        mCarPicHeight = (int) context.getResources().getDimension(R.dimen.ahlib_inquiry_card_pic_height);

    }

    /**
     * 配置阴影
     */
    private void initCardShadow() {
        // Sets the holder's padding in dp converted to pixels and draws a white card background
        // with a shadow through AHShadowDrawable.
        int padding = 10;
        View holder = findViewById(R.id.ahlib_card_holder);
        int p_top = ScreenUtils.dpToPxInt(context, padding / 2);//5dp
        int p_left = ScreenUtils.dpToPxInt(context, padding);//10dp
        int p_bottom = ScreenUtils.dpToPxInt(context, padding + 5);//15dp
        holder.setPadding(p_left, p_top, p_left, p_bottom);

        int shadow_width = ScreenUtils.dpToPxInt(context, 4);//4dp
        int shadow_offset_x = ScreenUtils.dpToPxInt(context, 10);//10dp
        // Reuses the top padding in pixels, so the vertical shadow offset always matches it.
        int shadow_offset_y = p_top;//5dp

        AHShadowDrawable.setShadowDrawable(holder, Color.WHITE, shadow_width, Color.parseColor("#14111E36"),
                shadow_offset_x, 0, shadow_offset_y);

    }

    /**
     * Car and privacy taps are handled before the editable check, so they still work after
     * submission; every other tap first dismisses the phone keyboard and is then ignored while
     * mIsEditable is false.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opens the main car's landing scheme; the tap does nothing when the context is not an
        // Activity.
        if (id == R.id.ahlib_main_car_holder) {
            if (context instanceof Activity) {
                AdvertAHSchemaParser.clickAction((Activity) context, mCardEntity.landScheme);
            }
            return;
        }
        if (id == R.id.ahlib_privacy) {
            if (context instanceof Activity) {
                AdvertAHSchemaParser.invokeBrowser((Activity) context, "https://agreement.example/dealer/agreement.html");
            }
            return;
        }
        // Any tap not on the phone field drops its focus and hides the keyboard; the show call
        // comes before a hide on the same window token, so the keyboard ends hidden.
        if (view != vInputPhone) {
            vInputPhone.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(vInputPhone, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(vInputPhone.getWindowToken(), 0);
        }
        if (!mIsEditable) {
            return;
        }
        // The receiver is created once and registered on each city tap; it unregisters itself
        // after receiving a picker result.
        if (id == R.id.ahlib_city) {
            if (mCityObserver == null) {
                mCityObserver = new CityObserver();
            }
            mCityObserver.registerCityObserver(context);
            if (context instanceof Activity) {
                LocationProvinceCityActivity.invoke((Activity) context, LocationHelper.getInstance().getCurrentCityName());
            }
        } else if (id == R.id.ahlib_submit) {
            checkDataAndSubmit();
        }
    }

    /**
     * Validates the phone number and city, fills mSubmitEntity, locks input, logs the click event
     * and sends the request; the response callbacks then set the final button and editable state.
     */
    private void checkDataAndSubmit() {
        String mobile = vInputPhone.getText().toString();
        String storedPhone = (String) vInputPhone.getTag();
        // A non-empty tag means the field still shows the masked number, so the stored raw number
        // is used instead of the masked text.
        if (!TextUtils.isEmpty(storedPhone)) {
            mobile = storedPhone;
        }
        // Accepts only 11 characters starting with 1 but not with 10, 11 or 12: 13912345678
        // passes, 12345678901 fails. A rejected entry is cleared, tag included, so the user
        // retypes it.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11 || !mobile.startsWith("1") || mobile.startsWith("10") || mobile.startsWith("11") || mobile.startsWith("12")) {
            vInputPhone.setText("");
            vInputPhone.setTag(null);
            AHUIToast.makeNormalText(getContext(),
                    "填写有误，请重新输入", Toast.LENGTH_LONG);
            return;
        }
        // A city without an id blocks submission with the same error toast as a bad phone number.
        if (mCity == null || mCity.getId() == null) {
            AHUIToast.makeNormalText(getContext(),
                    "填写有误，请重新输入", Toast.LENGTH_LONG);
            return;
        }
        // Version, city id, phone, car list and the optional user id are written onto the caller's
        // entity just before sending.
        mSubmitEntity.appVersion = AHClientConfig.getInstance().getAhClientVersion();
        mSubmitEntity.cid = mCity.getId();
        // The phone is the stored number while the field still shows its masked copy, otherwise
        // the field's text at submit time.
        mSubmitEntity.phone = mobile;
        mSubmitEntity.seriesSpecJson = getSeriesSpecJson();
        User user = UserHelper.getUser();
        if (user != null) {
            mSubmitEntity.userId = String.valueOf(user.getUserId());
        }


        //提交
        setEditable(false);

        // The selected-car ids are recorded before pvClick so the click event lists them.
        if (mPvEntity != null) {
            mPvEntity.selectSeriesId = InquiryCardEntity.getRecommendSeriesIds(mCarsHolder.getSelectedCar());
            pvClick();
        }
        // A new servant per submit; only the latest is kept for onDestroy to cancel.
        mServant = new InquirySubmitServant();
        mServant.send(mSubmitEntity, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String entity, EDataFrom fromType, Object obj) {
                // On success input stays locked and the button shows its finished text while
                // disabled, so the card cannot be submitted again until setCardData resets it.
                setFinishedButton(true);
                AHUIToast.makeNormalText(getContext(),
                        "询底价成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(AHError error, Object obj) {
                super.onFailure(error, obj);
                // On failure the button and input are restored so the user can retry with the same
                // entries.
                setFinishedButton(false);
                setEditable(true);
                AHUIToast.makeNormalText(getContext(),
                        "提交失败，请重新尝试", Toast.LENGTH_SHORT);

            }
        });
    }

    /**
     * Finished disables the button and switches its text and colour; unfinished re-enables it with
     * white text.
     */
    private void setFinishedButton(boolean isFinished) {
        vSubmit.setEnabled(!isFinished);
        if (isFinished) {
            vSubmit.setText("已获取底价");
            vSubmit.setTextColor(Color.parseColor("#C5CAD4"));
        } else {
            vSubmit.setText("获取底价");
            vSubmit.setTextColor(Color.WHITE);
        }
    }

    /**
     * 获取提交的车系车型信息
     */
    private String getSeriesSpecJson() {
        // Builds a JSON array whose first element is the main car, followed by each selected
        // recommended car in slot order; a main car with the second of three recommended cars
        // checked gives two objects, main first. Any JSONException yields "[]".
        JSONArray seriesSpec = new JSONArray();
        try {
            JSONObject carJson = new JSONObject();
            carJson.put("SeriesId", mCardEntity.seriesId);
            carJson.put("SpecId", mCardEntity.specId);
            seriesSpec.put(carJson);

            for (InquiryCardEntity entity : mCarsHolder.getSelectedCar()) {
                if (entity != null) {
                    carJson = new JSONObject();
                    carJson.put("SeriesId", entity.seriesId);
                    carJson.put("SpecId", entity.specId);

                    seriesSpec.put(carJson);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "[]";
        }
        return seriesSpec.toString();
    }

    /**
     * Also clears the phone field's focus, so changing editability ends any ongoing edit.
     */
    private void setEditable(boolean editable) {
        mIsEditable = editable;
        vInputPhone.clearFocus();
        vInputPhone.setEnabled(mIsEditable);
    }

    /**
     * Posts an impression event with the common fields plus all recommended series ids; returns
     * false without posting when no pv entity is set, true otherwise.
     */
    public boolean pvShow() {
        if (mPvEntity == null) {
            return false;
        }
        JSONObject ext = getCommonPvJson();
        try {
            JSONArray recommendCars = new JSONArray();
            // Null ids are dropped, and a null list yields an empty recommend_series array.
            if (mPvEntity.recommendSeriesId != null) {
                for (String recommendSeries : mPvEntity.recommendSeriesId) {
                    if (recommendSeries != null) {
                        recommendCars.put(recommendSeries);
                    }
                }
            }
            ext.put("recommend_series", recommendCars);
            // The returned object replaces ext; if a JSONException occurs, ext keeps the fields
            // added so far and is still posted.
            ext = mPvEntity.appendExtParams(ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UmsParams umsParams = new UmsParams();
        umsParams.put("argv", ext.toString());
        // Show and click events share one event name; only the posting method differs.
        UmsAnalytics.postEventWithShowParams("yldf_entry_common", umsParams);
        return true;
    }

    /**
     * Posts a click event like pvShow but lists selected series ids instead of recommended ones;
     * called from checkDataAndSubmit just before sending.
     */
    private void pvClick() {
        if (mPvEntity == null) {
            return;
        }
        JSONObject ext = getCommonPvJson();
        try {
            JSONArray selectCars = new JSONArray();
            // Same null handling as pvShow: null ids are dropped and a null list gives an empty
            // array.
            if (mPvEntity.selectSeriesId != null) {
                for (String seriesId : mPvEntity.selectSeriesId) {
                    if (seriesId != null) {
                        selectCars.put(seriesId);
                    }
                }
            }
            ext.put("select_series", selectCars);
            ext = mPvEntity.appendExtParams(ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UmsParams umsParams = new UmsParams();
        umsParams.put("argv", ext.toString());
        UmsAnalytics.postEventWithParams("yldf_entry_common", umsParams);
    }

    /**
     * Builds the fields shared by both events, writing "0" for every empty or null string: an
     * entity with only seriesId "12" set gives series_id "12" and "0" for the other ids. Both
     * callers check mPvEntity for null first.
     */
    private JSONObject getCommonPvJson() {
        JSONObject ext = new JSONObject();
        try {
            ext.put("series_id", TextUtils.isEmpty(mPvEntity.seriesId) ? "0" : mPvEntity.seriesId);
            ext.put("spec_id", TextUtils.isEmpty(mPvEntity.spedId) ? "0" : mPvEntity.spedId);
            ext.put("object_id", TextUtils.isEmpty(mPvEntity.objectId) ? "0" : mPvEntity.objectId);
            ext.put("articletype_id", TextUtils.isEmpty(mPvEntity.articleTypeId) ? "0" : mPvEntity.articleTypeId);
            ext.put("club_id", TextUtils.isEmpty(mPvEntity.clubId) ? "0" : mPvEntity.clubId);
            // Reflects the login state at posting time, not when the card data was set.
            ext.put("login", UserHelper.isLogin() ? "1" : "0");
            ext.put("main_series", TextUtils.isEmpty(mPvEntity.mainSeriesId) ? "0" : mPvEntity.mainSeriesId);
            // itemlist and sku are arrays holding exactly one object each.
            JSONArray itemList = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("p", TextUtils.isEmpty(mPvEntity.position) ? "0" : mPvEntity.position);
            item.put("object_id", TextUtils.isEmpty(mPvEntity.itemObjectId) ? "0" : mPvEntity.itemObjectId);
            item.put("stra", TextUtils.isEmpty(mPvEntity.stra) ? "0" : mPvEntity.stra);
            itemList.put(item);
            ext.put("itemlist", itemList);
            ext.put("yldf_locationid", TextUtils.isEmpty(mPvEntity.yldfLocationId) ? "0" : mPvEntity.yldfLocationId);
            JSONArray sku = new JSONArray();
            JSONObject skuItem = new JSONObject();
            skuItem.put("item_type", TextUtils.isEmpty(mPvEntity.skuItemType) ? "0" : mPvEntity.skuItemType);
            skuItem.put("product_type", TextUtils.isEmpty(mPvEntity.productType) ? "0" : mPvEntity.productType);
            sku.put(skuItem);
            ext.put("sku", sku);
        } catch (Exception e) {
            // Any exception leaves a partly filled object, which the callers still post.
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * Returns null until the first valid setCardData call inflates the views.
     */
    public EditText getInputPhoneEditText() {
        return vInputPhone;
    }

    /**
     * Waits for the city picker's result broadcast; it is registered on the view's context when
     * the city is tapped and unregisters itself once a result arrives.
     */
    private class CityObserver extends BroadcastReceiver {

        private IntentFilter filter = new IntentFilter();

        CityObserver() {
            filter.addAction(LocationProvinceCityActivity.ACTION_RESULT);
        }

        /**
         * Failures are printed and swallowed, so callers never see them.
         */
        public void registerCityObserver(Context context) {
            try {
                context.registerReceiver(this, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unregistering a receiver that is not registered throws IllegalArgumentException, which
         * is caught and printed here.
         */
        public void unregisterCityObserver(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only picker results are handled; a city without an id is ignored but still ends the
            // registration.
            if (intent != null && LocationProvinceCityActivity.ACTION_RESULT.equals(intent.getAction())) {
                CityEntity city = intent.getParcelableExtra(LocationProvinceCityActivity.INTENT_CITY_ENTITY);
                if (city != null && !TextUtils.isEmpty(city.getId())) {
                    mCity = city;
                    vCity.setText(city.getName());
                }
                unregisterCityObserver(context);
            }

        }
    }

    /**
     * Cancels the latest submit request, if any, and clears the reference so a second call does
     * nothing.
     */
    public void onDestroy() {
        if (mServant != null) {
            mServant.cancel();
            mServant = null;
        }
    }

    /**
     * Manages the recommended-car area: a single-car layout or a multi layout with three slots,
     * whose check buttons use their enabled state as the checked mark and whose data slots feed
     * getSelectedCar.
     */
    class CarsHolder implements OnClickListener {

        /**
         * Root of the inflated car layout; hidden entirely when there are no recommended cars.
         */
        View vRecommendCarRoot;
        View vCarSingle;
        Button vCheckCarSingle;
        AHPictureView vCarImgSingle;
        TextView vCarSingleName;
        View vCarMulti;
        View vCar1;
        Button vCheckCar1;
        AHPictureView vCarImg1;
        TextView vCarName1;
        View vCar2;
        Button vCheckCar2;
        AHPictureView vCarImg2;
        TextView vCarName2;
        View vCar3;
        Button vCheckCar3;
        AHPictureView vCarImg3;
        TextView vCarName3;

        /**
         * Data shown in each slot; the single layout reuses car1Data, and unused slots are null so
         * getSelectedCar skips them.
         */
        InquiryCardEntity car1Data;
        InquiryCardEntity car2Data;
        InquiryCardEntity car3Data;

        public CarsHolder(ViewGroup parent) {
            // Inflating with a parent attaches the layout to it and returns the parent, so this
            // root is the recommend frame itself.
            vRecommendCarRoot = View.inflate(getContext(), R.layout.ahlib_inquiry_card_cars, parent);
            vCarSingle = vRecommendCarRoot.findViewById(R.id.ahlib_recommend_car_single);
            vCarSingle.setOnClickListener(this);
            vCheckCarSingle = (Button) vCarSingle.findViewById(R.id.ahlib_recommend_car_check_single);
            vCarImgSingle = (AHPictureView) vCarSingle.findViewById(R.id.ahlib_recommend_car_icon_single);
            vCarSingleName = (TextView) vCarSingle.findViewById(R.id.ahlib_recommend_car_name_single);


            vCarMulti = vRecommendCarRoot.findViewById(R.id.ahlib_recommend_car_multi);
            vCar1 = vRecommendCarRoot.findViewById(R.id.ahlib_recommend_car1);
            vCar1.setOnClickListener(this);
            vCheckCar1 = (Button) vCar1.findViewById(R.id.ahlib_recommend_car1_check);
            vCarImg1 = (AHPictureView) vCar1.findViewById(R.id.ahlib_recommend_car1_icon);
            vCarName1 = (TextView) vCar1.findViewById(R.id.ahlib_recommend_car1_name);

            vCar2 = vRecommendCarRoot.findViewById(R.id.ahlib_recommend_car2);
            vCar2.setOnClickListener(this);
            vCheckCar2 = (Button) vCar2.findViewById(R.id.ahlib_recommend_car2_check);
            vCarImg2 = (AHPictureView) vCar2.findViewById(R.id.ahlib_recommend_car2_icon);
            vCarName2 = (TextView) vCar2.findViewById(R.id.ahlib_recommend_car2_name);

            vCar3 = vRecommendCarRoot.findViewById(R.id.ahlib_recommend_car3);
            vCar3.setOnClickListener(this);
            vCheckCar3 = (Button) vCar3.findViewById(R.id.ahlib_recommend_car3_check);
            vCarImg3 = (AHPictureView) vCar3.findViewById(R.id.ahlib_recommend_car3_icon);
            vCarName3 = (TextView) vCar3.findViewById(R.id.ahlib_recommend_car3_name);

        }

        /**
         * Marks all four check buttons unchecked; only the buttons change, and the entities'
         * isSelected flags keep their values.
         */
        void resetCheck() {
            vCheckCarSingle.setEnabled(false);
            vCheckCar1.setEnabled(false);
            vCheckCar2.setEnabled(false);
            vCheckCar3.setEnabled(false);
        }

        /**
         * Clears all slots, so getSelectedCar returns an empty list, and hides the whole area.
         */
        void showNoCar() {
            car1Data = null;
            car2Data = null;
            car3Data = null;
            vRecommendCarRoot.setVisibility(GONE);
        }

        /**
         * Uses the single layout at position 0, with the car stored in the car1Data slot.
         */
        void showSingleCar(InquiryCardEntity card) {
            car1Data = card;
            car2Data = null;
            car3Data = null;
            vRecommendCarRoot.setVisibility(VISIBLE);
            vCarMulti.setVisibility(GONE);
            vCarSingle.setVisibility(VISIBLE);
            fillRecommendCarData(card, 0);
        }

        /**
         * Two cars fill slots 1 and 2 of the multi layout; slot 3 is hidden and its data cleared.
         */
        void showDoubleCar(InquiryCardEntity card1, InquiryCardEntity card2) {
            vRecommendCarRoot.setVisibility(VISIBLE);
            vCarMulti.setVisibility(VISIBLE);
            vCarSingle.setVisibility(GONE);
            vCar1.setVisibility(VISIBLE);
            vCar2.setVisibility(VISIBLE);
            vCar3.setVisibility(GONE);
            car1Data = card1;
            fillRecommendCarData(card1, 1);
            car2Data = card2;
            fillRecommendCarData(card2, 2);
            car3Data = null;

        }

        void showThreeCar(InquiryCardEntity card1, InquiryCardEntity card2, InquiryCardEntity card3) {
            vRecommendCarRoot.setVisibility(VISIBLE);
            vCarMulti.setVisibility(VISIBLE);
            vCarSingle.setVisibility(GONE);
            vCar1.setVisibility(VISIBLE);
            vCar2.setVisibility(VISIBLE);
            vCar3.setVisibility(VISIBLE);
            car1Data = card1;
            fillRecommendCarData(card1, 1);
            car2Data = card2;
            fillRecommendCarData(card2, 2);
            car3Data = card3;
            fillRecommendCarData(card3, 3);
        }

        /**
         * position picks the target views: 0 is the single layout, 1 to 3 the multi slots, and any
         * other value changes nothing.
         */
        void fillRecommendCarData(InquiryCardEntity card, int position) {
            AHDisplayOptions options = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
            options.setBackgroundImageResource(R.drawable.ahlib_logo_default_small);
            if (position == 0) {
                vCarImgSingle.setDisplayOptions(options);
                vCarImgSingle.setPictureUrl(card.carUrl, mCarPicWidth, mCarPicHeight);
                vCarSingleName.setText(card.carName);
            } else if (position == 1) {
                vCarImg1.setDisplayOptions(options);
                vCarImg1.setPictureUrl(card.carUrl, mCarPicWidth, mCarPicHeight);
                vCarName1.setText(card.carName);
            } else if (position == 2) {
                vCarImg2.setDisplayOptions(options);
                vCarImg2.setPictureUrl(card.carUrl, mCarPicWidth, mCarPicHeight);
                vCarName2.setText(card.carName);
            } else if (position == 3) {
                vCarImg3.setDisplayOptions(options);
                vCarImg3.setPictureUrl(card.carUrl, mCarPicWidth, mCarPicHeight);
                vCarName3.setText(card.carName);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Repeats the card's focus handling because these taps are consumed by the slot views
            // and never reach the card's onClick; the view here is never the phone field.
            if (view != vInputPhone) {
                vInputPhone.clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(vInputPhone, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(vInputPhone.getWindowToken(), 0);
            }
            // After submission the checks are frozen.
            if (!mIsEditable) {
                return;
            }
            // Each tap flips the slot's check button and copies the new state to its entity, so a
            // car tapped twice ends unselected; the single layout writes to car1Data.
            if (id == R.id.ahlib_recommend_car_single && vCheckCarSingle != null) {
                vCheckCarSingle.setEnabled(!vCheckCarSingle.isEnabled());
                if (car1Data != null) {
                    car1Data.isSelected = vCheckCarSingle.isEnabled();
                }
            }
            if (id == R.id.ahlib_recommend_car1 && vCheckCar1 != null) {
                vCheckCar1.setEnabled(!vCheckCar1.isEnabled());
                if (car1Data != null) {
                    car1Data.isSelected = vCheckCar1.isEnabled();
                }
            }
            if (id == R.id.ahlib_recommend_car2 && vCheckCar2 != null) {
                vCheckCar2.setEnabled(!vCheckCar2.isEnabled());
                if (car2Data != null) {
                    car2Data.isSelected = vCheckCar2.isEnabled();
                }
            }
            if (id == R.id.ahlib_recommend_car3 && vCheckCar3 != null) {
                vCheckCar3.setEnabled(!vCheckCar3.isEnabled());
                if (car3Data != null) {
                    car3Data.isSelected = vCheckCar3.isEnabled();
                }
            }
        }

        /**
         * Returns a new list of the selected cars in slot order, empty when none are selected or
         * no cars are shown.
         */
        public List<InquiryCardEntity> getSelectedCar() {
            List<InquiryCardEntity> selectCars = new ArrayList<>();
            if (car1Data != null && car1Data.isSelected) {
                selectCars.add(car1Data);
            }
            if (car2Data != null && car2Data.isSelected) {
                selectCars.add(car2Data);
            }
            if (car3Data != null && car3Data.isSelected) {
                selectCars.add(car3Data);
            }
            return selectCars;
        }
    }

}
