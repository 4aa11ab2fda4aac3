/*
 * Verifies a phone number with an SMS code before an inquiry. As the user types, text watchers
 * enable the send-code button, show the clear icons, and enable the commit button once both fields
 * have text. Sending asks SaleRequestManager for a code and, on return code 0, starts a 60 s
 * countdown that disables the send button. Committing checks the code through SaleRequestManager;
 * on success it stores the phone number through SpHelper and finishes the activity. Both requests
 * go through doAsyncTask, whose first callback makes the call and whose second receives its
 * result.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.AskPriceCommitEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.BaseFragment;

public class SaleInquiryVerificationFragment
    extends BaseFragment
    implements View.OnClickListener
{
    /** view */
    private View mainView;

    /**
     * Container of the phone field, only recoloured in changedSkin.
     */
    private View phoneLayout;

    private EditText phoneText;

    private EditText smsCodeText;

    private View smsCodeLayout;

    private TextView sendSMScodeTv;

    private ImageView phoneClearImg;

    private ImageView smsCodeClearImg;

    private TextView commitTv;

    /** 60秒倒计时 */
    private CountDownTimer mCountDownTimer;

    /** 是否在倒计时 */
    private boolean mIsCountDown;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates here; fillStaticUIData looks up the views later and relies on mainView
        // being set.
        mainView = inflater.inflate(R.layout.sale_inquiry_verification_fragment, null);
        return mainView;
    }

    /**
     * Looks up every view in mainView and wires the clicks, then installs the watchers and
     * colours. The watchers and changedSkin use the view fields, so they must run after the
     * lookups.
     */
    @Override
    public void fillStaticUIData()
    {
        //手机号码layout
        phoneLayout = mainView.findViewById(R.id.sale_inquiry_phone_layout);
        //手机号码
        phoneText = (EditText)mainView.findViewById(R.id.sale_inquiry_phone_text);
        //验证码
        smsCodeText = (EditText)mainView.findViewById(R.id.sale_inquiry_sms_code_text);
        //验证码输入框layout
        smsCodeLayout = mainView.findViewById(R.id.sale_inquiry_sms_code_layout);
        //获取验证码按钮
        sendSMScodeTv = (TextView)mainView.findViewById(R.id.sale_inquiry_send_sms_code_tv);
        //输入的手机号清空按钮
        phoneClearImg = (ImageView)mainView.findViewById(R.id.sale_inquiry_phone_delete);
        //输入验证码清空按钮
        smsCodeClearImg = (ImageView)mainView.findViewById(R.id.sale_inquiry_sms_code_delete);
        //提交按钮
        commitTv = (TextView)mainView.findViewById(R.id.sale_inquiry_commit_tv);

        sendSMScodeTv.setOnClickListener(this);
        phoneClearImg.setOnClickListener(this);
        smsCodeClearImg.setOnClickListener(this);
        commitTv.setOnClickListener(this);

        // Also disables commit until both fields have text.
        initData();

        changedSkin();

        // A missing network only shows a toast; the fields stay usable.
        if (!NetUtil.CheckNetState())
        {
            ToastUtils.showMessage(getActivity(), getActivity().getString(R.string.network_error_one), false);
        }
    }

    /**
     * Sets backgrounds and text colours from SkinsUtil; commit's text colour is left to initData
     * and the watchers.
     */
    public void changedSkin()
    {
        mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
        phoneLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
        smsCodeLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
        sendSMScodeTv.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
        sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
        phoneText.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
        phoneText.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));

        smsCodeText.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
        smsCodeText.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));

        commitTv.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "main_commit"));
    }

    /**
     * 初始化其他TextWatcher
     */
    private void initData()
    {
        // 手机号码
        SaleInquiryWatcher watcher = new SaleInquiryWatcher(sendSMScodeTv, 1, true);
        // Turns the send-code button on while the phone field has at least one character, and also
        // resets the countdown on each phone edit.
        watcher.setCheckItem(phoneText);
        phoneText.addTextChangedListener(watcher);

        //手机号码
        SaleInquiryWatcher watcher1 = new SaleInquiryWatcher(phoneClearImg, 1, true);
        // A second watcher on the same field that shows or hides the phone clear icon; every phone
        // edit runs both watchers.
        watcher1.setCheckItem(phoneText);
        phoneText.addTextChangedListener(watcher1);
        //验证码
        SaleInquiryWatcher watcher2 = new SaleInquiryWatcher(smsCodeClearImg, 1, true);
        // Shows or hides the code clear icon and recomputes the commit state whenever the code
        // changes.
        watcher2.setCheckItem(smsCodeText);
        smsCodeText.addTextChangedListener(watcher2);

        //提交可点击状态时需要电话和验证码都有填写
        commitTv.setEnabled(false);
        // Commit starts disabled; the watchers enable it once both fields are non-empty.
        commitTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
    }

    @Override
    public void onSkinChangedFragment()
    {
        changedSkin();
    }

    /**
     * 取消倒计时
     * 
     */
    private void cancelCountDownTimer()
    {
        // Acts only while mIsCountDown is set, which onTick does; clearing it afterwards lets
        // countDownTimer start a new timer.
        if (mIsCountDown && mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
            mIsCountDown = false;
        }
    }

    @Override
    public void onClick(View v)
    {
        String phone;
        int id = v.getId();
        switch (id)
        {
        //手机号码删除
            case R.id.sale_inquiry_phone_delete:
                // Clearing the phone also cancels a running countdown; the watchers then disable
                // the send button and hide the clear icon.
                phoneText.setText("");
                phoneText.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
                cancelCountDownTimer();
                break;
            //验证码删除
            case R.id.sale_inquiry_sms_code_delete:
                // Clearing the code fires the code watcher, which hides its icon and disables
                // commit.
                smsCodeText.setText("");
                break;

            //发送验证码
            case R.id.sale_inquiry_send_sms_code_tv:
                phone = phoneText.getText().toString().trim();
                // An invalid number shows a toast and no request is sent.
                if (!validatePhoneNo(phone))
                {
                    ToastUtils.showMessage(getActivity(), getResources().getString(R.string.fav_inquiry_phone_error),
                        false);
                    return;
                }
                // Passes the application context and the send type "2" on to saleRemitGetCode.
                doSendSMSCode(getActivity().getApplicationContext(), phone, "2");
                break;
            case R.id.sale_inquiry_commit_tv:
                String phonetest = phoneText.getText().toString().trim();
                String smscode = smsCodeText.getText().toString().trim();
                
                // Only the phone is validated here; the code is sent as typed, and commit can only
                // be enabled while the code field is non-empty.
                if (!validatePhoneNo(phonetest))
                {
                    ToastUtils.showMessage(getActivity(), getResources().getString(R.string.fav_inquiry_phone_error),
                        false);
                    return;
                }
                doSaleInquiryVerify(getActivity(),phonetest,smscode,"2");
                break;
            default:
                break;
        }
    }

    /**
     * 校验电话号码
     */

    private boolean validatePhoneNo(String phoneNo)
    {
        // Only the length and the first character are checked. For example, an 11-character string
        // starting with "1" passes, while "+86" followed by the number fails on both length and
        // first character.
        return phoneNo.length() == 11 && phoneNo.startsWith("1");
    }

    /**
     * 60秒倒计时
     */
    private void countDownTimer()
    {
        // Skipped while a countdown is running, so repeated successful sends do not stack timers.
        if (!mIsCountDown)
        {
            // Runs for 60000 ms in 1000 ms steps; at millisUntilFinished 45000 the button shows
            // the send_sms_code text followed by "45s".
            mCountDownTimer = new CountDownTimer(60000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // The busy flag is set on each tick; the delete click and the send-button
                    // watcher read it to cancel the timer.
                    mIsCountDown = true;
                    sendSMScodeTv.setEnabled(false);
                    sendSMScodeTv.setText(MyApplication.getContext().getString(R.string.send_sms_code) + millisUntilFinished / 1000
                            + "s");
                    sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
                }

                @Override
                public void onFinish()
                {
                    // Re-enables the button with the send-again text and clears the flag.
                    sendSMScodeTv.setEnabled(true);
                    sendSMScodeTv.setText(MyApplication.getContext().getString(R.string.send_sms_code_again));
                    sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
                    mIsCountDown = false;
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * 发送验证码
     */
    protected void doSendSMSCode(final Context context, final String phone, final String sendtype)
    {
        // The background callback returns null if the request throws, and the post callback then
        // does nothing.
        doAsyncTask(getActivity(), "", new DoInBackground()
        {
            @Override
            public Object doInBackground()
            {
                AskPriceCommitEntity entity = null;
                try
                {
                    entity = SaleRequestManager.getInstance().saleRemitGetCode(context, phone, sendtype, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showException(e);
                }
                return entity;
            }
        }, null, new OnPostExecute()
        {

            @Override
            public void onPostExecute(Object data)
            {
                if (data != null)
                {
                    AskPriceCommitEntity result = (AskPriceCommitEntity)data;
                    // Return code 0 starts the countdown unless one is already running and shows a
                    // toast; any other code shows the server's message.
                    if (result.getReturncode() == 0)
                    {
                        if (!mIsCountDown)
                            countDownTimer();
                        ToastUtils.showMessage(context, "验证码短信已发送", true);
                    }
                    else
                    {
                        showException(result.getMessage());
                    }
                }
            }

        });
    }
    /**
     * 手机号和验证码验证
     */
    private void doSaleInquiryVerify(final Context context,final String phone,final String smscode,final String sendtype)
    {
        // Same pattern as doSendSMSCode: null is returned on an exception, and nothing is done
        // with null.
        doAsyncTask(getActivity(), "", new DoInBackground()
        {
            @Override
            public Object doInBackground()
            {
                AskPriceCommitEntity entity = null;
                try
                {
                    entity = SaleRequestManager.getInstance().saleRemitVerifyCode(context, phone, smscode, sendtype, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showException(e);
                }
                return entity;
            }
        }, null, new OnPostExecute()
        {

            @Override
            public void onPostExecute(Object data)
            {
                if (data != null)
                {
                    AskPriceCommitEntity result = (AskPriceCommitEntity)data;
                    if (result.getReturncode() == 0)
                    {
                    	//验证成功保存手机号码并且关闭页面
                    	String phone = phoneText.getText().toString().trim();
                    	// Saved under both SpHelper keys; the activity is then finished only if
                    	// the fragment is still attached.
                    	SpHelper.saveInquiryAllCityUserPhone(phone);
            			SpHelper.saveInquiryUserPhone(phone);
            			if (getActivity() != null) {
            				getActivity().finish();
            			}
                    }
                    else
                    {
                        showException(result.getMessage());
                    }
                }
            }

        });
    }
    /**
     * Each instance drives one target view. targetView decides which UI is updated, checkView is
     * the field whose text is measured, targetLength is the minimum length that counts as filled,
     * and checkInput turns afterTextChanged on.
     */
    class SaleInquiryWatcher
        implements TextWatcher
    {
        View targetView;

        View checkView;

        int targetLength;

        boolean checkInput;

        SaleInquiryWatcher(View targetView, int targetLength, boolean checkInput)
        {
            this.targetView = targetView;
            this.targetLength = targetLength;
            this.checkInput = checkInput;
        }

        /**
         * Must be called before the watcher is added, since onTextChanged casts checkView to
         * EditText with no null check.
         */
        public void setCheckItem(View view)
        {
            this.checkView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Text size is 16 when the field has at least targetLength characters and 15
            // otherwise; with targetLength 1, typing the first character switches it from 15 to
            // 16.
            String input = ((EditText)checkView).getText().toString().trim();
            if (input.length() >= targetLength)
            {
                ((EditText)checkView).setTextSize(16);
            }
            else
            {
                ((EditText)checkView).setTextSize(15);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (checkInput && checkView != null)
            {
                String input = ((EditText)checkView).getText().toString().trim();
                // For the send button, enabling it also cancels any running countdown, so editing
                // the phone mid-countdown makes the button usable again. The text is reset to
                // send_sms_code in both branches.
                if (targetView.getId() == R.id.sale_inquiry_send_sms_code_tv)
                {
                    if (input.length() >= targetLength)
                    {
                        sendSMScodeTv.setEnabled(true);
                        sendSMScodeTv.setTextSize(16);
                        sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
                        cancelCountDownTimer();
                    }
                    else
                    {
                        sendSMScodeTv.setEnabled(false);
                        sendSMScodeTv.setTextSize(15);
                        sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
                    }
                    sendSMScodeTv.setText(R.string.send_sms_code);
                }
                // Each clear icon shows only while its field has text.
                if (targetView.getId() == R.id.sale_inquiry_phone_delete
                        || targetView.getId() == R.id.sale_inquiry_sms_code_delete)
                {
                    if (input.length() > 0)
                    {
                        targetView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        targetView.setVisibility(View.GONE);
                    }
                }
                //当手机号和验证码都输入的时候, 提交按钮才可用
                String phone = phoneText.getText().toString().trim();
                // Every watcher recomputes the commit state from both fields, so the result does
                // not depend on which field changed.
                String code = smsCodeText.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code))
                {
                    commitTv.setEnabled(true);
                    commitTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
                }
                else
                {
                    commitTv.setEnabled(false);
                    commitTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancelled before super.onDestroy so the timer's callbacks stop updating sendSMScodeTv
        // once the fragment is gone.
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
