/*
 * Shows a card with a title, an optional extend text and up to five user slots, each with a
 * circular avatar, a name and a fans count. The holder is created once and cached in the view's
 * tag, and it starts with all slots invisible. setUsersData then fills slot i from list entry i
 * and makes visible every slot up to the last one filled. A tap on a filled slot reaches this
 * view's onClick, which maps the slot's id to an index and passes that entry of the stored entity
 * to the HeadViewOnClickListener. The listener is registered through the holder but kept on the
 * outer view, and taps are reported only after a non-empty list has been set.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.UserHeadCardData;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.UserHeadCardEntity;
import com.calbedor.mainlib.common.view.AHCommonDivider;

public class UserHeadCardView extends BaseCardView implements ICardViewHolder<UserHeadCardView.UserHeadCardViewHolder>, View.OnClickListener {
    /**
     * Kept from the last setUsersData() call that filled the slots, so onClick() can pass the
     * tapped slot's entry.
     */
    private UserHeadCardEntity mUserHeadCardEntity;
    /**
     * Set through the holder's setOnClickListener. Until then it is null and onClick ignores taps.
     */
    private HeadViewOnClickListener mHeadViewOnClickListener;

    public UserHeadCardView(Context context) {
        super(context);
    }

    public UserHeadCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHeadCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {

    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_user_head, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {

    }

    /**
     * The first call builds the holder, hides all five slots through the overridden
     * setupViewHolder and stores the holder in the tag. Later calls return that same holder.
     */
    @Override
    public UserHeadCardViewHolder getViewHolder() {
        UserHeadCardViewHolder holder = (UserHeadCardViewHolder) getTag();
        if (holder == null) {
            holder = new UserHeadCardViewHolder(this);
            holder.setupViewHolder();
            setTag(holder);
        }
        return holder;
    }

    /**
     * An inner, not static, class, so it can register the outer view as each slot's click listener
     * and write the outer view's listener field.
     */
    public class UserHeadCardViewHolder extends BaseCardViewHolder {
        RelativeLayout titleLayout;
        private TextView title;
        private TextView extend;
        private LinearLayout user1_layout, user2_layout, user3_layout, user4_layout, user5_layout;
        private AHCircularImageView user1_img, user2_img, user3_img, user4_img, user5_img;
        private TextView user1_name, user2_name, user3_name, user4_name, user5_name;
        private TextView user1_fans, user2_fans, user3_fans, user4_fans, user5_fans;

        public UserHeadCardViewHolder(View holderView) {
            super(holderView);
            titleLayout = (RelativeLayout) holderView.findViewById(R.id.title_layout);
            title = (TextView) holderView.findViewById(R.id.user_head_title);
            extend = (TextView) holderView.findViewById(R.id.user_head_extend);
            user1_layout = (LinearLayout) holderView.findViewById(R.id.user1_layout);
            user2_layout = (LinearLayout) holderView.findViewById(R.id.user2_layout);
            user3_layout = (LinearLayout) holderView.findViewById(R.id.user3_layout);
            user4_layout = (LinearLayout) holderView.findViewById(R.id.user4_layout);
            user5_layout = (LinearLayout) holderView.findViewById(R.id.user5_layout);
            user1_img = (AHCircularImageView) holderView.findViewById(R.id.user1_img);
            user1_name = (TextView) holderView.findViewById(R.id.user1_name);
            user1_fans = (TextView) holderView.findViewById(R.id.user1_fans);
            user2_img = (AHCircularImageView) holderView.findViewById(R.id.user2_img);
            user2_name = (TextView) holderView.findViewById(R.id.user2_name);
            user2_fans = (TextView) holderView.findViewById(R.id.user2_fans);
            user3_img = (AHCircularImageView) holderView.findViewById(R.id.user3_img);
            user3_name = (TextView) holderView.findViewById(R.id.user3_name);
            user3_fans = (TextView) holderView.findViewById(R.id.user3_fans);
            user4_img = (AHCircularImageView) holderView.findViewById(R.id.user4_img);
            user4_name = (TextView) holderView.findViewById(R.id.user4_name);
            user4_fans = (TextView) holderView.findViewById(R.id.user4_fans);
            user5_img = (AHCircularImageView) holderView.findViewById(R.id.user5_img);
            user5_name = (TextView) holderView.findViewById(R.id.user5_name);
            user5_fans = (TextView) holderView.findViewById(R.id.user5_fans);
            vAHCommonDivider = (AHCommonDivider) holderView.findViewById(R.id.divider_userhead_bottom);
        }

        /**
         * Runs once, when getViewHolder creates the holder. INVISIBLE keeps each slot's space in
         * the layout, so unfilled slots leave gaps rather than collapsing the row.
         */
        @Override
        protected void setupViewHolder() {
            user1_layout.setVisibility(View.INVISIBLE);
            user2_layout.setVisibility(View.INVISIBLE);
            user3_layout.setVisibility(View.INVISIBLE);
            user4_layout.setVisibility(View.INVISIBLE);
            user5_layout.setVisibility(View.INVISIBLE);
        }

        /**
         * Each of these getters runs showView on its view before returning it, so fetching a view
         * also shows it.
         */
        public RelativeLayout getTitleLayout() {
            showView(titleLayout);
            return titleLayout;
        }

        @Override
        public TextView getTitle() {
            showView(title);
            return title;
        }

        public TextView getExtend() {
            showView(extend);
            return extend;
        }

        /**
         * 设置关注的用户数据
         *
         * @param position
         * @param data
         */
        protected void setupViewHolder(int position, UserHeadCardData data) {
            // Case i makes slots one to i+1 visible, hides the rest, and then fills and wires only
            // slot i+1. Because the calls come in ascending order, the last one sets the final
            // visibility: with three entries, case 2 runs last and leaves slots one to three
            // visible and slots four and five invisible. Positions above 4 match no case and are
            // ignored.
            switch (position) {
                case 0:
                    user1_layout.setVisibility(View.VISIBLE);
                    user2_layout.setVisibility(View.INVISIBLE);
                    user3_layout.setVisibility(View.INVISIBLE);
                    user4_layout.setVisibility(View.INVISIBLE);
                    user5_layout.setVisibility(View.INVISIBLE);
                    user1_img.setImageUrl(data.getUser_img());
                    user1_name.setText(data.getUser_name());
                    user1_fans.setText(data.getUser_fans());
                    // The outer view is the listener, so the tap is resolved by the slot's id in
                    // onClick rather than here.
                    user1_layout.setOnClickListener(UserHeadCardView.this);
                    break;
                case 1:
                    user1_layout.setVisibility(View.VISIBLE);
                    user2_layout.setVisibility(View.VISIBLE);
                    user3_layout.setVisibility(View.INVISIBLE);
                    user4_layout.setVisibility(View.INVISIBLE);
                    user5_layout.setVisibility(View.INVISIBLE);
                    user2_img.setImageUrl(data.getUser_img());
                    user2_name.setText(data.getUser_name());
                    user2_fans.setText(data.getUser_fans());
                    user2_layout.setOnClickListener(UserHeadCardView.this);
                    break;
                case 2:
                    user1_layout.setVisibility(View.VISIBLE);
                    user2_layout.setVisibility(View.VISIBLE);
                    user3_layout.setVisibility(View.VISIBLE);
                    user4_layout.setVisibility(View.INVISIBLE);
                    user5_layout.setVisibility(View.INVISIBLE);
                    user3_img.setImageUrl(data.getUser_img());
                    user3_name.setText(data.getUser_name());
                    user3_fans.setText(data.getUser_fans());
                    user3_layout.setOnClickListener(UserHeadCardView.this);
                    break;
                case 3:
                    user1_layout.setVisibility(View.VISIBLE);
                    user2_layout.setVisibility(View.VISIBLE);
                    user3_layout.setVisibility(View.VISIBLE);
                    user4_layout.setVisibility(View.VISIBLE);
                    user5_layout.setVisibility(View.INVISIBLE);
                    user4_img.setImageUrl(data.getUser_img());
                    user4_name.setText(data.getUser_name());
                    user4_fans.setText(data.getUser_fans());
                    user4_layout.setOnClickListener(UserHeadCardView.this);
                    break;
                case 4:
                    user1_layout.setVisibility(View.VISIBLE);
                    user2_layout.setVisibility(View.VISIBLE);
                    user3_layout.setVisibility(View.VISIBLE);
                    user4_layout.setVisibility(View.VISIBLE);
                    user5_layout.setVisibility(View.VISIBLE);
                    user5_img.setImageUrl(data.getUser_img());
                    user5_name.setText(data.getUser_name());
                    user5_fans.setText(data.getUser_fans());
                    user5_layout.setOnClickListener(UserHeadCardView.this);
                    break;
            }
        }

        /**
         * 设置关注的用户数据集合
         *
         * @param data
         */
        public <T extends UserHeadCardEntity> void setUsersData(T data) {
            // A null entity changes nothing, not even the title.
            if (data == null) {
                return;
            }
            // The title and extend text are updated even when the list below turns out to be
            // empty.
            title.setText(data.getTitle());
            if (TextUtils.isEmpty(data.getExtend())) {
                hideView(extend);
            } else {
                showView(extend);
                extend.setText(data.getExtend());
            }
            // A null or empty list returns before touching the slots, so slots filled by an
            // earlier call keep their content, their visibility and the entity onClick() reads.
            if (data.getUserHeadCardDatas() == null || data.getUserHeadCardDatas().size() <= 0) {
                return;
            }
            // Stored only once the list is non-empty, so onClick reads the same list that filled
            // the slots.
            mUserHeadCardEntity = data;
            // Loops over every entry, but setupViewHolder has cases only for 0 to 4, so entries
            // after the fifth are not shown.
            for (int i = 0; i < data.getUserHeadCardDatas().size(); i++) {
                UserHeadCardData userHeadCardData = data.getUserHeadCardDatas().get(i);
                setupViewHolder(i, userHeadCardData);
            }
        }

        /**
         * Writes the outer view's field, which all slots of this card share.
         */
        public void setOnClickListener(HeadViewOnClickListener listener) {
            mHeadViewOnClickListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        // Slots are told apart by layout id, and each branch's index matches the slot that the
        // same case fills in setupViewHolder.
        int vId = v.getId();
        // Taps are dropped until a listener is set and setUsersData has stored an entity with a
        // list.
        if (mHeadViewOnClickListener != null
                && mUserHeadCardEntity != null &&
                mUserHeadCardEntity.getUserHeadCardDatas() != null) {
            if (R.id.user1_layout == vId) {
                // Reads the stored list by index directly. A slot gets this listener only after
                // setupViewHolder has filled it from that index, so the entry existed when the
                // slot was wired.
                mHeadViewOnClickListener.onClick(0, mUserHeadCardEntity.getUserHeadCardDatas().get(0));
            } else if (R.id.user2_layout == vId) {
                mHeadViewOnClickListener.onClick(1, mUserHeadCardEntity.getUserHeadCardDatas().get(1));
            } else if (R.id.user3_layout == vId) {
                mHeadViewOnClickListener.onClick(2, mUserHeadCardEntity.getUserHeadCardDatas().get(2));
            } else if (R.id.user4_layout == vId) {
                mHeadViewOnClickListener.onClick(3, mUserHeadCardEntity.getUserHeadCardDatas().get(3));
            } else if (R.id.user5_layout == vId) {
                mHeadViewOnClickListener.onClick(4, mUserHeadCardEntity.getUserHeadCardDatas().get(4));
            }
        }
    }


    /**
     * Receives the zero-based slot index together with the entry shown in that slot.
     */
    public interface HeadViewOnClickListener {
        void onClick(int position, UserHeadCardData data);
    }
}
