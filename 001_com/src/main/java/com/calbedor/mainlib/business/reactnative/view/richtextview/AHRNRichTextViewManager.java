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
     * createViewInstance.
     */
    private String mText;

    @Override
    public String getName() {
        // The JS side must use this exact name to get this view.
        return "AHRNWebLabel";
    }

    @ReactProp(name = "fontSize")
    public void setNormalTextSize(AHRNRichTextView richTextView, int fontSize) {

        mNormalTextSize = fontSize;
        // Size and colour apply to the whole view directly, so the text is not set again.
        richTextView.setNormalTextSize(mNormalTextSize);

    }

    @ReactProp(name = "fontColor")
    public void setNormalTextColor(AHRNRichTextView richTextView, String nomalColor) {

        // parseColor throws IllegalArgumentException for strings it cannot read, such as unknown
        // colour names.
        mNormalTextColor = Color.parseColor(nomalColor);
        richTextView.setNormalTextColor(mNormalTextColor);

    }

    @ReactProp(name = "linkFontSize")
    public void setLinkedTextSize(AHRNRichTextView richTextView, int linkFontSize) {

        mLinkedTextSize = linkFontSize;
        richTextView.setLinkedTextSize(mLinkedTextSize);
        // Link style is fixed into spans when text is set, so the stored html is set again to
        // restyle links already shown.
        if (!TextUtils.isEmpty(mText)){
            richTextView.setText(mText, TextView.BufferType.SPANNABLE);
        }
    }

    @ReactProp(name = "linkFontColor")
    public void setLinkedTextColor(AHRNRichTextView richTextView, String linkColor) {

        mLinkedTextColor = Color.parseColor(linkColor);
        richTextView.setLinkedTextNormalColor(mLinkedTextColor);
        if (!TextUtils.isEmpty(mText)){
            richTextView.setText(mText, TextView.BufferType.SPANNABLE);
        }
    }

    @ReactProp(name = "highlightLinkFontColor")
    public void setCurrentHighlightColor(AHRNRichTextView richTextView, String highlightColor) {

        mCurrentHighlightColor = Color.parseColor(highlightColor);
        richTextView.setLinkedTextActiveColor(mCurrentHighlightColor);
        if (!TextUtils.isEmpty(mText)){
            richTextView.setText(mText, TextView.BufferType.SPANNABLE);
        }
    }

    @ReactProp(name = "underline")
    public void setUnderlineText(AHRNRichTextView richTextView, int underline) {

        // Values of 0 or less return early, so this prop can only turn the underline on.
        if (!(underline > 0)) {
            return;
        }

        mUnderlineText = true;
        richTextView.setLinkedTextUnderlineEnable(mUnderlineText);
        if (!TextUtils.isEmpty(mText)){
            richTextView.setText(mText, TextView.BufferType.SPANNABLE);
        }
    }

    @ReactProp(name = "html")
    public void setText(AHRNRichTextView richTextView, String text) {
        mText = text;
        // Null or empty html leaves the previously shown text in place.
        if (!TextUtils.isEmpty(mText)){
            richTextView.setText(mText, TextView.BufferType.SPANNABLE);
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

        textView.setOnLinkedTextClickedListener(new AHRNRichTextView.OnLinkedTextClickedListener() {
            @Override
            public void onLinkedTextClicked(View v, String text, String url) {

                // The event carries only the url; the link text is not sent.
                WritableMap event = Arguments.createMap();
                event.putString("url", url);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        textView.getId(),
                        "linkedTextClicked",
                        event);
            }
        });

        // Applies the cached html; a null value ends up as empty text.
        textView.setText(mText, TextView.BufferType.SPANNABLE);

        return textView;
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // The bubbling event linkedTextClicked reaches JS through the onURLClick prop.
        return MapBuilder.<String, Object>builder()
                .put("linkedTextClicked",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onURLClick")))
                .build();
    }
}
