/*
 * Backs a list of radio chat-room comments, binding each Comment to a recycled row through a
 * ViewHolder and skin colours cached by resetDrawableAndColor. Tapping reply opens the hosting
 * RadioCommentAcitvity's reply drawer. Tapping approve checks login, records the comment id in
 * memory, runs an animation, then bumps the count and posts the approval in the background.
 * Tapping the avatar or name opens a user page. Rows come in through initData (replace),
 * loadMoreData (append) and addFirstData (prepend).
 */
package com.miravex.autohome.business.radio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.dataService.request.CommentApprovalPostRequest;
import com.miravex.autohome.business.radio.RadioCommentAcitvity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class RadioCommentListAdapter extends BaseAdapter {
    /**
     * Must be a RadioCommentAcitvity, because ReplyClickListener casts it to reach mCommentType
     * and openReplayDrawer. It also inflates rows, resolves skin values and starts activities.
     */
    private Context mContext;

    /**
     * Sets the activity's comment type to REPLAY before opening the drawer, so the reply is sent
     * for this comment's id rather than as a new comment. It also records an analytics event.
     */
    class ReplyClickListener implements View.OnClickListener {
        private final Comment comment;

        ReplyClickListener(Comment comment) {
            this.comment = comment;
        }

        public void onClick(View v) {
            ((RadioCommentAcitvity) RadioCommentListAdapter.this.mContext).mCommentType = RadioCommentAcitvity.COMMENTTYPE.REPLAY;
            ((RadioCommentAcitvity) RadioCommentListAdapter.this.mContext).openReplayDrawer(this.comment.getId(), "\u8bc4\u8bba", "\u56de\u590d " + this.comment.getUsername() + " \u7684\u8bc4\u8bba");
            UMengConstants.addUMengCount("v470_radio_radio_chatPage", "\u7535\u53f0-\u804a\u5929\u5ba4-\u8f93\u5165\u6846");
        }
    }

    /**
     * Keeps the icon and count views of the row being bound, so the animation and the count update
     * hit that row.
     */
    class ApprovalClickListener implements View.OnClickListener {
        private final Comment comment;
        private final TextView textView;
        private final ImageView imageView;

        ApprovalClickListener(Comment comment, ImageView imageView, TextView textView) {
            this.comment = comment;
            this.imageView = imageView;
            this.textView = textView;
        }

        public void onClick(View v) {
            // The lookup uses ApprovaledEntity.equals, which matches on message id only. A comment
            // already approved through this adapter ignores every later tap.
            boolean contained = RadioCommentListAdapter.this.approvaledList.contains(new ApprovaledEntity(this.comment.getId()));
            if (!contained) {
                // When the user is not logged in, checkLogin has already opened the login page,
                // and nothing is recorded or animated.
                if (RadioCommentListAdapter.this.checkLogin()) {
                    if (this.comment != null) {
                        // The id is recorded before the animation starts, so a second tap during
                        // the animation is already ignored.
                        RadioCommentListAdapter.this.approvaledList.add(new ApprovaledEntity(this.comment.getId()));
                    }
                    Animation mAnimation = AnimationUtils.loadAnimation(RadioCommentListAdapter.this.mContext, 2130968614);
                    final ImageView view = this.imageView;
                    final TextView textView = this.textView;
                    final Comment comment = this.comment;
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        // The count changes only when the animation ends. An up count of 4 shows
                        // "5" and is stored back as 5, so a later rebind of the row also shows 5.
                        // The server post starts after that.
                        public void onAnimationEnd(Animation animation) {
                            textView.setText(Integer.toString(comment.getUpCount() + 1));
                            textView.setTextColor(RadioCommentListAdapter.this.mTextColor02);
                            comment.setUpCount(comment.getUpCount() + 1);
                            view.setImageResource(2130837686);
                            RadioCommentListAdapter.this.PushApproval(comment);
                        }
                    });
                    this.imageView.startAnimation(mAnimation);
                }
            }
        }
    }

    class HeaderClickListener implements View.OnClickListener {
        private final Comment comment;

        HeaderClickListener(Comment comment) {
            this.comment = comment;
        }

        public void onClick(View v) {
            RadioCommentListAdapter.this.gotoOtherInfo(this.comment);
        }
    }

    class NameClickListener implements View.OnClickListener {
        private final Comment comment;

        NameClickListener(Comment comment) {
            this.comment = comment;
        }

        public void onClick(View v) {
            RadioCommentListAdapter.this.gotoOtherInfo(this.comment);
        }
    }

    /**
     * Posts an approval for the first Comment argument, using the app id given by the caller. Any
     * exception from the request is caught here, so the count already shown stays as is, and the
     * result is always null.
     */
    class PushTask extends AsyncTask<Comment, Integer, String> {
        int appId;

        public PushTask(int appId) {
            this.appId = appId;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(Comment... params) {
            try {
                new CommentApprovalPostRequest(RadioCommentListAdapter.this.mContext, null, this.appId, params[0].getId()).postData();
            } catch (Exception e) {
            }
            return null;
        }

        protected void onProgressUpdate(Integer... values) {
        }

        protected void onPostExecute(String result) {
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView approvalLabel;
        View commentImgLayout;
        RelativeLayout container;
        TextView fromTextView;
        TextView hostSignTextView;
        ImageView imgApproval;
        ImageView imgReply;
        ImageView imgVip;
        RemoteImageView ivheader;
        View layoutOriginal;
        View mReplyImageLayout;
        View mReplyMeLayout;
        LinearLayout relativeLayoutApproval;
        TextView replyLabel;
        TextView sourDetailContent;
        TextView tvFloor;
        TextView tvcarname;
        TextView tvcontent;
        TextView tvname;
        TextView tvoriginalcontent;
        TextView tvtime;

        ViewHolder() {
        }
    }

    /**
     * Equality depends only on messageId, which lets approvaledList.contains find a comment by id
     * alone.
     */
    private static class ApprovaledEntity {
        private int messageId;

        public ApprovaledEntity(int messageId) {
            this.messageId = messageId;
        }

        public int getMessageId() {
            return this.messageId;
        }

        public boolean equals(Object o) {
            if (o != null && (o instanceof ApprovaledEntity)) {
                ApprovaledEntity approvaledEntity = (ApprovaledEntity) o;
                if (approvaledEntity.getMessageId() == this.messageId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * These skin values are read in resetDrawableAndColor and applied to rows by changeBgMode.
     */
    private int mBgColor01;
    private int mBgColor04;
    private int mTextColor01;
    private int mTextColor02;
    private int mTextColor04;
    private Drawable mUserVipIcon;
    private List<Comment> mLists;
    /**
     * Ids approved during this adapter's life. initData does not clear it, so approvals survive a
     * list refresh.
     */
    private ArrayList<ApprovaledEntity> approvaledList;

    public RadioCommentListAdapter(Context context) {
        this.mLists = new ArrayList<>();
        this.mContext = context;
        this.approvaledList = new ArrayList<>();
        resetDrawableAndColor();
    }

    /**
     * Re-reads the VIP icon and five skin colours. Rows take the new values the next time they are
     * bound, since changeBgMode runs in every getView.
     */
    public void resetDrawableAndColor() {
        SkinsUtil.getDrawable(this.mContext, "logo_248_186");
        this.mUserVipIcon = SkinsUtil.getDrawable(this.mContext, "user_icon_vip");
        this.mTextColor01 = SkinsUtil.getColor(this.mContext, "textcolor01");
        this.mTextColor02 = SkinsUtil.getColor(this.mContext, "textcolor02");
        this.mTextColor04 = SkinsUtil.getColor(this.mContext, "textcolor04");
        this.mBgColor01 = SkinsUtil.getColor(this.mContext, "bgcolor01");
        this.mBgColor04 = SkinsUtil.getColor(this.mContext, "bgcolor04");
    }

    public int getCount() {
        return this.mLists.size();
    }

    public Comment getItem(int position) {
        return this.mLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(2130903470, null);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(2131362091);
            holder.ivheader = (RemoteImageView) convertView.findViewById(2131362093);
            holder.tvname = (TextView) convertView.findViewById(2131362095);
            holder.tvFloor = (TextView) convertView.findViewById(2131362096);
            holder.tvcarname = (TextView) convertView.findViewById(2131362097);
            holder.tvtime = (TextView) convertView.findViewById(2131362107);
            holder.tvcontent = (TextView) convertView.findViewById(2131362098);
            holder.tvoriginalcontent = (TextView) convertView.findViewById(2131362103);
            holder.layoutOriginal = convertView.findViewById(2131362101);
            convertView.findViewById(2131362106);
            holder.imgReply = (ImageView) convertView.findViewById(2131362109);
            holder.approvalLabel = (TextView) convertView.findViewById(2131362112);
            holder.imgApproval = (ImageView) convertView.findViewById(2131362111);
            holder.replyLabel = (TextView) convertView.findViewById(2131362108);
            holder.imgVip = (ImageView) convertView.findViewById(2131362094);
            holder.commentImgLayout = convertView.findViewById(2131362099);
            holder.mReplyMeLayout = convertView.findViewById(2131362102);
            holder.mReplyImageLayout = convertView.findViewById(2131362104);
            convertView.findViewById(2131362113);
            holder.relativeLayoutApproval = (LinearLayout) convertView.findViewById(2131362110);
            holder.fromTextView = (TextView) convertView.findViewById(2131364473);
            holder.hostSignTextView = (TextView) convertView.findViewById(2131363962);
            holder.sourDetailContent = (TextView) convertView.findViewById(2131364474);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind so a recycled row picks up the current skin colours.
        changeBgMode(holder);
        Comment comment = this.mLists.get(position);
        // Approval state is worked out again on every bind. Without this, a recycled row would
        // keep the previous comment's approved icon and colour.
        if (this.approvaledList.contains(new ApprovaledEntity(comment.getId()))) {
            holder.imgApproval.setImageResource(2130837686);
            holder.approvalLabel.setTextColor(this.mTextColor02);
        } else {
            holder.imgApproval.setImageResource(2130837685);
            holder.approvalLabel.setTextColor(this.mTextColor01);
        }
        ImageView view = holder.imgApproval;
        TextView textView = holder.approvalLabel;
        // Listeners are created on each bind so a recycled row acts on this position's comment.
        // One reply listener serves both the label and the icon.
        View.OnClickListener onClickListener = new ReplyClickListener(comment);
        holder.replyLabel.setOnClickListener(onClickListener);
        holder.imgReply.setOnClickListener(onClickListener);
        holder.relativeLayoutApproval.setOnClickListener(new ApprovalClickListener(comment, view, textView));
        holder.approvalLabel.setText(Integer.toString(comment.getUpCount()));
        holder.ivheader.setOnClickListener(new HeaderClickListener(comment));
        holder.tvname.setOnClickListener(new NameClickListener(comment));
        // Business auth takes precedence over car auth.
        if (comment.getIsBusinessAuth() == 1) {
            holder.imgVip.setImageResource(2130838542);
            holder.imgVip.setVisibility(View.VISIBLE);
        } else if (comment.getIsCarAuth() == 1) {
            holder.imgVip.setImageResource(2130838547);
            holder.imgVip.setVisibility(View.VISIBLE);
        } else {
            holder.imgVip.setVisibility(View.GONE);
        }
        // Setting the default first keeps a recycled row from holding the previous comment's
        // avatar until setImageUrl replaces it.
        holder.ivheader.setImageDrawable(SkinsUtil.getDrawable(this.mContext, "userpic_default"));
        holder.ivheader.setImageUrl(comment.getUserHead());
        holder.tvname.setText(comment.getUsername());
        // Shows the floor number followed by a fixed suffix, so floor 12 shows "12" plus that
        // suffix.
        holder.tvFloor.setText(new StringBuilder(String.valueOf(comment.getFloor())).append("楼").toString());
        holder.tvtime.setText(comment.getReplytime());
        holder.tvcontent.setText(comment.getReplycontent());
        holder.tvcarname.setText(comment.getCarName());
        // The quoted block is hidden when there is no source content. With a source name, the name
        // goes in the label and the content in the detail view. Without one, the content goes in
        // the label and the detail view is cleared.
        if (TextUtils.isEmpty(comment.getSourcecontent())) {
            holder.layoutOriginal.setVisibility(View.GONE);
        } else {
            holder.layoutOriginal.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(comment.getSourcename())) {
                holder.tvoriginalcontent.setText(comment.getSourcecontent());
                holder.sourDetailContent.setText("");
            } else {
                holder.tvoriginalcontent.setText("原评论：" + comment.getSourcename());
                holder.sourDetailContent.setText(comment.getSourcecontent());
            }
        }
        // Any nonzero flag shows its badge. hostSignTextView follows the commenter's flag and
        // fromTextView follows the quoted source's flag.
        int isAnchorInt = comment.getIsanchor();
        int sourceIsAnchorInt = comment.getSourceisanchor();
        if (isAnchorInt == 0) {
            holder.hostSignTextView.setVisibility(View.GONE);
        } else {
            holder.hostSignTextView.setVisibility(View.VISIBLE);
        }
        if (sourceIsAnchorInt == 0) {
            holder.fromTextView.setVisibility(View.GONE);
        } else {
            holder.fromTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Most colours come from the cached fields, but fromTextView's background and text colour are
     * read from SkinsUtil on every call.
     */
    private void changeBgMode(ViewHolder holder) {
        holder.container.setBackgroundColor(this.mBgColor01);
        holder.fromTextView.setBackgroundColor(SkinsUtil.getColor(this.mContext, "bgcolor20"));
        holder.fromTextView.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor09"));
        holder.tvname.setTextColor(this.mTextColor02);
        holder.tvFloor.setTextColor(this.mTextColor01);
        holder.tvcarname.setTextColor(this.mTextColor01);
        holder.tvtime.setTextColor(this.mTextColor01);
        holder.tvcontent.setTextColor(this.mTextColor04);
        holder.layoutOriginal.setBackgroundColor(this.mBgColor04);
        holder.tvoriginalcontent.setTextColor(this.mTextColor01);
        holder.sourDetailContent.setTextColor(this.mTextColor01);
        holder.replyLabel.setTextColor(this.mTextColor02);
        holder.imgVip.setBackgroundDrawable(this.mUserVipIcon);
        holder.mReplyMeLayout.setBackgroundColor(this.mBgColor01);
        holder.mReplyImageLayout.setBackgroundColor(this.mBgColor01);
        holder.commentImgLayout.setBackgroundColor(this.mBgColor01);
    }

    /**
     * When the user is not logged in, this opens OwnerSubActivity with pageTo 1 and returns false,
     * so the caller stops. When logged in, it only returns true.
     */
    private boolean checkLogin() {
        boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
        if (!isHaveLogin) {
            Intent intent = new Intent();
            intent.putExtra("pageTo", 1);
            intent.setClass(this.mContext, OwnerSubActivity.class);
            this.mContext.startActivity(intent);
        }
        return isHaveLogin;
    }

    /**
     * Runs the approval post off the main thread with app id 19.
     */
    private void PushApproval(Comment comment) {
        new PushTask(19).execute(new Comment[]{comment});
    }

    /**
     * Opens OwnerSubActivity with pageTo 3 and the user name. If the comment's author is the
     * current user, it sends is_mine instead of userid.
     */
    private void gotoOtherInfo(Comment item) {
        Intent goOherIntent = new Intent(this.mContext, OwnerSubActivity.class);
        goOherIntent.putExtra("pageTo", 3);
        goOherIntent.putExtra("userName", item.getUsername());
        if (item.getUserId() == MyApplication.getInstance().getUser_2().getUserid()) {
            goOherIntent.putExtra("is_mine", true);
        } else {
            goOherIntent.putExtra("userid", item.getUserId());
        }
        this.mContext.startActivity(goOherIntent);
        UMengConstants.addUMengCount("v470_radio_radio_chatPage", "\u7535\u53f0-\u804a\u5929\u5ba4-\u8fdb\u4ed6\u4eba\u4e3b\u9875");
    }

    /**
     * Replaces the whole list. A null or empty list is ignored, so the current rows stay and the
     * list cannot be cleared this way.
     */
    public void initData(List<Comment> mTempLists) {
        if (mTempLists != null && mTempLists.size() != 0) {
            this.mLists.clear();
            this.mLists.addAll(mTempLists);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of comments. Null or empty input is ignored and does not trigger a refresh.
     */
    public void loadMoreData(List<Comment> mTempLists) {
        if (mTempLists != null && mTempLists.size() != 0) {
            this.mLists.addAll(mTempLists);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts at index 0, so the new comment appears at the top. A null comment is ignored.
     */
    public void addFirstData(Comment mComment) {
        if (mComment != null) {
            this.mLists.add(0, mComment);
            notifyDataSetChanged();
        }
    }
}
