/*
 * Shows a dialog with a verification-code image decoded from Base64, a text field, and confirm,
 * cancel and refresh buttons, and reports the typed code or a cancel to an ICodeInput callback.
 * One of two initData overloads fills the title, logo, hint and image. The task overload takes a
 * task entity and looks the car up in Ah2CarDb; the other takes a code entity that also supplies
 * the car and city ids used by refresh. In normal mode, refresh requests a new image through
 * VioRefreshCodeServant, while in task mode it hands "-1" back to the caller instead. A static
 * counter rises when a dialog is constructed and falls when a button closes it, so other code can
 * ask how many such dialogs are open.
 */
package com.miravex.autohome.business.platform.violation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeEntity;
import com.miravex.autohome.business.platform.violation.bean.VioTaskEntity;
import com.miravex.autohome.business.platform.violation.db.Ah2CarDb;
import com.miravex.autohome.business.platform.violation.request.VioRefreshCodeServant;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.RemoteImageView;

public class VioInputCodeDialog extends Dialog implements View.OnClickListener {
    private Activity acitvity;
    private RelativeLayout mLayout;
    private EditText editCode;
    /**
     * Holds whichever entity the last initData call received; it is passed back unchanged in
     * codeFinish so the caller can tell which request the code answers.
     */
    private Object mBusinessData;
    private ICodeInput mICodeInput;

    private TextView titleTV;
    private RemoteImageView carLogo;
    private ImageView codeImg;
    private ProgressBar refreshBarProgressBar;
    private VioRefreshCodeServant refreshServant;
    /**
     * Decides what the refresh button does; see the vio_input_code_refresh case in onClick.
     */
    private boolean isStartedByTask;
    /**
     * Only the VioCodeEntity overload of initData sets these ids, so they stay 0 otherwise;
     * refresh sends them to the servant.
     */
    private int mCarId, mCityId;

    public VioInputCodeDialog(Context context, boolean isStartedByTask) {

        super(context, R.style.PopupDialog);
        // The context must be an Activity, because the cast throws otherwise. The activity is
        // later used for the inflater, skin lookups and toasts.
        acitvity = (Activity) context;
        this.isStartedByTask = isStartedByTask;
        initLayout(acitvity);
        // Each constructed dialog adds one to the shared counter at once, before any data is set.
        // Only the closing paths in onClick take it back off, so a dialog closed any other way
        // leaves the count raised.
        addCarCodeCount(1);
    }

    /**
     * 初始化布局
     *
     * @param activity
     */
    private void initLayout(final Activity activity) {
        mLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
                R.layout.vio_dialog_carbinding_code, null);
        Button btn = mLayout.findViewById(R.id.vio_input_code_confirm);
        btn.setOnClickListener(this);

        mLayout.findViewById(R.id.vio_input_code_cancel).setOnClickListener(this);
        mLayout.findViewById(R.id.vio_input_code_refresh).setOnClickListener(this);

        titleTV = mLayout.findViewById(R.id.vio_car_num);
        carLogo = mLayout.findViewById(R.id.vio_car_logo_icon);
        codeImg = mLayout.findViewById(R.id.vio_car_info_code_img);
        refreshBarProgressBar = mLayout.findViewById(R.id.vio_car_info_refresh_progressbar);
        editCode = mLayout.findViewById(R.id.vio_edit_code);
        mLayout.findViewById(R.id.vio_layout_input_code).setBackgroundDrawable(
                SkinsUtil.getDrawable(activity, "bg_round_white"));
        titleTV.setTextColor(SkinsUtil.getColor(activity, "textcolor06"));
        editCode.setTextColor(SkinsUtil.getColor(activity, "textcolor04"));
        editCode.setHintTextColor(SkinsUtil.getColor(activity, "textcolor05"));
        editCode.setBackgroundDrawable(SkinsUtil.getDrawable(activity, "bg_rect_for_certi"));
        carLogo.setImageDrawable(SkinsUtil.getDrawable(activity, "car_icon_unknown_day"));
        btn.setTextColor(SkinsUtil.getColor(activity, "textcolor09"));
        setContentView(mLayout);
        // Back presses and outside touches cannot close the dialog. This keeps every normal exit
        // going through onClick, where the counter is lowered and the callback fires.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化数据 任务使用
     *
     * @param codeEntity
     * @param iCodeInput 引导输入验证码时候
     */
    public void initData(VioTaskEntity codeEntity, ICodeInput iCodeInput) {
        mBusinessData = codeEntity;
        mICodeInput = iCodeInput;

        // Showing the task's image first also clears any text already typed.
        setCodebase64(codeEntity.getAuthimage());
        // The car is looked up by id in the local car table. If it is not found, the title and
        // logo keep the defaults set in initLayout.
        VioCarEntity ah2CarEntity = Ah2CarDb.getInstance().getByCarId(codeEntity.getCarid());
        if (ah2CarEntity != null) {
            if (!TextUtils.isEmpty(ah2CarEntity.getCarNum())) {
                titleTV.setText(ah2CarEntity.getCarNum());
            }
            carLogo.setImageUrl(ah2CarEntity.getCarLogo());
        }
        if (!TextUtils.isEmpty(codeEntity.getAuthinfo())) {
            editCode.setHint(codeEntity.getAuthinfo());
        }
    }

