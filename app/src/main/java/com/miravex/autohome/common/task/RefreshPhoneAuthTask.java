package com.miravex.autohome.common.task;

import android.os.AsyncTask;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.helper.storage.SpHelper;

/**
 * 刷新手机认证状态: fetches the signed-in user's info and stores whether the phone is
 * authenticated (SpHelper.getPhoneAuth reads it). Does nothing when no user is signed in; a failed
 * fetch keeps the stored state.
 */
public class RefreshPhoneAuthTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        OwnerEntity user = MyApplication.getInstance().getUser_2();
        if (user == null) {
            return null;
        }
        try {
            UserInfo info = OwnerRequestManager.getInstance().getUserInfo(MyApplication.getContext(),
                    user.getUserid(), 0, user.getKey(), 1, 4, false, false, null);
            return info == null ? null : info.isphoneauth == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean phoneAuth) {
        if (phoneAuth != null) {
            SpHelper.setPhoneAuth(phoneAuth);
        }
    }
}
