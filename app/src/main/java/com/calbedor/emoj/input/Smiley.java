/*
 * Groups emoticons of one kind into a named set, builds that set from a JSON response, and
 * produces clickable image views for its entries. parseSimleyMapString reads the "emoticons" array
 * into key/value items and, for the image type only, wraps each as an Emotion, so other types get
 * an empty list. getSmileyItem then turns one list entry into an ImageView that loads its bitmap
 * asynchronously from a local file and carries the Emotion as a tag.
 */
package com.calbedor.emoj.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.emoj.entity.ApiItemEntity;
import com.calbedor.emoj.entity.ApiResultEntity;
import com.calbedor.emoj.utils.CopyUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Smiley {
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_EMOJI = 2;
	/**
	 * Computed once, when the class loads, from the application instance, with "/automoj/"
	 * appended.
	 */
	public static final String SMILEY_PATH = CopyUtil.getExpressionRootPath(AHBaseApplication.getInstance()) + "/automoj/";
	/**
	 * Key under which getSmileyItem stores each view's Emotion with setTag, so click handlers can
	 * read it back with the same key.
	 */
	public static final int TAG_INDEX = 2131060326;

	public int mType;
	public List<Emotion> mList;
	public String mName;

	public Smiley(String name, int type) {
		mType = type;
		mName = name;
		mList = new ArrayList<Emotion>();
	}

	/**
	 * Stores the given reference without copying it; passing null makes getCount return 0.
	 */
	public void setEmotionList(List<Emotion> list) {
		mList = list;
	}

	public int getCount() {
		int count = 0;
		if (mList != null) {
			count = mList.size();
		}
		return count;
	}

	/**
	 * 解析requestResult为Smiley
	 */
	public static Smiley parseSimleyMapString(String fileName, int type, String requestResult) {
		Smiley smiley = new Smiley(fileName, type);
		// On malformed JSON the exception is logged and the Smiley still returns, holding the
		// empty list from its constructor.
		try {
			JSONObject json = new JSONObject(requestResult);
			ApiResultEntity result = new ApiResultEntity();
			result.setNewversion(json.optString("newversion"));
			result.setEmojiszip(json.optString("emojiszip"));

			JSONArray eomticonsJsonArray = json.optJSONArray("emoticons");

			List<ApiItemEntity> list = new ArrayList<ApiItemEntity>();
			// A missing "emoticons" array leaves the list empty, so no emotions are built.
			for (int i = 0; eomticonsJsonArray != null && i < eomticonsJsonArray.length(); i++) {
				JSONObject jsonObj = eomticonsJsonArray.optJSONObject(i);
				ApiItemEntity api = new ApiItemEntity();
				api.setKey(jsonObj.optString("key"));
				api.setValue(jsonObj.optString("value"));
				list.add(api);
			}
			result.setEmoticons(list);

			List<Emotion> emotions = new ArrayList<Emotion>();
			// An item with value "a.png" becomes an Emotion with that item's key and "[a.png]".
			if (type == TYPE_IMAGE) {
				for (ApiItemEntity item : list) {
					String filePath = item.getValue();
					emotions.add(new Emotion(item.getKey(), "[" + filePath + "]"));
				}
			}

			smiley.setEmotionList(emotions);
		} catch (JSONException e) {
			LogUtils.e("Smiley", " --->json opt exception:" + e.getMessage());
		}
		return smiley;
	}

	public View getSmileyItem(Context context, final int index, int totalPageCount) {
		// An index past the end of the list, such as a slot on a partly filled last page, returns
		// null. totalPageCount is not read.
		if (index >= mList.size()) {
			return null;
		}
		final Emotion emotion = mList.get(index);
		final ImageView itemView = new ImageView(context);
		itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// 通过本地文件路径加载图片
		String imagePath = "file://" + emotion.getFilePath();

		// The view is returned before the bitmap arrives. If loading fails, the view stays without
		// an image.
		AHPictureHelper.getInstance().loadBitmap(imagePath, new BitmapLoadListener() {

			@Override
			public void onSuccess(String uriString, Bitmap bitmap) {
				if (null != itemView) {
					itemView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFailure(String uriString, Throwable exception) {

			}
		});

		itemView.setTag(TAG_INDEX, emotion);
		itemView.setClickable(true);

		return itemView;
	}
}
