/*
 * A collapsible rich-text block: an inflated layout holds an AHUIRichLabel plus down and up arrow
 * images. When the label has more lines than mMaxLines, the down arrow shows and the label is
 * clipped. Tapping the down arrow removes the limit and shows the up arrow; tapping the up arrow
 * clips the label again. Each state change is reported to OnRichStatusListener as a CODE_
 * constant. A caller can pass that code back to setTitle to restore the state without measuring
 * again. Line counts exist only after layout, so the checks run in view tree listeners that remove
 * themselves after one call.
 */
package com.calbedor.uikit.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.uikit.R;

public class AHUIRichLabelContainer extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AHUIRichLabelContainer";

    /**
     * Passed to setTitle to mean that the state should be measured, not restored.
     */
    public static final int CODE_DEFAULT = -1;

    /**
     * Reported and accepted state codes: the text fits, the text is clipped with a down arrow, or
     * the text is expanded with an up arrow.
     */
    public static final int CODE_NOT_SHOW_EXPAND = 0;
    public static final int CODE_SHOW_EXPAND = 1;
    public static final int CODE_CURRENT_EXPAND = 2;

    private AHUIRichLabel richLabel;
    private ImageView imgDown;
    private ImageView imgUp;

    //最大行数兼容代码
    private static final int DEFAULT_MAX_LINE = Integer.MAX_VALUE;
    /**
     * Integer.MAX_VALUE means no clipping. No arrow appears until setExpandMaxLines lowers this
     * value.
     */
    private int mMaxLines = DEFAULT_MAX_LINE;
    private OnRichStatusListener listener;


    public interface OnRichStatusListener {
        public void status(int code);
    }

    public AHUIRichLabelContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AHUIRichLabelContainer(Context context) {
        this(context, null);
    }

    public AHUIRichLabelContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(Context context) {
        // The label and both arrows are attached to this layout; the lookups below depend on the
        // IDs in it.
        LayoutInflater.from(context).inflate(R.layout.uikit_rich_label_container, this);

        richLabel = (AHUIRichLabel) findViewById(R.id.uikit_rich_label);
        imgDown = (ImageView) findViewById(R.id.img_down);
        imgUp = (ImageView) findViewById(R.id.img_up);
        imgDown.setOnClickListener(this);
        imgUp.setOnClickListener(this);

        //默认设置为穿透功能，文本区域外的点击为穿透。
        richLabel.setDisableMoveText();

        //默认设置，不显示上下按钮，具体按代码业务来调整
        imgDown.setVisibility(GONE);
        imgUp.setVisibility(GONE);

        //由于是异步操作，所以需要监听是否绘制完毕
        richLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (richLabel.getLineCount() > mMaxLines) {
                    imgDown.setVisibility(VISIBLE);
                    if(listener != null){
                        listener.status(CODE_SHOW_EXPAND);
                    }
                } else {
                    imgDown.setVisibility(GONE);
                    if(listener != null){
                        listener.status(CODE_NOT_SHOW_EXPAND);
                    }
                }
                //显示与否按文字来
                imgUp.setVisibility(GONE);
                richLabel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setTitle(String html, int status) {
        if (status == CODE_DEFAULT) {
            // Registered before setText below, so it runs just before the next draw, when the new
            // text has been laid out.
            richLabel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (richLabel.getLineCount() > mMaxLines) {
                        imgDown.setVisibility(VISIBLE);
                        richLabel.setMaxLines(mMaxLines);
                        if(listener != null){
                            listener.status(CODE_SHOW_EXPAND);
                        }
                    } else {
                        imgDown.setVisibility(GONE);
                        richLabel.setMaxLines(DEFAULT_MAX_LINE);
                        if(listener != null){
                            listener.status(CODE_NOT_SHOW_EXPAND);
                        }
                    }
                    //显示与否按文字来
                    imgUp.setVisibility(GONE);
                    richLabel.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning false cancels this draw pass. A new layout and draw then reflect
                    // the max lines set above.
                    return false;
                }
            });
        } else {
            // Restores a known state directly. Any other code changes nothing here, and only the
            // text is set.
            switch (status) {
                case CODE_SHOW_EXPAND:
                    imgUp.setVisibility(GONE);
                    imgDown.setVisibility(VISIBLE);
                    richLabel.setMaxLines(mMaxLines);
                    break;
                case CODE_CURRENT_EXPAND:
                    imgUp.setVisibility(VISIBLE);
                    imgDown.setVisibility(GONE);
                    richLabel.setMaxLines(DEFAULT_MAX_LINE);
                    break;
                case CODE_NOT_SHOW_EXPAND:
                    imgUp.setVisibility(GONE);
                    imgDown.setVisibility(GONE);
                    richLabel.setMaxLines(DEFAULT_MAX_LINE);
                    break;
            }
        }

        // The text is set after the state, so both the measuring listener and the restored limit
        // apply to it.
        richLabel.setText(html);
    }

    public AHUIRichLabel getRichLabel() {
        return richLabel;
    }

    public void setListener(OnRichStatusListener listener) {
        this.listener = listener;
    }

    public void setExpandMaxLines(int maxLines) {
        mMaxLines = maxLines;
        // The limit is applied at once, even while the label is expanded.
        richLabel.setMaxLines(maxLines);
    }

    private void open() {
        imgUp.setVisibility(VISIBLE);
        imgDown.setVisibility(GONE);
        // Expands the label, swaps the arrows, and reports CODE_CURRENT_EXPAND.
        richLabel.setMaxLines(DEFAULT_MAX_LINE);
        if(listener != null){
            listener.status(CODE_CURRENT_EXPAND);
        }
    }

    private void close() {
        imgUp.setVisibility(GONE);
        imgDown.setVisibility(VISIBLE);
        // Clips the label back to mMaxLines and reports CODE_SHOW_EXPAND, the code for the
        // collapsed state.
        richLabel.setMaxLines(mMaxLines);
        if(listener != null){
            listener.status(CODE_SHOW_EXPAND);
        }
    }

    @Override
    public void onClick(View v) {
        // Both arrows share this listener, so the action is chosen by view ID.
        int id = v.getId();
        if (id == R.id.img_down) {
            open();
        } else if (id == R.id.img_up) {
            close();
        }
    }
    public ImageView getImgUp(){
        return  imgUp;
    }
    public ImageView getImgDown(){
        return  imgDown;
    }
}
