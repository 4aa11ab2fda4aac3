/*
 * Renders a private-letter conversation as a list with three row kinds: the friend's messages, the
 * user's own messages and tip rows, picked from each entity's source. getView inflates or reuses a
 * row, fills it through setFriendViewHoler or setOwnerViewHoler, applies skin drawables and colors
 * with setSkinMode, and then shows checkboxes if selection mode is on. Selection is kept in two
 * places that move together: each entity's check flag and the isSelected list, both updated by the
 * checkbox click, setSelectedRecord and clearSelect. plEntity and the two auth flags come in
 * through setters and supply the friend avatar, the resend target and the vip and praise
 * visibility. Tapping the send-error icon on an own message opens a confirm dialog that passes the
 * message to the IOnClickLinstener.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionEntity;
import com.miravex.autohome.business.user.owner.ui.view.PraiseButton;
import com.miravex.autohome.business.user.owner.ui.view.TextViewFixTouchConsume;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信重构:使用自己的ListAdapter
 */
public class PrivateLetterPageAapter extends ArrayListAdapter<PrivateLetterSessionEntity> {

	/**
	 * Fields that both message holders fill, so getView and setSkinMode can treat friend and own
	 * rows alike through this base type.
	 */
	static class ViewHolder {
		public RemoteImageView mHeaderImage;
		public TextViewFixTouchConsume mSendContent;
		public TextView mSendLocaltime;
		public CheckBox mRadioBtn;
		public ImageView vipView;
	}

	/**
	 * 好友ViewHolder
	 */
	static class FriendViewHolder extends ViewHolder {
		public View interestLayout;
		public PraiseButton praiseButton;

