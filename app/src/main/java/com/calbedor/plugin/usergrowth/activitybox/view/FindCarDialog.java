/*
 * Shows a dialog for a find-car activity and, on its button, opens a web page in the app's
 * inside-browser route. onCreate inflates the layout, finds the two views, reports a show event
 * and then attaches one click listener for both views. The button reports a click, launches the
 * page from the URL given at construction, and dismisses. The close icon asks PopHelper to dismiss
 * before dismissing the dialog itself.
 */
package com.calbedor.plugin.usergrowth.activitybox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.plugin.usergrowth.activitybox.R;
import com.calbedor.plugin.usergrowth.activitybox.util.PVUtil;

/**
 * 找车活动弹窗
 **/
public class FindCarDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView vClose;
    private TextView tvFindCar;
    private String mUrl;

    public FindCarDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor sets mUrl; a dialog built with the one-argument constructor passes a
     * null URL into invokeBrowser.
     */
    public FindCarDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        this.context = context;
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because findViewById looks views up in it,
        // and listeners are attached after initView because both view fields are null until then.
        setContentView(R.layout.view_find_car_dialog);
        initView();
        initData();
        vClose.setOnClickListener(this);
        tvFindCar.setOnClickListener(this);
    }

    private void initView() {
        vClose = (ImageView) findViewById(R.id.iv_find_car_close);
        tvFindCar = (TextView) findViewById(R.id.tv_find_car);
    }

    private void initData() {
        PVUtil.pvShow("auto_activity_19_dialog");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_find_car) {
            PVUtil.pvClick("auto_activity_19_dialog_click");
            //直接跳转URL
            invokeBrowser(mUrl);
            dismiss();
        } else if (id == R.id.iv_find_car_close) {
            PopHelper.requestDismiss(9);
            dismiss();
        }
    }

    /**
     * 跳转h5活动页
     */
    private void invokeBrowser(String url) {
        // The target URL goes in as an encoded "url" query parameter, so its own "?" and "&"
        // survive inside the route URI.
        Uri uri = Uri.parse("autohome://insidebrowser/").buildUpon()
                .appendQueryParameter("url", url).build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }
}
