/*
 * Exposes string helpers to React Native JS: converting Chinese characters to pinyin, and
 * measuring how tall or wide text will render on Android. The HTML measurers fill in one lazily
 * created rich text view that is shared across calls, then report its size in dp.
 * measureTextHeight instead posts work to the top activity's UI thread. There it lays out a
 * reused, offscreen TextView that has the requested font, size, spacing and width, then reads the
 * view's height one message later. Every measuring path answers the callback with 0 when a
 * required argument is missing or has the wrong type.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.view.richtextview.AHRNRichTextView;
import com.calbedor.mainlib.common.util.PinyinUtils;
import com.calbedor.mainlib.core.ActivityStack;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.text.CustomStyleSpan;

/**
 * 字符处理相关
 */
public class AHRNStringToolsModule extends AHBaseJavaModule {

	/**
	 * Set once from the React application context in the constructor; used for the rich text view
	 * and for dp/px conversions.
	 */
	private Context mContext;
	/**
	 * Created on first use and reused by both HTML measurers; each call resets its normal and link
	 * font sizes so values from an earlier call do not carry over.
	 */
	private AHRNRichTextView mAHRNRichTextView;

	public AHRNStringToolsModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
		super(reactContext, reactInstanceManager);
		mContext = reactContext;
	}

	@Override
	public String getName() {
		return "AHRNStringToolsModule";
	}

	/**
	 * 获取字符串拼音
	 * @param hanzi 汉字
	 * @param callback 回调函数
	 */
	@ReactMethod
	public void hanziToPinyin(final String hanzi, final Callback callback) {
		// Null or empty input answers with an empty string without calling the converter.
		if (TextUtils.isEmpty(hanzi)) {
			callback.invoke("");
			return;
		}
		try {
			String pinyin = PinyinUtils.getPingYin(hanzi);
			callback.invoke(pinyin);
		} catch (Exception e) {
		}
	}

	/**
	 * 计算rn中富文本的宽度和高度
	 * @param hashMap 参数包括：html富文本内容，width宽，fontSize字号。和可选的linkFontSize链接字号
	 * @param callback 计算完宽高后的回调函数
	 */
	@ReactMethod
	public void measureHTMLSize(ReadableMap hashMap, final Callback callback) {
		String html;
		try {
			// Each required key gets its own try block, so a missing key and a wrong-typed value
			// both end the call with a single callback of 0.
			if (!hashMap.hasKey("html")) {
				callback.invoke(0);
				return;
			}
			html = hashMap.getString("html");
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}

		float width;
		try {
			if (!hashMap.hasKey("width")) {
				callback.invoke(0);
				return;
			}
			width = (float) hashMap.getDouble("width");
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}

		int fontSize;
		try {
			if (!hashMap.hasKey("fontSize")) {
				callback.invoke(0);
				return;
			}
			fontSize = hashMap.getInt("fontSize");
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}
		int linkFontSize;
		try {
			// An absent linkFontSize falls back to fontSize, so links render at the body size; for
			// example, fontSize 14 with no linkFontSize gives 14 for both.
			linkFontSize = hashMap.hasKey("linkFontSize") ? hashMap.getInt("linkFontSize") : fontSize;
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}
		if (mAHRNRichTextView == null) {
			mAHRNRichTextView = new AHRNRichTextView(mContext);
		}
		mAHRNRichTextView.setNormalTextSize(fontSize);
		mAHRNRichTextView.setLinkedTextSize(linkFontSize);
		// The result is treated as pixels, since it is converted with px2dp before reporting.
		int textHeight = mAHRNRichTextView.measureRichTextHeight(html, width);
		// Measures the raw html string, tags included, as one unwrapped run with the view's paint,
		// so the width ignores the wrap width passed above.
		float textWidth = mAHRNRichTextView.getPaint().measureText(html);
		// px,dp转化
		textWidth = px2dp(mContext, textWidth);
		float textHeightFloat = px2dp(mContext, textHeight);
		// Replies with two arguments, width then height, both in dp; the early error paths reply
		// with a single 0 instead.
		callback.invoke(textWidth, textHeightFloat);
	}

	/**
	 * 计算rn中富文本的高度
	 * @param hashMap 参数包括：html富文本内容，width宽，fontSize字号。和可选的linkFontSize链接字号
	 * @param callback 计算完高度后的回调函数
	 */
	@ReactMethod
	public void measureHTML(ReadableMap hashMap, final Callback callback) {
		String html;
		try {
			if (!hashMap.hasKey("html")) {
				callback.invoke(0);
				return;
			}
			html = hashMap.getString("html");
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}

		float width;
		try {
			if (!hashMap.hasKey("width")) {
				callback.invoke(0);
				return;
			}
			width = (float) hashMap.getDouble("width");
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}

		int fontSize;
		try {
			if (!hashMap.hasKey("fontSize")) {
				callback.invoke(0);
				return;
			}
			fontSize = hashMap.getInt("fontSize");
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}
		int linkFontSize;
		try {
			linkFontSize = hashMap.hasKey("linkFontSize") ? hashMap.getInt("linkFontSize") : fontSize;
		} catch (Exception e) {
			callback.invoke(0);
			return;
		}
		if (mAHRNRichTextView == null) {
			mAHRNRichTextView = new AHRNRichTextView(mContext);
		}
		mAHRNRichTextView.setNormalTextSize(fontSize);
		mAHRNRichTextView.setLinkedTextSize(linkFontSize);
		// Same preparation as measureHTMLSize, but only the height is reported, as one dp value.
		int textHeight = mAHRNRichTextView.measureRichTextHeight(html, width);
		float textHeightFloat = px2dp(mContext, textHeight);
		callback.invoke(textHeightFloat);
	}

	/**
	 * 根据设置的参数，返回计算后的高度
	 * @param hashMap 参数包括：text文本内容，width宽dp，fontSize字号。
	 * * * 可选的：lineSpaceExtra行间距dp，fontFamily字体名称，fontStyle，fontWeight，allowFontScaling，isDebug是否设置view为可见。
	 * @param callback 计算完高度后的回调函数
	 */
	@ReactMethod
	public void measureTextHeight(final ReadableMap hashMap, final Callback callback) {
		try {
			// No hasKey check here: a missing text key throws, and the outer catch answers 0.
			String text = hashMap.getString("text");
			if (TextUtils.isEmpty(text)) {
				callback.invoke(0);
				return;
			}
			final int width = hashMap.getInt("width");
			final int fontSize = hashMap.getInt("fontSize");
			// Width and fontSize are ints in dp; zero or negative values answer 0 without touching
			// the UI.
			if (width <= 0 || fontSize <= 0) {
				callback.invoke(0);
				return;
			}
			final int lineSpaceExtra = hashMap.hasKey("lineSpaceExtra") ? hashMap.getInt("lineSpaceExtra") : 0;
			final boolean isDebug = hashMap.hasKey("isDebug") ? hashMap.getBoolean("isDebug") : false;
			final String fontFamily = hashMap.hasKey("fontFamily") ? hashMap.getString("fontFamily") : null;
			boolean allowFontScaling = hashMap.hasKey("allowFontScaling") ? hashMap.getBoolean("allowFontScaling") : true;
			// With font scaling allowed, the size follows the user's font scale; otherwise it
			// follows density alone. For example, 14 at density 3.0 and scale 1.0 gives 42 px, and
			// ceil rounds any fraction up.
			int fontFontSize = (int) Math.ceil(allowFontScaling ? PixelUtil.toPixelFromSP(fontSize) : PixelUtil.toPixelFromDIP(fontSize)); // 字号转换为px
			final int lineSpaceInPix = ScreenUtils.dpToPxInt(mContext, lineSpaceExtra);
			final int widthInPix = ScreenUtils.dpToPxInt(mContext, width);

			String fontStyleString = null;
			// 字体风格 ”normal", "italic".
			if (hashMap.hasKey("fontStyle")) {
				fontStyleString = hashMap.getString("fontStyle");
			}
			// -1 marks "not specified"; any value other than italic or normal also gives -1.
			final int fontStyle = "italic".equals(fontStyleString) ? Typeface.ITALIC : "normal".equals(fontStyleString) ? Typeface.NORMAL : -1;

			// "normal", "bold", "100", "200", "300", "400", "500", "600", "700", "800", "900"
			// losing support for "bolder" and "lighter"
			String fontWeightString = null;
			if (hashMap.hasKey("fontWeight")) {
				fontWeightString = hashMap.getString("fontWeight");
			}
			int fontWeightNumeric = fontWeightString != null ? parseNumericFontWeight(fontWeightString) : -1;

			// Example mapping: "600" parses to 600, so BOLD; "300" gives NORMAL; "bold" parses to
			// -1 but matches by name, so BOLD; "bolder" gives -1.
			final int fontWeight = (fontWeightNumeric >= 500 || "bold".equals(fontWeightString)) ? Typeface.BOLD : (("normal".equals(fontWeightString) || (fontWeightNumeric != -1 && fontWeightNumeric < 500)) ? Typeface.NORMAL : -1);

			final Activity topActivity = ActivityStack.getStackTop();
			// Checked here because getTextMeasureSize returns without calling back when there is
			// no activity or content view; this check makes the caller get 0 instead of no reply.
			if (topActivity == null || topActivity.getWindow().getDecorView().findViewById(android.R.id.content) == null) {
				callback.invoke(0);
				return;
			}

			getTextMeasureSize(text, fontFontSize, lineSpaceInPix, widthInPix, ViewGroup.LayoutParams.WRAP_CONTENT, fontStyle, fontWeight, fontFamily, new IViewMeasureSize() {
				@Override
				public void onMeasureCallback(View view) {
					try {
						// Height arrives in px from the measuring view and is returned in dp, on
						// the UI thread, some time after this method returns.
						callback.invoke(px2dp(mContext, view.getHeight()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, isDebug);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				callback.invoke(0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Receives the measuring TextView after its layout has been requested; the caller reads
	 * getHeight from it, in px.
	 */
	public interface IViewMeasureSize {
		void onMeasureCallback(View view);
	}

	/**
	 * All sizes are in px; height is passed as WRAP_CONTENT so the view grows to fit the text at
	 * the given width.
	 */
	private void getTextMeasureSize(final String text, final int fontSize, final int lineSpace, final int width, final int height, final int fontStyle, final int fontWeight, final String fontFamily, final IViewMeasureSize callback, final boolean isDebug) {
		if (LogUtil.isDebug) {
			LogUtil.d("AHRNStringToolsModule",
					"text=" + text + ",fontSize=" + fontSize + ",lineSpace=" + lineSpace + ",width=" + width + ",height=" + height + ",fontStyle=" + fontStyle + ",fontWeight=" + fontWeight + ",fontFamily=" + fontFamily);
		}
		final Activity activity = ActivityStack.getStackTop();
		if (activity != null) {
			final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
			if (content != null) {
				// Posting runs the view work on the UI thread, since React methods are not called
				// on it.
				content.post(new Runnable() {
					@Override
					public void run() {
						// The view is found by id so later calls reuse the one already added to
						// the content view instead of adding another.
						TextView testView = content.findViewById(R.id.rn_string_tool);
						if (testView == null) {
							testView = new TextView(activity);
							testView.setId(R.id.rn_string_tool);
							FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
							frameParams.gravity = Gravity.RIGHT;
							if (isDebug) {
								frameParams.rightMargin = 20;
								testView.setVisibility(View.VISIBLE);
								// Debug mode keeps the view on screen, 20 px from the right, with
								// a solid background so the measured box can be seen.
								testView.setBackgroundColor(0xFF00FFFF);
							} else {
								// Right gravity plus a negative right margin equal to the width
								// shifts the view fully past the right edge. INVISIBLE still takes
								// part in layout, so it receives a real height, which GONE would
								// not.
								frameParams.rightMargin = -width;
								testView.setVisibility(View.INVISIBLE);
							}
							testView.setLayoutParams(frameParams);
							content.addView(testView);
						}
						// Adds lineSpace px between lines with a multiplier of 1, matching the
						// lineSpaceExtra requested from JS.
						testView.setLineSpacing(lineSpace, 1);

						CustomStyleSpan customStyleSpan = new CustomStyleSpan(fontStyle, fontWeight, fontFamily, testView.getContext().getApplicationContext().getAssets());
						AbsoluteSizeSpan fontSizeSpan = new AbsoluteSizeSpan(fontSize);
						SpannableStringBuilder builder = new SpannableStringBuilder();
						builder.append(text);
						// Both spans cover the whole text, so style, weight, family and size apply
						// uniformly; inclusive flags extend them over any text inserted at the
						// ends.
						builder.setSpan(customStyleSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						builder.setSpan(fontSizeSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

						FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) testView.getLayoutParams();
						if (frameParams == null) {
							frameParams = new FrameLayout.LayoutParams(width, height);
						}
						// Reapplied on every call because a reused view may have been sized for a
						// different width or debug setting.
						frameParams.width = width;
						frameParams.gravity = Gravity.RIGHT;
						frameParams.rightMargin = isDebug ? 20 : -frameParams.width;
						testView.setLayoutParams(frameParams);

						testView.setText(builder);
						final TextView finalTestView = testView;
						// Reading the height in a later message gives the layout requested by
						// setText and setLayoutParams a chance to run first; reading it directly
						// would return the previous size.
						testView.post(new Runnable() {
							@Override
							public void run() {
								LogUtil.d("AHRNStringToolsModule", "TextView Height=" + finalTestView.getHeight());
								if (callback != null) {
									callback.onMeasureCallback(finalTestView);
								}
							}
						});
					}
				});
			}
		}
	}

	private static int parseNumericFontWeight(String fontWeightString) {
		// Accepts only strings shaped like "100" to "900": "700" gives 700, while "750", "050" and
		// "1000" give -1.
		return fontWeightString.length() == 3 && fontWeightString.endsWith("00") && fontWeightString.charAt(0) <= '9' && fontWeightString.charAt(0) >= '1' ? 100 * (fontWeightString.charAt(0) - '0') : -1;
	}

	private static float px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Divides by screen density; for example 90 px at density 3.0 gives 30.
		return pxValue / scale;
	}
}
