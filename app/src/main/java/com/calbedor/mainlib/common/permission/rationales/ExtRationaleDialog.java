/*
 * Shows a permission rationale dialog that lists several permissions, each with a title, a tip and
 * a checkbox, plus a title line, OK and cancel buttons, and an image that toggles on and off. The
 * constructor inflates the layout and sizes the window, so the chained setters can fill in the
 * title and rows right away. setData writes each checkbox's state back into the given
 * PermissionDesc objects, so the caller can read the user's choices from its own list after OK. OK
 * and cancel both dismiss the dialog before calling their listener, and the toggle image reports
 * its new state through the select listener.
 */
package com.calbedor.mainlib.common.permission.rationales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.image.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.permission.model.BusinessPermissionModel;
import com.calbedor.mainlib.common.permission.model.PermissionDesc;

import java.util.List;

public class ExtRationaleDialog extends AHNightModeDialog implements View.OnClickListener {

    /**
     * Callback for the toggle image; isSelect is the state after the click has flipped it.
     */
    public interface OnClickListener {

        void onClick(View view, boolean isSelect);

    }

    /**
     * All three listeners are optional: onClick checks each for null and skips it when unset.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private ExtRationaleDialog.OnClickListener selectListener;
    private Context mContext;
    private TextView vTitle;
    private LinearLayout vItemHolder;
    private ImageView iv_select_ask;
    //判断状态，true---打开；false---关闭
    private boolean isSelect = false;

    /**
     * init runs here, so vTitle and vItemHolder are set before setTitle or setData can be called.
     */
    public ExtRationaleDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        init();
    }

    private void init() {
        // The layout is inflated against the inherited mRootView without being attached to it,
        // then installed with setContentView below.
        LinearLayout v = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_rationale_prmsn_dialog, mRootView, false);
        v.findViewById(R.id.prmsn_rationale_cancel).setOnClickListener(this);
        v.findViewById(R.id.prmsn_rationale_ok).setOnClickListener(this);
        iv_select_ask = (ImageView) v.findViewById(R.id.iv_select_ask);
        iv_select_ask.setOnClickListener(this);
        vItemHolder = (LinearLayout) v.findViewById(R.id.prmsn_rationale_holder);
        vTitle = (TextView) v.findViewById(R.id.prmsn_rationale_title);
        setContentView(v);
        // Touching outside the dialog does not dismiss it, so the user must choose OK or cancel.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is a fixed 300dp wide, converted with ScreenUtils.dpToPxInt, and its height
        // follows the content.
        lp.width = ScreenUtils.dpToPxInt(mContext, 300);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    /**
     * Rows are appended to the holder and never cleared, so each call to setData adds a new set of
     * rows.
     */
    private void loadItems(LinearLayout holder, List<PermissionDesc> data) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        for (final PermissionDesc permission : data) {
            View v = inflater.inflate(R.layout.ahlib_rationale_prmsn_item, null);
            TextView item = (TextView) v.findViewById(R.id.prmsn_item_title);
            // The row title is the permission name passed through
            // BusinessPermissionModel.translatePermission; the detail line is the raw
            // permissionTips text.
            item.setText(BusinessPermissionModel.translatePermission(mContext, permission.permissionName));
            item = (TextView) v.findViewById(R.id.prmsn_item_detail);
            item.setText(permission.permissionTips);
            CheckBox chk = (CheckBox) v.findViewById(R.id.prmsn_item_chose);
            //进入弹窗，业务权限是默认的
            permission.isBusinessGranted = true;
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.d("user cancel " + permission.permissionName);
                    // This writes into the caller's PermissionDesc object, so unchecking a box
                    // changes the data the caller reads after the dialog closes.
                    permission.isBusinessGranted = isChecked;
                }
            });
            holder.addView(v);
        }
    }


    @Override public void onClick(View v) {
        // Both buttons dismiss first and then call their listener, so a listener sees the dialog
        // already closed.
        if (v.getId() == R.id.prmsn_rationale_cancel) {
            dismiss();
            if (cancelListener != null)
                cancelListener.onClick(v);
        } else if (v.getId() == R.id.prmsn_rationale_ok) {
            dismiss();
            if (okListener != null)
                okListener.onClick(v);
        } else if (v.getId() == R.id.iv_select_ask) {
            // isSelect starts false, so the first click sets it to true and shows
            // ic_select_react1, and the next click restores ic_no_select_react.
            isSelect = !isSelect;
            iv_select_ask.setBackgroundResource((isSelect ? R.drawable.ic_select_react1 : R.drawable.ic_no_select_react));
            if (selectListener != null) {
                selectListener.onClick(v, isSelect);
            }
        }
    }


    public ExtRationaleDialog setTitle(String title) {
        vTitle.setText(title);
        return this;
    }

    public ExtRationaleDialog setData(List<PermissionDesc> data) {
        loadItems(vItemHolder, data);
        return this;
    }

    public ExtRationaleDialog setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public ExtRationaleDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ExtRationaleDialog setSelectListener(ExtRationaleDialog.OnClickListener listener) {
        this.selectListener = listener;
        return this;
    }


}