    /**
     * 初始化数据 普通按钮
     *
     * @param carNum
     * @param carLogoUrl
     * @param codeEntity
     * @param iCodeInput
     */
    public void initData(String carNum, String carLogoUrl, VioCodeEntity codeEntity,
                         ICodeInput iCodeInput) {
        mBusinessData = codeEntity;
        if (!TextUtils.isEmpty(carNum)) {
            titleTV.setText(carNum);
        }
        carLogo.setImageUrl(carLogoUrl);
        if (!TextUtils.isEmpty(codeEntity.getCodedesc())) {
            editCode.setHint(codeEntity.getCodedesc());
        }

        setCodebase64(codeEntity.getCodebase64());
        mCarId = codeEntity.getCarid();
        mCityId = codeEntity.getCityid();

        mICodeInput = iCodeInput;
    }

    /**
     * 刷新验证码
     *
     * @param codebase64
     */
    public void setCodebase64(String codebase64) {
        // Clearing the field first means each new image starts with empty input, whether it comes
        // from initData or from a refresh.
        editCode.setText("");
        // Base64.decode throws IllegalArgumentException on malformed input. If the decoded bytes
        // are not an image, BitmapFactory returns null and the image view is left empty.
        byte[] bytes = Base64.decode(codebase64, Base64.DEFAULT);
        Bitmap codeimg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        codeImg.setImageBitmap(codeimg);
    }

    /**
     * 刷新图片
     */
    private void refresh() {
        // A new servant is created for each refresh. onStart swaps the image for the progress bar,
        // and both the data and the failure callbacks swap them back, so a finished request does
        // not leave the spinner showing.
        refreshServant = new VioRefreshCodeServant();
        refreshServant.refreshCode(mCarId, mCityId, new ResponseListener<VioCodeEntity>() {
            @Override
            public void onReceiveData(VioCodeEntity entity, EDataFrom dataFrom, Object tag) {
                refreshBarProgressBar.setVisibility(View.INVISIBLE);
                codeImg.setVisibility(View.VISIBLE);
                // A response with an empty code keeps the current image and the typed text.
                if (!TextUtils.isEmpty(entity.getCodebase64())) {
                    setCodebase64(entity.getCodebase64());
                }
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                refreshBarProgressBar.setVisibility(View.INVISIBLE);
                codeImg.setVisibility(View.VISIBLE);
                onFailed(error);
            }

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                refreshBarProgressBar.setVisibility(View.VISIBLE);
                codeImg.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 错误信息
     */
    private void onFailed(AHError error) {
        DebugServantDataChecker.commmonFailedTips(error, acitvity);
        LogUtil.e("Servant return error :" + error.errorcode + ",msg:" + error.errorMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vio_input_code_confirm:
                // The emptiness test uses the raw text, so input made only of spaces passes and is
                // delivered as an empty string after trim.
                if (TextUtils.isEmpty(editCode.getText().toString())) {
                    ToastUtils.showMessage(acitvity, "请输入验证码", false);
                } else {
                    // The counter is lowered before the callback runs, so code inside codeFinish
                    // already sees this dialog as closed.
                    addCarCodeCount(-1);
                    if (mICodeInput != null) {
                        String code = editCode.getText().toString();
                        mICodeInput.codeFinish(code.trim(), mBusinessData);
                    }
                    this.dismiss();
                }
                break;

            case R.id.vio_input_code_cancel:
                addCarCodeCount(-1);
                if (mICodeInput != null) {
                    mICodeInput.codeCancel();
                }
                this.dismiss();
                break;
            case R.id.vio_input_code_refresh:
                // In task mode this button fetches nothing here. It closes the dialog and passes
                // "-1" as the code, which ICodeInput documents as the refresh signal. With no
                // callback set, the button does nothing.
                if (isStartedByTask) {
                    if (mICodeInput != null) {
                        addCarCodeCount(-1);
                        mICodeInput.codeFinish("-1", mBusinessData);
                        this.dismiss();
                    }
                } else {
                    refresh();
                }
                break;
            default:
                break;
        }
    }

    public interface ICodeInput {
        /**
         * 输入验证码完毕
         *
         * @param code         -1主动点击 “刷新按钮”操作
         * @param businessData
         */
        void codeFinish(String code, Object businessData);

        void codeCancel();
    }


    /*
     * 全局验证码弹窗计数
     */

    private static int allCodeCount = 0;

    public static int getCodeCount() {
        return allCodeCount;
    }

    private static Object obj = new Object();

    /**
     * All instances share allCodeCount, so every update goes through one static lock. The clamp
     * keeps extra decrements from driving the count below 0: with two open dialogs the count is 2,
     * and three decrements leave it at 0, not -1.
     */
    private void addCarCodeCount(int carCodeCount) {
        synchronized (obj) {
            allCodeCount += carCodeCount;
            if (allCodeCount < 0)
                allCodeCount = 0;
        }

    }

}
