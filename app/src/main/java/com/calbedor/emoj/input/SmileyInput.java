/*
 * Shows a bottom text-and-emoji input as an overlay that adds itself over a parent FrameLayout and
 * stays hidden until show is called. It stacks a dimming mask, a header with the edit text, emoji
 * toggle and send button, and an emoji panel. onMeasure infers whether the soft keyboard opened or
 * closed from height jumps of at least 180dp. onMainViewSizeChange then sizes the panel to the
 * keyboard height and saves that height, so switching between keyboard and panel keeps the header
 * in the same place. The toggle mode lives in the smiley button's tag, and keyboard state lives in
 * isKeyboardOpen and mKeyboardOpenHeight.
 */
package com.calbedor.emoj.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.emoj.entity.EmotionInputBean;
import com.calbedor.emoj.photo.SelectedPhotoImageAdapter;
import com.calbedor.emoj.utils.CopyUtil;
import com.calbedor.emoj.utils.DimmenUtils;
import com.calbedor.emoj.utils.EmojSpHelper;
import com.calbedor.emoj.utils.KeyboardUtil;
import com.calbedor.emoj.utils.PVUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 表情输入view，集成了输入框；所展示的头部和表情视图；
 */
public class SmileyInput extends FrameLayout {
    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private final int LMP = ViewGroup.LayoutParams.MATCH_PARENT;
    private final int LWC = ViewGroup.LayoutParams.WRAP_CONTENT;

    // 遮罩视图
    private View mMaskView;
    // 头部视图
    private SmileyInputHeaderView vHeaderView;
    // 输入区域的高度
    private int mInputHeight = 0;
    /**
     * -1 means nothing has been measured yet; the first onMeasure stores a baseline and does not
     * react to it.
     */
    private int mLayoutHeight = -1;
    /**
     * Last line count seen in the edit text; a change forces a relayout so the taller header is
     * placed again.
     */
    private int mTextLine = 0;

    public SmileyInputHeaderView getHeaderView() {
        return vHeaderView;
    }

    /**
     * Set by requestLayoutForce so onLayout places the children even when its bounds are
     * unchanged; onLayout clears it.
     */
    private boolean isRequestLayout = false;
    boolean isKeyboardOpen = true;
    /**
     * Height of the last detected keyboard opening; 0 until one is detected, and used to size the
     * panel when the toggle is tapped.
     */
    int mKeyboardOpenHeight = 0;

