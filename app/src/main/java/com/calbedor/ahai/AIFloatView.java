/*
 * Builds a full-screen floating assistant window from the ai_float_main layout, keeps references
 * to its child views, and drives them through AIState values. setState passes each state to three
 * updaters, one each for the top, center and bottom areas. mInputType (0 voice, 1 keyboard) is
 * stored under "ai_input_type" and reloaded by show, and it picks which bottom controls appear.
 * Taps reach onClick or the long-touch listener and are forwarded to the IAIStateListener. Two
 * main-looper handlers run timed work: mHandler loops the eye frame animations by message code,
 * and mWelcomeHandler plays the welcome lines and then the guide.
 */
package com.calbedor.ahai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.ahai.listener.AIState;
import com.calbedor.ahai.listener.IAIStateListener;
import com.calbedor.ahai.listener.OnStatePressedListener;
import com.calbedor.ahai.view.widget.AssistantRatioLayout;
import com.calbedor.ahai.view.widget.LongTouchView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 系统级悬浮窗视图
 **/

public class AIFloatView implements View.OnClickListener {

    /**
     * Only init reads this context, to create the window; dismiss sets it to null.
     */
    private Context mContext;
    private static final String TAG = "AIFloatView";
    private static int TIME_INTERVAL = 1;
    private FullFloatWindow mFloatWindow;           // 系统级悬浮窗
    private View mRootView;                         // 悬浮窗存在的最底层View
    private View mContentView;                         // 存放悬浮窗主要内容的View
    /**
     * Starts as GUIDE. setState stores the requested state only after the views are updated.
     * setStateProcess in keyboard mode stores INPUTTING_PROGRESS without going through setState.
     * setWelcomeContent, setGuideContent and both setYunYingContent overloads compare against this
     * value.
     */
    private AIState mCurrentState = AIState.GUIDE;  // AI悬浮窗当前状态
    private IAIStateListener mStateListener;        // 状态监听

    private ScrollView mScrollFloatTvText;         // 识别文字滚动容器
    private RelativeLayout mAiFloatMainBg;     // 背景图片
    private ScrollView mScrollFloatEt;             // 文本编辑框
    private RelativeLayout mAiFloatTopLayout;    // 头部图标布局
    private RelativeLayout mAiFloatTopYunyingLayout;
    private AHPictureView mAiFloatIvBack;           // 返回图标
    private AHPictureView mAiFloatTopYunyingIcon;           // 运营入口
    private TextView mAiFloatTopYunyingText;        // 运营入口文字
    private AHPictureView mAiFloatTopYunyingBgImg;        // 运营入口图片
    private TextView mAiFloatTopTvMore;    // 更多技能
    private AHPictureView mAiFloatTopTvMoreDot;     // 更多技能红点
    private View mAiFloatTopVerticalLine;          // 分割线
    private AHPictureView mAiFloatIvClose;     // 关闭图标
    private RelativeLayout mAiFloatCenterLayout; // 中间布局
    private RelativeLayout mAiFloatGuideLayout; // 介绍布局
    private TextView mAiFloatGuideTvTip;            // 介绍文字
    private TextView mAiFloatGuideTvTitle;          // 标题文字
    private TextView mAiFloatGuideTvWelcome;            // 欢迎语文字
    private TextView mAiFloatGuideTvWelcome2;            // 欢迎语2文字
    private LinearLayout mAssistantAiContentLlLayout;    // 结果展示与输入框布局
    private TextView mAiFloatCenterTvStatus;        // 状态文字
    private EditText mAiFloatEtInput;               // 编辑框
    private TextView mAiFloatTvText;               // 识别文字
    private TextView mAiFloatResponseTvText;               // 回复展示文字
    private RelativeLayout mAssistantAiCardLayout;    // 结果卡片
    private AHPictureView mAssistantSpeakingWave1;     // 语音波动
    private AHPictureView mAssistantSpeakingWave2;     // 语音波动
    private FrameLayout mAiFloatVoiceSendLayout;    // 语音和发送布局
    private AssistantRatioLayout ratioLayout;    // 圆角背景布局
    private LongTouchView mAiFloatTouchLayout;       // 语音键
    private AHPictureView mAiFloatBottomVoice;      // 语音图标
    private AHPictureView mAiFloatBottomInputSend;  // 发送图标
    private AHPictureView mAiFloatBottomInputEdit;  // 编辑框背景
    private AHPictureView mAiFloatIvVoice;         // 切换到语音按钮
    private AHPictureView mAiFloatIvKeyboard;      // 键盘
    private AHPictureView mAiFloatIvSaomiao;       // 扫描按钮
    private RelativeLayout mAssistantBottomRlLayout; // 底部布局
    private AHPictureView mAiFloatBottomSettingIcon;       // 设置按钮
    private AHPictureView mAiFloatBottomNewsIcon;       // 提醒按钮
    private TextView mAiFloatBottomNewsGuide;     // 提醒引导文字
    private TextView mAssistantAiTvDingyueNum;    // 消息数量
    private TextView mAiFloatBottomConfigTitle;     // 系统配置文字
    private RelativeLayout mAiSubscribeMessageLayout;       // 主动服务1

    private RelativeLayout mAiSubscribeReplyLayout;       // 主动服务2
    private TextView mAiSubscribeMessage;           // 主动服务1
    private TextView mAiSubscribeMessageNum;        // 消息数量
    private TextView mAiSubscribeReply;             // 主动服务2
    private TextView mAiSubscribeReplyNum;          // 消息数量
    private FrameLayout mBottomHistoryLayout;          // 历史记录布局
    private TextView mBottomHistoryTv;          // 历史记录文字
    private AHPictureView mAiPicEyeBg;          // 大眼
    private AHPictureView mAiPicSmall;          // 小眼
    /**
     * 0 selects voice input and 1 selects keyboard input. Any other value makes the mode branches
     * in setStateProcess and updateBottomViewStatus do nothing. show reloads it from AISpUtil each
     * time, and the voice and keyboard switch clicks write it back.
     */
    private int mInputType = 0;
    /**
     * True from the long-touch view's onLongClick until onLongClickUp, or until
     * setState(SPEAKING_PROGRESS) ends the hold. updateBottomViewStatus(SPEAKING) reads it to
     * decide whether the voice key stays on screen.
     */
    private boolean isStartLongTouch = false;
    /**
     * setWaveAnim compares against the raw values 0 and 1, so any other int, ANIM_WAVE_HIDDEN
     * included, takes its hiding branch.
     */
    public static final int ANIM_WAVE_CLICK = 0;// 点击播放
    public static final int ANIM_WAVE_LONGCLICK = 1;// 长按播放
    public static final int ANIM_WAVE_HIDDEN = 2;// 隐藏
    /**
     * These values are the same message codes mHandler switches on. setAnim sends them unchanged
     * as msg.what, so ANIM_WINK (5) starts the big-eye wink and ANIM_GUIDE (1) starts the
     * ai_eye_sikao frames.
     */
    public static final int ANIM_GUIDE = 1;// 大眼苏醒
    public static final int ANIM_SMALL_WINK = 2;// 小眼眨眼
    public static final int ANIM_HAPPY = 3;// 开心
    public static final int ANIM_UNHAPPY = 4;// 不开心
    public static final int ANIM_WINK = 5;// 眨眼

    /**
     * 波浪类型定义
     */
    @IntDef({ANIM_WAVE_CLICK, ANIM_WAVE_LONGCLICK, ANIM_WAVE_HIDDEN})
    public @interface AnimWaveType {
    }

    ;


