/*
 * A checkable image button that toggles an interested mark on a private-letter session. A click
 * flips the checked state at once, updates the session entity and the local session table,
 * notifies the listener, then posts the change to the server. On failure the callback restores the
 * table and entity, and the checked state and listener too if the button still shows the same
 * session. setTargetId must be called first: with an empty user or target id a click changes only
 * the view and the entity, with no table update or request.
 */
package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.calbedor.ums.common.PhoneUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionEntity;
import com.miravex.autohome.business.user.owner.dataService.request.MessagePraiseRequest;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.PrivateLetterSessionListDB;
import com.miravex.autohome.common.net.post.HttpRequestManager;
import com.miravex.autohome.common.net.post.OnRequestResponseCallBack;
import com.miravex.autohome.common.util.ToastUtils;

import org.apache.http.Header;

public class PraiseButton extends ImageView implements View.OnClickListener,
		Checkable
{
	private OnPraiseLinstener mPraiseLinstener;
	private String mFromUserId;
	private String mTargetId;
	private boolean mChecked = false;
	private PrivateLetterSessionEntity letterSessionEntity;

	public interface OnPraiseLinstener
	{
		public void onPraised(Object sender);

		public void onPraiseCanceled(Object sender);
	}

	public void setOnPraiseLinstener(OnPraiseLinstener l)
	{
		mPraiseLinstener = l;
	}

	/**
	 * Merged into the drawable state while checked, so a state-list drawable can show a checked
	 * image.
	 */
	private static final int[] CheckedStateSet = { android.R.attr.state_checked };

	public PraiseButton(Context context)
	{
		super(context);
		init(context, null);
	}

	public PraiseButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		setOnClickListener(this);
	}

	public void setChecked(boolean isChecked)
	{
		// Skips the drawable refresh when the state does not change.
		if (isChecked != mChecked)
		{
			mChecked = isChecked;
			refreshDrawableState();
		}
	}

	public boolean isChecked()
	{
		return mChecked;
	}

	public void toggle()
	{
		setChecked(!mChecked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		// Reserves one extra slot for the checked state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CheckedStateSet);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// Redraws so the image for the new state appears.
		invalidate();
	}

	public void setTargetId(String userId, String targetId, PrivateLetterSessionEntity sessionEntity)
	{
		mFromUserId = userId;
		if (TextUtils.isEmpty(targetId))
			mTargetId = "";
		mTargetId = targetId;
		this.letterSessionEntity = sessionEntity;
	}

	@Override
	public void onClick(View v)
	{
		// With no network nothing changes and only a toast from a string resource is shown.
		if (!PhoneUtil.isNetworkAvailable(getContext()))
		{
			ToastUtils.showMessage(MyApplication.getContext(), getContext().getString(2131231127));
			return;
		}
		// If the server request fails, the new state is rolled back.
		if(isChecked()){
			// The listener gets the clicked view's tag, which lets callers tell which item was
			// toggled.
			setChecked(false);
			if (letterSessionEntity != null){
				letterSessionEntity.setIsinterest(0);
			}
			cancelPraiseMessage();
			if (mPraiseLinstener != null)
				mPraiseLinstener.onPraiseCanceled(v.getTag());
		}else{
			setChecked(true);
			if (letterSessionEntity != null){
				letterSessionEntity.setIsinterest(1);
			}
			praiseMessage();
			if (mPraiseLinstener != null)
				mPraiseLinstener.onPraised(v.getTag());
		}
	}

	private void praiseMessage()
	{
		if (!TextUtils.isEmpty(mFromUserId) && !TextUtils.isEmpty(mTargetId))
		{
			UMengConstants.addUMengCount("v400_userCenter","个人中心-私信-感兴趣");
			PrivateLetterSessionListDB.getInstance().updateMsgType(mTargetId, 1);
			executePraise(false);
		}
	}

	private void cancelPraiseMessage()
	{
		if (!TextUtils.isEmpty(mFromUserId) && !TextUtils.isEmpty(mTargetId))
		{
			PrivateLetterSessionListDB.getInstance().updateMsgType(mTargetId, 0);
			executePraise(true);
		}
	}

	private void executePraise(final boolean isCancelPraise)
	{
		// Target and entity are captured now, because setTargetId may rebind this button before
		// the response arrives.
		final String targetId = mTargetId;
		final PrivateLetterSessionEntity sessionEntity = letterSessionEntity;
		HttpRequestManager requestManager = HttpRequestManager.getInstance();
		// isCancelPraise true asks the server to remove the mark, false to set it.
		MessagePraiseRequest praiseRequest = new MessagePraiseRequest(mTargetId, mFromUserId, isCancelPraise);
		requestManager.post("http://i.api.carsite.example/api/privateletter/InterestedPrivateLetter", new OnRequestResponseCallBack<CommonResultEntity>(praiseRequest)
		{

			// Nothing to do on success, since the local state already matches the request.
			@Override
			public void onSuccess(int statusCode, Header[] headers, CommonResultEntity result)
			{
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error)
			{
				// Restores the value from before the click: a failed cancel puts 1 back, a failed
				// praise puts 0 back.
				PrivateLetterSessionListDB.getInstance().updateMsgType(targetId, isCancelPraise ? 1 : 0);
				if (sessionEntity != null)
					sessionEntity.setIsinterest(isCancelPraise ? 1 : 0);
				// The view and listener are reset only if the button still holds the same entity
				// object and target; otherwise a rebound button would flip a different session.
				if (sessionEntity == letterSessionEntity && TextUtils.equals(targetId, mTargetId))
				{
					setChecked(isCancelPraise);
					if (mPraiseLinstener != null)
					{
						// Rollback calls the opposite listener method of the one the click fired.
						if (isCancelPraise)
							mPraiseLinstener.onPraised(getTag());
						else
							mPraiseLinstener.onPraiseCanceled(getTag());
					}
				}
				ToastUtils.showMessage(MyApplication.getContext(), getContext().getString(2131231127));
			}
		});
	}
}
