/*
 * Binds saved drafts to list rows, reusing each row's cached ViewHolder and choosing a label and a
 * title source from the draft's numeric type. The preview text comes from
 * parseJsonAnd100SubString. For type 15 it delegates to getContent, which reads a "topiccards"
 * JSON object. Every other type is read as a Gson list of PublishEntity and cut to about 100
 * characters. Timestamps that parse as full date-times are shortened to month, day, hour and
 * minute; any other string is shown unchanged.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.business.user.owner.bean.DraftsEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.StringUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerDraftAdapter extends ArrayListAdapter<DraftsEntity> {

	public OwnerDraftAdapter(Activity context) {
		super(context);
	}

	/**
	 * Caches the five text views of a row so a recycled row skips findViewById; it is stored as
	 * the row's tag.
	 */
	static class ViewHolder {
		TextView type;
		TextView title;
		TextView content;
		TextView time;
		TextView state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		final DraftsEntity item = mList.get(position);

		// The tag is set only on freshly inflated rows, so a recycled convertView must come from
		// this adapter's layout for the cast to hold.
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.draft_item,
					null);
			holder = new ViewHolder();
			holder.type = (TextView) view.findViewById(R.id.type);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.state = (TextView) view.findViewById(R.id.state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Types not matched below (for example 6, 10 to 14, or 16) leave both the label and the
		// title empty.
		String typeS = "";
		String titleS = "";
		// type 0 发帖, 1 回帖, 2/3 评论
		if (item.getType() == 0) {
			typeS = "帖子:";
			titleS = item.getTitle();
		} else if (item.getType() == 1) {
			typeS = "回帖:";
			titleS = item.getBbsTitle();
		} else if (item.getType() == 2 || item.getType() == 3) {
			typeS = "评论:";
			titleS = item.getBbsTitle();
		} else if (item.getType() == 4) {// 图片评论
			typeS = "图片评论:";
			titleS = item.getBbsTitle();
		} else if (item.getType() == 5) {// 快报评论
			typeS = "快报评论:";
			titleS = item.getBbsTitle();
		} else if (item.getType() == 7) {// 评论口碑
			typeS = "评论口碑:";
			titleS = item.getBbsTitle();
		} else if (item.getType() == 8) {// 口碑
			typeS = "口碑:";
			titleS = item.getTitle();
		} else if (item.getType() == 9) {// 车主价格
			typeS = "车主价格:";
			titleS = item.getTitle();
		} else if (item.getType() == 15) {// 帖子
			typeS = "帖子:";
			titleS = item.getTitle();
		}

		// Turns a null title from the getters into empty text.
		if (TextUtils.isEmpty(titleS)) {
			titleS = "";
		}

		holder.type.setText(typeS);
		holder.title.setText(titleS);
		// Only types 8 and 9 hide the preview; every other type, unknown ones included, shows it.
		if (item.getType() == 8 || item.getType() == 9) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(parseJsonAnd100SubString(item));
		}

		String time = item.getTime();// yyyy-MM-dd HH:mm:ss
		// Drops the year and seconds and puts three spaces between the date and the time.
		SimpleDateFormat sd = new SimpleDateFormat("MM-dd   HH:mm");
		SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date dd = null;
		boolean parsed = true;
		// If parsing fails, the raw string from the draft is shown unchanged in the else branch.
		try {
			dd = sd1.parse(time);
		} catch (ParseException e) {
			parsed = false;
		}
		if (dd != null && parsed) {

			String newTime = sd.format(dd);
			holder.time.setText(newTime);

		} else {
			holder.time.setText(time);
		}

		// 上传状态
		if (!TextUtils.isEmpty(item.getUploadText())) {
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(item.getUploadText());
		} else {
			holder.state.setVisibility(View.GONE);
		}

		// Skin drawables and colors are looked up again on every bind, so recycled rows follow the
		// current skin.
		view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"main_selector"));
		holder.type.setTextColor(SkinsUtil.getColor(mContext,"textcolor04"));
		holder.title.setTextColor(SkinsUtil.getColor(mContext,"textcolor04"));
		holder.content.setTextColor(SkinsUtil.getColor(mContext,"textcolor01"));
		
		holder.state.setTextColor(SkinsUtil.getColor(mContext,"textcolor07"));

		holder.time.setTextColor(SkinsUtil
				.getColor(mContext,"textcolor01"));
		return view;
	}

	/**
	 * Builds the preview text. When the JSON has no usable entities the result is an empty string,
	 * and for type 15 it is whatever getContent returns.
	 */
	private String parseJsonAnd100SubString(DraftsEntity item) {
		String ret = "";
		String drafts = item.getContent();
		if (item.getType() == 15) {
			ret = getContent(drafts);
		} else {
			Gson gson = new Gson();
			boolean is_gson = true;
			List<PublishEntity> entities = null;
			StringBuilder builder = new StringBuilder();
			// Malformed JSON clears is_gson, and the raw draft string is then used as the preview.
			try {
				entities = gson.fromJson(drafts,
						new TypeToken<List<PublishEntity>>() {
						}.getType());
			} catch (Exception e1) {
				is_gson = false;
				e1.printStackTrace();
			}
			if (is_gson) {
				for (int i = 0; entities != null && i < entities.size(); i++) {
					PublishEntity entity = entities.get(i);
					String img_url = entity.getImage();
					String content = entity.getContent();
					// An entity of type 1 with an image URL adds the "[图片]" placeholder before its
					// own text.
					if (entity.getType() == 1 && !TextUtils.isEmpty(img_url)) {
						builder.append("[图片]");
					}

					if (!TextUtils.isEmpty(content)) {
						builder.append(content);
					}

					// Stops once the builder passes 100 characters, so later entities are never
					// read.
					if (builder.length() > 100) {
						break;
					}
				}
			} else {
				builder.append(drafts);
			}
			// Example: a 150-character builder gives its first 99 characters plus "...", 102
			// characters in all; exactly 100 characters is returned unchanged.
			if (builder.length() > 100) {
				ret = builder.toString().substring(0, 99) + "...";
			} else {
				ret = builder.toString();
			}
		}
		return ret;
	}

	/**
	 * Returns null when the JSON is empty, fails to parse, lacks a "topiccards" array, or has no
	 * card whose "des" passes the StringUtil.isNull check.
	 */
	private String getContent(String json) {
		String content = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject resultObj = null;
			try {
				resultObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (resultObj != null) {
				JSONArray topiccardsList = resultObj.optJSONArray("topiccards");
				if (topiccardsList != null) {
					int listSize = topiccardsList.length();
					for (int i = 0; i < listSize; i++) {

						JSONObject optJSONObject = topiccardsList
								.optJSONObject(i);
						String des = optJSONObject.optString("des");
						// Takes the first qualifying "des" and ignores later cards.
						if (!StringUtil.isNull(des)) {
							content = des;
							break;
						}
					}
				}
			}
		}
		return content;
	}

}
