/*
 * Lets the user pick the exact spec for a car passed in the host intent under
 * "OWNER_LOVE_CAR_KEY", then submits it. Tapping the spec row opens a brand, series or spec
 * chooser for the first level whose id is still 0. The result of request 152 writes the ids and
 * spec name back into the same entity. Submit checks the spec, sends the entity through a lazily
 * created servant, and shows a progress dialog while it runs. On success it raises
 * OwnerGarageMyCarListFragment.needRefreshMyCarList and closes the activity.
 */
package com.miravex.autohome.business.platform.garage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.choosecar.ChooseBrandActivity;
import com.miravex.autohome.business.platform.common.choosecar.ChooseSeriesActivity;
import com.miravex.autohome.business.platform.common.choosecar.ChooseSpecActivity;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.request.OwnerSupplyMyCarSpecServant;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.ProgressDialog;

/**
 * 完善爱车车型信息
 */
public class OwnerGarageSupplyMyCarSpecFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity from onAttach; colors, toasts, choosers and finish go through it.
     */
    private Activity mActivity;
    private View mRootView;

    // 标题栏
    private RelativeLayout mTopbarLayout;

    private AHDrawableLeftCenterTextView mBackTextView;
    private TextView mTitleTextView;

    private TextView line1, line2, line3, tips;
    private LinearLayout item1;
    private TextView item1Label, item1Text, item1arrow1;
    private Button submit;

    /**
     * Car being edited. It is read from the intent in onCreate, updated by onActivityResult and
     * sent as-is by sendData.
     */
    private MyCarEntity myCarEntity = null;

    private OwnerSupplyMyCarSpecServant mServant;

    /**
     * Skin colors read in onAttach and on skin change, then applied by changeBgColorAndDrawable.
     */
    private int mbgColor01, mbgColor31, mbgColor33, mtxColor06, mtxColor02,
            mtxColor03;
    /**
     * Created in the request's onStart and dismissed when a response or failure arrives.
     */
    private ProgressDialog mLoadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entity comes from the host activity's intent, not from the fragment arguments.
        myCarEntity = (MyCarEntity) getActivity().getIntent().getSerializableExtra(
                "OWNER_LOVE_CAR_KEY");
    }

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        // Colors are read here, before any view exists; they are applied once fillStaticUIData has
        // found the views.
        readSkinValues();
        super.onAttach(activity);
    }

    private void readSkinValues() {
        mbgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");
        mbgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");
        mbgColor33 = SkinsUtil.getColor(mActivity, "bgcolor33");
        mtxColor06 = SkinsUtil.getColor(mActivity, "textcolor06");
        mtxColor02 = SkinsUtil.getColor(mActivity, "textcolor02");
        mtxColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        openThread = false;
        // The root is inflated once and detached from any old parent before being returned again.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    R.layout.frag_owner_garage_supply_my_car_spec, null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void fillStaticUIData() {
        mTopbarLayout = (RelativeLayout) mRootView.findViewById(R.id.top_bar_layout);

        mBackTextView = (AHDrawableLeftCenterTextView) mRootView.findViewById(R.id.back_textview);
        mBackTextView.setOnClickListener(this);

        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_textview);
        mTitleTextView.setText("完善车型信息");
        line1 = (TextView) mRootView.findViewById(R.id.line1);
        tips = (TextView) mRootView.findViewById(R.id.tips);
        line2 = (TextView) mRootView.findViewById(R.id.line2);

        item1 = (LinearLayout) mRootView.findViewById(R.id.item1);

        item1Label = (TextView) mRootView.findViewById(R.id.item1_label);
        item1Text = (TextView) mRootView.findViewById(R.id.item1_text);
        item1Text.setOnClickListener(this);
        item1arrow1 = (TextView) mRootView.findViewById(R.id.item1_arrow1);

        line3 = (TextView) mRootView.findViewById(R.id.line3);

        submit = (Button) mRootView.findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // Initial texts are filled before the colors are applied.
        fillInitData(myCarEntity);
        changeBgColorAndDrawable();
        super.fillStaticUIData();
    }

    /**
     * The brand and series line is always set for a non-null car. The spec text is replaced only
     * when the spec id is non-zero; otherwise the layout's own placeholder stays.
     */
    public void fillInitData(MyCarEntity carEntity) {
        if (carEntity != null) {
            tips.setText("品牌车系：" + carEntity.getBrandname() + " " + carEntity.getSeriesname());
            if (carEntity.getSpecid() != 0) {
                item1Text.setText(carEntity.getSpecname());
            }
        }
    }

    private void changeBgColorAndDrawable() {
        mTopbarLayout.setBackgroundColor(mbgColor01);
        mBackTextView.setTextColor(mtxColor02);
        mTitleTextView.setTextColor(mtxColor03);
        mRootView.setBackgroundColor(mbgColor31);
        line1.setBackgroundColor(mbgColor33);
        line2.setBackgroundColor(mbgColor33);
        line3.setBackgroundColor(mbgColor33);
        item1.setBackgroundColor(mbgColor01);
        item1Label.setTextColor(mtxColor06);
        tips.setTextColor(mtxColor03);
        item1Text.setTextColor(mtxColor03);

        // The right arrow drawable is reloaded from the current skin together with the colors.
        item1arrow1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);

    }

    @Override
    public void onSkinChangedFragment() {
        readSkinValues();
        changeBgColorAndDrawable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_textview:
            // 取消
            mActivity.finish();
            break;
        case R.id.submit:
            // Both a non-empty spec name and a non-zero spec id are required. An id of 0 with a
            // name still shows the prompt.
            if (TextUtils.isEmpty(myCarEntity.getSpecname()) || myCarEntity.getSpecid() == 0) {
                ToastUtils.showMessage(mActivity, "请选择车型", false);
            } else {
                sendData();
            }
            break;
        case R.id.item1_text:
            // The chooser starts at the first missing level. For example, brand 5 with series 0
            // opens ChooseSeriesActivity with brandId 5. When all three ids are non-zero, no
            // intent is built and nothing opens.
            Intent mIntent = null;
            Bundle mBundle = new Bundle();
            if (myCarEntity.getBrandid() == 0) {
                mIntent = new Intent(mActivity, ChooseBrandActivity.class);
            } else if (myCarEntity.getSeriesid() == 0) {
                mBundle.putInt("brandId", myCarEntity.getBrandid());
                mIntent = new Intent(mActivity, ChooseSeriesActivity.class);
            } else if (myCarEntity.getSpecid() == 0) {
                mBundle.putInt("brandId", myCarEntity.getBrandid());
                mBundle.putInt("seriesId", myCarEntity.getSeriesid());
                mIntent = new Intent(mActivity, ChooseSpecActivity.class);
            }
            if (mIntent != null) {
                mIntent.putExtra("allData", mBundle);
                // Request code 152 is what onActivityResult matches on.
                startActivityForResult(mIntent, 152);
            }

            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 152
                && resultCode == Activity.RESULT_OK) {
            // The chooser must return a bundle under "allData". Bundle.getInt yields 0 for a
            // missing key, so an absent id resets that field to 0.
            Bundle bundle = data.getBundleExtra("allData");
            int brandId = bundle.getInt("brandId");
            String brandName = bundle.getString("brandName");
            int seriesId = bundle.getInt("seriesId");
            String seriesName = bundle.getString("seriesName");
            int specId = bundle.getInt("specId");
            String specName = bundle.getString("specName");
            // The ids and the spec name are written back to the entity; the spec name also goes to the label.
            myCarEntity.setBrandid(brandId);
            myCarEntity.setSeriesid(seriesId);
            myCarEntity.setSpecid(specId);
            myCarEntity.setSpecname(specName);
            item1Text.setText(specName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The server message is shown in the base fragment's error layout as type 3 and made visible.
     */
    private void onFailed(AHError error) {
        DebugServantDataChecker.commmonFailedTips(error, mActivity);
        mErrorLayout.setNoDataContent(error.errorMsg);
        mErrorLayout.setErrorType(3);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void sendData() {
        // Submits the possibly updated entity; the dialog opened in onStart is dismissed on either
        // outcome.
        getServant().sendData(myCarEntity, new ResponseListener<BaseResult>() {
            @Override
            public void onReceiveData(BaseResult data, EDataFrom dataFrom, Object tag) {
                onSuccessFul(data);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                onFailed(error);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                mLoadingDialog = ProgressDialog.show(getActivity(),
                        R.layout.waiting_progress_dialog_bottom, "正在提交", false);
            }
        });
    }

    /**
     * Raising the shared flag makes the car list refetch on its next insertData call. The activity
     * then closes.
     */
    public void onSuccessFul(BaseResult data) {
        ToastUtils.showMessage(mActivity, "成功", true);
        OwnerGarageMyCarListFragment.needRefreshMyCarList = true;
        mActivity.finish();
    }

    /**
     * The servant is created on first use and reused for later submits.
     */
    public OwnerSupplyMyCarSpecServant getServant() {
        if (mServant == null) {
            mServant = new OwnerSupplyMyCarSpecServant();
        }
        return mServant;
    }
}