    /**
     * The whole view tree is inflated and wired here. The window is not displayed until show is
     * called.
     */
    public AIFloatView(Context context) {
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        // init is public. Calling it again creates a new window and looks up every view again,
        // which replaces all earlier references. Listeners registered on the old views stay with
        // those old views.
        mFloatWindow = new FullFloatWindow(mContext);
        mFloatWindow.setContentView(R.layout.ai_float_main);
        mRootView = mFloatWindow.getRootView();
        mContentView = mFloatWindow.getContentView();
        mScrollFloatTvText = mContentView.findViewById(R.id.ai_float_scroll_text);
        // Consumes every touch on the recognized-text scroll container, so the user cannot scroll
        // it or tap through it. Its position changes only through the fullScroll call in setText.
        mScrollFloatTvText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        mScrollFloatEt = mContentView.findViewById(R.id.ai_float_scroll_editText);
        mAiFloatTopLayout = mContentView.findViewById(R.id.ai_float_top_layout);
        mAiFloatIvBack = mContentView.findViewById(R.id.ai_float_iv_back);
        mAiFloatTopYunyingLayout = mContentView.findViewById(R.id.ai_float_top_yunying_layout);
        mAiFloatTopYunyingIcon = mContentView.findViewById(R.id.ai_float_top_yunying_icon);
        mAiFloatTopYunyingText = mContentView.findViewById(R.id.ai_float_top_yunying_text);
        mAiFloatTopYunyingBgImg = mContentView.findViewById(R.id.ai_float_top_yunying_bg_img);
        mAiFloatTopTvMore = mContentView.findViewById(R.id.ai_float_top_tv_more);
        mAiFloatTopTvMoreDot = mContentView.findViewById(R.id.ai_float_top_tv_more_red_dot);
        mAiFloatTopVerticalLine = mContentView.findViewById(R.id.ai_float_top_vertical_line);
        mAiFloatIvClose = mContentView.findViewById(R.id.ai_float_iv_close);
        mAiFloatCenterLayout = mContentView.findViewById(R.id.ai_float_center_layout);
        mAiFloatGuideLayout = mContentView.findViewById(R.id.ai_float_guide_layout);
        mAiFloatGuideTvTip = mContentView.findViewById(R.id.ai_float_guide_tv_tip);
        mAiFloatGuideTvTitle = mContentView.findViewById(R.id.ai_float_guide_tv_title);
        mAiFloatGuideTvWelcome = mContentView.findViewById(R.id.ai_float_guide_tv_welcome);
        mAiFloatGuideTvWelcome2 = mContentView.findViewById(R.id.ai_float_guide_tv_welcome2);
        mAssistantAiContentLlLayout = mContentView.findViewById(R.id.assistant_ai_content_ll_layout);
        mAiFloatCenterTvStatus = mContentView.findViewById(R.id.ai_float_center_tv_status);
        mAiFloatEtInput = mContentView.findViewById(R.id.ai_float_et_input);
        mAiFloatTvText = mContentView.findViewById(R.id.ai_float_tv_text);
        mAiFloatResponseTvText = mContentView.findViewById(R.id.ai_float_response_tv_text);
        mAssistantAiCardLayout = mContentView.findViewById(R.id.assistant_ai_card_layout);
        mAssistantSpeakingWave1 = mContentView.findViewById(R.id.assistant_speaking_wave1);
        mAssistantSpeakingWave2 = mContentView.findViewById(R.id.assistant_speaking_wave2);
        mAiFloatVoiceSendLayout = mContentView.findViewById(R.id.ai_float_voice_send_layout);
        mAiFloatTouchLayout = mContentView.findViewById(R.id.ai_float_voice_layout);
        mAiFloatBottomVoice = mContentView.findViewById(R.id.ai_float_bottom_voice);
        mAiFloatBottomInputSend = mContentView.findViewById(R.id.ai_float_iv_input_send);
        mAiFloatBottomInputEdit = mContentView.findViewById(R.id.ai_float_iv_input_edit);
        mAiFloatIvKeyboard = mContentView.findViewById(R.id.ai_float_iv_keyboard);
        mAiFloatIvVoice = mContentView.findViewById(R.id.ai_float_iv_voice);
        mAiFloatIvSaomiao = mContentView.findViewById(R.id.ai_float_iv_saomiao);
        mAssistantBottomRlLayout = mContentView.findViewById(R.id.assistant_bottom_rl_layout);
        mAiFloatBottomSettingIcon = mContentView.findViewById(R.id.ai_float_bottom_setting_icon);
        mAiFloatBottomNewsIcon = mContentView.findViewById(R.id.ai_float_bottom_news_icon);
        mAiFloatBottomNewsGuide = mContentView.findViewById(R.id.ai_float_message_guide);
        mAssistantAiTvDingyueNum = mContentView.findViewById(R.id.ai_float_bottom_news_num);
        mAiFloatBottomConfigTitle = mContentView.findViewById(R.id.ai_float_bottom_configtitle);
        mAiSubscribeMessageLayout = mContentView.findViewById(R.id.ai_float_bottom_subscribe_message_layout);
        mAiSubscribeReplyLayout = mContentView.findViewById(R.id.ai_float_bottom_subscribe_reply_layout);
        mAiSubscribeMessage = mContentView.findViewById(R.id.ai_float_bottom_subscribe_message);
        mAiSubscribeMessageNum = mContentView.findViewById(R.id.ai_float_bottom_subscribe_message_num);
        mAiSubscribeReply = mContentView.findViewById(R.id.ai_float_bottom_subscribe_reply);
        mAiSubscribeReplyNum = mContentView.findViewById(R.id.ai_float_bottom_subscribe_reply_num);
        // Held only in a local variable, because its one use is to be made visible below.
        AHPictureView mAiFloatBottomLine = mContentView.findViewById(R.id.ai_float_bottom_line);
        ratioLayout = mContentView.findViewById(R.id.ai_float_bg_ratio);
        ratioLayout.setCornerRadius(16);
        mAiFloatMainBg = mContentView.findViewById(R.id.ai_float_main_bg);
        mBottomHistoryLayout = mContentView.findViewById(R.id.ai_float_bottom_history_layout);
        mBottomHistoryTv = mContentView.findViewById(R.id.ai_float_bottom_history_tv);
        mAiPicEyeBg = mContentView.findViewById(R.id.ai_pic_anim_eye_bg);
        mAiPicSmall = mContentView.findViewById(R.id.ai_float_pic_smallwink);
        mAiFloatMainBg.setBackgroundResource(R.drawable.ai_float_bg);
        mAiFloatBottomVoice.setImageResource(R.drawable.ai_float_voice_placeholder);
        mAiFloatBottomInputEdit.setImageResource(R.drawable.ai_float_input_edit);
        mAssistantSpeakingWave1.setImageResource(R.drawable.ai_float_voice_wave);
        mAssistantSpeakingWave2.setImageResource(R.drawable.ai_float_voice_wave);
        mAiFloatBottomSettingIcon.setImageResource(R.drawable.ai_float_setting);
        mAiSubscribeMessage.setBackgroundResource(R.drawable.shape_stroke_cedeff_radius14);
        mAiSubscribeMessage.setTextColor(Color.parseColor("#111E36"));
        mAiSubscribeMessageNum.setBackgroundResource(R.drawable.ai_red_dot_shape);
        mAiSubscribeMessageNum.setTextColor(Color.parseColor("#FFFFFF"));
        mAiSubscribeReply.setBackgroundResource(R.drawable.shape_stroke_cedeff_radius14);
        mAiSubscribeReply.setTextColor(Color.parseColor("#111E36"));
        mAiSubscribeReplyNum.setBackgroundResource(R.drawable.ai_red_dot_shape);
        mAiSubscribeReplyNum.setTextColor(Color.parseColor("#FFFFFF"));
        mAiFloatBottomConfigTitle.setTextColor(Color.parseColor("#666D7F"));
        mAiFloatBottomNewsIcon.setImageResource(R.drawable.icon_news_no);
        mAiFloatBottomLine.setVisibility(View.VISIBLE);
        // Each of these views reports to onClick, which dispatches by view id. A view id that
        // onClick checks but that is not registered here never reaches that branch.
        mAiFloatIvBack.setOnClickListener(this);
        mAiFloatIvClose.setOnClickListener(this);
        mAiFloatIvSaomiao.setOnClickListener(this);
        mAiFloatBottomInputSend.setOnClickListener(this);
        mAiFloatBottomInputEdit.setOnClickListener(this);
        mAiFloatTopTvMore.setOnClickListener(this);
        mAiFloatBottomNewsIcon.setOnClickListener(this);
        mAiFloatIvVoice.setOnClickListener(this);
        mAiFloatIvKeyboard.setOnClickListener(this);
        mAiFloatBottomSettingIcon.setOnClickListener(this);
        // A short tap reports onClickVoice. A hold sets isStartLongTouch and reports
        // onLongTouchVoice(true). Releasing the hold clears the flag and reports
        // onLongTouchVoice(false), unless setState(SPEAKING_PROGRESS) has already ended it.
        mAiFloatTouchLayout.setOnLongTouchListener(new LongTouchView.OnLongTouchListener() {
            @Override
            public void onClick(LongTouchView v) {
                LogUtils.d(TAG, "onClick");
                if (null != mStateListener) {
                    mStateListener.onClickVoice();
                }
            }

            @Override
            public void onLongClick(LongTouchView v) {
                LogUtils.d(TAG, "onLongClick");
                isStartLongTouch = true;
                if (null != mStateListener) {
                    mStateListener.onLongTouchVoice(true);
                }
            }

            @Override
            public void onLongClickUp(LongTouchView v) {
                LogUtils.d(TAG, "onLongClickUp");
                isStartLongTouch = false;
                if (null != mStateListener) {
                    mStateListener.onLongTouchVoice(false);
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the framework still delivers the
        // ordinary click on release. onLongClickClose is therefore followed by onClickClose.
        mAiFloatIvClose.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mStateListener) {
                    mStateListener.onLongClickClose();
                }
                return false;
            }
        });

        //设置完成按键为multiLine，否则用ime_action_none代替!
        mAiFloatEtInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The editor stays multi-line. This matches the TYPE_TEXT_FLAG_MULTI_LINE input type set
        // on the line above.
        mAiFloatEtInput.setSingleLine(false);
        //虚键盘动作扩展
        mAiFloatEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEND is handled. The keyboard is hidden only when the text is
                // non-empty, but the listener receives the content even when it is an empty
                // string, so it has to handle that case. Returning false lets the default
                // editor-action handling continue.
                String content = v.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!TextUtils.isEmpty(content)) {
                        hiddenInputKeyboard();
                    }
                    if (null != mStateListener) {
                        mStateListener.onClickActionSend(content);
                    }
                }
                return false;
            }
        });
        // Runs before every draw of the response text and places it by line count. With 2 lines it
        // gets a 75 dp top margin and is not centered. With 5 lines the margin is 0 and it is
        // centered in its parent. Returning true lets the draw proceed.
        mAiFloatResponseTvText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mAiFloatResponseTvText.getLineCount() <= 3) {// 三行及以内：顶部留出 75dp 边距
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAiFloatResponseTvText.getLayoutParams();
                    layoutParams.topMargin = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 75);
                    // An anchor of 0 clears the rule in RelativeLayout, so this removes any
                    // centering that the long-text branch added earlier.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    mAiFloatResponseTvText.requestLayout();
                } else {         // 超过三行：取消边距并在父布局中居中
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAiFloatResponseTvText.getLayoutParams();
                    layoutParams.topMargin = 0;
                    // CENTER_IN_PARENT is only ever added here. The short-text branch removes
                    // it.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mAiFloatResponseTvText.requestLayout();
                }
                return true;
            }
        });

        // 输入框变换监听
        mAiFloatEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Send is enabled only when the text holds at least one non-whitespace character.
                // "  " trims to empty, so the button is disabled at alpha 0.3. " hi" enables it at
                // full alpha.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    mAiFloatBottomInputSend.setEnabled(true);
                    mAiFloatBottomInputSend.setAlpha(1.0f);
                    // Both branches set the same icon. Only the enabled flag and the alpha tell
                    // the two states apart.
                    mAiFloatBottomInputSend.setImageResource(R.drawable.ai_float_send_icon);
                } else {
                    mAiFloatBottomInputSend.setEnabled(false);
                    mAiFloatBottomInputSend.setAlpha(0.3f);
                    mAiFloatBottomInputSend.setImageResource(R.drawable.ai_float_send_icon);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据当前输入方式切换到处理中状态
     */
    public void setStateProcess() {
        // In keyboard mode, the top and center areas are laid out as SPEAKING_PROGRESS and the
        // bottom as INPUTTING_PROGRESS, while INPUTTING_PROGRESS is recorded. Because setState is
        // bypassed here, the long-touch release check and the clearing of the content view's click
        // listener do not run on this path. Voice mode delegates fully to setState. Any other
        // mInputType changes nothing.
        if (mInputType == 1) {//编辑中按钮
            mCurrentState = AIState.INPUTTING_PROGRESS;
            updateTopViewStatus(AIState.SPEAKING_PROGRESS);
            updateCenterViewStatus(AIState.SPEAKING_PROGRESS);
            updateBottomViewStatus(AIState.INPUTTING_PROGRESS);
        } else if (mInputType == 0) {//语音按钮
            setState(AIState.SPEAKING_PROGRESS);
        }
    }

    /**
     * 设置对应的状态
     *
     * @param state AIState
     */
    public void setState(AIState state) {
        LogUtils.d(TAG, "setState:" + state.name());
        // Every state change removes any click listener set on the content root, including one set
        // through getContentView.
        mContentView.setOnClickListener(null);

        // Several states reuse another state's layout. RESPONSE_CARD uses the RESPONSE_OK top
        // area. NO_NET uses RESPONSE_OK in all three areas. SCHEME also uses RESPONSE_OK and then
        // fills the response text. States that reach default leave the views unchanged, but they
        // are still recorded below.
        switch (state) {
            case GUIDE: // 初始化状态，用来引导用户
                updateTopViewStatus(AIState.GUIDE);
                updateCenterViewStatus(AIState.GUIDE);
                updateBottomViewStatus(AIState.GUIDE);
                break;
            case SPEAKING: // 语音说话
                updateTopViewStatus(AIState.SPEAKING);
                updateCenterViewStatus(AIState.SPEAKING);
                updateBottomViewStatus(AIState.SPEAKING);
                break;
            case SPEAKING_PROGRESS: // 语音输入识别，或转换中
                updateTopViewStatus(AIState.SPEAKING_PROGRESS);
                updateCenterViewStatus(AIState.SPEAKING_PROGRESS);
                updateBottomViewStatus(AIState.SPEAKING_PROGRESS);
                break;
            case INPUTTING: // 手动输入
                updateTopViewStatus(AIState.INPUTTING);
                updateCenterViewStatus(AIState.INPUTTING);
                updateBottomViewStatus(AIState.INPUTTING);
                break;
            case INPUTTING_PROGRESS: // 输入转换中
                updateTopViewStatus(AIState.INPUTTING_PROGRESS);
                updateCenterViewStatus(AIState.INPUTTING_PROGRESS);
                updateBottomViewStatus(AIState.INPUTTING_PROGRESS);
                break;
            case RESPONSE_OK: // 文字返回
                updateTopViewStatus(AIState.RESPONSE_OK);
                updateCenterViewStatus(AIState.RESPONSE_OK);
                updateBottomViewStatus(AIState.RESPONSE_OK);
                break;
            case RESPONSE_CARD: // 卡片返回
                updateTopViewStatus(AIState.RESPONSE_OK);
                updateCenterViewStatus(AIState.RESPONSE_CARD);
                updateBottomViewStatus(AIState.RESPONSE_CARD);
                break;
            case NO_NET: // 无网络
                updateTopViewStatus(AIState.RESPONSE_OK);
                updateCenterViewStatus(AIState.RESPONSE_OK);
                updateBottomViewStatus(AIState.RESPONSE_OK);
                break;
            case SCHEME:
                updateTopViewStatus(AIState.RESPONSE_OK);
                updateCenterViewStatus(AIState.RESPONSE_OK);
                updateBottomViewStatus(AIState.RESPONSE_OK);
                // Called after the center update, because RESPONSE_OK is what makes the response
                // text view visible.
                setResponseText("正在准备跳转页面");
                break;
            default:
                break;
        }

        // While the three updaters run, mCurrentState still holds the previous state. None of the
        // updaters reads it; only the later calls that check for GUIDE do.
        mCurrentState = state;
        // The disabled hold-to-talk layout gets no release event, so the hold ends here.
        if (AIState.SPEAKING_PROGRESS == state && isStartLongTouch) {
            isStartLongTouch = false;
            if (null != mStateListener) {
                mStateListener.onLongTouchVoice(false);
            }
        }
    }

    /**
     * 更新顶部View
     *
     * @param state AIState
     */
    private void updateTopViewStatus(AIState state) {
        // The top layout is always shown. In GUIDE the YunYing entry becomes visible only when
        // isHasYunYing is set, and otherwise its visibility is left unchanged. The listed
        // non-guide states hide it with INVISIBLE, so it keeps its layout space.
        mAiFloatTopLayout.setVisibility(View.VISIBLE);

        switch (state) {
            case GUIDE:
                if (isHasYunYing) {
                    mAiFloatTopYunyingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case SPEAKING:
            case SPEAKING_PROGRESS:
            case INPUTTING:
            case INPUTTING_PROGRESS:
            case RESPONSE_OK:
                mAiFloatTopYunyingLayout.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Set by the timed runnables in setWelcomeContent. While either flag is true, the GUIDE center
     * shows the welcome text instead of the tip and title, and setGuideContent returns early.
     */
    private boolean IS_WELCOME1 = false;
    private boolean IS_WELCOME2 = false;
    private final long MIN_CLICK_INTERVAL = 100L;

    /**
     * 更新中间View
     *
     * @param state AIState
     */
    private void updateCenterViewStatus(AIState state) {

        switch (state) {
            case GUIDE:
                mAiFloatGuideLayout.setVisibility(View.VISIBLE);
                // Only the first welcome view is switched here. The second welcome view keeps
                // whatever visibility setWelcomeContent gave it.
                if (IS_WELCOME1 || IS_WELCOME2) {
                    mAiFloatGuideTvWelcome.setVisibility(View.VISIBLE);
                    mAiFloatGuideTvTip.setVisibility(View.GONE);
                    mAiFloatGuideTvTitle.setVisibility(View.GONE);
                } else {
                    mAiFloatGuideTvWelcome.setVisibility(View.GONE);
                    mAiFloatGuideTvTip.setVisibility(View.VISIBLE);
                    mAiFloatGuideTvTitle.setVisibility(View.VISIBLE);
                }

                mAssistantAiContentLlLayout.setVisibility(View.GONE);
                mAssistantAiCardLayout.setVisibility(View.GONE);
                mAiFloatResponseTvText.setVisibility(View.GONE);
                mScrollFloatEt.setVisibility(View.GONE);
                mAiFloatEtInput.setVisibility(View.GONE);
                mAiFloatCenterTvStatus.setVisibility(View.INVISIBLE);
                mAiPicSmall.setVisibility(View.INVISIBLE);
                mAiPicEyeBg.setVisibility(View.VISIBLE);
                // Pending codes 5 and 1 are removed first so that only one big-eye loop runs.
                // Starting at 5 gives this sequence: wink at 0 s, ai_eye_sikao at 4 s, wink at 8
                // s, and so on until the loop is removed.
                mHandler.removeMessages(5);
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(5);
                break;
            case SPEAKING:
            case SPEAKING_PROGRESS:
            case INPUTTING:
            case INPUTTING_PROGRESS:
                mAiFloatGuideLayout.setVisibility(View.GONE);
                mAssistantAiContentLlLayout.setVisibility(View.VISIBLE);
                mAiFloatResponseTvText.setVisibility(View.GONE);
                mAssistantAiCardLayout.setVisibility(View.GONE);
                // The edit box is enabled and focused. The big eye is shown, but its loop messages
                // are removed and none is resent, so it keeps the frame it already has.
                if (state == AIState.INPUTTING) {

                    mScrollFloatTvText.setVisibility(View.GONE);
                    mAiFloatTvText.setVisibility(View.GONE);
                    mScrollFloatEt.setVisibility(View.VISIBLE);
                    mAiFloatEtInput.setEnabled(true);
                    mAiFloatEtInput.setVisibility(View.VISIBLE);
                    //编辑框自动获取焦点
                    mAiFloatEtInput.requestFocus();
                    mAiPicSmall.setVisibility(View.INVISIBLE);
                    mAiFloatCenterTvStatus.setVisibility(View.INVISIBLE);
                    mAiPicEyeBg.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(5);
                    mHandler.removeMessages(1);
                } else if (state == AIState.INPUTTING_PROGRESS) {
                    mScrollFloatTvText.setVisibility(View.GONE);
                    mAiFloatTvText.setVisibility(View.GONE);
                    mScrollFloatEt.setVisibility(View.VISIBLE);
                    mAiFloatEtInput.setVisibility(View.VISIBLE);
                    mAiFloatEtInput.setEnabled(false);
                    mAiPicSmall.setVisibility(View.VISIBLE);
                    mAiFloatCenterTvStatus.setVisibility(View.VISIBLE);
                    mAiFloatCenterTvStatus.setText("正在处理中...");
                    mHandler.removeMessages(2);
                    mAiPicEyeBg.setVisibility(View.GONE);
                    mHandler.removeMessages(1);
                } else if (state == AIState.SPEAKING) {
                    mScrollFloatEt.setVisibility(View.GONE);
                    mAiFloatEtInput.setVisibility(View.GONE);
                    mScrollFloatTvText.setVisibility(View.VISIBLE);
                    mAiFloatTvText.setVisibility(View.VISIBLE);
                    mAiFloatTvText.setText("说吧，我在听~");
                    mAiFloatTvText.setTextColor(Color.parseColor("#666D7F"));
                    mAiFloatTvText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mAiPicSmall.setVisibility(View.INVISIBLE);
                    mAiFloatCenterTvStatus.setVisibility(View.INVISIBLE);
                    mAiPicEyeBg.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(5);
                    mHandler.removeMessages(1);
                } else if (state == AIState.SPEAKING_PROGRESS) {
                    mScrollFloatTvText.setVisibility(View.VISIBLE);
                    mAiFloatTvText.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(2);
                    mAiPicSmall.setVisibility(View.VISIBLE);
                    mAiFloatCenterTvStatus.setVisibility(View.VISIBLE);
                    mAiFloatCenterTvStatus.setText("正在处理中...");
                    mAiPicEyeBg.setVisibility(View.GONE);
                    mHandler.removeMessages(1);
                }

                break;
            // The status text is set visible but empty, so it keeps its space. Code 2 restarts the
            // small-eye wink loop, which repeats every 4 s.
            case RESPONSE_OK:
            case RESPONSE_CARD: {

                mAiFloatGuideLayout.setVisibility(View.GONE);
                mScrollFloatTvText.setVisibility(View.GONE);
                mAiFloatTvText.setVisibility(View.GONE);
                mAiFloatEtInput.setVisibility(View.GONE);
                mScrollFloatEt.setVisibility(View.GONE);
                mAssistantAiContentLlLayout.setVisibility(View.VISIBLE);
                if (state == AIState.RESPONSE_OK) {

                    mAiFloatResponseTvText.setVisibility(View.VISIBLE);
                    mAssistantAiCardLayout.setVisibility(View.GONE);
                } else if (state == AIState.RESPONSE_CARD) {

                    mAiFloatResponseTvText.setVisibility(View.GONE);
                    mAssistantAiCardLayout.setVisibility(View.VISIBLE);
                }
                mAiFloatCenterTvStatus.setVisibility(View.VISIBLE);
                mAiFloatCenterTvStatus.setText("");
                mAiPicEyeBg.setVisibility(View.GONE);
                mHandler.removeMessages(1);
                mAiPicSmall.setVisibility(View.VISIBLE);
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessage(2);
            }
            break;
        }
    }

    /**
     * 更新底部View
     *
     * @param state AIState
     */
    private void updateBottomViewStatus(AIState state) {
        switch (state) {
            // The controls return to full alpha and are enabled. mInputType then picks the voice
            // key with the keyboard switch (0), or the edit-box image with the voice switch (1).
            // The send icon stays hidden until INPUTTING.
            case GUIDE: {
                setWaveAnim(ANIM_WAVE_HIDDEN);
                mAiFloatIvBack.setVisibility(View.GONE);
                mAiFloatIvSaomiao.setVisibility(View.VISIBLE);
                mAiFloatIvSaomiao.setAlpha(1.0f);
                mAiFloatIvSaomiao.setEnabled(true);
                mAiFloatBottomSettingIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomSettingIcon.setAlpha(1.0f);
                mAiFloatBottomSettingIcon.setEnabled(true);
                mAiSubscribeMessage.setAlpha(1.0f);
                mAiSubscribeMessage.setEnabled(true);
                mAiSubscribeReply.setAlpha(1.0f);
                mAiSubscribeReply.setEnabled(true);
                mAiFloatBottomConfigTitle.setAlpha(1.0f);
                mAiFloatBottomConfigTitle.setEnabled(true);
                mBottomHistoryTv.setAlpha(1.0f);
                mBottomHistoryTv.setEnabled(true);
                mAiFloatBottomNewsIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomNewsIcon.setAlpha(1.0f);
                mAiFloatBottomNewsIcon.setEnabled(true);
                if (mInputType == 0) {
                    mAiFloatTouchLayout.setVisibility(View.VISIBLE);
                    mAiFloatTouchLayout.setEnabled(true);
                    mAiFloatBottomVoice.setAlpha(1.0f);
                    mAiFloatBottomInputSend.setVisibility(View.GONE);
                    mAiFloatBottomInputEdit.setVisibility(View.GONE);
                    mAiFloatIvVoice.setVisibility(View.GONE);
                    mAiFloatIvKeyboard.setVisibility(View.VISIBLE);
                    mAiFloatIvKeyboard.setAlpha(1.0f);
                    mAiFloatIvKeyboard.setEnabled(true);
                } else if (mInputType == 1) {
                    mAiFloatTouchLayout.setVisibility(View.GONE);
                    mAiFloatBottomInputSend.setVisibility(View.GONE);
                    mAiFloatBottomInputEdit.setVisibility(View.VISIBLE);
                    mAiFloatIvVoice.setVisibility(View.VISIBLE);
                    mAiFloatIvVoice.setAlpha(1.0f);
                    mAiFloatIvVoice.setEnabled(true);
                    mAiFloatIvKeyboard.setVisibility(View.GONE);
                }
            }
            break;
            // Most controls are dimmed to 0.6 and disabled. Without a hold, the voice key,
            // mAiFloatIvSaomiao and the keyboard switch are all hidden. During a hold the voice
            // key stays visible but dimmed, and its enabled flag is left as it was, so the hold's
            // release can still be reported.
            case SPEAKING: {
                mAiFloatIvBack.setVisibility(View.GONE);
                mAiFloatBottomInputEdit.setVisibility(View.GONE);
                mAiFloatBottomInputSend.setVisibility(View.GONE);
                mAiFloatIvKeyboard.setVisibility(View.VISIBLE);
                mAiFloatIvKeyboard.setAlpha(0.6f);
                mAiFloatIvKeyboard.setEnabled(false);
                mAiFloatIvSaomiao.setVisibility(View.VISIBLE);
                mAiFloatIvSaomiao.setAlpha(0.6f);
                mAiFloatIvSaomiao.setEnabled(false);
                mAiFloatBottomSettingIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomSettingIcon.setAlpha(0.6f);
                mAiFloatBottomSettingIcon.setEnabled(false);
                mAiSubscribeMessage.setAlpha(0.6f);
                mAiSubscribeMessage.setEnabled(false);
                mAiSubscribeReply.setAlpha(0.6f);
                mAiSubscribeReply.setEnabled(false);
                mAiFloatBottomConfigTitle.setAlpha(0.6f);
                mAiFloatBottomConfigTitle.setEnabled(false);
                mBottomHistoryTv.setAlpha(0.6f);
                mBottomHistoryTv.setEnabled(false);
                mAiFloatBottomNewsIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomNewsIcon.setAlpha(0.6f);
                mAiFloatBottomNewsIcon.setEnabled(false);
                mAiFloatIvVoice.setVisibility(View.GONE);
                if (isStartLongTouch) {
                    mAiFloatTouchLayout.setVisibility(View.VISIBLE);
                    mAiFloatBottomVoice.setAlpha(0.6f);
                    mAiFloatIvSaomiao.setVisibility(View.GONE);
                    mAiFloatIvKeyboard.setVisibility(View.GONE);
                } else {
                    mAiFloatTouchLayout.setVisibility(View.GONE);
                    mAiFloatIvSaomiao.setVisibility(View.GONE);
                    mAiFloatIvKeyboard.setVisibility(View.GONE);
                }
            }
            break;
            // The voice key stays visible but is disabled. The comment in setState explains how
            // the pending hold is ended.
            case SPEAKING_PROGRESS: {
                mAiFloatIvBack.setVisibility(View.GONE);
                mAiFloatTouchLayout.setVisibility(View.VISIBLE);
                mAiFloatTouchLayout.setEnabled(false);
                mAiFloatBottomVoice.setAlpha(0.6f);
                mAiFloatBottomInputSend.setVisibility(View.GONE);
                mAiFloatBottomInputEdit.setVisibility(View.GONE);
                mAiFloatIvKeyboard.setAlpha(0.6f);
                mAiFloatIvKeyboard.setEnabled(false);
                mAiFloatIvSaomiao.setAlpha(0.6f);
                mAiFloatIvSaomiao.setEnabled(false);
                mAiFloatBottomSettingIcon.setAlpha(0.6f);
                mAiFloatBottomSettingIcon.setEnabled(false);
                mAiSubscribeMessage.setAlpha(0.6f);
                mAiSubscribeMessage.setEnabled(false);
                mAiSubscribeReply.setAlpha(0.6f);
                mAiSubscribeReply.setEnabled(false);
                mAiFloatBottomConfigTitle.setAlpha(0.6f);
                mAiFloatBottomConfigTitle.setEnabled(false);
                mBottomHistoryTv.setAlpha(0.6f);
                mBottomHistoryTv.setEnabled(false);
                mAiFloatBottomNewsIcon.setAlpha(0.6f);
                mAiFloatBottomNewsIcon.setEnabled(false);
                ((AnimationDrawable) mAssistantSpeakingWave1.getDrawable()).stop();
                // Stopping before hiding matches the hidden branch of setWaveAnim. Both casts
                // depend on the wave images set in init being frame animations; any other drawable
                // type throws a ClassCastException.
                mAssistantSpeakingWave1.setVisibility(View.GONE);
                ((AnimationDrawable) mAssistantSpeakingWave2.getDrawable()).stop();
                mAssistantSpeakingWave2.setVisibility(View.GONE);

            }
            break;
            // The send icon replaces the edit-box image. Its enabled state is taken from the
            // current text, so text restored through setEditTextContent is already sendable.
            case INPUTTING: {
                mAiFloatIvBack.setVisibility(View.GONE);
                mAiFloatTouchLayout.setVisibility(View.GONE);
                mAiFloatBottomInputSend.setVisibility(View.VISIBLE);
                mAiFloatBottomInputEdit.setVisibility(View.GONE);
                setWaveAnim(ANIM_WAVE_HIDDEN);
                mAiFloatIvKeyboard.setVisibility(View.GONE);
                mAiFloatIvVoice.setVisibility(View.VISIBLE);
                mAiFloatIvVoice.setAlpha(1.0f);
                mAiFloatIvVoice.setEnabled(true);
                mAiFloatBottomInputSend.setImageResource(R.drawable.ai_float_send_icon);
                // As in the watcher, text with only spaces or newlines leaves send disabled.
                if (!TextUtils.isEmpty(mAiFloatEtInput.getText().toString().trim())) {
                    mAiFloatBottomInputSend.setEnabled(true);
                    mAiFloatBottomInputSend.setAlpha(1.0f);
                } else {

                    mAiFloatBottomInputSend.setEnabled(false);
                    mAiFloatBottomInputSend.setAlpha(0.3f);
                }
            }
            break;
            // The send icon stays visible but is fixed at the disabled 0.3 look until a later
            // state recalculates it.
            case INPUTTING_PROGRESS: {
                mAiFloatIvBack.setVisibility(View.GONE);
                mAiFloatIvKeyboard.setVisibility(View.GONE);
                mAiFloatIvVoice.setVisibility(View.VISIBLE);
                mAiFloatIvVoice.setAlpha(0.6f);
                mAiFloatIvVoice.setEnabled(false);
                mAiFloatTouchLayout.setVisibility(View.GONE);
                mAiFloatBottomInputEdit.setVisibility(View.GONE);
                mAiFloatBottomInputSend.setVisibility(View.VISIBLE);
                mAiFloatBottomInputSend.setEnabled(false);
                mAiFloatBottomInputSend.setAlpha(0.3f);
                mAiFloatBottomInputSend.setImageResource(R.drawable.ai_float_send_icon);
                mAiFloatIvSaomiao.setVisibility(View.VISIBLE);
                mAiFloatIvSaomiao.setAlpha(0.6f);
                mAiFloatIvSaomiao.setEnabled(false);
                mAiFloatBottomSettingIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomSettingIcon.setAlpha(0.6f);
                mAiFloatBottomSettingIcon.setEnabled(false);
                mAiSubscribeMessage.setAlpha(0.6f);
                mAiSubscribeMessage.setEnabled(false);
                mAiSubscribeReply.setAlpha(0.6f);
                mAiSubscribeReply.setEnabled(false);
                mAiFloatBottomConfigTitle.setAlpha(0.6f);
                mAiFloatBottomConfigTitle.setEnabled(false);
                mBottomHistoryTv.setAlpha(0.6f);
                mBottomHistoryTv.setEnabled(false);
                mAiFloatBottomNewsIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomNewsIcon.setAlpha(0.6f);
                mAiFloatBottomNewsIcon.setEnabled(false);
            }
            break;
            // Both response states restore full alpha and enabled controls, then choose the input
            // controls by mInputType in the same way as GUIDE.
            case RESPONSE_OK:// 常规回复
            case RESPONSE_CARD: {
                setWaveAnim(ANIM_WAVE_HIDDEN);
                mAiFloatIvBack.setVisibility(View.VISIBLE);
                mAiFloatIvKeyboard.setVisibility(View.VISIBLE);
                mAiFloatIvKeyboard.setAlpha(1.0f);
                mAiFloatIvKeyboard.setEnabled(true);
                mAiFloatIvSaomiao.setVisibility(View.VISIBLE);
                mAiFloatIvSaomiao.setAlpha(1.0f);
                mAiFloatIvSaomiao.setEnabled(true);
                mAiFloatBottomSettingIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomSettingIcon.setAlpha(1.0f);
                mAiFloatBottomSettingIcon.setEnabled(true);
                mAiSubscribeMessage.setAlpha(1.0f);
                mAiSubscribeMessage.setEnabled(true);
                mAiSubscribeReply.setAlpha(1.0f);
                mAiSubscribeReply.setEnabled(true);
                mAiFloatBottomConfigTitle.setAlpha(1.0f);
                mAiFloatBottomConfigTitle.setEnabled(true);
                mBottomHistoryTv.setAlpha(1.0f);
                mBottomHistoryTv.setEnabled(true);
                mAiFloatBottomNewsIcon.setVisibility(View.VISIBLE);
                mAiFloatBottomNewsIcon.setAlpha(1.0f);
                mAiFloatBottomNewsIcon.setEnabled(true);
                if (mInputType == 0) {
                    mAiFloatTouchLayout.setVisibility(View.VISIBLE);
                    mAiFloatTouchLayout.setEnabled(true);
                    mAiFloatBottomVoice.setAlpha(1.0f);
                    mAiFloatBottomInputSend.setVisibility(View.GONE);
                    mAiFloatBottomInputEdit.setVisibility(View.GONE);
                    mAiFloatIvVoice.setVisibility(View.GONE);
                    mAiFloatIvKeyboard.setVisibility(View.VISIBLE);
                    mAiFloatIvKeyboard.setAlpha(1.0f);
                    mAiFloatIvKeyboard.setEnabled(true);
                } else if (mInputType == 1) {
                    mAiFloatTouchLayout.setVisibility(View.GONE);
                    mAiFloatBottomInputSend.setVisibility(View.GONE);
                    mAiFloatBottomInputEdit.setVisibility(View.VISIBLE);
                    // Clearing the text fires the TextWatcher, which disables send. The next
                    // INPUTTING therefore starts from an empty box.
                    mAiFloatEtInput.setText("");
                    mAiFloatIvVoice.setVisibility(View.VISIBLE);
                    mAiFloatIvVoice.setAlpha(1.0f);
                    mAiFloatIvVoice.setEnabled(true);
                    mAiFloatIvKeyboard.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so any view registered with this listener and sharing one of
        // these ids takes the same branch.
        int id = v.getId();
        if (id == R.id.ai_float_iv_voice) { // 切换到语音
            // The mode is persisted and the listener is given the current state and the new mode.
            // The view's own state is not changed here; redrawing is left to the listener.
            hiddenInputKeyboard();
            mInputType = 0;
            AISpUtil.put("ai_input_type", mInputType);
            if (null != mStateListener) {
                mStateListener.onClickSwitch(mCurrentState, mInputType);
            }
        } else if (id == R.id.ai_float_iv_keyboard) { // 键盘图标
            mInputType = 1;
            AISpUtil.put("ai_input_type", mInputType);
            // The keyboard request is posted, so it runs after this click returns. The listener
            // call below runs first, so any state change it makes, such as showing and focusing
            // the edit box, happens before the keyboard is requested.
            mAiFloatEtInput.post(new Runnable() {
                @Override
                public void run() {
                    showInputKeyboard();
                }
            });
            if (null != mStateListener) {
                mStateListener.onClickSwitch(mCurrentState, mInputType);
            }
        } else if (id == R.id.ai_float_iv_input_edit) { // 编辑框
            mAiFloatEtInput.post(new Runnable() {
                @Override
                public void run() {
                    showInputKeyboard();
                }
            });
            if (null != mStateListener) {
                mStateListener.onClickInputEditButton();
            }
        } else if (id == R.id.ai_float_iv_back) { // 返回图标
            // The local GUIDE reset happens before the listener hears about the back tap, so the
            // listener already sees GUIDE in getCurrentState.
            setState(AIState.GUIDE);
            if (null != mStateListener) {
                mStateListener.onClickBack();
            }
        } else if (id == R.id.ai_float_iv_close) { // 关闭图标
            if (null != mStateListener) {
                mStateListener.onClickClose();
            }
        } else if (id == R.id.ai_float_voice_layout) { //免唤醒
            if (null != mStateListener) {
                mStateListener.onClickVoice();
            }
        } else if (id == R.id.ai_float_iv_input_send) { // 发送图标
            // The raw text is sent without trimming. The button is enabled only when the trimmed
            // text is non-empty.
            hiddenInputKeyboard();
            if (null != mStateListener) {
                mStateListener.onClickActionSend(mAiFloatEtInput.getText().toString());
            }
        } else if (id == R.id.ai_float_bottom_news_icon) { // 提醒图标
            if (null != mStateListener) {
                mStateListener.onClickNews();
            }
        } else if (id == R.id.ai_float_iv_saomiao) { // 扫描图标
            if (null != mStateListener) {
                mStateListener.onClickScan(v);
            }
        } else if (id == R.id.ai_float_top_tv_more) { // 更多技能
            if (null != mStateListener) {
                mStateListener.onClickMoreSkill(v);
            }
        } else if (id == R.id.ai_float_bottom_setting_icon) { // 设置图标
            if (null != mStateListener) {
                mStateListener.onClickSetting(v);
            }
        }
    }

    /**
     * 获取出去半透明部分的rootView
     */
    public View getRootView() {

        return mRootView;
    }

    /**
     * 获取当前悬浮窗显示的View
     */
    public View getContentView() {

        return mContentView;
    }

    public View getContentChildView() {

        // Returns the rounded-corner background layout, not the whole content view.
        return ratioLayout;
    }

    /**
     * 获取免唤醒按钮
     */
    public LongTouchView getVoiceLayout() {
        return mAiFloatTouchLayout;
    }

    /**
     * 获取顶部区域
     */
    public RelativeLayout getTopLayout() {
        return mAiFloatTopLayout;
    }

    /**
     * 获取底部区域
     */
    public RelativeLayout getBottomLayout() {
        return mAssistantBottomRlLayout;
    }

    /**
     * 获取卡片区域
     */
    public RelativeLayout getCardLayout() {
        return mAssistantAiCardLayout;
    }

    /**
     * 获取消息按钮
     */
    public AHPictureView getNoticeBtn() {
        return mAiFloatBottomNewsIcon;
    }

    public TextView getNewsGuide() {
        return mAiFloatBottomNewsGuide;
    }


    /**
     * Kept separate from mHandler, so setAnim and stopAnim, which clear all of mHandler's
     * messages, do not cancel the welcome sequence.
     */
    private Handler mWelcomeHandler = new Handler(Looper.getMainLooper());

    /**
     * 设置欢迎语内容
     *
     * @param welcomeContentString1     欢迎语内容1
     * @param welcomeContentString2     欢迎语内容2
     * @param guideTip                  引导语
     * @param guideTitle                引导语标题
     * @param welcomeContentStringTime  每段欢迎语的展示时长
     * @param onClickListener           引导语标题点击事件
     */
    public void setWelcomeContent(String welcomeContentString1, String welcomeContentString2, String guideTip,
                                  String guideTitle, long welcomeContentStringTime, View.OnClickListener onClickListener) {
        // Both branches clear and hide the two welcome views, so the sequence always restarts from
        // a hidden state.
        if (IS_WELCOME1 || IS_WELCOME2) {
            mAiFloatGuideTvWelcome.clearAnimation();
            mAiFloatGuideTvWelcome.setVisibility(View.GONE);
            mAiFloatGuideTvWelcome2.clearAnimation();
            mAiFloatGuideTvWelcome2.setVisibility(View.GONE);
        } else {
            mAiFloatGuideTvWelcome.clearAnimation();
            mAiFloatGuideTvWelcome.setVisibility(View.GONE);
            mAiFloatGuideTvWelcome2.clearAnimation();
            mAiFloatGuideTvWelcome2.setVisibility(View.GONE);
        }
        // Cancels the runnables of any earlier call, so that repeated calls do not interleave two
        // sequences.
        mWelcomeHandler.removeCallbacksAndMessages(null);

        // With welcomeContentStringTime 3000, welcome 1 enters at 0 ms, welcome 1 exits as welcome
        // 2 enters at 3000 ms, and the guide content is applied at 6000 ms. A delay of 0 still
        // runs only after this method returns.
        mWelcomeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set even outside GUIDE, so a later return to GUIDE puts
                // updateCenterViewStatus into welcome mode.
                IS_WELCOME1 = true;
                if (mCurrentState == AIState.GUIDE) {
                    mAiFloatGuideLayout.setVisibility(View.VISIBLE);
                    mAiFloatGuideTvTip.setVisibility(View.GONE);
                    mAiFloatGuideTvTitle.setVisibility(View.GONE);
                    mAiFloatGuideTvWelcome.setVisibility(View.VISIBLE);
                    mAiFloatGuideTvWelcome.setText(welcomeContentString1);
                    enterWelcomeAnim(mAiFloatGuideTvWelcome);
                }
            }
        }, 0);

        mWelcomeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IS_WELCOME1 = false;
                IS_WELCOME2 = true;
                if (mCurrentState == AIState.GUIDE) {
                    mAiFloatGuideLayout.setVisibility(View.VISIBLE);
                    mAiFloatGuideTvWelcome2.setVisibility(View.VISIBLE);
                    mAiFloatGuideTvWelcome2.setText(welcomeContentString2);
                    exitWelcomeAnim(mAiFloatGuideTvWelcome);
                    enterWelcomeAnim(mAiFloatGuideTvWelcome2);
                } else {
                    // Outside GUIDE the animations still run on the views, but their visibility
                    // and text are left unchanged.
                    exitWelcomeAnim(mAiFloatGuideTvWelcome);
                    enterWelcomeAnim(mAiFloatGuideTvWelcome2);
                }
            }
        }, welcomeContentStringTime);

        mWelcomeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // isGuideShowAnim makes setGuideContent slide welcome 2 out and the tip and title
                // in, instead of simply hiding the welcome views.
                IS_WELCOME1 = IS_WELCOME2 = false;
                isGuideShowAnim = true;
                setGuideContent(guideTip, guideTitle, onClickListener);
            }
        }, welcomeContentStringTime * 2);
    }

    /**
     * Fades the view in over 440 ms while it slides up from 150 px below its place. fillAfter
     * holds the final frame. clearAnimation first drops any held exit frame, which would otherwise
     * keep the view hidden.
     */
    private void enterWelcomeAnim(View mAssistantGuideTvWelcome) {
        mAssistantGuideTvWelcome.clearAnimation();
        AlphaAnimation mAnimation = new AlphaAnimation(0f, 1f);
        mAnimation.setDuration(440);
        TranslateAnimation mTranslate = new TranslateAnimation(0, 0, 150, 0);
        mTranslate.setDuration(440);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(mAnimation);
        set.addAnimation(mTranslate);
        mAssistantGuideTvWelcome.startAnimation(set);
    }

    /**
     * Fades the view out while it slides 150 px up. The view stays VISIBLE and keeps its layout
     * space; only the held final frame of the animation makes it disappear.
     */
    private void exitWelcomeAnim(View mAssistantGuideTvWelcome) {
        AlphaAnimation mAnimation = new AlphaAnimation(1f, 0f);
        mAnimation.setDuration(440);
        TranslateAnimation mTranslate = new TranslateAnimation(0, 0, 0, -150);
        mTranslate.setDuration(440);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(mAnimation);
        set.addAnimation(mTranslate);
        mAssistantGuideTvWelcome.startAnimation(set);
    }

    /**
     * Package-private. It is set only at the end of the welcome sequence and is cleared after one
     * animated guide reveal.
     */
    boolean isGuideShowAnim = false;

    /**
     * 设置引导内容
     *
     * @param guideTip        引导语
     * @param guideTitle      引导语标题
     * @param onClickListener 标题点击事件
     */
    public void setGuideContent(String guideTip, String guideTitle, View.OnClickListener onClickListener) {
        // In GUIDE during the welcome sequence, the call returns without storing anything; the
        // runnable at the end of the sequence applies its own captured copy. Outside GUIDE only
        // the texts are set, so visibility and the title's click listener are not touched. An
        // empty tip or title leaves that view's previous visibility and text.
        if (mCurrentState == AIState.GUIDE) {
            if (IS_WELCOME1 || IS_WELCOME2) {
                return;
            }
            if (isGuideShowAnim) {
                exitWelcomeAnim(mAiFloatGuideTvWelcome2);
                enterWelcomeAnim(mAiFloatGuideTvTip);
                enterWelcomeAnim(mAiFloatGuideTvTitle);
                isGuideShowAnim = false;
            } else {
                mAiFloatGuideTvWelcome.clearAnimation();
                mAiFloatGuideTvWelcome.setVisibility(View.GONE);
                mAiFloatGuideTvWelcome2.clearAnimation();
                mAiFloatGuideTvWelcome2.setVisibility(View.GONE);
            }
            mAiFloatGuideLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(guideTip)) {
                mAiFloatGuideTvTip.setVisibility(View.VISIBLE);
                mAiFloatGuideTvTip.setText(guideTip);
            }
            if (!TextUtils.isEmpty(guideTitle)) {
                mAiFloatGuideTvTitle.setVisibility(View.VISIBLE);
                mAiFloatGuideTvTitle.setText(guideTitle);
                mAiFloatGuideTvTitle.setOnClickListener(onClickListener);
            }

        } else {
            mAiFloatGuideTvTip.setText(guideTip);
            mAiFloatGuideTvTitle.setText(guideTitle);
        }
    }

    /**
     * 运营入口可见性
     *
     * @param visibility
     */
    public void setYunYingVisibility(int visibility) {

        // Any visibility other than VISIBLE clears isHasYunYing, so the next GUIDE will not show
        // the entry again. Passing VISIBLE does not set the flag.
        mAiFloatTopYunyingLayout.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            isHasYunYing = false;
        }
    }

    /**
     * 运营位是否存在
     */
    private boolean isHasYunYing = false;

    /**
     * 设置运营入口内容
     *
     * @param iconUrl     图标地址
     * @param text        文字内容
     * @param textColor   文字颜色
     * @param gradientType   背景类型	int	0 渐变1色，1 渐变2色	int
     * @param bgColor     背景色值 渐变型色值2段以半角逗号隔开
     * @param alphaText   透明度	text	"1.0"、"0.8"这样的字符串	float
     * @param leftCorners  左是否圆角	int	0直角 1圆角	int
     * @param rightCorners  右边是否圆角	int	0直角 1圆角	int
     * @param yunyingOnClickListener 点击事件
     */
    public void setYunYingContent(String iconUrl, String text, String textColor, int gradientType, String bgColor, String alphaText, int leftCorners, int rightCorners, View.OnClickListener yunyingOnClickListener) {
        // Switches the YunYing entry to icon-and-text mode and hides the picture. The picture
        // overload below does the reverse.
        isHasYunYing = true;
        mAiFloatTopYunyingBgImg.setVisibility(View.GONE);
        mAiFloatTopYunyingIcon.setVisibility(View.VISIBLE);
        mAiFloatTopYunyingText.setVisibility(View.VISIBLE);

        try {
            // textColor is expected without a leading "#", for example "FF3300". A value that
            // fails to parse is logged and the previous color is kept.
            mAiFloatTopYunyingText.setTextColor(Color.parseColor("#" + textColor));
        } catch (Exception e) {
            LogUtil.e(TAG, "颜色解析失败！");
        }
        // An empty bgColor gives a fully transparent background. In that case alphaText and the
        // corner flags are ignored.
        if (TextUtils.isEmpty(bgColor)) {
            mAiFloatTopYunyingText.setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#00000000")));
        } else {
            // alphaText "0.8" becomes 0.8 × 255 = 204 after the int cast below. An unparsable or
            // null value falls back to 1, giving 255.
            float correctFloatValue = getFloat(alphaText, 1f);
            float cornerPxRadius = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 30);
            // Any non-zero corner flag counts as 1, so 2 and -1 both mean rounded.
            if (leftCorners != 0)
                leftCorners = 1;
            if (rightCorners != 0)
                rightCorners = 1;
            try {

                // The eight radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left. "Left only" therefore rounds the first and last pairs, and "right
                // only" rounds the middle two.
                float[] fitRadius;
                if (leftCorners == 1 && rightCorners == 1) {// 全部圆角
                    fitRadius = new float[]{cornerPxRadius, cornerPxRadius, cornerPxRadius, cornerPxRadius, cornerPxRadius, cornerPxRadius, cornerPxRadius, cornerPxRadius};
                } else if (leftCorners == 1) {//  左圆角
                    fitRadius = new float[]{cornerPxRadius, cornerPxRadius, 0, 0, 0, 0, cornerPxRadius, cornerPxRadius};
                } else if (rightCorners == 1) {//  右圆角
                    fitRadius = new float[]{0, 0, cornerPxRadius, cornerPxRadius, cornerPxRadius, cornerPxRadius, 0, 0};
                } else {
                    fitRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                }
                // Type 1 splits a value such as "FF0000,00FF00" into two stops. A string without a
                // comma leaves the background unchanged. Any other type parses the whole string as
                // one color, so a comma list used with type 0 throws, and the exception is caught
                // and logged.
                if (gradientType == 1) {
                    String[] colorSplit = bgColor.split(",");
                    if (colorSplit.length > 1) {
                        String color1 = colorSplit[0];
                        String color2 = colorSplit[1];
                        GradientDrawable gradientDrawable = getGradientDrawable(new int[]{Color.parseColor("#" + color1), Color.parseColor("#" + color2)

                                ,}, fitRadius, (int) (correctFloatValue * 255));
                        mAiFloatTopYunyingText.setBackgroundDrawable(gradientDrawable);
                    }
                } else {
                    GradientDrawable gradientDrawable = getGradientDrawable(Color.parseColor("#" + bgColor), fitRadius, (int) (correctFloatValue * 255));
                    mAiFloatTopYunyingText.setBackgroundDrawable(gradientDrawable);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "颜色解析失败！");
                e.printStackTrace();
            }
        }

        mAiFloatTopYunyingIcon.setPictureUrl(iconUrl);
        mAiFloatTopYunyingText.setText(text);


        // Outside GUIDE the entry is only prepared here; updateTopViewStatus shows it on the next
        // GUIDE because isHasYunYing is now true.
        if (mCurrentState == AIState.GUIDE) {
            mAiFloatTopYunyingLayout.setVisibility(View.VISIBLE);
        }

        mAiFloatTopYunyingLayout.setOnClickListener(yunyingOnClickListener);

    }

    /**
     * 设置运营入口内容-图片
     *
     * @param picUrl     图片地址
     * @param width      图片宽度
     * @param height     图片高度
     * @param yunyingOnClickListener 点击事件
     */
    public void setYunYingContent(String picUrl, int width, int height, View.OnClickListener yunyingOnClickListener) {

        // An empty URL or a zero width or height leaves the entry and isHasYunYing unchanged.
        if (TextUtils.isEmpty(picUrl) || width == 0 || height == 0) {
            return;
        }

        isHasYunYing = true;
        mAiFloatTopYunyingBgImg.setVisibility(View.VISIBLE);
        mAiFloatTopYunyingIcon.setVisibility(View.GONE);
        mAiFloatTopYunyingText.setVisibility(View.GONE);
        // Width is scaled up only for images less than 30 units tall. With width 90 and height 15,
        // wh = 0.5, so the width becomes 180. With width 120 and height 60, wh is capped at 1 and
        // the width stays 120.
        float wh = height / (float) 30;
        if (wh > 1) {
            wh = 1;
        }
        // The int cast truncates, and the result is applied directly as a pixel width. The height
        // passed to the loader is 30 dp converted separately.
        int correctWidth = (int) (width / wh);
        mAiFloatTopYunyingBgImg.getLayoutParams().width = correctWidth;
        mAiFloatTopYunyingBgImg.setPictureUrl(picUrl, correctWidth, ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 30));


        if (mCurrentState == AIState.GUIDE) {
            mAiFloatTopYunyingLayout.setVisibility(View.VISIBLE);
        }

        mAiFloatTopYunyingLayout.setOnClickListener(yunyingOnClickListener);

    }

    /**
     * 获取当前悬浮窗状态
     */
    public AIState getCurrentState() {

        return mCurrentState;
    }

    /**
     * Shows recognized text in dark bold, replacing the grey prompt style from SPEAKING, and
     * scrolls its container to the bottom.
     */
    public void setText(String text) {
        mAiFloatTvText.setText(text);
        mAiFloatTvText.setTextColor(Color.parseColor("#111E36"));
        mAiFloatTvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mScrollFloatTvText.fullScroll(View.FOCUS_DOWN);
    }

    public void setResponseText(String text) {
        // The movement method is removed while the text is replaced and restored 200 ms later, so
        // the response text cannot be scrolled during that interval.
        mAiFloatResponseTvText.setMovementMethod(null);
        mAiFloatResponseTvText.setText(text);
        mAiFloatResponseTvText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAiFloatResponseTvText != null) {
                    mAiFloatResponseTvText.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        }, 200);
    }

    public void setEditTextContent(String text) {
        mAiFloatEtInput.setText(text);
    }

    public void setEditTextHint(CharSequence text) {
        mAiFloatEtInput.setHint(text);
    }

    /**
     * Goes through onClick's keyboard branch, so mode 1 is persisted, the keyboard request is
     * posted and the listener receives onClickSwitch.
     */
    public void performClickKeyboardSwitch() {
        mAiFloatIvKeyboard.performClick();
    }

    /**
     * Has the same effect as a short tap on the voice key, without touching isStartLongTouch.
     */
    public void performClickVoiceButton() {
        if (null != mStateListener) {
            mStateListener.onClickVoice();
        }
    }


    /**
     * Whatever is set here is overwritten when updateCenterViewStatus enters a progress state,
     * which writes its fixed text, or a response state, which clears it.
     */
    public void setTitle(String text) {
        mAiFloatCenterTvStatus.setText(text);
    }

    /**
     * 设置标题
     *
     * @param text 标题文字
     */
    @Deprecated
    public void setTitle(final String text, boolean isEnterType) {
        if (isEnterType) {// 位移动画进入
            // Posted on the top layout, so the text change and the animation run after the current
            // layout work.
            mAiFloatTopLayout.post(new Runnable() {
                @Override
                public void run() {
                    mAiFloatCenterTvStatus.setText(text);
                    startTitleAnimation();
                }
            });
        } else {
            mAiFloatCenterTvStatus.setText(text);
        }
    }

    private ValueAnimator titleAnimator;

    /**
     * 开始标题动画
     */
    private void startTitleAnimation() {
        if (mAiFloatCenterTvStatus != null && mAiFloatTopLayout != null) {
            // The top layout's width is animated from 0 to the screen width minus 70 dp over 300
            // ms. For example, if the screen is 1080 px and 70 dp converts to 210 px, the width
            // ends at 870 px.
            float term = ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 70);
            titleAnimator = ValueAnimator.ofFloat(0.0f, term);
            titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // The LayoutParams object is captured once, when the listener is created, and then
                // mutated on each frame. Params assigned to the top layout later would not receive
                // these updates.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAiFloatTopLayout.getLayoutParams();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    params.width = (int) value;
                    mAiFloatTopLayout.requestLayout();
                }
            });
            titleAnimator.setDuration(300).start();
        }
    }

    public TextView getTitle() {
        return mAiFloatCenterTvStatus;
    }

    /**
     * 展示悬浮窗
     * <p>
     * 默认显示之前的模式
     */
    public void show() {
        // The saved mode is reloaded before setState(GUIDE), so the bottom area is built for the
        // last mode used. The cast assumes the stored value is an Integer, and 0 is the default.
        mInputType = (int) AISpUtil.get("ai_input_type", 0);
        mFloatWindow.show();
        setState(AIState.GUIDE);
        if (null != mStateListener) {
            mStateListener.onPopWindowShow(true);
        }
    }

    /**
     * 展示悬浮窗
     *
     * @param activity Activity
     *                 默认显示之前的模式
     */
    public void show(Activity activity) {
        mInputType = (int) AISpUtil.get("ai_input_type", 0);
        mFloatWindow.show(activity);
        setState(AIState.GUIDE);
        if (null != mStateListener) {
            mStateListener.onPopWindowShow(true);
        }
    }

    /**
     * 设置外部区域是否可以被点击
     *
     * @param enable 是否可点击
     */
    public void setOutTouchEnable(boolean enable) {

        mFloatWindow.setOutTouchEnable(enable);
    }

    /**
     * 设置一些状态点击监听
     *
     * @param listener OnStatePressedListener
     */
    public void setStatePressedListener(OnStatePressedListener listener) {
        // The listener is handed to the window object and is not kept in this class.
        mFloatWindow.setOnStatePressedListener(listener);
    }

    /**
     * 关闭悬浮窗
     */
    public void dismiss() {
        // The keyboard is hidden before the window is dismissed, while the edit text still has its
        // window token.
        hiddenInputKeyboard();
        mFloatWindow.dismiss();
        // Clears both handlers and any running title animation, so no queued callback changes the
        // views after the window is gone.
        mHandler.removeCallbacksAndMessages(null);
        mWelcomeHandler.removeCallbacksAndMessages(null);
        if (null != titleAnimator && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }
        if (null != mStateListener) {
            mStateListener.onPopWindowShow(false);
        }
        // show does not read mContext, so the view can be shown again. A new init call would pass
        // a null context to the window.
        mContext = null;
    }

    /**
     * Asks the input method manager to hide the keyboard for the edit text's window. When that
     * call returns true, showSoftInput is issued for the edit text and true is returned. When it
     * returns false, nothing else is done.
     */
    private boolean getResult(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果焦点改变则为true否则false
        if (imm.hideSoftInputFromWindow(editText.getWindowToken(), 0)) {
            imm.showSoftInput(editText, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭键盘
     */
    public void hiddenInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) AHBaseApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mAiFloatEtInput.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public void showInputKeyboard() {
        // When getResult returns false, toggleSoftInput flips the keyboard's visibility as a
        // fallback.
        boolean showSoftInputRet = getResult(AHBaseApplication.getContext(), mAiFloatEtInput);
        if (!showSoftInputRet) {
            InputMethodManager imm = (InputMethodManager) AHBaseApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置语音波浪动画
     *
     * @param type 播放类型 0 为点击播放 1为长按或使用中播放，无需回调
     */
    public void setWaveAnim(@AnimWaveType int type) {
        // 0 plays the second wave image and hides the first. 1 plays the first and hides the
        // second. Any other value stops and hides both.
        if (type == 0) {// 点击播放
            mAssistantSpeakingWave1.setVisibility(View.GONE);
            mAssistantSpeakingWave2.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mAssistantSpeakingWave2.getDrawable()).start();
        } else if (type == 1) {// 使用中
            mAssistantSpeakingWave1.setVisibility(View.VISIBLE);

            ((AnimationDrawable) mAssistantSpeakingWave1.getDrawable()).start();
            mAssistantSpeakingWave2.setVisibility(View.GONE);
        } else { // 隐藏
            ((AnimationDrawable) mAssistantSpeakingWave1.getDrawable()).stop();
            mAssistantSpeakingWave1.setVisibility(View.GONE);
            ((AnimationDrawable) mAssistantSpeakingWave2.getDrawable()).stop();
            mAssistantSpeakingWave2.setVisibility(View.GONE);
        }
    }

    /**
     * 设置状态监听
     */
    public void setAIStateListener(IAIStateListener iAIStateListener) {

        // May be null. Every call site in this class checks for null before notifying.
        this.mStateListener = iAIStateListener;
    }

    /**
     * 设置提醒按钮样式
     *
     * @param count 数量
     */
    public void setNewsIconStyle(int count) {
        // Any positive count shows the has-news icon. Zero or a negative count shows the no-news
        // icon.
        if (count > 0) {
            mAiFloatBottomNewsIcon.setImageResource(R.drawable.icon_news_yes);
        } else {
            mAiFloatBottomNewsIcon.setImageResource(R.drawable.icon_news_no);
        }
    }

    public void setSubscribeMessageVisibility(int visibility) {
        mAiSubscribeMessageLayout.setVisibility(visibility);
    }

    public void setSubscribeReplyVisibility(int visibility) {
        mAiSubscribeReplyLayout.setVisibility(visibility);
    }

    /**
     * Showing the message row hides the config title and the history layout; setBottomConfigUI and
     * setBottomHistoryUI in turn hide both subscribe rows. The badge is INVISIBLE at 0, so it
     * keeps its space. 7 shows "7", and 150 shows "99+".
     */
    public void setSubscribeMessageUI(String message, int messageNum, View.OnClickListener messageOnClickListener) {
        mAiFloatBottomConfigTitle.setVisibility(View.GONE);
        mBottomHistoryLayout.setVisibility(View.GONE);
        setSubscribeMessageVisibility(View.VISIBLE);
        mAiSubscribeMessage.setText(message);
        if (messageNum == 0) {
            mAiSubscribeMessageNum.setVisibility(View.INVISIBLE);
        } else {
            mAiSubscribeMessageNum.setVisibility(View.VISIBLE);
            mAiSubscribeMessageNum.setText(messageNum > 99 ? "99+" : ("" + messageNum));
        }
        mAiSubscribeMessage.setOnClickListener(messageOnClickListener);

    }

    /**
     * Works the same way as setSubscribeMessageUI, but for the reply row and its counter.
     */
    public void setSubscribeReplyUI(String reply, int replyNum, View.OnClickListener replyOnClickListener) {
        mAiFloatBottomConfigTitle.setVisibility(View.GONE);
        mBottomHistoryLayout.setVisibility(View.GONE);
        setSubscribeReplyVisibility(View.VISIBLE);
        mAiSubscribeReply.setText(reply);
        if (replyNum == 0) {
            mAiSubscribeReplyNum.setVisibility(View.INVISIBLE);
        } else {
            mAiSubscribeReplyNum.setVisibility(View.VISIBLE);
            mAiSubscribeReplyNum.setText(replyNum > 99 ? "99+" : ("" + replyNum));
        }
        mAiSubscribeReply.setOnClickListener(replyOnClickListener);

    }

    /**
     * Hides both subscribe rows but leaves the history layout as it is. setBottomHistoryUI
     * likewise leaves the config title unchanged.
     */
    public void setBottomConfigUI(int visibility, String configTitle, View.OnClickListener configOnClickListener) {
        setSubscribeReplyVisibility(View.GONE);
        setSubscribeMessageVisibility(View.GONE);
        mAiFloatBottomConfigTitle.setVisibility(visibility);
        mAiFloatBottomConfigTitle.setText(configTitle);
        mAiFloatBottomConfigTitle.setOnClickListener(configOnClickListener);

    }

    public void setBottomHistoryUI(int visibility, String configTitle, View.OnClickListener configOnClickListener) {
        setSubscribeReplyVisibility(View.GONE);
        setSubscribeMessageVisibility(View.GONE);
        mBottomHistoryLayout.setVisibility(visibility);
        mBottomHistoryTv.setText(configTitle);
        mBottomHistoryTv.setOnClickListener(configOnClickListener);

    }

    /**
     * 动画类型
     */
    @IntDef({ANIM_GUIDE, ANIM_SMALL_WINK, ANIM_HAPPY, ANIM_UNHAPPY, ANIM_WINK})
    public @interface AnimType {
    }

    ;


    /**
     * 眼睛动画消息处理，各动画播放后延时 4 秒切换到下一段
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://大眼苏醒
                    if (mAiPicEyeBg != null) {
                        mAiPicEyeBg.setImageResource(R.drawable.ai_eye_sikao);
                        ((AnimationDrawable) mAiPicEyeBg.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(5, 4000);
                    }
                    break;
                case 2://小眼眨眼
                    if (mAiPicSmall != null) {
                        mAiPicSmall.setImageResource(R.drawable.ai_eye_smallwink);
                        ((AnimationDrawable) mAiPicSmall.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(2, 4000);
                    }
                    break;
                case 3://小眼开心
                    if (mAiPicSmall != null) {
                        mAiPicSmall.setImageResource(R.drawable.ai_eye_happy);
                        ((AnimationDrawable) mAiPicSmall.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(2, 4000);
                    }
                    break;
                case 4://小眼难过
                    if (mAiPicSmall != null) {
                        mAiPicSmall.setImageResource(R.drawable.ai_eye_unhappy);
                        ((AnimationDrawable) mAiPicSmall.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(2, 4000);
                    }
                    break;
                case 5://大眼眨眼
                    if (mAiPicEyeBg != null) {
                        mAiPicEyeBg.setImageResource(R.drawable.ai_eye_wink);
                        ((AnimationDrawable) mAiPicEyeBg.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(1, 4000);
                    }
                    break;
            }
        }
    };

    /**
     * 设置动画
     *
     * @param type 动画类型 大眼苏醒，小眼眨眼，小眼开心，小眼难过，大眼眨眼
     */
    public void setAnim(@AnimType int type) {
        // All queued codes are removed first, so only one loop is active. For example,
        // setAnim(ANIM_HAPPY) plays happy at once, then the small wink at 4 s and every 4 s after
        // that. The view for the code is not made visible here.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(type);
    }

    public void stopAnim() {
        // Only queued messages are dropped. A frame animation that has already started is not
        // stopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 中途动画开发用
     */
    public void animBig() {
        // 高度动画
        ValueAnimator heightValueAnimator = createLayoutHeightAnimator(mContentView, mContentView.getHeight(), ScreenUtils.getScreenHeight(AHBaseApplication.getContext()));
        heightValueAnimator.setInterpolator(new DecelerateInterpolator());
        heightValueAnimator.setDuration(200);
        heightValueAnimator.start();
        heightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LogUtils.e("AnimDebug", "animation:" + animation.getAnimatedValue());
            }
        });
        heightValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 高度动画
     *
     * @param view 动画view
     * @param from 开始值
     * @param to   结束值
     * @return 属性动画
     */
    private ValueAnimator createLayoutHeightAnimator(View view, int from, int to) {
        // On each frame the height is written into the view's LayoutParams, and the params are set
        // again to trigger a new layout pass.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 获取渐变色图形
     *
     * @param ints        渐变色
     * @param cornerRadii 8 个值，依次为左上、右上、右下、左下角的 x/y 圆角半径
     * @param alpha       透明度（0-255）
     * @return GradientDrawable
     */
    public static GradientDrawable getGradientDrawable(int[] ints, float[] cornerRadii, int alpha) {
        // Colors run left to right in array order. The alpha applies to the whole drawable, so 204
        // dims every stop equally.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setColors(ints);
        gradientDrawable.setAlpha(alpha);
        return gradientDrawable;
    }

    /**
     * 获取背景色系图形
     *
     * @param color       颜色
     * @param cornerRadii 8 个值，依次为左上、右上、右下、左下角的 x/y 圆角半径
     * @param alpha       透明度（0-255）
     * @return GradientDrawable
     */
    public static GradientDrawable getGradientDrawable(@ColorInt int color, float[] cornerRadii, int alpha) {
        // setColor gives a solid fill, so the gradient type and orientation set above have no
        // visible effect. The alpha is applied in the same way as in the gradient overload.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setColor(color);
        gradientDrawable.setAlpha(alpha);
        return gradientDrawable;
    }

    /**
     * 将String类型转换为float型，并返回指定指的浮点型
     *
     * @param floatStr     浮点型的String
     * @param defaultValue 默认返回的浮点数
     * @return 转换后的float型
     */
    public static float getFloat(String floatStr, float defaultValue) {
        // "0.8" returns 0.8. "abc" or null makes parseFloat throw; the exception is caught and
        // logged, and defaultValue is returned.
        float serverValue = defaultValue;
        try {
            serverValue = Float.parseFloat(floatStr);
        } catch (Exception e) {
            LogUtil.e(TAG, "非法字符串");
        }
        return serverValue;
    }


    /**
     * 顶部更多红点
     */

    public void setGuideMoreDotVisibility(int visibility) {
        // The null check lets this be called safely even if the red-dot view is not found in the
        // layout.
        if (null != mAiFloatTopTvMoreDot) {
            mAiFloatTopTvMoreDot.setVisibility(visibility);
        }
    }
}
