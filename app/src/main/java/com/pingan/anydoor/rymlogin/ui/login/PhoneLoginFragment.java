package com.pingan.anydoor.rymlogin.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pingan.anydoor.rymlogin.loginui.R;
import com.pingan.anydoor.rymlogin.sdk.base.BaseCallback;
import com.pingan.anydoor.rymlogin.sdk.login.LoginContract;
import com.pingan.anydoor.rymlogin.sdk.login.bean.CommonAuthResult;
import com.pingan.anydoor.rymlogin.sdk.login.bean.ImageVCodeResult;
import com.pingan.anydoor.rymlogin.sdk.login.model.LoginModel;

/**
 * Signing in with a phone number and a one-time code: one button asks the server to send the
 * code, the other signs in with it; answers and failures are shown as short notices.
 */
public class PhoneLoginFragment extends Fragment {

    private final LoginContract.IYZTLoginModel model = new LoginModel();
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        model.init(getContext());
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.rym_login_sdk_fragment, container, false);
        phoneEdit = new EditText(getContext());
        phoneEdit.setHint(R.string.rym_login_sdk_phone_hint);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit = new EditText(getContext());
        codeEdit.setHint(R.string.rym_login_sdk_phone_code_hint);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button getCode = new Button(getContext());
        getCode.setText(R.string.rym_login_sdk_phone_get_code);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.sendOtp(getContext(), phoneEdit.getText().toString(), null, "", "", null,
                        new BaseCallback<ImageVCodeResult>() {
                            @Override
                            public void success(ImageVCodeResult data) {
                            }

                            @Override
                            public void faild(String msg) {
                                show(msg);
                            }

                            @Override
                            public void resultFaild(String code, String msg) {
                                show(msg);
                            }
                        });
            }
        });
        Button login = new Button(getContext());
        login.setText(R.string.rym_login_sdk_phone_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.otpAuth(getContext(), phoneEdit.getText().toString(), "", codeEdit.getText().toString(), "",
                        new BaseCallback<CommonAuthResult>() {
                            @Override
                            public void success(CommonAuthResult data) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void faild(String msg) {
                                show(msg);
                            }

                            @Override
                            public void resultFaild(String code, String msg) {
                                show(msg);
                            }
                        });
            }
        });
        root.addView(phoneEdit);
        root.addView(codeEdit);
        root.addView(getCode);
        root.addView(login);
        return root;
    }

    private void show(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        model.release();
    }
}