		/**
		 * Uses the ids of the friend layout, so it must only wrap views inflated from
		 * msg_private_session_item_on_select.
		 */
		public FriendViewHolder(View convertView) {
			mRadioBtn = (CheckBox) convertView.findViewById(R.id.cb_select);
			mHeaderImage = (RemoteImageView) convertView.findViewById(R.id.riv_header);
			vipView = (ImageView) convertView.findViewById(R.id.iv_vip);
			mSendContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_msg_content);
			mSendLocaltime = (TextView) convertView.findViewById(R.id.tv_time);
			interestLayout = convertView.findViewById(R.id.rl_interest);
			praiseButton = (PraiseButton) convertView.findViewById(R.id.zan);
		}
	}

	/**
	 * 自己ViewHolder
	 */
	static class OwnerViewHolder extends ViewHolder {
		public ImageView loadstatusImage;
		private ProgressBar progressIcLoad;

		/**
		 * Uses the self_ ids of msg_private_session_item_select; progressIcLoad is private but
		 * still reachable from the outer adapter.
		 */
		public OwnerViewHolder(View convertView) {
			mRadioBtn = (CheckBox) convertView.findViewById(R.id.cb_self_select);
			mHeaderImage = (RemoteImageView) convertView.findViewById(R.id.riv_self_header);
			vipView = (ImageView) convertView.findViewById(R.id.iv_self_vip);
			mSendContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_self_msg_content);
			mSendLocaltime = (TextView) convertView.findViewById(R.id.tv_self_time);
			loadstatusImage = (ImageView) convertView.findViewById(R.id.iv_send_error);
			progressIcLoad = (ProgressBar) convertView.findViewById(R.id.progress_ic_load);
		}
	}

	/**
	 * Tip rows hold a single text view, so their holder does not extend ViewHolder and is cast
	 * separately in getView.
	 */
	static class ViewTipHolder {
		public TextView tvTipMessage;
	}

	/**
	 * When true, message rows show a checkbox, and setSelectedRecord acts only while it is true.
	 */
	private boolean isShowRadio = false;
	private LayoutInflater mInflater;
	/**
	 * Entities the user has checked; it stays in step with each entity's check flag.
	 */
	private List<PrivateLetterSessionEntity> isSelected;
	public ArrayList<PrivateLetterSessionEntity> mTimerList = new ArrayList<PrivateLetterSessionEntity>();
	private PrivateLetterEntity plEntity;
	/** 我和好友的认证状态,0表示未认证，1表示已认证 */
	private int isbusinessauthFriend,isbusinessauthUser;

	public void setPlEntity(PrivateLetterEntity plEntity) {
		this.plEntity = plEntity;
	}

	public void setShowRadio(boolean isShowRadio) {
		this.isShowRadio = isShowRadio;
	}

	/**
	 * The listener may be null, in which case the resend dialog's confirm button does nothing.
	 */
	public PrivateLetterPageAapter(Activity context, IOnClickLinstener linstener) {
		super(context);
		mIOnClickLinstener = linstener;
		isSelected = new ArrayList<PrivateLetterSessionEntity>();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		PrivateLetterSessionEntity entity = (PrivateLetterSessionEntity) getItem(position);
		// Source 0 maps to type 1 and source 1 to type 0, and any other source, for example 2,
		// becomes tip type 2; every returned value must lie in 0 to getViewTypeCount() - 1.
		switch (entity.getSource()) {
		case 0:
			/* 我 */
			return 1;
		case 1:
			/* 好友 */
			return 0;
		default:
			/* 提示 */
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three types getItemViewType can return, since ListView keeps a separate
		// recycle pool for each type.
		return 3;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		final PrivateLetterSessionEntity item = mList.get(index);
		ViewHolder mViewHolder = null;
		ViewTipHolder mViewTipHolder = null;
		int type = getItemViewType(index);
		// ListView only passes back a convertView from the same type's pool, so the tag on a
		// reused view holds the matching holder class.
		if (view == null) {
			switch (type) {
			case 0:
				/* 别人的view */
				view = mInflater.inflate(R.layout.msg_private_session_item_on_select, null);
				mViewHolder = new FriendViewHolder(view);
				view.setTag(mViewHolder);
				break;
			case 1:
				/* 自己的view */
				view = mInflater.inflate(R.layout.msg_private_session_item_select, null);
				mViewHolder = new OwnerViewHolder(view);
				view.setTag(mViewHolder);
				break;
			case 2:
				/* 提示view */
				view = mInflater.inflate(R.layout.msg_private_letter_tip_msg_item, null);
				mViewTipHolder = new ViewTipHolder();
				mViewTipHolder.tvTipMessage = (TextView) view.findViewById(R.id.tv_tip_msg);
				view.setTag(mViewTipHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 2:
				mViewTipHolder = (ViewTipHolder) view.getTag();
				break;
			default:
				mViewHolder = (ViewHolder) view.getTag();
				break;
			}
		}

		switch (type) {
		case 0:
			setFriendViewHoler((FriendViewHolder) mViewHolder, item, index);
			setSkinMode(type, view, mViewHolder);
			// The checkbox is hidden on every bind and shown again below only in selection mode,
			// so a recycled row never keeps a checkbox it should not have.
			mViewHolder.mRadioBtn.setVisibility(View.GONE);
			break;
		case 1:
			setOwnerViewHoler((OwnerViewHolder) mViewHolder, item, index);
			setSkinMode(type, view, mViewHolder);
			mViewHolder.mRadioBtn.setVisibility(View.GONE);
			break;
		case 2:
			mViewTipHolder.tvTipMessage.setText(item.getContent());
			break;
		default:
			break;
		}

		if (isShowRadio && type != 2) {
			mViewHolder.mRadioBtn.setVisibility(View.VISIBLE);
			// The checked state is restored from the entity because a recycled checkbox still
			// carries the state of the row it last showed.
			if (item.isCheck()) {
				mViewHolder.mRadioBtn.setChecked(true);
			} else {
				mViewHolder.mRadioBtn.setChecked(false);
			}
			// The listener is replaced on each bind so that it captures the item now shown in this
			// row.
			mViewHolder.mRadioBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A CheckBox has already toggled by the time onClick runs, so isChecked gives
					// the new state.
					boolean isCheckedInner = ((CheckBox) v).isChecked();
					if (isCheckedInner) {
						item.setCheck(true);
						isSelected.add(item);
					} else {
						item.setCheck(false);
						isSelected.remove(item);
					}
				}
			});
		}
		return view;
	}

	private void setFriendViewHoler(FriendViewHolder friendViewHolder, PrivateLetterSessionEntity item, int index) {
		
		// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
		// verified and unverified friends.
		friendViewHolder.vipView.setVisibility(isbusinessauthFriend == 1 ? View.VISIBLE : View.INVISIBLE);
		if (plEntity != null) {
			// With no plEntity the avatar is left alone here; setSkinMode then puts in the default
			// picture.
			friendViewHolder.mHeaderImage.setImageUrl(plEntity.getFriendAvatar());
		}
		friendViewHolder.mSendContent.setTextViewHTML(item.getContent());
		friendViewHolder.mSendLocaltime.setText(item.getLastPostDate());
		int isinterest = item.getIsinterest();//0无赞，1被赞
		int messagetype = item.getMessagetype();//文字，投票，表情，等类型
		// The praise button is retargeted on every bind, with the user and letter ids passed as
		// strings along with the item.
		friendViewHolder.praiseButton.setTargetId(String.valueOf(item.getUserId()), String.valueOf(item.getLetterId()), item);
		friendViewHolder.interestLayout.setVisibility(View.GONE);
		// Both conditions must hold: a friend flag of 1 with messagetype 2 shows the area, while
		// flag 1 with messagetype 1 keeps it hidden.
		if(isbusinessauthFriend == 1 && messagetype == 2){//认证车商的消息才显示赞
			friendViewHolder.interestLayout.setVisibility(View.VISIBLE);
			if (isinterest == 1) {//被赞
				friendViewHolder.praiseButton.setChecked(true);
			} else {
				friendViewHolder.praiseButton.setChecked(false);
			}
		}else{
			friendViewHolder.interestLayout.setVisibility(View.GONE);
		}
	}

	private void setOwnerViewHoler(OwnerViewHolder ownerViewHolder, final PrivateLetterSessionEntity item, int index) {
		// The bound item is stored on the icon's tag so the click handler reads whichever message
		// the recycled row shows at tap time.
		ownerViewHolder.loadstatusImage.setTag(item);
		ownerViewHolder.loadstatusImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrivateLetterSessionEntity plEntity = (PrivateLetterSessionEntity) v.getTag();
				alertSendLetter(mContext, plEntity.getContent(), plEntity.getLetterId());
			}

		});
		// The own avatar comes from the app-wide current user, not from plEntity.
		ownerViewHolder.mHeaderImage.setImageUrl(MyApplication.getInstance().getUser_2().getMinpic());
		ownerViewHolder.vipView.setVisibility(isbusinessauthUser == 1 ? View.VISIBLE : View.INVISIBLE);
		ownerViewHolder.mSendContent.setTextViewHTML(item.getContent());
		ownerViewHolder.mSendLocaltime.setText(item.getLastPostDate());
		// Status 1 shows only the error icon, 2 shows only the spinner, and any other value hides
		// both, so the two are never visible together.
		switch (item.getMsgStatus()) {
		case 1:
			/* 发送失败 */
			ownerViewHolder.progressIcLoad.setVisibility(View.INVISIBLE);
			ownerViewHolder.loadstatusImage.setVisibility(View.VISIBLE);
			break;
		case 2:
			/* 发送中 */
			ownerViewHolder.progressIcLoad.setVisibility(View.VISIBLE);
			ownerViewHolder.loadstatusImage.setVisibility(View.INVISIBLE);
			break;
		default:
			ownerViewHolder.progressIcLoad.setVisibility(View.INVISIBLE);
			ownerViewHolder.loadstatusImage.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 设置皮肤,type 0好友,1自己
	 * 
	 * @param convertView
	 * @param viewHolder
	 */
	private void setSkinMode(int type, View convertView, ViewHolder viewHolder) {
		// Runs on every bind, after the row has been filled, so skin resources override what the
		// layout set.
		convertView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
		if (0 == type) {
			// The default picture replaces the avatar only when there is no friend avatar URL, for
			// example when it is null or empty; otherwise the URL set earlier stays.
			if (plEntity == null || plEntity.getFriendAvatar() == null || plEntity.getFriendAvatar().equals("")) {
				viewHolder.mHeaderImage.setImageDrawable(SkinsUtil.getDrawable(mContext, "userpic_default"));
			}
			viewHolder.mSendContent.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
		} else {
			// TextUtils.isEmpty is true for both null and an empty URL, and either one gives the
			// default picture.
			if (TextUtils.isEmpty(MyApplication.getInstance().getUser_2().getMinpic())) {
				viewHolder.mHeaderImage.setImageDrawable(SkinsUtil.getDrawable(mContext, "userpic_default"));
			}
			viewHolder.mSendContent.setTextColor(SkinsUtil.getColor(mContext, "textcolor09"));
		}
		viewHolder.mSendLocaltime.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
		viewHolder.mRadioBtn.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
		viewHolder.vipView.setImageDrawable(SkinsUtil.getDrawable(mContext, "user_icon_business_vip"));
	}

	private IOnClickLinstener mIOnClickLinstener;

	/**
	 * minMsgId is the letter id of the tapped row, while the friend id and name are read from
	 * plEntity when confirm is pressed.
	 */
	public void alertSendLetter(Context context, final String letterContent, final int minMsgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发私信");
		builder.setMessage("确定要重新发送吗？");
		// Not cancelable, so back or an outside tap does not close it; only the two buttons do.
		builder.setCancelable(false);
		builder.setPositiveButton("重新发送", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (mIOnClickLinstener != null) {
					mIOnClickLinstener.onClickSend(plEntity.getFriendId(), plEntity.getFriendName(), letterContent, minMsgId);
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The search key is consumed while the dialog is open, and all other keys pass through.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}

		});
		AlertDialog dlg = builder.create();

		dlg.show();
	}

	/**
	 * Returns the adapter's own list, so changes made by callers change the selection state.
	 */
	public List<PrivateLetterSessionEntity> getIsSelected() {
		return isSelected;
	}

	public int getSelectedCount() {
		return isSelected.size();
	}

	/**
	 * Toggles by letter id: if an entity with letter id 5 is already selected, it is removed and
	 * unchecked; otherwise the entity is added and checked, and then the list is redrawn.
	 */
	public void setSelectedRecord(PrivateLetterSessionEntity entity) {
		if (isShowRadio) {
			boolean isAdd = false;
			for (int i = 0; i < isSelected.size(); i++) {
				PrivateLetterSessionEntity selectEntity = isSelected.get(i);
				if (selectEntity.getLetterId() == entity.getLetterId()) {
					isAdd = true;
					isSelected.remove(selectEntity);
					entity.setCheck(false);
				}
			}
			if (!isAdd) {
				isSelected.add(entity);
				entity.setCheck(true);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Unchecks every entity in mList and empties the selection, then redraws so that checkboxes
	 * clear.
	 */
	public void clearSelect() {
		for (PrivateLetterSessionEntity entity : mList) {
			entity.setCheck(false);
		}
		isSelected.clear();
		notifyDataSetChanged();
	}

	/**
	 * 检查重新发送
	 */
	public interface IOnClickLinstener {
		/**
		 * Receives the friend's id and name, the message text and the letter id of the message to
		 * send again.
		 */
		public void onClickSend(int friendId, String friendName, String letterContent, int meg_id);
	}

	/**
	 * 设置认证车商v icon Visibility，
	 * 站内信页面需要调用
	 * @param isbusinessauthFriend
	 * @param isbusinessauthUser
	 */
	public void setIsbusinessauth(int isbusinessauthFriend, int isbusinessauthUser) {
		// A value of 1 shows the vip icon for that side, and any other value hides it; the friend
		// flag also gates the praise area.
		this.isbusinessauthFriend = isbusinessauthFriend;
		this.isbusinessauthUser = isbusinessauthUser;
	}
}