    /**
     * @param context     上下文
     * @param frameLayout 承载输入视图的父布局
     */
    public SmileyInput(Context context, final FrameLayout frameLayout) {
        super(context);
        // Matches the parent in both directions and is added as the last child, so it draws above
        // the parent's other children.
        LayoutParams params = new LayoutParams(LMP, LMP);
        params.gravity = Gravity.BOTTOM;
        frameLayout.addView(this, frameLayout.getChildCount(), params);
        setVisibility(GONE);
        // The asset copy runs whenever the keyCopyEmojiFromAsset flag is not true.
        if (!EmojSpHelper.getBoolean("keyCopyEmojiFromAsset", false)) {
            CopyUtil.CopyItemFile(AHBaseApplication.getInstance());
        }
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private void initView() {

        setBackgroundColor(Color.parseColor("#7f000000"));

        // The mask covers the area above the header; tapping it restores the decor background
        // saved when the keyboard opened, then hides the input and keeps any draft.
        mMaskView = new View(getContext());
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawable != null) {
                    try {
                        ((Activity) getContext()).getWindow().getDecorView().setBackground(mDrawable);
                    } catch (Exception e) {
                        LogUtils.d(TAG, " mMaskView.setOnClickListener,-->keyboard close (Exception):" + e.getMessage());
                    }
                }

                hideInput(false);
            }
        });
        addView(mMaskView);

        // The panel starts at the saved keyboard height, with 200 when nothing is saved; children
        // are added in the order mask, panel, header, and onLayout places them.
        mInputHeight = EmojPreference.get(getContext(), 200);
        LayoutParams params = new LayoutParams(LMP, mInputHeight);
        vSmileyView = new SmileyView(getContext());
        vSmileyView.setSmileyInputView(this);
        vSmileyView.setLayoutParams(params);
        addView(vSmileyView);

        params = new LayoutParams(LMP, LWC);
        vHeaderView = new SmileyInputHeaderView(getContext());
        vHeaderView.setSmileyInput(this);
        vHeaderView.setLayoutParams(params);
        addView(vHeaderView);
        initListener(vHeaderView.getEditText(), vHeaderView.getSmileBtn(), vHeaderView.getSendButton());
    }

    /**
     * 输入字符串监听接口
     */
    public interface EmotionTextInputListener {
        void input(Editable editable);

        void show(boolean isShow);
    }

    public interface OnInputListener {
        void input(EmotionInputBean inputBean);

        void show(boolean isShow);
    }

    private EmotionInputHandler mInputHandler;

    private EmotionTextInputListener mInputListener;

    /**
     * 表情区域
     */
    private SmileyView vSmileyView;
    /**
     * 输入框
     */
    private EditTextForBack vEditText;
    /**
     * 发送按钮
     */
    private View vSendBtn;
    /**
     * 表情开关
     */
    private ImageView vSmileyBtn;

    /**
     * Needs vSmileyView and vHeaderView to exist already, because the input handler created here
     * is handed to both.
     */
    public void initListener(EditTextForBack editText, ImageView smiley, View sendButton) {

        vEditText = editText;
        vEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Runs before the edit is applied, so the count reflects the text as it was; a
                // change triggers a forced layout.
                int lineCount = vEditText.getLineCount();
                if (mTextLine != lineCount) {
                    mTextLine = lineCount;
                    requestLayoutForce();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        vSendBtn = sendButton;
        // Starts disabled; the input handler's callback enables it only while there is input text.
        vSendBtn.setEnabled(false);
        vSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInputListener != null) {
                    mInputListener.input(vEditText.getText());
                }

                if (onInputListener != null) {
                    onInputListener.input(vHeaderView.getEmotionInputBean());
                }
                // After both listeners are called, the text, selected images and emotion state are
                // reset, then hideInput(true) clears the text again and deletes the header image.
                vEditText.setText("");

                SelectedPhotoImageAdapter adapter = vHeaderView.getImageRecyclerViewAdapter();
                if (adapter != null) {
                    adapter.clearData();
                }
                vHeaderView.hasNoData();
                if (vHeaderView.getCommView2() != null) {
                    vHeaderView.getCommView2().resetEmotion();
                }
                hideInput(true);
            }
        });

        mInputHandler = new EmotionInputHandler();
        mInputHandler.init(editText, new EmotionInputHandler.TextChangeListener() {

            @Override
            public void onTextChange(boolean hasInputText, String text) {
                vSendBtn.setEnabled(hasInputText);
            }
        });
        vSmileyView.setInputHandler(mInputHandler);
        vHeaderView.setInputHandler(mInputHandler);
        vSmileyBtn = smiley;
        vSmileyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stores the drawable id currently shown; ic_input_emotion means keyboard
                // mode, so the tap switches to the panel at the last keyboard height. When the
                // keyboard is already closed, no size change will arrive, so a layout is forced.
                if (vSmileyBtn.getTag().equals(R.drawable.ic_input_emotion)) {
                    KeyboardUtil.hideKeyboard(vEditText);
                    vSmileyBtn.setImageResource(R.drawable.ic_input_keyboard);
                    vSmileyBtn.setTag(R.drawable.ic_input_keyboard);
                    vSmileyView.setVisibility(VISIBLE);
                    vSmileyView.setLayoutParams(new LayoutParams(LMP, mKeyboardOpenHeight));
                    if (!isKeyboardOpen) {
                        requestLayoutForce();
                    }
                } else {
                    // When the keyboard was closed, the panel stays visible at keyboard height
                    // until the keyboard's opening is detected and onMainViewSizeChange hides it.
                    KeyboardUtil.showKeyboard(vEditText);
                    vSmileyBtn.setImageResource(R.drawable.ic_input_emotion);
                    vSmileyBtn.setTag(R.drawable.ic_input_emotion);

                    if (!isKeyboardOpen) {
                        vSmileyView.setVisibility(VISIBLE);
                        vSmileyView.setLayoutParams(new LayoutParams(LMP, mKeyboardOpenHeight));
                    }
                }

                PVUtil.postClickEvent(getContext(), 2);
            }
        });

        vEditText.setOnKeyPreImeListener(new EditTextForBack.OnKeyPreImeListener() {
            @Override
            public boolean onKey(View v, KeyEvent event) {
                // Back is caught before the IME sees it, so the whole input closes, not only the
                // keyboard; returning true consumes the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hideInput(false);
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * 强制刷新
     */
    public void requestLayoutForce() {
        isRequestLayout = true;
        super.requestLayout();
    }

    /**
     * Setting true makes the next onLayout place the children again; false cancels a pending
     * forced layout.
     */
    public void setCanRequestLayout(boolean canRequestLayout) {
        this.isRequestLayout = canRequestLayout;
        LogUtils.d("gaierlin-text", "setCanRequestLayout");
    }

    public EditText getEditText() {
        return vEditText;
    }

    /**
     * 设置输入框的提示文字
     *
     * @param hint 提示文字
     */
    public void setEditTextHint(String hint) {
        // Null or empty leaves the current hint. Longer than 20 chars becomes the first 19 plus an
        // ellipsis, so a 25-char hint shows as 20 chars.
        if (TextUtils.isEmpty(hint) == false) {
            if (hint.length() > 20) {
                hint = hint.substring(0, 19) + "\u2026";
            }
            vEditText.setHint(hint);
        }
    }

    public void setInputListener(EmotionTextInputListener listener) {
        mInputListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A height under 200 that equals the baseline is ignored. Otherwise the baseline moves to
        // the new height even when the change is too small to act on. For example, 1920 to 1100
        // gives diff 820, read as the keyboard opening; back to 1920 gives -820, read as closing.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (height < 200 && mLayoutHeight == height) {
            return;
        } else if (mLayoutHeight == -1) {
            mLayoutHeight = height;
            return;
        }

        int diff = mLayoutHeight - height;
        mLayoutHeight = height;
        if (Math.abs(diff) < DimmenUtils.dip2px(getContext(), 180f))
            return;

        onMainViewSizeChange(diff);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are placed bottom-up only when the bounds changed or a layout was forced. With
        // panel 300 and header 100 at b=1000: mask to 600, header 600–700, panel 700–1000. With
        // the panel hidden, the header sits at 900–1000 and the panel gets an empty band at b.
        int smileyViewHeight = vSmileyView.getMeasuredHeight();

        int headHeight = vHeaderView.getMeasuredHeight();
        int contentHeight = 0;
        LogUtils.d("gaierlin-emotion", "onLayout SmileyInput -> onLayout changed " + changed + " isRequestLayout " + isRequestLayout);
        if (changed || isRequestLayout) {
            if (isRequestLayout) {
                isRequestLayout = false;
            }
            if (vSmileyView.getVisibility() == VISIBLE) {
                contentHeight = b - smileyViewHeight - headHeight;
                mMaskView.layout(l, t, r, contentHeight);
                vHeaderView.layout(l, contentHeight, r, contentHeight + headHeight);
                vSmileyView.layout(l, contentHeight + headHeight, r, b);
            } else {
                contentHeight = b - headHeight;
                mMaskView.layout(l, t, r, contentHeight);
                vHeaderView.layout(l, contentHeight, r, contentHeight + headHeight);
                vSmileyView.layout(l, contentHeight + headHeight, r, b);
            }
        }
    }

    /**
     * Decor background saved when the keyboard opens and put back when it closes or the mask is
     * tapped.
     */
    private Drawable mDrawable;

    /**
     * height is old minus new layout height; positive means the view shrank, which is read as the
     * keyboard opening.
     */
    private void onMainViewSizeChange(int height) {

        LogUtil.d(TAG, "onMainViewSizeChange#" + mInputHeight + "   height: " + height
                + "  计算高度: ");
        if (height > 0) {
            LogUtils.d(TAG, "onMainViewSizeChange,-->keyboard open");
            try {
                // Needs an Activity context; otherwise the cast throws and the exception is only
                // logged.
                mDrawable = ((Activity) getContext()).getWindow().getDecorView().getBackground();
                ((Activity) getContext()).getWindow().getDecorView().setBackgroundResource(R.color.bg_primary);
            } catch (Exception e) {
                LogUtils.d(TAG, "onMainViewSizeChange,-->keyboard open Exception:" + e.getMessage());
            }
            // A changed keyboard height is saved and applied to the panel, so later toggles match
            // the keyboard exactly.
            if (height != mInputHeight) {
                mInputHeight = height;
                EmojPreference.save(getContext(), height);

                LayoutParams params = new LayoutParams(LMP, height);
                vSmileyView.setLayoutParams(params);
            }
            mKeyboardOpenHeight = mInputHeight;
            isKeyboardOpen = true;
            // The panel is hidden because the keyboard now occupies its space.
            vSmileyView.setVisibility(GONE);
        } else if (height < 0) {
            isKeyboardOpen = false;
            LogUtils.d(TAG, "onMainViewSizeChange,-->keyboard close");
            try {

                if (mDrawable != null) {
                    ((Activity) getContext()).getWindow().getDecorView().setBackground(mDrawable);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "onMainViewSizeChange,-->keyboard close Exception:" + e.getMessage());
            }
            // If the keyboard closes while in panel mode, the panel is shown so the header does
            // not drop to the bottom.
            if (vSmileyBtn.getTag().equals(R.drawable.ic_input_keyboard)) {
                vSmileyView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On ACTION_DOWN the parent is told not to intercept, and returning true claims every
        // touch, so none reach views beneath this overlay.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * sendSuccess true clears the text and header image; false keeps the draft. Both listeners
     * hear show(false), then the keyboard and this view are hidden and the voice-play UI is shown
     * again.
     */
    public void hideInput(boolean sendSuccess) {
        // 对输入数据进行重置操作。
        if (sendSuccess) {
            vEditText.setText("");
            this.getHeaderView().deleteImage();
        }

        if (mInputListener != null) {
            mInputListener.show(false);
        }
        if (onInputListener != null) {
            onInputListener.show(false); // 隐藏
        }

        KeyboardUtil.hideKeyboard(vEditText);
        SmileyInput.this.setVisibility(GONE);
        VoicePlayViewHolder.getInstance().setUIVisibility(true);
    }

    public void show() {
        show(false);
    }

    /**
     * showEmoj true opens the panel at its current layout size without the keyboard and focuses
     * the edit text. False sets keyboard mode and requests the keyboard 100 ms after the view is
     * made visible.
     */
    public void show(boolean showEmoj) {
        if (mInputListener != null) {
            mInputListener.show(true);
        }

        if (onInputListener != null) {
            onInputListener.show(true);
        }
        SmileyInput.this.setVisibility(VISIBLE);

        // 显示表情
        if (showEmoj) {
            vSmileyBtn.setImageResource(R.drawable.ic_input_keyboard);
            vSmileyBtn.setTag(R.drawable.ic_input_keyboard);
            SmileyInput.this.vSmileyView.setVisibility(VISIBLE);
            this.getEditText().requestFocus();
        } else {// 默认显示键盘
            vSmileyBtn.setImageResource(R.drawable.ic_input_emotion);
            vSmileyBtn.setTag(R.drawable.ic_input_emotion);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(vEditText);
                }
            }, 100);
        }

        // 隐藏
        VoicePlayViewHolder.getInstance().setUIVisibility(false);


    }

    /**
     * Gets the header's EmotionInputBean on send; it can be set together with the text listener,
     * and then both are called.
     */
    private OnInputListener onInputListener;

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }
}
