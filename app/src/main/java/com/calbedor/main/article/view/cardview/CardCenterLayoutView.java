/*
 * Shows up to four tag elements in one card row, each as an optional icon plus text, with
 * separator labels between texts that are shown. setData first hides every child through
 * setViewHint. It then walks the list by index, filling slot i from element i and attaching a
 * scheme click through setTagClick; elements after the fourth fill nothing. The child views are
 * looked up once in initView, which the constructor runs, and setData and setViewHint depend on
 * those fields being set.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardBottomLabelUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;

import java.util.List;

/**
 * 卡片底部信息
 */
public class CardCenterLayoutView extends FrameLayout{

	private AHPictureView mFirstIcon;
	private TextView mFirstContent;
	/**
	 * Separator after slot one. It is shown only when the second element has text, so it never
	 * appears without text to its right.
	 */
	private TextView mFirstLable;
	private AHPictureView mSecoundIcon;
	private TextView mSecoundContent;
	private TextView mSecoundLable;
	private AHPictureView mThirdIcon;
	private TextView mThirdContent;
	private TextView mThirdLable;
	private AHPictureView mFourIcon;
	private TextView mFourContent;
	/**
	 * 原创
	 */
	public static final int TAG_STYLE_ORIGINAL = 5;
	protected static final int TAG_STYLE_TOPPING = 6; // 置顶
	protected static final int TAG_STYLE_AD = 119;
	/**
	 * Kept for label styling and for starting the scheme's target when a text is tapped.
	 */
	private Context mContext;

	public CardCenterLayoutView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public void initView() {
		View view = View.inflate(getContext(), R.layout.cardlib_card_center_layout, this);
		mFirstIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon1);
		mFirstContent = (TextView) view.findViewById(R.id.card_center_layout_text1);
		mFirstLable = (TextView) view.findViewById(R.id.card_center_label_text1);
		mSecoundIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon2);
		mSecoundContent = (TextView) view.findViewById(R.id.card_center_layout_text2);
		mSecoundLable = (TextView) view.findViewById(R.id.card_center_label_text2);
		mThirdIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon3);
		mThirdContent = (TextView) view.findViewById(R.id.card_center_layout_text3);
		mThirdLable = (TextView) view.findViewById(R.id.card_center_label_text3);
		mFourIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon4);
		mFourContent = (TextView) view.findViewById(R.id.card_center_layout_text4);
	}

	/**
	 * Returns true when at least one text or icon was shown. It returns false for a null or empty
	 * list, when no element had content, or at the first null element; in that last case slots
	 * filled before it stay visible. Example: [{text "A"}, {iconurl only}] shows text1 and icon2
	 * and returns true, but no separator, because element two has no text.
	 */
	public boolean setData(List<TagElement> data) {
		setViewHint();
		if (CollectionUtilsAH.isEmpty(data)) {
			return false;
		}
		boolean isSuccess = false;
		for (int i = 0; i < data.size(); i++) {
			final TagElement tempTElement = data.get(i);
			if (tempTElement == null) {
				return false;
			}
			// Slot one's icon is loaded 20 ms later on the view's message queue, and its
			// visibility is switched on at once. The final local keeps the element reachable from
			// the Runnable.
			if (i == 0) {
				if (!TextUtils.isEmpty(tempTElement.text)) {
					mFirstContent.setText(tempTElement.text);
					CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mFirstContent, tempTElement);
					mFirstContent.setVisibility(View.VISIBLE);
					setTagClick(mFirstContent, tempTElement.scheme);
					isSuccess = true;
				}
				// An element with no icon URL moves straight to the next index once its text has
				// been handled.
				if (TextUtils.isEmpty(tempTElement.iconurl)) {
					continue;
				}
				mFirstIcon.postDelayed(new Runnable() {

					@Override
					public void run() {
						mFirstIcon.setPictureUrl(tempTElement.iconurl);
						
					}
				},20L);
				mFirstIcon.setVisibility(View.VISIBLE);
				isSuccess = true;
			} else if (i == 1) {
				if (!TextUtils.isEmpty(tempTElement.text)) {
					mSecoundContent.setText(tempTElement.text);
					CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mSecoundContent, tempTElement);
					mSecoundContent.setVisibility(View.VISIBLE);
					mFirstLable.setVisibility(View.VISIBLE);
					setTagClick(mSecoundContent, tempTElement.scheme);
					isSuccess = true;
				}
				if (TextUtils.isEmpty(tempTElement.iconurl)) {
					continue;
				}
				mSecoundIcon.setPictureUrl(tempTElement.iconurl);
				mSecoundIcon.setVisibility(View.VISIBLE);
				isSuccess = true;
			} else if (i == 2) {

				if (!TextUtils.isEmpty(tempTElement.text)) {
					mThirdContent.setText(tempTElement.text);
					CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mThirdContent, tempTElement);
					mThirdContent.setVisibility(View.VISIBLE);
					mSecoundLable.setVisibility(View.VISIBLE);
					setTagClick(mThirdContent, tempTElement.scheme);
					isSuccess = true;
				}
				if (TextUtils.isEmpty(tempTElement.iconurl)) {
					continue;
				}
				mThirdIcon.setPictureUrl(tempTElement.iconurl);
				mThirdIcon.setVisibility(View.VISIBLE);
				isSuccess = true;
			} else if (i == 3) {
				if (!TextUtils.isEmpty(tempTElement.text)) {
					mFourContent.setText(tempTElement.text);
					mFourContent.setVisibility(View.VISIBLE);
					mThirdLable.setVisibility(View.VISIBLE);
					CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mFourContent, tempTElement);
					setTagClick(mFourContent, tempTElement.scheme);
					isSuccess = true;
				}
				if (TextUtils.isEmpty(tempTElement.iconurl)) {
					continue;
				}
				mFourIcon.setPictureUrl(tempTElement.iconurl);
				mFourIcon.setVisibility(View.VISIBLE);
				isSuccess = true;
			}

		}
		return isSuccess;
	}




	/**
	 * An empty scheme clears any earlier click target. Nothing is set for a null view.
	 */
	protected void setTagClick(View view, String scheme) {
		if (TextUtils.isEmpty(scheme) && view != null) {
			view.setTag(null);
			view.setOnClickListener(null);
			view.setClickable(false);
		}
		// The scheme is stored as the view's tag and read back at click time, so a tap opens
		// whatever scheme the view holds then; an empty tag opens nothing.
		if (!TextUtils.isEmpty(scheme) && view != null) {
			view.setTag(scheme);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String scheme = (String) v.getTag();
					if (!TextUtils.isEmpty(scheme)) {
						SchemaUtilAH.startActivity(mContext, scheme);
					}
				}
			});

		}
	}

	/**
	 * Hides all eleven child views without touching their texts, tags or click listeners. setData
	 * calls this first so a rebound card does not show slots from earlier data.
	 */
	public void setViewHint() {
		mFirstIcon.setVisibility(View.GONE);
		mFirstContent.setVisibility(View.GONE);
		mFirstLable.setVisibility(View.GONE);
		mSecoundIcon.setVisibility(View.GONE);
		mSecoundContent.setVisibility(View.GONE);
		mSecoundLable.setVisibility(View.GONE);
		mThirdIcon.setVisibility(View.GONE);
		mThirdContent.setVisibility(View.GONE);
		mThirdLable.setVisibility(View.GONE);
		mFourIcon.setVisibility(View.GONE);
		mFourContent.setVisibility(View.GONE);
	}
}
