/*
 * Exposes the rich text view to React Native as AHRNWebLabel, passing each prop to the matching
 * view setter and link clicks on to JavaScript. Normal size and color take effect on the view at
 * once. Link styles are fixed into spans when text is parsed, so each link style prop parses the
 * view's last html again. A link click becomes a linkedTextClicked event carrying the url,
 * exported under the bubbling handler name onURLClick.
 */
package com.calbedor.mainlib.business.reactnative.view.richtextview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Custom view manager
 */
public class AHRNRichTextViewManager extends SimpleViewManager<AHRNRichTextView> {

    /**
     * normal字体大小，单位sp
     */
    private int mNormalTextSize = -1;

    /**
     * normal字体颜色
     */
    private int mNormalTextColor = -1;

    /**
     * 链接字体大小，单位sp
     */
    private int mLinkedTextSize = -1;

    /**
     * 链接文字颜色
     */
    private int mLinkedTextColor = -1;

    /**
     * 当前触摸状态颜色变化
     */
    private int mCurrentHighlightColor = Color.TRANSPARENT;

    /**
     * 是否添加下划线
     */
    private boolean mUnderlineText = false;

    /**
     * Props are cached on the manager, shared by all its views, and copied into each new view in
     * createViewInstance; html is kept per view in mTexts.
     */
    private String mText;

    /**
     * Weak keys let a view be garbage collected after React Native drops it, without its entry
     * having to be removed here.
     */
    private final Map<AHRNRichTextView, String> mTexts = new WeakHashMap<AHRNRichTextView, String>();

    @Override
    public String getName() {
        return "AHRNWebLabel";
    }

    @ReactProp(name = "fontSize")
    public void setNormalTextSize(AHRNRichTextView richTextView, int fontSize) {

        mNormalTextSize = fontSize;
        // The view applies size and color at once, so no second parse is needed.
        richTextView.setNormalTextSize(mNormalTextSize);

    }

    @ReactProp(name = "fontColor")
    public void setNormalTextColor(AHRNRichTextView richTextView, String nomalColor) {

        if (nomalColor == null) {
            return;
        }
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a known color name, and
        // throws IllegalArgumentException on other strings; only null is skipped.
        mNormalTextColor = Color.parseColor(nomalColor);
        richTextView.setNormalTextColor(mNormalTextColor);

    }

    @ReactProp(name = "linkFontSize")
    public void setLinkedTextSize(AHRNRichTextView richTextView, int linkFontSize) {

        mLinkedTextSize = linkFontSize;
        richTextView.setLinkedTextSize(mLinkedTextSize);
        // Link style is fixed into spans when text is set, so the view's stored html is set again to
        // restyle links already shown.
        restyleText(richTextView);
    }

    @ReactProp(name = "linkFontColor")
    public void setLinkedTextColor(AHRNRichTextView richTextView, String linkColor) {

        if (linkColor == null) {
            return;
        }
        mLinkedTextColor = Color.parseColor(linkColor);
        richTextView.setLinkedTextNormalColor(mLinkedTextColor);
        restyleText(richTextView);
    }

    @ReactProp(name = "highlightLinkFontColor")
    public void setCurrentHighlightColor(AHRNRichTextView richTextView, String highlightColor) {

        if (highlightColor == null) {
            return;
        }
        mCurrentHighlightColor = Color.parseColor(highlightColor);
        // This becomes the link's active text color, shown while the link is pressed.
        richTextView.setLinkedTextActiveColor(mCurrentHighlightColor);
        restyleText(richTextView);
    }

    @ReactProp(name = "underline")
    public void setUnderlineText(AHRNRichTextView richTextView, int underline) {

        // Values of 0 or less turn the underline off.
        mUnderlineText = underline > 0;
        richTextView.setLinkedTextUnderlineEnable(mUnderlineText);
        restyleText(richTextView);
    }

    @ReactProp(name = "html")
    public void setText(AHRNRichTextView richTextView, String text) {
        mText = text;
        mTexts.put(richTextView, text);
        // Null or empty html clears the shown text.
        richTextView.setText(mText == null ? "" : mText, TextView.BufferType.SPANNABLE);
    }

    private void restyleText(AHRNRichTextView richTextView) {
        // Does nothing until this view has had non-empty html, so a style prop that arrives first
        // is applied when the html is parsed later.
        String html = mTexts.get(richTextView);
        if (!TextUtils.isEmpty(html)) {
            richTextView.setText(html, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    protected AHRNRichTextView createViewInstance(final ThemedReactContext reactContext) {

        final AHRNRichTextView textView = new AHRNRichTextView(reactContext);

        textView.setNormalTextSize(mNormalTextSize);
        textView.setNormalTextColor(mNormalTextColor);
        textView.setLinkedTextSize(mLinkedTextSize);
        textView.setLinkedTextNormalColor(mLinkedTextColor);
        textView.setLinkedTextActiveColor(mCurrentHighlightColor);
        textView.setLinkedTextUnderlineEnable(mUnderlineText);

        // The view id is read at click time, by which point React Native has assigned it.
        textView.setOnLinkedTextClickedListener(new AHRNRichTextView.OnLinkedTextClickedListener() {
            @Override
            public void onLinkedTextClicked(View v, String text, String url) {

                // Only the url is sent; the visible link text that the view passes in is dropped.
                WritableMap event = Arguments.createMap();
                event.putString("url", url);
                // The event is sent under the view's id, so JavaScript delivers it to that view's
                // onURLClick prop through the mapping below.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        textView.getId(),
                        "linkedTextClicked",
                        event);
            }
        });

        // Starts empty; html is applied per view through the html prop.
        textView.setText("", TextView.BufferType.SPANNABLE);

        return textView;
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Registers linkedTextClicked as a bubbling event whose JavaScript handler prop is
        // onURLClick.
        return MapBuilder.<String, Object>builder()
                .put("linkedTextClicked",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onURLClick")))
                .build();
    }
}
