/*
 * An item view for a sale entry with a left image, a title, a subtitle, the current price and a
 * struck-through original price. addContentView inflates the layout, sizes the image to
 * mImageWidth by mImageHeight, makes the container screen-wide and inserts it into mContentLayout.
 * initContentLayout binds one CardItemData: it resets the image when the URL changes, builds JSON
 * metadata for the picture load and sets each text, hiding the empty ones.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 车秒杀Item栏目
 */
public class SaleItemCardView extends GridItemCardView {
	private AHPictureView mImageView;//左侧图片
	private TextView mTitle;//标题
	private TextView mSubTitle;//子标题
	private TextView mCurrentPrice;//现价（车秒杀的价格）
	private TextView mPrice;//原价

	public SaleItemCardView(Context context, boolean isHorizontal, int imageWidth, int imageHeight) {
		super(context, isHorizontal, imageWidth, imageHeight);
	}

	@Override
	protected void addContentView() {
		// The layout is inflated without a parent, so the container's layout params are set
		// explicitly below.
		View container = LayoutInflater.from(mContext).inflate(R.layout.ahcardbox_sale_item_card_layout, null);

		mImageView = (AHPictureView) container.findViewById(R.id.sale_item_image);
		AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(getResources(),
				ImageView.ScaleType.FIT_CENTER);
		displayOptions.setPlaceholderImage(R.drawable.ahcardbox_card_default_small);
		mImageView.setDisplayOptions(displayOptions);
		// The cast requires the image's parent in this layout to be a LinearLayout.
		LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
		imageViewParams.width = mImageWidth;
		imageViewParams.height = mImageHeight;
		mImageView.setLayoutParams(imageViewParams);

		mTitle = (TextView) container.findViewById(R.id.sale_item_title);
		mSubTitle = (TextView) container.findViewById(R.id.sale_item_sub_title);
		mCurrentPrice = (TextView) container.findViewById(R.id.sale_item_current_price);
		mPrice = (TextView) container.findViewById(R.id.sale_item_price);
		// Strike-through is added to the paint's existing flags.
		mPrice.getPaint().setFlags(mPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(params);

		// Index 1 places the content after the first existing child, so mContentLayout must
		// already hold at least one child.
		mContentLayout.addView(container, 1);
	}

	@Override
	protected void initContentLayout(CardItemData datam) {
		if (datam == null) {
			return;
		}
		// The tag holds the URL that was last loaded. When the view is bound again with a
		// different non-empty URL, the default image is shown first so the previous picture does
		// not stay visible while the new one loads.
		if (mImageView.getTag() != null) {
			String lastTag = (String)mImageView.getTag();
			if(!TextUtils.isEmpty(datam.imageurl) && !lastTag.equals(datam.imageurl)) {
				CardBoxUtil.setImageDefault(mContext, mImageView, mImageWidth, mImageHeight);
			}
		}
		if (!TextUtils.isEmpty(datam.imageurl)) {
			String sourceurl = datam.imageurl;
			// If a put fails, the exception is only printed, and the object is still used with
			// whatever keys were added before the failure.
			JSONObject jSONObject = new JSONObject();
			try {
				jSONObject.put("sourceurl", sourceurl);
				jSONObject.put("pluginname", "ahcardview");				
				// Without statistics, operationtype keeps this initial value and extjson is set to
				// an empty string.
				String cardtype = "";
				if (datam.statistics != null) {
					cardtype = datam.statistics.cardtype;
					jSONObject.put("extjson", datam.statistics.toString());
				} else {
					jSONObject.put("extjson", "");
				}
				jSONObject.put("operationtype", cardtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ImageInfo imageInfo = new ImageInfo(jSONObject.toString(), datam.imageurl);
			// The tag is set before loading so the next bind can compare against this URL.
			mImageView.setTag(datam.imageurl);
			mImageView.setPictureUrl(datam.imageurl, imageInfo);
		}

		setTextToView(mTitle, datam.title);
		setTextToView(mSubTitle, datam.subtitle);
		// Only the current price is passed through changeToRMBSymbol. The original price is shown
		// exactly as given.
		setTextToView(mCurrentPrice, CardBoxUtil.changeToRMBSymbol(datam.currentprice));
		setTextToView(mPrice, datam.price);
	}

	/**
	 * Null or empty text sets the view to GONE so it takes no space. The text is set in both
	 * cases, so stale text from an earlier bind is replaced.
	 */
	private void setTextToView(TextView textView, String subtitle) {
		if (textView == null) {
			return;
		}
		if (TextUtils.isEmpty(subtitle)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		textView.setText(subtitle);
	}

}
