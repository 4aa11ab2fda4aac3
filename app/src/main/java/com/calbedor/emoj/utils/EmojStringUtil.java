/*
 * Turns bracketed emoticon codes in text into inline image spans. transhlate reads the emoticon
 * JSON stored under SMILEY_AUTOMOJ, falling back to the bundled local config. parseEmoj maps each
 * entry to an Emotion keyed by its escape code. Each regex match found in that map is decoded
 * through AssetFileDecoder and attached as an EmoticonSpan sized to the text.
 */
package com.calbedor.emoj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.emoj.entity.ApiItemEntity;
import com.calbedor.emoj.entity.ApiResultEntity;
import com.calbedor.emoj.entity.ConfigJsonEntity;
import com.calbedor.emoj.input.EmoticonSpan;
import com.calbedor.emoj.input.Emotion;
import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojStringUtil {
    /**
     * This is the preference key under which the emoticon configuration JSON is stored.
     */
    public static final String SMILEY_AUTOMOJ = "smiley_automoj";// 本地储存表情

    /**
     * 识别图文混排的RichString，文本消息，将表情文本转化为表情小图标，并添加到SpannableString中
     * @param text
     * @param textSize
     * @return
     */
    public static SpannableStringBuilder transhlate(Context context,String text, float textSize) {
        // Empty or null text returns null, not an empty builder, so callers must handle null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        String expJsonStr = EmojSpHelper.getString(SMILEY_AUTOMOJ, ConfigJsonEntity.getInstance().getLocal_emoji());
        // The JSON is parsed again on every call.
        Map<String, Emotion> mEmotionMap = parseEmoj(expJsonStr);
        if (mEmotionMap == null || mEmotionMap.size() == 0) {
            // With no known emoticons, the text comes back unstyled.
            return new SpannableStringBuilder(text);
        }

        // The pattern matches "[" followed by one or more characters other than "]" and then "]".
        // In "hi [smile]!" it matches "[smile]", while "[]" is never matched.
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        Matcher matcher = pattern.matcher(text);
        // One options object is reused for every match. AssetFileDecoder sets and clears its
        // bounds flag on each decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        while (matcher.find()) {
            // Codes that are not in the map are left as plain text.
            Emotion e = mEmotionMap.get(matcher.group());
            if (e == null) {
                continue;
            }
            Bitmap rawBitmap = AssetFileDecoder.decode(context, Uri.parse(e.getFilePath()), options);
            BitmapDrawable drawable = new BitmapDrawable(rawBitmap);
            // The bounds keep the image's aspect ratio at text-size height, shifted right by
            // emj_spacing. For example, a 64x32 bitmap with textSize 40 and spacing 4 gives a
            // ratio of 2.0 and bounds of (4, 0, 84, 40).
            float ratio = (drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight());
            int dpixels = (int)context.getResources().getDimension(R.dimen.emj_spacing);
            drawable.setBounds(dpixels, 0, (int) (ratio * textSize) + dpixels, (int) textSize);
            // The span is only set when decoding succeeded, so an image that fails to load leaves
            // the code visible as text.
            if (rawBitmap != null) {
                spannableString.setSpan(new EmoticonSpan(drawable,context), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return spannableString;
    }

    /**
     * 解析json工具
     * @param jsonString
     * @return
     */
    public static Map<String, Emotion> parseEmoj(String jsonString){
        // If the top-level JSON is malformed, the constructor throws before any entry is added,
        // and the caller gets an empty map.
        Map<String,Emotion> mEmotionMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ApiResultEntity apiResultEntity = new ApiResultEntity();
            apiResultEntity.setNewversion(jsonObject.optString("newversion"));
            apiResultEntity.setEmojiszip(jsonObject.optString("emojiszip"));
            JSONArray emoticons = jsonObject.optJSONArray("emoticons");
            List<ApiItemEntity> apiItems = new ArrayList<>();
            // A missing "emoticons" array gives an empty map.
            for (int i = 0; emoticons != null && i < emoticons.length(); i++) {
                JSONObject emoticon = emoticons.optJSONObject(i);
                ApiItemEntity item = new ApiItemEntity();
                item.setKey(emoticon.optString("key"));
                item.setValue(emoticon.optString("value"));
                apiItems.add(item);
            }
            apiResultEntity.setEmoticons(apiItems);


            for (ApiItemEntity item:apiItems){
                String fileNmae = item.getValue();
                Emotion e = new Emotion(item.getKey(), "[" + fileNmae +"]");
                // When two entries share an escape code, the later one replaces the earlier.
                mEmotionMap.put(e.getEscapeCode(), e);
            }
        }catch (JSONException e){
            LogUtils.e("EmojStringUtil" , " --->json opt exception:" + e.getMessage());
        }
        return mEmotionMap;
    }
}
