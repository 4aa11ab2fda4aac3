/*
 * Shows a full-width popup at the bottom of the activity with one button per province short name,
 * and reports the tapped province's id and short name to a ClickProvince listener before closing
 * itself. The constructor fills buttons from an inflated grid in order, giving each one an id
 * derived from its position. onClick turns that id back into an index into the two parallel
 * arrays. getShortNameByProvinceId uses the same arrays for the reverse lookup, from id to short
 * name.
 */
package com.miravex.autohome.business.platform.violation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 省份简称选择弹出窗
 */

public class ProvinceShortNamePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Each button id is this base plus the button's position in provinceTitle, so onClick recovers
     * the index by subtraction. For example, the third button gets 10002, which maps back to index
     * 2.
     */
    private final int PROVINCE_BTN = 10000;

    /**
     * provinceTitle and provinceId are parallel arrays of 31 entries each, where the same index
     * gives a short name and its id. The button setup, onClick and getShortNameByProvinceId all
     * rely on that pairing, so an entry must be added or moved in both arrays together.
     */
    private final String[] provinceTitle = {"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀",
            "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵",
            "云", "桂", "琼", "青", "新", "藏",};
    private final Integer[] provinceId = {110000, 310000, 330000, 320000, 440000,
            370000, 140000, 130000, 410000, 510000, 500000, 210000, 220000, 230000,
            340000, 420000, 430000, 360000, 350000, 610000, 620000, 640000, 150000,
            120000, 520000, 530000, 450000, 460000, 630000, 650000, 540000,};

    // 点击省份检索
    private ClickProvince clickProvince;

    @SuppressWarnings("deprecation")
    public ProvinceShortNamePopupWindow(Activity activity) {
        mActivity = activity;

        final int bgColor = Color.parseColor("#D8DBE0");

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.vio_popuwindow_car_code_input, null);
        LinearLayout layout = view.findViewById(R.id.province_layout);
        layout.setBackgroundColor(bgColor);
        int count = 0;
        // The inflated province_layout must hold at least four row layouts, and each child of a
        // row must be a LinearLayout whose first child is a Button; the casts throw if the layout
        // differs.
        for (int i = 0; i < 4; i++) {
            LinearLayout lay = (LinearLayout) (layout.getChildAt(i));
            for (int j = 0; j < lay.getChildCount(); j++) {
                LinearLayout child = (LinearLayout) lay.getChildAt(j);
                Button btn = (Button) (child.getChildAt(0));
                // Cells beyond the number of names are left as inflated, with no text, id or
                // listener. count still advances for them, so the index always matches the cell
                // order.
                if (count < provinceTitle.length) {
                    btn.setText(provinceTitle[count]);
                    btn.setTextSize(16.0f);
                    btn.setId(PROVINCE_BTN + count);
                    btn.setOnClickListener(this);
                    btn.setTextColor(SkinsUtil.getColorStateList(mActivity, "btn_province_text"));
                    btn.setBackgroundDrawable(
                            SkinsUtil.getDrawable(mActivity, "btn_province_selector"));
                }
                count++;
            }
        }

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the non-null background set below, lets the popup be
        // dismissed by the back key and by touches outside it.
        setFocusable(true);

        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setClickProvince(ClickProvince click) {
        clickProvince = click;
    }

    /**
     * 根据省id，查询简化的省份名
     *
     * @param pId 省id
     */
    public String getShortNameByProvinceId(Integer pId) {
        // Arrays.asList wraps the Integer array so that indexOf compares by equals. An id not in
        // the table, null included, gives -1 and an empty string. For example, 310000 sits at
        // index 1 and returns provinceTitle[1].
        List<Integer> proIdList = Arrays.asList(provinceId);
        final int index = proIdList.indexOf(pId);
        if (-1 != index) {
            return provinceTitle[index];
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public void showAtWindowBottom(View fucusView) {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden first so it does not cover the popup, which is anchored to
        // the bottom of the activity's decor view.
        imm.hideSoftInputFromWindow(fucusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Skipping the call when the popup is already visible avoids a second showAtLocation on
        // it.
        if (!isShowing()) {
            showAtLocation(mActivity.getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 关闭显示省份弹出窗
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // Only ids in the button range are handled. The offset from PROVINCE_BTN is the shared
        // index into both arrays, and the listener receives the pair before the popup closes.
        if (PROVINCE_BTN <= vid && vid < (PROVINCE_BTN + 50)) {
            final int index = vid - PROVINCE_BTN;
            if (clickProvince != null) {
                clickProvince.onClickProvince(provinceId[index], provinceTitle[index]);
            }
            close();
        }
    }

    /**
     * 点击省份后，返回简名
     */
    public interface ClickProvince {
        /**
         * @param provinceId    省id
         * @param provinceTitle 省简名
         */
        void onClickProvince(int provinceId, String provinceTitle);
    }
}
