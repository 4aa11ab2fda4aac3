/*
 * Links a third-party sign-in, whose openid, token, display name and platform id arrive in the
 * host Activity's intent extras, to an existing account that the user identifies by username and
 * password. Tapping bind hides the keyboard, validates the two fields, and runs the bindAccount
 * request in the background through doAsyncTask. A result with return code 0 goes to
 * handleSuccess. It stores the user in memory and in UserDb, registers the device, requests
 * cookies, broadcasts the login state and finishes the Activity. The isRunning flag blocks a
 * second request while one is pending, and the extras must be read in onActivityCreated before any
 * bind tap.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.dataservice.SetCookieRequestTask;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.third.QQConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHLoginCombox;
import com.miravex.autohome.common.view.BaseFragment;

public class OwnerBindAccountFragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    private View root;

    private View usrContainer;
    private AHLoginCombox userComBox;
    private AutoCompleteTextView usrEdit;
    private ImageButton usrClear;

    private View pwdContainer;
    private EditText pwdEdit;
    private ImageButton pwdClear;

    private TextView bind;

    /**
     * Set to true on the UI thread just before the request starts and cleared in onPostExecute.
     * Taps that arrive in between do nothing, not even validation.
     */
    private volatile boolean isRunning = false;
    /**
     * Intent extras from the host Activity. bind reads the keys openid, plantFromId, token and
     * openname from it.
     */
    private Bundle bundle;
    /**
     * Fetched once in onCreate and sent as the userid page-view parameter both when the view is
     * built and on every resume.
     */
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = UmsAnalytics.getUserId();
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept so the fragment can read the launching intent, get the input-method service, send
        // the broadcast and finish the Activity.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.layout_fragment_owner_bindaccount, null);
        initView();
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read here rather than in onAttach or onCreate, once the Activity is fully created, so
        // that its intent is final.
        bundle = mActivity.getIntent().getExtras();
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Pulls each color from SkinsUtil by skin key. It runs at the end of initView and again on
     * each skin change, so it needs every view field assigned first.
     */
    private void changeBgColorAndDrawable() {
        root.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
        usrContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
        usrEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        usrEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
        usrEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));

        pwdContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
        pwdEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        pwdEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
        pwdEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
    }

    @Override
    public void onSkinChangedFragment() {
        changeBgColorAndDrawable();
    }

    private void initView() {
        usrContainer = root.findViewById(R.id.layout_usr_container);
        userComBox = (AHLoginCombox) root.findViewById(R.id.layout_username_combox);
        // The combo box gets the ids of both edit fields and wires itself to them before this
        // fragment looks the fields up.
        userComBox.createChildControls(getActivity(), root, R.id.login_username_edit, R.id.login_password_edit);

        usrEdit = (AutoCompleteTextView) root.findViewById(R.id.login_username_edit);
        usrEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // INVISIBLE rather than GONE keeps the clear button's space, so the field width does
            // not jump. usrClear is assigned just below, and the watcher reads the field when it
            // fires, not when it is registered.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    usrClear.setVisibility(View.INVISIBLE);
                } else {
                    usrClear.setVisibility(View.VISIBLE);
                }

            }
        });
        usrClear = (ImageButton) root.findViewById(R.id.login_username_clear);
        usrClear.setOnClickListener(this);

        pwdContainer = root.findViewById(R.id.layout_password_container);
        pwdEdit = (EditText) root.findViewById(R.id.login_password_edit);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same rule for the password field: the clear button shows only while the field has
            // text.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    pwdClear.setVisibility(View.INVISIBLE);
                } else {
                    pwdClear.setVisibility(View.VISIBLE);
                }

            }
        });
        pwdClear = (ImageButton) root.findViewById(R.id.login_password_clear);
        pwdClear.setOnClickListener(this);

        bind = (TextView) root.findViewById(R.id.login_login_button);
        bind.setOnClickListener(this);

        changeBgColorAndDrawable();

        // Records this page view at once with the user id. mPvParams is then cleared, and onResume
        // rebuilds it for later resumes.
        createPvParams(userId);
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        
        createPvParams(userId);
    }
    
    private void createPvParams(int userId)
    {
        final UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        
        // Every params build also sets the page label, so onResume restores both together.
        setPvLabel("owner_account_bind_page");
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_username_clear:
            usrEdit.setText("");
            break;
        case R.id.login_password_clear:
            pwdEdit.setText("");
            break;
        case R.id.login_login_button:
            bind();
            break;
        default:
            break;
        }
    }

    private void bind() {
        hideSoftInput();
        // 验证数据合法性
        if (!isRunning && checkBindParams()) {
            isRunning = true;

            final String openid = bundle.getString("openid");
            final int platid = bundle.getInt("plantFromId");
            final String token = bundle.getString("token");
            final String openname = bundle.getString("openname");
            String s = "";
            // The platform id picks the secret sent with the request: 8 takes a literal and 10
            // takes QQConstants.APP_SECRET. Any other id keeps the initial value of s. The final
            // copy exists so the anonymous background class can capture it.
            if (platid == 8) {
                s = "YOUR_SINA_APP_SECRET";
            } else if (platid == 10) {
                s = QQConstants.APP_SECRET;
            }
            final String secret = s;

            doAsyncTask(mActivity, "关联中", new DoInBackground() {
                public Object doInBackground() {
                    UserRegistResultEntity bean = null;
                    try {
                        // Username and password are trimmed here, as checkBindParams also tests
                        // the trimmed text, so whitespace-only input never reaches this call.
                        bean = OwnerRequestManager.getInstance().bindAccount(mActivity,
                                usrEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(),
                                new StringBuilder(String.valueOf(platid)).toString(), secret, token, openname, openid,
                                null);
                    } catch (ApiException e) {
                        // On ApiException the error is shown and logged and bean stays null.
                        // onPostExecute then only resets isRunning.
                        showException(e);
                        LogUtil.e("OwnerBindAccountFragment", e.toString());
                    }
                    return bean;
                }
            }, null, new OnPostExecute() {
                public void onPostExecute(Object result) {
                    // Reset before the result is checked, so a failure or a non-zero return code
                    // lets the user tap bind again.
                    isRunning = false;
                    if (result != null) {
                        UserRegistResultEntity bean = (UserRegistResultEntity) result;
                        // Return code 0 means success. Any other code shows the server's message
                        // and leaves the screen open.
                        if (bean.getReturnCode() == 0) {
                            handleSuccess(bean);
                        } else {
                            showException(bean.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Tests the trimmed text in order and reports only the first empty field. With both fields
     * blank, only the username prompt appears.
     */
    private boolean checkBindParams() {
        boolean ret = false;
        if (TextUtils.isEmpty(usrEdit.getText().toString().trim())) {
            showException("请输入用户名");
        } else if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
            showException("请输入密码");
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * The order matters. The in-memory user is set first, then every auto-login flag is cleared
     * before this user is added or updated and flagged, so the flag ends on this user.
     */
    private void handleSuccess(UserRegistResultEntity bean) {
        // 放在内存，生命周期是整个生命周期
        MyApplication.getInstance().setUser(bean.getUser());

        // 放在数据库，登录成功
        UserDb db = UserDb.getInstance();
        // 首先将所有的用户的自动登录设为　off
        db.clearAutoLoginUser();
        // 检查当前用户是否存在
        if (!db.isExist(bean.getUser())) {
            // isExist decides between insert and update, so signing in again with a stored user
            // refreshes its row instead of adding a second one.
            db.add(bean.getUser());
        } else {
            db.update(bean.getUser());
        }
        // 设为自动登录用户
        db.setAutoLoginUser(bean.getUser());

        // Called after the database write, so the user is already stored when it runs.
        UserManager.getInstance().sendInfoByUser(mActivity);
        // 注册设备，调用java service
        callService(bean.getUser());

        /**** cookie ****/
        // 获取cookie
        Context context = MyApplication.getContext();
        // The cookie request runs on the application context, so it does not depend on this
        // Activity, which finishes right after.
        new SetCookieRequestTask(context).execute(new String[]{""});
        // 广播登录状态
        Intent intent = new Intent("com.miravex.autohome.ACTION_LOGIN_STATE");
        Bundle bundle = new Bundle();
        // Receivers of the login-state action get true plus the serialized OwnerEntity under these
        // two keys.
        bundle.putBoolean("bundle_login_state", true);
        bundle.putSerializable("bundle_owner_entity", bean.getUser());
        intent.putExtras(bundle);
        mActivity.sendBroadcast(intent);
        // 关闭当前页面
        mActivity.finish();
    }

    private void callService(OwnerEntity user) {
        // Device registration is skipped when the static service on MainActivity is null or the
        // result carries no user.
        if (MainActivity.iGxService != null) {
            if (user != null) {
                /**** 注册用户 ****/
                MainActivity.iGxService.regitstDeviceByUser();
            }
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // Uses the focused view's window token. With no focused view, nothing is hidden.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mActivity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
