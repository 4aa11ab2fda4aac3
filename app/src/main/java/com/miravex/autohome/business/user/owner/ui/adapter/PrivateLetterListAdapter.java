/*
 * Binds private-letter conversations to rows showing avatar, business badge, friend name, a
 * formatted last-post time, the last message and an unread counter, all restyled through SkinsUtil
 * on each bind. An optional checkbox supports single selection. At most one entity is held and
 * matched by friend id, and setSelectedRecord toggles it. setShowRadio and the selection methods
 * refresh the list themselves. The time shown comes from getFormatTime, which turns a seconds or
 * milliseconds string into a Date for SysUtil.getTime.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.RemoteRoundImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.Date;

public class PrivateLetterListAdapter extends ArrayListAdapter<PrivateLetterEntity> {

    private boolean isShowRadio = false;//显示单选框
    /**
     * The single selected conversation, or null when nothing is chosen; it is compared with rows
     * by friend id only.
     */
    private PrivateLetterEntity isSelected;

    public PrivateLetterListAdapter(Activity context) {
        super(context);
    }

    public boolean isShowRadio() {
        return isShowRadio;
    }

    public void setShowRadio(boolean isShowRadio) {
        // Refreshes at once so rows show or hide their checkboxes without waiting for new data.
        this.isShowRadio = isShowRadio;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        PrivateLetterEntity item = mList.get(position);

        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.item_user_private_letter_list, null);
            holder = new ViewHolder();
            holder.radioButton = (RadioButton) row.findViewById(R.id.cb_item);
            holder.imgLogo = (RemoteRoundImageView) row.findViewById(R.id.iv_img);
            holder.vip = (ImageView) row.findViewById(R.id.iv_vip);
            holder.txtFriendName = (TextView) row.findViewById(R.id.iv_nickname);
            holder.txtDate = (TextView) row.findViewById(R.id.iv_date);
            holder.txtLastContent = (TextView) row.findViewById(R.id.iv_last_content);
            holder.txtLetterCount = (TextView) row.findViewById(R.id.iv_letter_count);
            holder.dividerLine = row.findViewById(R.id.divider_line);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.txtFriendName.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        holder.txtDate.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.txtLastContent.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.txtLetterCount.setTextColor(SkinsUtil.getColor(mContext, "textcolor09"));
        holder.vip.setImageDrawable(SkinsUtil.getDrawable(mContext, "user_icon_business_vip"));
        holder.radioButton.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
        holder.dividerLine.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));

        // An empty avatar URL first gets the default picture from SkinsUtil; setImageUrl below
        // still runs with that empty value.
        if (TextUtils.isEmpty(item.getFriendAvatar())) {
            holder.imgLogo.setImageDrawable(SkinsUtil.getDrawable(mContext, "userpic_default"));
        }

        holder.radioButton.setVisibility(View.GONE);
        // 加载头像
        holder.imgLogo.setImageUrl(item.getFriendAvatar());

        // 显示V标
        holder.vip.setVisibility(item.getIsbusinessauth() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.txtFriendName.setText(item.getFriendName());

        // 时间
        String time = item.getLastPostDate();
        holder.txtDate.setText(getFormatTime(time));

        // 显示未读信息数量
        int unReadCount = item.getUnRead();
        // Any positive count is shown, capped in text: 7 shows "7" and 150 shows "99+". Zero or
        // less hides the badge with INVISIBLE, which keeps its layout space.
        if (unReadCount > 0) {
            holder.txtLetterCount.setVisibility(View.VISIBLE);
            holder.txtLetterCount.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
        } else {
            holder.txtLetterCount.setVisibility(View.INVISIBLE);
        }

        // 最后一条消息内容
        holder.txtLastContent.setText(item.getLastMsg());

        // Rows whose type is 1 never show a checkbox, even in selection mode.
        if (isShowRadio && item.getType() != 1) {
            holder.radioButton.setVisibility(View.VISIBLE);

            // Only the row whose friend id equals the stored selection is checked; with no
            // selection every visible checkbox is cleared.
            if (isSelected != null) {
                if (isSelected.getFriendId() == item.getFriendId()) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        return row;
    }

    // 格式化时间
    private String getFormatTime(String time) {
        String todaySDF = "HH:mm";
        String yesterDaySDF = "MM-dd";
        String otherSDF = "yyyy-MM-dd";

        long ltime;

        // A 10-digit string is read as seconds and scaled to milliseconds, so "1500000000" becomes
        // 1500000000000; any other length is taken as milliseconds already. Text that is not a
        // number makes Long.parseLong throw NumberFormatException, which is not caught here.
        if (time.length() == 10) {
            ltime = Long.parseLong(time) * 1000;
        } else {
            ltime = Long.parseLong(time) * 1;
        }

        Date date = new Date(ltime);
        // The Date and all three patterns go to SysUtil.getTime, which produces the displayed
        // text.
        return SysUtil.getTime(date, todaySDF, yesterDaySDF, otherSDF);
    }

    /**
     * 获得已经选择的数据
     */
    public PrivateLetterEntity getSelected() {
        return isSelected;
    }

    /**
     * 存储选择的记录
     */
    public void setSelectedRecord(PrivateLetterEntity entity) {
        // Ignored unless the checkbox is shown. Tapping the selected friend again clears the
        // selection and tapping another replaces it, so at most one is held: A then B leaves B,
        // and B again leaves none.
        if (isShowRadio) {
            if (isSelected != null) {
                if (isSelected.getFriendId() == entity.getFriendId()) {
                    isSelected = null;
                } else {
                    isSelected = entity;
                }
            } else {
                isSelected = entity;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 清除选择的数据
     */
    public void clearSelect() {
        // Drops the selection and redraws so no row stays checked.
        isSelected = null;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public RadioButton radioButton;
        public RemoteRoundImageView imgLogo;
        public ImageView vip;
        public TextView txtFriendName;
        public TextView txtDate;
        public TextView txtLastContent;
        public TextView txtLetterCount;
        public View dividerLine;
    }
}
