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
import com.pingan.anydoor.rymlogin.sdk.login.model.LoginModel;

/**
 * Signing in with account and password: the form sends both through the login model; the answer
 * (or the failure) is shown as a short notice.
 */
public class AccountLoginFragment extends Fragment {

    private final LoginContract.IYZTLoginModel model = new LoginModel();
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        model.init(getContext());
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.rym_login_sdk_fragment, container, false);
        accountEdit = new EditText(getContext());
        accountEdit.setHint(R.string.rym_login_sdk_account_hint);
        passwordEdit = new EditText(getContext());
        passwordEdit.setHint(R.string.rym_login_sdk_account_pwd_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(getContext());
        login.setText(R.string.rym_login_sdk_account_pwd_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.addView(accountEdit);
        root.addView(passwordEdit);
        root.addView(login);
        return root;
    }

    private void login() {
        model.commonAuth(getContext(), accountEdit.getText().toString(), passwordEdit.getText().toString(),
                null, null, "", new BaseCallback<CommonAuthResult>() {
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
