/*
 * Builds and runs a floating assistant panel. init inflates the layout into this FrameLayout,
 * hands the result to a FullFloatWindow, and wires the buttons, the hold-to-talk area, the
 * response text and the input box. setState is the central entry point: it may resize the middle
 * content area, then maps each AIState onto three section updaters for the top, center and bottom
 * parts, and finally records the state. Button clicks and hold-to-talk gestures are reported to an
 * optional IAIStateListener. The touch handling, setState and updateBottomViewStatus share the
 * isStartLongTouch flag, and a main-thread handler drives the blinking top icon until a state
 * change or dismiss clears it. Animated webp icons load through Fresco; each view is tagged with
 * its URL so that asking again for the same URL only starts or stops playback.
 */
package com.calbedor.ahai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahai.floatingball.utils.SpUtil;
import com.calbedor.ahai.view.widget.WaveView;
import com.calbedor.ahai.view.widget.helper.WaveHelper;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.view.AHSimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.util.Formatter;

/**
 * Acts as the click listener for every button wired in init, and as the touch listener for the
 * hold-to-talk layout only.
 */
public class NewAIFloatView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Hosts mRootView; show, dismiss and setOutTouchEnable all delegate to it.
     */
    private FullFloatWindow mFloatWindow;
    private RelativeLayout mAssistantTopRlLayout;//顶部标题状态部分布局
    private TextView mAssistantAiTvTitle;//顶部标题文案状态
    /**
     * Created anew on each startTitleAnimation call; dismiss cancels it only while it is running.
     */
    private ValueAnimator titleAnimator;//顶部标题文案变化的动画
    private ImageView mAssistantAiIvJiaJia;//顶部加加交互图标
    private ImageView mAssistantAiIvBack;//顶部返回按钮
    private ImageView mAssistantAiIvClose;//顶部关闭按钮

    private RelativeLayout mAssistantAiContentRlLayout;//中间部分布局
    private TextView mAssistantAiTvText;//用户的输入内容
    private TextView mAssistantAiResponseTvText;//中部内容部分
    private RelativeLayout mAssistantAiCardLayout;//中部内容部分
    private EditText mAssistantAiEtInput;//输入内容
    private LinearLayout mAssistantHelpLayout; // 帮助内容



    private RelativeLayout mAssistantBottomRlLayout;//底部按钮布局
    private LinearLayout mAssistantAirlVoiceLayout;//底部 按住说话
    private ImageView mAssistantAiIvInputSend;//底部 发送按钮
    private LinearLayout mAssistantAiRlVoiceAnim;//底部 说话的动画部分
    private ImageView mAssistantAiIvVoiceSwitch;//键盘-->说话键
    private ImageView mAssistantAiIvKeyboardSwitch;//说话-->键盘键
    private ImageView mAssistantAiIvSpeakSwitch;  // 底部开关部分-->扬声器开关
    private ImageView mAssistantAiIvPinSwitch;//底部开关部分
    private ImageView mAssistantAiIvNewSwitch;// 底部新闻按钮

    //动画
    private AHSimpleDraweeView mAssistantTopWebp;//顶部图标动画
    private AHSimpleDraweeView mAssistantSpeakingWebp;//说话过程的动画
    private AHSimpleDraweeView mAssistantVoiceWebp;//底部说话键的动画

    /**
     * Driven by a WaveHelper that show(Activity) creates and starts on every call.
     */
    private WaveView waveView;
    //语音说话路径
    public static final String WEBP_ANIM_VOICE_SPREAD = "https://cdn.example/zrjcpk10/xiaomi_icon_voice_spread_20190304.webp";
    /**
     * Loaded into mAssistantSpeakingWebp in the SPEAKING bottom state, and as the follow-up to the
     * spread animation.
     */
    public static final String WEBP_ANIM_VOICE_WAVE = "https://cdn.example/zrjcpk10/xiaomi_icon_voice_wave_20190227.webp";
    //语音说话图标路径
    public static final String WEBP_ANIM_VOICE = "https://cdn.example/zrjcpk10/xiaomi_icon_voice_20190403.webp";
    //顶部播报图标
    public static final String WEBP_ANIM_VOICE_AI_TOP = "https://cdn.example/zrjcpk10/xiaomi_ai_top_anim_20190307.webp";
    public static final String WEBP_ANIM_VOICE_AI_BOTTOM = "https://cdn.example/zrjcpk10/xiaomi_ai_bottom_anim_20190307.webp";

    public NewAIFloatView(Context context) {
        this(context, null);
    }

    public NewAIFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Because inflate is given this view as parent, it returns this view itself, so mRootView and
     * this are the same object.
     */
    private View mRootView;
    /**
     * Field initializers such as mHandler, mCurrentState and isStartLongTouch run after super()
     * and before this body, so they are ready when init runs. mContext is set here, before init,
     * because the state updaters read it.
     */
    public NewAIFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }
    //ai的状态
    public enum AIState {
        NORMAL,//正常状态 什么都没输入
        /**
         * setState draws this state with the RESPONSE_OK layout of all three sections.
         */
        NO_NET,//无网络状态
        SPEAKING,//开始说话

        SPEAKING_PROGRESS,//说话确定包含进度
        INPUTTING,//开始键盘输入
        INPUTTING_PROGRESS,//键盘确定 包含进度
        RESPONSE_OK,//回应文本
        RESPONSE_CARD,//回应带有卡片的内容
        /**
         * setState draws this with the RESPONSE_OK layout and then writes a fixed "preparing to
         * jump" message into the response text.
         */
        SCHEME,//拦截到scheme
        /**
         * Shows the help layout in the center and hides the top bar; the bottom bar uses the
         * RESPONSE_OK layout.
         */
        HELP_TWO,//说话不成功的示例

    }
    //当前状态
    private AIState mCurrentState = AIState.NORMAL;
    /**
     * Set through setAIStateListener. The click paths skip the callback when it is null.
     */
    private IAIStateListener mStateListener;
    /**
     * 初始化
     */
    public void init() {
    	
        // The window is created before inflation so that the inflated root can be handed to it as
        // its content.
        mFloatWindow = new FullFloatWindow(getContext());
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.ai_float_main_new, this);
        mFloatWindow.setContentView(mRootView);
        //顶部布局
        mAssistantTopRlLayout = (RelativeLayout) findViewById(R.id.assistant_top_rl_layout);
        mAssistantAiTvTitle = (TextView) findViewById(R.id.assistant_ai_tv_title);
        mAssistantAiIvJiaJia = (ImageView) findViewById(R.id.ai_left_jiajia);
        mAssistantAiIvBack = (ImageView) findViewById(R.id.assistant_ai_iv_back);
        mAssistantAiIvClose = (ImageView) findViewById(R.id.assistant_ai_iv_close);
        //中间布局
        mAssistantAiContentRlLayout = (RelativeLayout) findViewById(R.id.assistant_ai_content_rl_layout);
        mAssistantAiTvText = (TextView) findViewById(R.id.assistant_ai_tv_text);
        mAssistantAiResponseTvText = (TextView) findViewById(R.id.assistant_ai_response_tv_text);
        // Makes long responses scrollable inside the fixed-height content area. setResponseText
        // swaps this out briefly on each update.
        mAssistantAiResponseTvText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mAssistantAiCardLayout = (RelativeLayout) findViewById(R.id.assistant_ai_card_layout);
        mAssistantAiEtInput = (EditText) findViewById(R.id.assistant_ai_et_input);
        //底部布局
        mAssistantBottomRlLayout = (RelativeLayout) findViewById(R.id.assistant_bottom_rl_layout);
        mAssistantAirlVoiceLayout = (LinearLayout) findViewById(R.id.assistant_ai_rl_voice_layout);
        mAssistantAiIvInputSend = (ImageView) findViewById(R.id.assistant_ai_iv_input_send);
        mAssistantAiRlVoiceAnim = (LinearLayout) findViewById(R.id.assistant_ai_rl_voice_anim);
        mAssistantAiIvVoiceSwitch = (ImageView) findViewById(R.id.assistant_ai_iv_voice_switch);
        mAssistantAiIvKeyboardSwitch = (ImageView) findViewById(R.id.assistant_ai_iv_keyboard_small);
        mAssistantAiIvSpeakSwitch = (ImageView) findViewById(R.id.assistant_ai_iv_speak_switch);
        mAssistantAiIvPinSwitch = (ImageView) findViewById(R.id.assistant_ai_iv_pin_small);
        mAssistantAiIvNewSwitch = (ImageView) findViewById(R.id.assistant_ai_iv_new_small);

        //动画
        mAssistantTopWebp = (AHSimpleDraweeView) findViewById(R.id.assistant_top_webp);
        mAssistantSpeakingWebp = (AHSimpleDraweeView) findViewById(R.id.assistant_bottom_speaking_webp);
        mAssistantVoiceWebp = (AHSimpleDraweeView) findViewById(R.id.assistant_bottom_voice_webp);
        waveView = (WaveView) findViewById(R.id.ai_wave_bottom);

        // 帮助布局
        mAssistantHelpLayout = (LinearLayout) findViewById(R.id.assistant_ai_tv_help_layout);

        mAssistantAiIvBack.setOnClickListener(this);
        mAssistantAiIvClose.setOnClickListener(this);
        mAssistantAirlVoiceLayout.setOnTouchListener(this);
        mAssistantAiIvInputSend.setOnClickListener(this);
        mAssistantAiIvPinSwitch.setOnClickListener(this);
        mAssistantAiIvNewSwitch.setOnClickListener(this);
        mAssistantAiIvVoiceSwitch.setOnClickListener(this);
        mAssistantAiIvKeyboardSwitch.setOnClickListener(this);
        mAssistantAiIvSpeakSwitch.setOnClickListener(this);
        // Runs before every draw, so the alignment follows the current line count. A single line
        // is centered; two or more lines are left-aligned and vertically centered. Returning true
        // lets the draw proceed.
        mAssistantAiResponseTvText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
            	// 根据行数设置居中还是居左文字
            	int lineCount = mAssistantAiResponseTvText.getLineCount();
            	if (lineCount == 1) {
            		mAssistantAiResponseTvText.setGravity(Gravity.CENTER);
            	} else {
            		mAssistantAiResponseTvText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            	}
                return true;
            }
        });
        // Only onTextChanged does anything. It enables the send button when the text has
        // non-whitespace content and dims it otherwise.
        mAssistantAiEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The trim check means that input such as three spaces keeps send disabled. This
                // ImageView.setAlpha(int) is image alpha on a 0–255 scale, so 255 is opaque and 66
                // is about a quarter.
                if (charSequence.length() > 0 && !TextUtils.isEmpty(charSequence.toString().trim())) {
                    mAssistantAiIvInputSend.setEnabled(true);
                    mAssistantAiIvInputSend.setAlpha(255);
                } else {
                    mAssistantAiIvInputSend.setEnabled(false);
                    mAssistantAiIvInputSend.setAlpha(66);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Evaluated during construction, after super() has set the context that getContext returns.
     */
    private int TOUCHSLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    /**
     * 状态设置
     *
     * @param state
     */
    public void setState(AIState state) {
    	LogUtils.d("tqq", "setState:" + state.name());
    	
    	// Clears any click listener on the root view, which is this view, each time the state
    	// changes.
    	mRootView.setOnClickListener(null);
    	
    	// While a hold-to-talk gesture is active, the content height is left untouched.
    	if (!isStartLongTouch) {
    		//设置动态界面的高度
        	if (AIState.NORMAL == state) {
        		// 180dp is converted to pixels with rounding. For example, at density 2.75 this
        		// gives 180×2.75+0.5 = 495.5, which truncates to 495px. The value is written
        		// straight into the layout params with no animation.
        		int newCardMinHeight = (int) (180 * mContext.getResources().getDisplayMetrics().density + 0.5);
        		mAssistantAiContentRlLayout.getLayoutParams().height = newCardMinHeight;
        	}
        	
        	if (AIState.RESPONSE_OK == state || AIState.RESPONSE_CARD == state) {
        		// Animates from 100dp up to 180dp, unless the height is already exactly 180dp.
        		setHeightIncrease(mAssistantAiContentRlLayout);
        	}
    	}
    	
        // Several states reuse another state's section layouts. NO_NET, SCHEME and the top bar of
        // RESPONSE_CARD are drawn as RESPONSE_OK, and the bottom bar of HELP_TWO is drawn as
        // RESPONSE_OK too.
        switch (state) {
            case NORMAL:
            	updateTopViewStatus(AIState.NORMAL);
            	updateCenterViewStatus(AIState.NORMAL);
            	updateBottomViewStatus(AIState.NORMAL);
                break;
            case SPEAKING:
            	updateTopViewStatus(AIState.SPEAKING);
            	updateCenterViewStatus(AIState.SPEAKING);
            	updateBottomViewStatus(AIState.SPEAKING);
                break;

            case SPEAKING_PROGRESS:
            	updateTopViewStatus(AIState.SPEAKING_PROGRESS);
            	updateCenterViewStatus(AIState.SPEAKING_PROGRESS);
            	updateBottomViewStatus(AIState.SPEAKING_PROGRESS);
                break;

            case INPUTTING_PROGRESS:
            	updateTopViewStatus(AIState.INPUTTING_PROGRESS);
            	updateCenterViewStatus(AIState.INPUTTING_PROGRESS);
            	updateBottomViewStatus(AIState.INPUTTING_PROGRESS);
                break;

            case RESPONSE_OK:
            	updateTopViewStatus(AIState.RESPONSE_OK);
            	updateCenterViewStatus(AIState.RESPONSE_OK);
            	updateBottomViewStatus(AIState.RESPONSE_OK);
                break;
            case RESPONSE_CARD:
            	updateTopViewStatus(AIState.RESPONSE_OK);
            	updateCenterViewStatus(AIState.RESPONSE_CARD);
            	updateBottomViewStatus(AIState.RESPONSE_CARD);
                break;
            case INPUTTING:
            	updateTopViewStatus(AIState.INPUTTING);
            	updateCenterViewStatus(AIState.INPUTTING);
            	updateBottomViewStatus(AIState.INPUTTING);
                break;
            case NO_NET:
            	updateTopViewStatus(AIState.RESPONSE_OK);
            	updateCenterViewStatus(AIState.RESPONSE_OK);
            	updateBottomViewStatus(AIState.RESPONSE_OK);
            	break;
            case SCHEME:
            	updateTopViewStatus(AIState.RESPONSE_OK);
            	updateCenterViewStatus(AIState.RESPONSE_OK);
            	updateBottomViewStatus(AIState.RESPONSE_OK);
            	// This runs after the section updaters so that the fixed text lands in the
            	// now-visible response view.
            	setResponseText("正在准备跳转页面");
                break;
            case HELP_TWO:
            	updateTopViewStatus(AIState.HELP_TWO);
            	updateCenterViewStatus(AIState.HELP_TWO);
            	updateBottomViewStatus(AIState.RESPONSE_OK);
                break;
        }

        // The state is stored only after all three sections are updated, so getCurrentState
        // returns the previous state while the updaters run.
        mCurrentState = state;
        // The disabled hold-to-talk layout gets no release event, so the hold ends here.
        if (AIState.SPEAKING_PROGRESS == state && isStartLongTouch) {
            isStartLongTouch = false;
            if (mStateListener != null)
                mStateListener.onLongTouchVoice(false);
        }
    }
    

	/**
	 * Acts only on NORMAL, the four speaking and inputting states, RESPONSE_OK and HELP_TWO; any
	 * other value falls through to default. setState never passes RESPONSE_CARD, NO_NET or SCHEME
	 * here.
	 */
	private void updateTopViewStatus(AIState topStatus) {
    	switch (topStatus) {
    	case NORMAL:
            mAssistantTopRlLayout.setVisibility(View.VISIBLE);

            mAssistantAiTvTitle.setVisibility(View.VISIBLE);
            mAssistantAiTvTitle.setText("");

            // Each drawable assigned to this icon is cast to AnimationDrawable, so these resources
            // must be frame animations.
            mAssistantAiIvJiaJia.setImageResource(R.drawable.ai_close_eye);
            ((AnimationDrawable) mAssistantAiIvJiaJia.getDrawable()).start();
            // Removing every pending message first keeps a single blink loop alive. Message 1
            // fires after 3s, then reschedules itself every 4s.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1, 3000);
			
			break;
    	case SPEAKING:
    	case SPEAKING_PROGRESS:
    	case INPUTTING_PROGRESS:
    	case INPUTTING:
    		mAssistantTopRlLayout.setVisibility(View.VISIBLE);
    		mAssistantAiTvTitle.setVisibility(View.VISIBLE);
    		// Only SPEAKING changes the icon and stops the blink loop. The progress and inputting
    		// states leave the icon and any pending blink messages as they were.
    		if (topStatus == AIState.SPEAKING) {
    			mAssistantAiTvTitle.setText("正在聆听...");
   	            mAssistantAiIvJiaJia.setImageResource(R.drawable.ai_listening);
   	            ((AnimationDrawable) mAssistantAiIvJiaJia.getDrawable()).start();
   	            //眼部聆听动效的暂停
   	            mHandler.removeCallbacksAndMessages(null);
    		} else if (topStatus == AIState.SPEAKING_PROGRESS) {
    			mAssistantAiTvTitle.setText("正在处理中...");
    		} else {
    			mAssistantAiTvTitle.setText("正在输入中......");
    		}
			break;
		case RESPONSE_OK:
			mAssistantTopRlLayout.setVisibility(View.VISIBLE);
            mAssistantAiTvTitle.setVisibility(View.VISIBLE);
            mAssistantAiTvTitle.setText("");
            //回应
            mAssistantAiIvJiaJia.setImageResource(R.drawable.ai_speaking);
            ((AnimationDrawable) mAssistantAiIvJiaJia.getDrawable()).start();
            // Stops the blink loop so the speaking animation set just above is not replaced by the
            // close-eye frames.
            mHandler.removeCallbacksAndMessages(null);//停止眼睛闭眼和动静态切换的效果
			
			break;
		case HELP_TWO: //显示帮助
			// updateCenterViewStatus(HELP_TWO) runs right after this and sets the same layout to
			// GONE, so the top bar ends up GONE in the HELP_TWO state.
			mAssistantTopRlLayout.setVisibility(View.INVISIBLE);
            mHandler.removeCallbacksAndMessages(null);//停止眼睛闭眼和动静态切换的效果
			
			break;

		default:
			break;
		}
    }
    
    /**
     * Switches which middle view is shown: typed text, the input box, the response text, the card
     * area, or the help layout that replaces the whole content area.
     */
    private void updateCenterViewStatus(AIState centerStatus) {
    	switch (centerStatus) {
		case NORMAL:
			mAssistantHelpLayout.setVisibility(View.GONE);
			mAssistantAiContentRlLayout.setVisibility(View.VISIBLE);
            // NORMAL does not touch mAssistantAiTvText, so its visibility and text stay as the
            // previous state left them.
            mAssistantAiResponseTvText.setVisibility(View.GONE);
            mAssistantAiEtInput.setVisibility(View.GONE);
            mAssistantAiCardLayout.setVisibility(View.VISIBLE);
			break;
		case NO_NET:
			
			break;
		case SPEAKING:
		case SPEAKING_PROGRESS:
		case INPUTTING_PROGRESS:
		case INPUTTING:
			mAssistantHelpLayout.setVisibility(View.GONE);
			mAssistantAiContentRlLayout.setVisibility(View.VISIBLE);
            mAssistantAiTvText.setVisibility(View.VISIBLE);
            mAssistantAiResponseTvText.setVisibility(View.GONE);
            mAssistantAiCardLayout.setVisibility(View.GONE);
            mAssistantAiEtInput.setVisibility(View.GONE);
            
            // Starting to speak clears the previous user text. The recognized text arrives later
            // through setText.
            if (centerStatus == AIState.SPEAKING) {
            	mAssistantAiTvText.setText("");
            } else if (centerStatus == AIState.INPUTTING) {
                mAssistantAiTvText.setVisibility(View.GONE);
                mAssistantAiEtInput.setVisibility(View.VISIBLE);
                mAssistantAiEtInput.requestFocus();
            } else {
            	// The progress states copy the trimmed typed input into the text view. For
            	// example, "  hi " becomes "hi". When the input is empty, whatever setText put
            	// there earlier, such as recognized speech, stays.
            	if (!TextUtils.isEmpty(mAssistantAiEtInput.getText().toString().trim())) {
                    mAssistantAiTvText.setText(mAssistantAiEtInput.getText().toString().trim());
            	}
            }
			break;
		// RESPONSE_OK falls through, so both response states share the common hiding and differ
		// only in text versus card.
		case RESPONSE_OK:
			
		case RESPONSE_CARD:
			mAssistantHelpLayout.setVisibility(View.GONE);
			mAssistantAiContentRlLayout.setVisibility(View.VISIBLE);
            mAssistantAiTvText.setVisibility(View.GONE);
            mAssistantAiEtInput.setVisibility(View.GONE);
            
            if (centerStatus == AIState.RESPONSE_OK) { //回应文字
            	mAssistantAiResponseTvText.setVisibility(View.VISIBLE);
            	mAssistantAiCardLayout.setVisibility(View.GONE);
            } else if (centerStatus == AIState.RESPONSE_CARD) { //回应卡片
            	mAssistantAiResponseTvText.setVisibility(View.GONE);
            	mAssistantAiCardLayout.setVisibility(View.VISIBLE);
            }
			break;
		case HELP_TWO: //显示帮助
			mAssistantHelpLayout.setVisibility(View.VISIBLE);
			mAssistantAiContentRlLayout.setVisibility(View.GONE);
			// Hides the top bar here as well, overriding the INVISIBLE set by updateTopViewStatus.
			mAssistantTopRlLayout.setVisibility(View.GONE);
            mHandler.removeCallbacksAndMessages(null);//停止眼睛闭眼和动静态切换的效果
			break;
		default:
			break;
		}
    }
    
    /**
     * Covers NORMAL, SPEAKING, SPEAKING_PROGRESS, both response states, INPUTTING and
     * INPUTTING_PROGRESS, with no default. setState maps HELP_TWO, NO_NET and SCHEME to
     * RESPONSE_OK before calling this.
     */
    private void updateBottomViewStatus(AIState bottomStatus) {
        switch (bottomStatus) {
            case NORMAL:
				mAssistantBottomRlLayout.setVisibility(View.VISIBLE);
	            mAssistantAirlVoiceLayout.setVisibility(View.VISIBLE);
	            // Re-enables and restores the voice layout, which SPEAKING_PROGRESS disabled and
	            // faded to 0.6.
	            mAssistantAirlVoiceLayout.setEnabled(true);
	            mAssistantAirlVoiceLayout.setAlpha(1f);
	            mAssistantAiIvInputSend.setVisibility(View.GONE);
	            mAssistantAiRlVoiceAnim.setVisibility(View.GONE);
	            mAssistantAiIvVoiceSwitch.setVisibility(View.GONE);
	            mAssistantAiIvKeyboardSwitch.setVisibility(View.VISIBLE);
	            mAssistantAiIvKeyboardSwitch.setAlpha(255);
	            mAssistantAiIvKeyboardSwitch.setEnabled(true);
	            mAssistantAiIvBack.setVisibility(View.GONE);
                mAssistantAiIvNewSwitch.setVisibility(View.VISIBLE);
                mAssistantAiIvSpeakSwitch.setVisibility(View.VISIBLE);
                // The pin button is hidden on tablets and foldables and shown on other devices.
                if (AHPadAdaptUtil.isPad(mContext) || AHPadAdaptUtil.isFoldable(mContext)) {
                    mAssistantAiIvPinSwitch.setVisibility(View.GONE);
                } else {
                    mAssistantAiIvPinSwitch.setVisibility(View.VISIBLE);
                }
                // Reads a stored flag that defaults to true; the cast requires SpUtil.get to
                // return a Boolean. Clicking the pin only swaps the image, so each NORMAL state
                // reads the stored flag again.
                boolean isFirstPin = (boolean) SpUtil.get("first_pin", true);
                if (isFirstPin) {
                    mAssistantAiIvPinSwitch.setImageResource(R.drawable.ai_icon_pin_small_dot);
                } else {
                    mAssistantAiIvPinSwitch.setImageResource(R.drawable.ai_icon_pin_small);
                }

				break;
            case SPEAKING:
	            mAssistantBottomRlLayout.setVisibility(View.VISIBLE);
	            mAssistantAiIvInputSend.setVisibility(View.GONE);
	            mAssistantAiIvKeyboardSwitch.setVisibility(View.VISIBLE);
	            // The keyboard switch stays visible but is dimmed and disabled while listening.
	            mAssistantAiIvKeyboardSwitch.setAlpha(66);
	            mAssistantAiIvKeyboardSwitch.setEnabled(false);
	            mAssistantAiIvVoiceSwitch.setVisibility(View.GONE);
	            mAssistantAiIvSpeakSwitch.setVisibility(View.GONE);
	            //动态界面的长按
	            if (isStartLongTouch) {
                    mAssistantAirlVoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    mAssistantAirlVoiceLayout.setVisibility(View.GONE);
                }
	            
	            mAssistantAiRlVoiceAnim.setVisibility(View.VISIBLE);
	            mAssistantAiIvBack.setVisibility(View.GONE);
	            
	            mAssistantAiIvPinSwitch.setVisibility(View.GONE);
	            mAssistantAiIvNewSwitch.setVisibility(View.GONE);
	
	            Uri waveUrl = Uri.parse(WEBP_ANIM_VOICE_WAVE);
	            Drawable spreadPlaceHolder = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.assistant_icon_voice_wave_placeholder, null);
	            // Uses the wave placeholder until the webp loads. If the speaking view already
	            // holds this URL, the call only restarts playback.
	            showAnimojiIcon(mAssistantSpeakingWebp, waveUrl, spreadPlaceHolder,  true);
	            
				break;
            case SPEAKING_PROGRESS:
	            mAssistantBottomRlLayout.setVisibility(View.VISIBLE);
	            mAssistantAiIvInputSend.setVisibility(View.GONE);
	            mAssistantAiIvKeyboardSwitch.setVisibility(View.VISIBLE);
	            mAssistantAiIvKeyboardSwitch.setAlpha(66);
	            mAssistantAiIvKeyboardSwitch.setEnabled(false);
	            mAssistantAiIvVoiceSwitch.setVisibility(View.GONE);
	            mAssistantAiIvBack.setVisibility(View.GONE);
	            mAssistantAiIvPinSwitch.setVisibility(View.GONE);
	            mAssistantAiIvNewSwitch.setVisibility(View.GONE);
	            mAssistantAirlVoiceLayout.setVisibility(View.VISIBLE);
	            // Android calls an OnTouchListener only for enabled views, so from here onTouch
	            // receives nothing until a later state re-enables the layout.
	            mAssistantAirlVoiceLayout.setEnabled(false);
	            mAssistantAirlVoiceLayout.setAlpha(0.6f);
	            mAssistantAiRlVoiceAnim.setVisibility(View.GONE);
	            mAssistantAiIvSpeakSwitch.setVisibility(View.GONE);
            	
	            break;
            case RESPONSE_OK:
            case RESPONSE_CARD:
	            mAssistantBottomRlLayout.setVisibility(View.VISIBLE);
	            mAssistantAirlVoiceLayout.setVisibility(View.VISIBLE);
	            mAssistantAirlVoiceLayout.setEnabled(true);
	            mAssistantAirlVoiceLayout.setAlpha(1f);
	            mAssistantAiIvInputSend.setVisibility(View.GONE);
	            mAssistantAiRlVoiceAnim.setVisibility(View.GONE);
	            mAssistantAiIvVoiceSwitch.setVisibility(View.GONE);
	            mAssistantAiIvKeyboardSwitch.setVisibility(View.VISIBLE);
	            mAssistantAiIvKeyboardSwitch.setAlpha(255);
	            mAssistantAiIvKeyboardSwitch.setEnabled(true);
	            // The back button appears only in the response layouts. It leads back to NORMAL
	            // through onClick.
	            mAssistantAiIvBack.setVisibility(View.VISIBLE);
                mAssistantAiIvPinSwitch.setVisibility(View.GONE);
                mAssistantAiIvNewSwitch.setVisibility(View.GONE);
                mAssistantAiIvSpeakSwitch.setVisibility(View.GONE);
	            
                Uri voiceUrl = Uri.parse(WEBP_ANIM_VOICE);
                Drawable voicePlaceHolder = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.assistant_icon_voice_placeholder, null);
                // Restarts the voice icon animation, or loads it if the view is tagged with
                // another URL or has no animatable yet.
                showAnimojiIcon(mAssistantVoiceWebp, voiceUrl, voicePlaceHolder,  true);
                
	            break;
            case INPUTTING:
                mAssistantBottomRlLayout.setVisibility(View.VISIBLE);
                mAssistantAirlVoiceLayout.setVisibility(View.GONE);
                mAssistantAiIvInputSend.setVisibility(View.VISIBLE);
                mAssistantAiRlVoiceAnim.setVisibility(View.GONE);
                mAssistantAiIvKeyboardSwitch.setVisibility(View.GONE);
                mAssistantAiIvVoiceSwitch.setVisibility(View.VISIBLE);
                mAssistantAiIvVoiceSwitch.setAlpha(255);
                mAssistantAiIvVoiceSwitch.setEnabled(true);
                mAssistantAiIvBack.setVisibility(View.GONE);
                mAssistantAiIvPinSwitch.setVisibility(View.GONE);
                mAssistantAiIvNewSwitch.setVisibility(View.GONE);
                mAssistantAiIvSpeakSwitch.setVisibility(View.GONE);
                //发送按钮的状态
                if (!TextUtils.isEmpty(mAssistantAiEtInput.getText().toString().trim())) {
                    mAssistantAiIvInputSend.setEnabled(true);
                    mAssistantAiIvInputSend.setAlpha(255);
                } else {
                    mAssistantAiIvInputSend.setEnabled(false);
                    mAssistantAiIvInputSend.setAlpha(66);
                }

                break;
            case INPUTTING_PROGRESS:
                mAssistantBottomRlLayout.setVisibility(View.VISIBLE);
                mAssistantAiIvInputSend.setVisibility(View.GONE);
                mAssistantAiIvKeyboardSwitch.setVisibility(View.GONE);
                mAssistantAiIvVoiceSwitch.setVisibility(View.VISIBLE);
                mAssistantAiIvVoiceSwitch.setAlpha(66);
                mAssistantAiIvVoiceSwitch.setEnabled(false);
                // The send button is shown but dimmed and disabled, so nothing can be sent again
                // while a typed request is processing.
                mAssistantAiIvInputSend.setVisibility(View.VISIBLE);
                mAssistantAiIvInputSend.setEnabled(false);
                mAssistantAiIvInputSend.setAlpha(66);
                mAssistantAiIvBack.setVisibility(View.GONE);
                mAssistantAiIvPinSwitch.setVisibility(View.GONE);
                mAssistantAiIvNewSwitch.setVisibility(View.GONE);
                mAssistantAiIvSpeakSwitch.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The expansion starts before setState(NORMAL), which also writes 180dp directly. The
        // running animator then overwrites the height on each frame until it ends at 180dp.
        if (i == R.id.assistant_ai_iv_voice_switch) {
            setHeightIncrease(mAssistantAiContentRlLayout);
            setState(AIState.NORMAL);
            hiddenInputKeyboard();
            if (mStateListener != null)
                mStateListener.onClickSwitch(AIState.NORMAL);
        } else if (i == R.id.assistant_ai_iv_keyboard_small) {
            // The area shrinks to 100dp before entering INPUTTING, presumably to leave room for
            // the soft keyboard opened just below.
            setHeightReduce();
            setState(AIState.INPUTTING);
            //呼出键盘
            showInputKeyboard();
            if (mStateListener != null)
                mStateListener.onClickSwitch(AIState.INPUTTING);
        } else if (i == R.id.assistant_ai_iv_back) {
            // Back returns to the full-height NORMAL layout and then notifies the listener.
            setHeightIncrease(mAssistantAiContentRlLayout);
            setState(AIState.NORMAL);
            if (mStateListener != null)
                mStateListener.onClickBack();
        } else if (i == R.id.assistant_ai_iv_close) {
            if (mStateListener != null)
                mStateListener.onClickClose();
        } else if (i == R.id.assistant_ai_rl_voice_layout) {
            //点击
            if (mStateListener != null)
                mStateListener.onClickVoice();
        } else if (i == R.id.assistant_ai_iv_input_send) {
            //发送
            hiddenInputKeyboard();
            // The listener receives the raw text, including leading and trailing spaces. The send
            // button is enabled only when the trimmed text is non-empty.
            if (mStateListener != null)
                mStateListener.onClickActionSend(mAssistantAiEtInput.getText().toString());
        } else if (i == R.id.assistant_ai_iv_pin_small) {
            // Replaces the dotted first-use icon with the plain one; the stored first_pin flag is
            // not written here.
            mAssistantAiIvPinSwitch.setImageResource(R.drawable.ai_icon_pin_small);
            if (mStateListener != null)
                mStateListener.onClickPin(v);
        } else if (i == R.id.assistant_ai_iv_new_small) {
            if (mStateListener != null)
                mStateListener.onClickNews();
        } else if (i == R.id.assistant_ai_iv_speak_switch) {
            if (mStateListener != null) mStateListener.onClickSpeak(v);
        }
    }

    /**
     * These getters expose internal layouts so callers can fill or animate them directly.
     */
    public LinearLayout getHelpLayout() {
        return mAssistantHelpLayout;
    }

    /**
     * Overrides View.getRootView, which normally returns the top of the attached hierarchy. Here
     * it returns mRootView, which is this view.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    public LinearLayout getSpeakingAnimLayout() {
        return mAssistantAiRlVoiceAnim;
    }

    public LinearLayout getVoiceAnimLayout() {
        return mAssistantAirlVoiceLayout;
    }

    public RelativeLayout getTopLayout() {
        return mAssistantTopRlLayout;
    }

    public RelativeLayout getBottomLayout() {
        return mAssistantBottomRlLayout;
    }

    public RelativeLayout getCardLayout() {
        return mAssistantAiCardLayout;
    }

    /**
     * Returns the last value passed to setState, including NO_NET, SCHEME and HELP_TWO even though
     * they are drawn with other layouts.
     */
    public AIState getCurrentState() {
        return mCurrentState;
    }
    
    /**
     * Once text arrives, the speaking animation is hidden.
     */
    public void setText(String text) {
        mAssistantAiTvText.setText(text);
        if (mAssistantAiRlVoiceAnim.getVisibility() != View.GONE) {
            mAssistantAiRlVoiceAnim.setVisibility(View.GONE);
        }
    }

    /**
     * The scrolling movement method is removed before the new text is set and restored 200ms
     * later, posted on the view itself. Scrolling is off during that window.
     */
    public void setResponseText(String text) {
        mAssistantAiResponseTvText.setMovementMethod(null);
        mAssistantAiResponseTvText.setText(text);
        mAssistantAiResponseTvText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAssistantAiResponseTvText != null) {
                    mAssistantAiResponseTvText.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        }, 200);
    }

    public void setEditTextContent(String text) {
        mAssistantAiEtInput.setText(text);
    }

    public void setTitle(String text) {
        mAssistantAiTvTitle.setText(text);
    }
    //设置标题，可选切换动效
    public void setTitle(final String text, boolean isAnim) {
        if (isAnim) {
            mAssistantTopRlLayout.post(new Runnable() {
                @Override
                public void run() {
                    mAssistantAiTvTitle.setText(text);
                    startTitleAnimation();
                }
            });
        } else {
            mAssistantAiTvTitle.setText(text);
        }
    }

    private void startTitleAnimation() {
        if (mAssistantAiTvTitle == null || mAssistantTopRlLayout == null) {
            return;
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the layout's natural
        // width with no limit.
        mAssistantTopRlLayout.measure(0, 0);
        // The width grows from 0 to the measured width over 300ms. For example, a measured width
        // of 600 runs 0→600px. The final fixed width stays in the layout params afterwards.
        titleAnimator = ValueAnimator.ofFloat(0, mAssistantTopRlLayout.getMeasuredWidth());
        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The params object is fetched once when the listener is created, and each update
            // mutates it in place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAssistantTopRlLayout.getLayoutParams();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedWidth = (float) animation.getAnimatedValue();
                params.width = (int) animatedWidth;
                mAssistantTopRlLayout.requestLayout();
            }
        });
        titleAnimator.setDuration(300).start();
    }

    public TextView getTitle(){
        return mAssistantAiTvTitle;
    }

    /**
     * Unlike show(Activity), this does not reset the state or load the animations.
     */
    public void show() {
        mFloatWindow.show();
        if (mStateListener != null)
            mStateListener.onPopWindowShow(true);
    }

    /**
     * Each call resets to NORMAL, reloads the top and voice webp icons, and starts a new local
     * WaveHelper on waveView.
     */
    public void show(Activity activity) {
        mFloatWindow.show(activity);
        setState(AIState.NORMAL);

        Uri topUrl = Uri.parse(WEBP_ANIM_VOICE_AI_TOP);
        Drawable topPlaceHolder = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.assistant_bg_top, null);
        showAnimojiIcon(mAssistantTopWebp, topUrl, topPlaceHolder,  true);
        //语音的波浪控制
        WaveHelper mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();
        //语音说话
        Uri voiceUrl = Uri.parse(WEBP_ANIM_VOICE);
        Drawable voicePlaceHolder = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.assistant_icon_voice_placeholder, null);
        showAnimojiIcon(mAssistantVoiceWebp, voiceUrl, voicePlaceHolder,  true);
        if (mStateListener != null)
            mStateListener.onPopWindowShow(true);
    }
    /**
     * 设置点击窗口外是否可以消失
     *
     * @param isEnable 设置点击窗口外是否可以消失
     */
    public void setOutTouchEnable(boolean isEnable) {
        // Passed straight to the float window.
        mFloatWindow.setOutTouchEnable(isEnable);
    }
    /**
     * 设置状态改变监听器
     *
     * @param listener 状态改变监听器
     */
    public void setStatePressedListener(com.calbedor.ahai.listener.OnStatePressedListener listener) {
        mFloatWindow.setOnStatePressedListener(listener);
    }

    public void dismiss(){
        // The keyboard is hidden before the window goes away, while the input still has its window
        // token. The handler and title animator are stopped so nothing updates the hidden panel.
        hiddenInputKeyboard();
        mFloatWindow.dismiss();
        mHandler.removeCallbacksAndMessages(null);
        if (titleAnimator != null && titleAnimator.isRunning()) titleAnimator.cancel();
        if (mStateListener != null)
            mStateListener.onPopWindowShow(false);
    }

    /**
     * Tries to hide the keyboard. When hideSoftInputFromWindow reports success, it shows the
     * keyboard again for the view and returns true; otherwise it returns false.
     */
    private boolean getResult(Context context, View view) {
        boolean result = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
            imm.showSoftInput(view, 0);
            result = true;
        }
        return result;
    }

    public void hiddenInputKeyboard(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(mAssistantAiEtInput.getWindowToken(), 0);
    }
    public void showInputKeyboard(){
        // When the hide-and-show attempt fails, the input method is toggled instead, which opens
        // it if it is closed.
        if (!getResult(mContext, mAssistantAiEtInput)) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setAIStateListener(IAIStateListener listener){
        mStateListener = listener;
    }


    /**
     * Both bounds are recomputed from the current density. At density 3, min is 300px and max is
     * 540px. Any height other than exactly max, including a value mid-animation, starts a fresh
     * 200ms run from min up to max.
     */
    public void setHeightIncrease(final View view){
        int mCARD_MAX_HEIGHT = (int) (180 * mContext.getResources().getDisplayMetrics().density + 0.5);
        int mCARD_MIN_HEIGHT = (int) (100 * mContext.getResources().getDisplayMetrics().density + 0.5);

        int mScreenHeight = view.getLayoutParams().height;
        if (mScreenHeight != mCARD_MAX_HEIGHT) {
            ValueAnimator va = ValueAnimator.ofInt(mCARD_MIN_HEIGHT, mCARD_MAX_HEIGHT);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int h = (Integer) valueAnimator.getAnimatedValue();
                    view.getLayoutParams().height = h;
                    view.requestLayout();
                }
            });
            va.setDuration(200);
            va.start();
        }
    }

    public void setHeightReduce(){
        setHeightReduce(mAssistantAiContentRlLayout);
    }

    /**
     * This mirrors setHeightIncrease: unless the height is exactly 100dp, it animates from 180dp
     * down to 100dp over 200ms, starting at max whatever the current height is.
     */
    private void setHeightReduce(final View view){
        int mCARD_MAX_HEIGHT = (int) (180 * mContext.getResources().getDisplayMetrics().density + 0.5);
        int mCARD_MIN_HEIGHT = (int) (100 * mContext.getResources().getDisplayMetrics().density + 0.5);

        int mScreenHeight = view.getLayoutParams().height;
        if (mScreenHeight != mCARD_MIN_HEIGHT) {
            ValueAnimator va = ValueAnimator.ofInt(mCARD_MAX_HEIGHT, mCARD_MIN_HEIGHT);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int h = (Integer) valueAnimator.getAnimatedValue();
                    view.getLayoutParams().height = h;
                    view.requestLayout();

                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            va.setDuration(200);
            va.start();
        }
    }

    public void setNewsIconStyle(boolean hasNews){
        // Chooses the news icon variant based on hasNews.
        if (hasNews){
            mAssistantAiIvNewSwitch.setImageResource(R.drawable.icon_news_yes2);
        }else {
            mAssistantAiIvNewSwitch.setImageResource(R.drawable.icon_news_no);
        }
    }

    public void setSpeakIconStyle(boolean isSpeak) {
        // Swaps the speaker icon only. The click itself goes to onClickSpeak.
        if (isSpeak) {
            mAssistantAiIvSpeakSwitch.setImageResource(R.drawable.ai_voice_icon);
        } else {
            mAssistantAiIvSpeakSwitch.setImageResource(R.drawable.ai_voice_no_icon);
        }
    }

    public void setPinIconAlpha(float alpha){
        mAssistantAiIvPinSwitch.setAlpha(alpha);
    }

    public void setPinIconEnabled(boolean enabled){
        mAssistantAiIvPinSwitch.setEnabled(enabled);
    }

    //******************************************动画部分*************************************************
    /**
     * 加载webp动画；同一地址已加载过时只控制播放或停止。
     * 散开动画播放一轮后，在说话动画控件上加载波浪动画。
     */
    private void showAnimojiIcon(final AHSimpleDraweeView mSimpleDraweeView, final Uri uri, Drawable placeholder, final boolean isAutoPlay) {
        final Uri spreadUrl = Uri.parse(WEBP_ANIM_VOICE_SPREAD);
        final Uri waveUrl = Uri.parse(WEBP_ANIM_VOICE_WAVE);
        Object tag = mSimpleDraweeView.getTag();
        // A new URL is recorded as the tag and fully loaded. For the same URL with a ready
        // animatable, playback is only started or stopped. For the same URL with no animatable
        // yet, it falls through and loads again.
        if (!uri.toString().equals(tag)) {
            mSimpleDraweeView.setTag(uri.toString());
        } else if (mSimpleDraweeView.getController() != null && mSimpleDraweeView.getController().getAnimatable() != null) {
            final Animatable animatable = mSimpleDraweeView.getController().getAnimatable();
            if (isAutoPlay) {
                animatable.start();
            } else {
                animatable.stop();
            }
            return;
        }

        // A fade of 0 swaps the placeholder for the image at once. The wave follow-up passes a
        // null placeholder.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(placeholder)
                .setFadeDuration(0)
                .build();
        mSimpleDraweeView.setHierarchy(hierarchy);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(isAutoPlay)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Without image info there is nothing to log or to time.
                        if (imageInfo == null) {
                            return;
                        }
                        QualityInfo qualityInfo = imageInfo.getQualityInfo();
                        Formatter formatter = new Formatter();
                        formatter.format("Size %d x %d,"
                                        + "Quality level %d, good enough: %s, full quality: %s",
                                imageInfo.getWidth(),
                                imageInfo.getHeight(),
                                qualityInfo.getQuality(),
                                qualityInfo.isOfGoodEnoughQuality(),
                                qualityInfo.isOfFullQuality());
                        LogUtils.d("tqq", "onFinalImageSet,id=" + id + formatter.toString());

                        // Only an auto-playing spread animation triggers the follow-up. The
                        // runnable is posted on mAssistantSpeakingWebp and loads the wave there,
                        // whichever view loaded the spread.
                        if (spreadUrl.equals(uri) && isAutoPlay && animatable instanceof AnimatedDrawable2) {
                            AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatable;
                            long loopDurationMs = animatedDrawable.getLoopDurationMs();
                            // The wave waits exactly one loop of the spread. For example, a 1200ms
                            // loop loads the wave after 1200ms. A non-positive duration skips the
                            // follow-up.
                            if (loopDurationMs > 0) {
                                mAssistantSpeakingWebp.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAnimojiIcon(mAssistantSpeakingWebp, waveUrl, null, true);
                                    }
                                }, loopDurationMs);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        LogUtils.d("tqq", "onFailure,id=" + id + "throwable:" + throwable);
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }
                })
                .build();
        mSimpleDraweeView.setController(draweeController);
    }

    //******************************************长按部分*************************************************
    private int touchStartX;
    private int touchStartY;
    /**
     * Threshold in milliseconds that separates a tap from a hold.
     */
    private final long MIN_CLICK_INTERVAL = 100;
    private long startTime, endTime;
    private static int TIME_INTERVAL = 1;
    private int lastX;
    private int lastY;
    private boolean isMoving = false;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the hold-to-talk layout is handled; other views return false and keep their default
        // handling.
        if (view == mAssistantAirlVoiceLayout) {
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            //记录当前触摸的坐标
            lastX = x;
            lastY = y;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each press starts clean, with its start time taken here.
                    isMoving = false;
                    startTime = System.currentTimeMillis();
                    touchStartX = (int) motionEvent.getX();
                    touchStartY = (int) motionEvent.getY();
                    LogUtils.d("tqq", "ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtils.d("tqq", "\u79fb\u52a8\u4e86");
                    endTime = System.currentTimeMillis();
                    // A hold starts only on a MOVE more than 100ms after DOWN, and only once per
                    // press. For example, DOWN at 0, MOVE at 150 and UP at 400 gives true, then
                    // false.
                    if (endTime - startTime > MIN_CLICK_INTERVAL) {
                        if (!isStartLongTouch) {
                            isStartLongTouch = true;
                            LogUtils.d("tqq", "\u957f\u6309\u4e86--\u6309\u4e0b");
                            mStateListener.onLongTouchVoice(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    // An UP before 100ms counts as a tap. Any later UP reports
                    // onLongTouchVoice(false), even if no MOVE ever started a hold.
                    if ((endTime - startTime) < MIN_CLICK_INTERVAL) {
                        //点击
                        LogUtils.d("tqq", "点击了");
                        mStateListener.onClickVoice();
                    } else {
                        //长按
                        isStartLongTouch = false;
                        mStateListener.onLongTouchVoice(false);
                        LogUtils.d("tqq", "长按了--松开");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture ends an active hold; a cancel before any hold started
                    // reports nothing.
                    if (isStartLongTouch) {
                        isStartLongTouch = false;
                        mStateListener.onLongTouchVoice(false);
                    }
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view and bypasses
            // the layout's own click handling, so taps reach the listener only through
            // onClickVoice here.
            return true;
        }
        return false;
    }

    /**
     * True from the first qualifying MOVE until UP, CANCEL, or setState entering
     * SPEAKING_PROGRESS. setState and updateBottomViewStatus read it.
     */
    private boolean isStartLongTouch = false;
    private Context mContext;
    /**
     * Bound to the main looper, so the icon changes run on the UI thread whichever thread posts
     * the message.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 1 shows the close-eye animation and reschedules itself every 4s, until
                // removeCallbacksAndMessages(null) is called.
                case 1:
                    if (mAssistantAiIvJiaJia!=null){
                        //表情变成闭眼表情
                        mAssistantAiIvJiaJia.setImageResource(R.drawable.ai_close_eye);
                        ((AnimationDrawable) mAssistantAiIvJiaJia.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(1, 4000);
                    }
                    break;
                // Messages 2 and 3 show the listening or speaking animation once, then hand back
                // to the close-eye loop after 4s.
                case 2:
                    if (mAssistantAiIvJiaJia!=null){
                        mAssistantAiIvJiaJia.setImageResource(R.drawable.ai_listening);
                        ((AnimationDrawable) mAssistantAiIvJiaJia.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(1, 4000);
                    }

                    break;
                case 3:
                    if (mAssistantAiIvJiaJia!=null){
                        mAssistantAiIvJiaJia.setImageResource(R.drawable.ai_speaking);
                        ((AnimationDrawable) mAssistantAiIvJiaJia.getDrawable()).start();
                        mHandler.sendEmptyMessageDelayed(1, 4000);
                    }

                    break;
            }
        }
    };
}
