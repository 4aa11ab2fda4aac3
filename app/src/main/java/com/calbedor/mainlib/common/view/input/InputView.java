/*
 * A chat input bar that switches between a text box with a send button and a press-and-hold voice
 * button, and turns speech into messages with a SpeechRecognizer. A touch on the voice button
 * starts a fresh recognizer, releasing the button stops it, and swiping up more than half the
 * bar's height before release cancels. onVolumeChanged, onResult and onEndOfSpeech are public
 * entry points for recognizer events; this class never calls them itself. A final result that
 * arrives after release is sent 2 seconds later. The fields motionEvent (0 while the button is
 * held), transform (true during that delayed send), buffer and isLast carry state between the
 * touch handler and these callbacks. setRecognizerListener must be called before the first press,
 * and setListView enables scrolling to the bottom and hiding the keyboard on scroll.
 */
package com.calbedor.mainlib.common.view.input;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.advertsdk.common.util.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.AudioToTextUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * The view is its own click listener for the icons, send button and text box, and its own touch
 * listener for the voice button.
 */
public class InputView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Codes passed to OnButtonDownClickListener through onButtonDownClick to report which action
     * happened.
     */
    public static final int BUTTON_CLICK_TYPE_TEXT =1;
    public static final int BUTTON_CLICK_TYPE_VOICE = 2;
    public static final int BUTTON_CLICK_TYPE_SEND = 3;
    public static final int BUTTON_CLICK_TYPE_VOICE_DOWN = 4;
    public static final int BUTTON_CLICK_TYPE_VOICE_CANCLE = 5;
    public static final int BUTTON_CLICK_TYPE_VOICE_ERROR = 6;
    /**
     * Values stored in currentInputType and passed to OnInputMethodChangeListener.
     */
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_VOICE = 1;
    public static final int VIEW_TYPE_LOW = 0;
    public static final int VIEW_TYPE_HIGH = 1;
    private Context context;
    private RelativeLayout mVoiceContainer;
    private RelativeLayout mVoicecontentContainer;
    private RelativeLayout mTextContainer;
    private Button mVoiceDesc;
    private EditText mTextDesc;
    private TextView mVoiceContentText;
    private LinearLayout mTipcontainer;
    private TextView mTipsTitle;
    private TextView mTipsContent;
    private WaveView mWaveAnim;
    private TextView mGestureText;
    private ImageView mGestureImage;
    private SpeechRecognizer mIat;
    /**
     * Measured height of the whole bar, refreshed on every onMeasure; half of it is the upward
     * swipe distance that switches a voice press into cancel mode.
     */
    private int height;
    private int currentInputType = INPUT_TYPE_TEXT;
    private OnSendListener onSendListener;
    private OnInputMethodChangeListener onInputMethodChangeListener;
    private OnTalkingListener onTalkingListener;
    private RecognizerListener recognizerListener;
    private RelativeLayout voice_button_container;
    /**
     * Raw screen Y of the finger at the accepted ACTION_DOWN, the base for the swipe-to-cancel
     * distance.
     */
    private float startYoffSet =0;
    /**
     * Time of the last accepted press or the last offline toast; used both to throttle the toast
     * and to reject presses shorter than one second.
     */
    private long clickDownTime = 0;
    /**
     * 0 while the voice button is held and recognition is live, 1 otherwise; ifTalking,
     * onVolumeChanged and onResult all branch on it.
     */
    private int motionEvent = 1;
    /**
     * True for the 2 second window between a final result and its delayed send; touch handling is
     * skipped during it.
     */
    private boolean transform = false;
    private boolean ifShowGestureImage = false;
    private ImageView mMore;
    /**
     * Holds the last final recognition text, which the delayed send in delayStopRecording
     * delivers.
     */
    private String buffer ="";
    private OnButtonDownClickListener onButtonDownClickListener;
    private ListView listView;
    /**
     * Whether the most recent onResult call was the final one; read when the delayed send fires,
     * not when it was scheduled.
     */
    private boolean isLast = true;
    private ImageView mSend;

    public InputView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // The inflated layout is added as a single child in one step at the end of this method, so
        // all lookups go through the inflated view rather than through this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.input_layout, null);
        mVoiceContainer = (RelativeLayout) view.findViewById(R.id.voice_input_container);
        mVoicecontentContainer = (RelativeLayout) view.findViewById(R.id.voice_content_container);
        mTextContainer = (RelativeLayout) view.findViewById(R.id.text_input_container);
        ImageView mVoiceIcon = (ImageView) view.findViewById(R.id.voice_icon);
        ImageView mTextIcon = (ImageView) view.findViewById(R.id.text_icon);
        mVoiceDesc = (Button) view.findViewById(R.id.voice_desc);
        mTextDesc = (EditText) view.findViewById(R.id.text_desc);
        mTipcontainer = (LinearLayout) view.findViewById(R.id.tip_container);
        mTipsTitle = (TextView) view.findViewById(R.id.voice_tips_title);
        mTipsContent = (TextView) view.findViewById(R.id.voice_tips_content);
        mWaveAnim = (WaveView) view.findViewById(R.id.voice_anim);
        mVoicecontentContainer = (RelativeLayout) view.findViewById(R.id.voice_content_container);
        mVoiceContentText = (TextView) view.findViewById(R.id.voice_text_content);
        voice_button_container = (RelativeLayout) view.findViewById(R.id.voice_button_container);
        mGestureText = (TextView) view.findViewById(R.id.gesture_tips);
        mGestureImage = (ImageView) view.findViewById(R.id.gesture_tip_image);
        mSend = (ImageView)view.findViewById(R.id.text_send);
        mMore = (ImageView) view.findViewById(R.id.more);

        mVoiceIcon.setOnClickListener(this);
        mTextIcon.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mTextDesc.setOnClickListener(this);

        mVoiceDesc.setOnTouchListener(this);
        // Turning off state saving means the text box does not restore its text when the view's
        // state is restored.
        mTextDesc.setSaveEnabled(false);
        //这里监听输入框的内容，判断是否可以点击发送
        mTextDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // TextUtils.isEmpty already covers the length check; any non-empty text, even
                // whitespace, switches the send icon to its active drawable.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    mSend.setImageResource(R.drawable.send_selector);
                } else {
                    mSend.setImageResource(R.drawable.send_enable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the setText(null) calls in sendContent, so the
                // listener also hears about the field being cleared.
                if (onSendListener != null)
                    onSendListener.contentChange();
            }
        });

        addView(view);
    }

    public int getCurrentInputType() {
        return currentInputType;
    }

    /**
     * Ignored entirely while the voice button is held. An argument equal to INPUT_TYPE_TEXT puts
     * the bar into voice mode (voice container shown, keyboard hidden, animated "more" image
     * started). Any other value puts it into text mode (text container shown, text box focused).
     */
    public void changeInputType(int inputType) {
        if (!ifTalking()) {
            if (inputType == INPUT_TYPE_TEXT) {
                mTextContainer.setVisibility(View.GONE);
                mVoiceContainer.setVisibility(View.VISIBLE);
                currentInputType = INPUT_TYPE_VOICE;
                hiddenInputKeyboard();
                mMore.setVisibility(View.VISIBLE);
                mMore.setImageResource(R.drawable.more_flash);
                // The cast relies on more_flash being an AnimationDrawable, which is set just
                // before this line.
                AnimationDrawable animationDrawable = (AnimationDrawable) mMore.getDrawable();
                animationDrawable.start();
                resetVoiceInputView();
            } else {
                mTextContainer.setVisibility(View.VISIBLE);
                mVoiceContainer.setVisibility(View.GONE);
                currentInputType = INPUT_TYPE_TEXT;
                stopTipAnim();
                // In the text branch the drawable may not have been replaced yet, so it is
                // null-checked and only stopped while it is running.
                AnimationDrawable animationDrawable = (AnimationDrawable) mMore.getDrawable();
                if (animationDrawable!=null && animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
                mTextDesc.requestFocus();
                if (onInputMethodChangeListener != null)
                    onInputMethodChangeListener.onInputMethodChange(INPUT_TYPE_TEXT);
            }
        }
    }

    public EditText getTextInputView() {
        return mTextDesc;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // voice_icon passes INPUT_TYPE_VOICE, which changeInputType treats as a switch into text
        // mode.
        if (viewId == R.id.voice_icon) {
            changeInputType(INPUT_TYPE_VOICE);
            onButtonDownClick(BUTTON_CLICK_TYPE_TEXT);
        } else if (viewId == R.id.text_icon) {
            changeInputType(INPUT_TYPE_TEXT);
            onButtonDownClick(BUTTON_CLICK_TYPE_VOICE);
        } else if (viewId == R.id.text_send) {
            // Sends the typed text as a non-voice message, which also clears the text box, then
            // scrolls the chat list after its delay.
            sendContent(mTextDesc.getText().toString(), false);
            scrollToBottom();
            onButtonDownClick(BUTTON_CLICK_TYPE_SEND);

        } else if(viewId == R.id.text_desc){
            scrollToBottom();
        }
    }

    private void onButtonDownClick(int type) {
        if (onButtonDownClickListener != null) {
            onButtonDownClickListener.onButtonDownClick(type);
        }
    }

    /**
     * Runs after 150 ms so that a message just added has time to reach the adapter before the last
     * position is selected. Example: an adapter with 12 items selects position 11. Does nothing
     * until setListView has supplied a list.
     */
    private void scrollToBottom() {
        if( listView != null ) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView.getAdapter() != null) {
                        int lastBottomPosition = listView.getAdapter().getCount() - 1;
                        listView.setSelection(lastBottomPosition);
                    } else {
                        listView.setSelection(130);
                    }
                    listView.invalidate();
                }
            }, 150);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because onTouch needs the bar height during every ACTION_MOVE and ACTION_UP.
        height = getMeasuredHeight();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true below, so the voice button keeps the whole gesture and receives
        // ACTION_MOVE and ACTION_UP after ACTION_DOWN.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Talking listeners are notified on every press, even when the press is then
                // rejected for being offline or during a transform.
                if (onTalkingListener != null)
                    onTalkingListener.onTalking(true);
                if (!transform) {
                    if (!NetUtil.CheckNetState()) {
                        // Shows the network toast at most once per 2 seconds. Because
                        // clickDownTime is updated when the toast shows, releasing within a second
                        // afterwards goes down the too-short path in ACTION_UP.
                        if (System.currentTimeMillis() - clickDownTime > 2000) {
                            Toast.makeText(context, "网络出问题了", Toast.LENGTH_SHORT).show();
                            clickDownTime = System.currentTimeMillis();
                        }
                        break;
                    }
                    clickDownTime = System.currentTimeMillis();
                    //代表说话
                    motionEvent = 0;
                    startYoffSet = event.getRawY();
                    if (onSendListener != null)
                        onSendListener.onVoiceStart();
                    onActionDown();
                    // Each press starts from an empty buffer and empty text, and the "more" image
                    // is moved back to its resting position before recording begins.
                    buffer = "";
                    mVoiceContentText.setText(null);
                    resetMoreImage();
                    startRecording();
                    if (onInputMethodChangeListener != null)
                        onInputMethodChangeListener.onInputMethodChange(INPUT_TYPE_VOICE);
                    onButtonDownClick(BUTTON_CLICK_TYPE_VOICE_DOWN);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!transform) {
                    final float currentMoveY = event.getRawY();

                    // Integer half of the bar height. Example: height 120, press at Y 1500, finger
                    // now at Y 1430 gives 70 > 60, so the bar shows the cancel state; at Y 1450 it
                    // gives 50, so the bar stays in the send state.
                    if (startYoffSet - currentMoveY > height / 2) {
                        showVoiceGestureImage(true);
                        showVoiceTip(true, getResources().getString(R.string.relase_and_cancle_send));
                        mVoiceDesc.setText(getResources().getString(R.string.release_and_cancle));
                        mVoiceDesc.setTextColor(getResources().getColor(R.color.voice_normal_bg));
                        mVoiceContentText.setTextColor(getResources().getColor(R.color.voice_transform_color));
                        voice_button_container.setBackgroundColor(getResources().getColor(R.color.voice_error_bg));
                        ifShowGestureImage = true;
                    } else {
                        // Restores the send colours only after a cancel state has been shown; the
                        // gesture tip text is reset only when it differs, to avoid repeated
                        // setText calls.
                        if (ifShowGestureImage) {
                            showVoiceGestureImage(false);
                            mGestureText.setVisibility(View.GONE);
                            mVoiceDesc.setText(getResources().getString(R.string.release_and_send));
                            mVoiceDesc.setTextColor(getResources().getColor(R.color.voice_text_color));
                            mVoiceContentText.setTextColor(getResources().getColor(R.color.voice_text_color));
                            voice_button_container.setBackgroundColor(getResources().getColor(R.color.voice_normal_bg));
                        }
                        if (!mGestureText.getText().equals(getResources().getString(R.string.up_scroll_and_cancle_send))) {
                            mGestureText.setVisibility(View.VISIBLE);
                            mGestureText.setText(getResources().getString(R.string.up_scroll_and_cancle_send));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onTalkingListener != null)
                    onTalkingListener.onTalking(false);
                // Any release within 1000 ms of clickDownTime is treated as too short. Example:
                // press at 5000 ms and release at 5600 ms gives 600 < 1000, which shows the error
                // and stops the recognizer.
                if (System.currentTimeMillis() - clickDownTime < 1000) {
                    showErrorInfo(getResources().getString(R.string.error_time_not_enough_title), getResources().getString(R.string.error_time_not_enough_desc));
                    stopRecording();
                } else {
                    // Nothing is done on release while a delayed send is pending or while offline.
                    if( !transform && NetUtil.CheckNetState()) {
                        motionEvent = 1;
                        float currentUpY = event.getRawY();
                        // The same half-height test as in ACTION_MOVE decides, on release, between
                        // cancelling and letting the recognizer finish.
                        if (startYoffSet - currentUpY > height / 2) {
                            mVoiceContentText.setText("");
                            resetVoiceInputView();
                            onButtonDownClick(BUTTON_CLICK_TYPE_VOICE_CANCLE);
                            // The cancel path clears the collected recognition data in
                            // AudioToTextUtils, so none of it is sent later.
                            AudioToTextUtils.clearData();
                            cancleRecording();
                            stopTipAnim();
                            stopRecording();
                        } else {
                            // The send path only stops listening. The message itself is sent when
                            // a final result reaches onResult with motionEvent already back at 1.
                            mWaveAnim.resetWaveSlow();
                            stopRecording();
                        }
                    }
                }
                break;
        }
        return true;
    }

    private void stopTipAnim() {
        // Tells the send listener that voice input has stopped 300 ms after the call, not
        // immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onSendListener != null)
                    onSendListener.onVoiceStop();
            }
        }, 300);
    }

    private void cancleRecording() {
        showVoiceTip(false, null);
        resetVoiceDescButton();
        showVoiceGestureImage(false);
    }

    /**
     * Marks a transform in progress and shows the transform text. After 2000 ms it sends the
     * buffered text if the latest result was final, resets the voice UI, reports text mode and
     * then posts onVoiceStop 300 ms later, about 2.3 seconds in total.
     */
    private void delayStopRecording() {
        transform = true;
        transforming();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                transform = false;
                if (isLast) {
                    sendContent(buffer, true);
                    AudioToTextUtils.clearData();
                }
                resetVoiceInputView();
                if (onInputMethodChangeListener != null)
                    onInputMethodChangeListener.onInputMethodChange(INPUT_TYPE_TEXT);
                stopTipAnim();
            }
        }, 2000);
        showVoiceGestureImage(false);
        showVoiceTip(false, null);
        mTipcontainer.setVisibility(View.GONE);

    }
    private void transforming() {
        mVoiceDesc.setTextColor(getResources().getColor(R.color.voice_transform_color));
        mVoiceDesc.setText(getResources().getString(R.string.transform));
        voice_button_container.setBackgroundColor(getResources().getColor(R.color.voice_btn_normal));
    }
    /**
     * Puts the voice area back to its idle look: buffer and text cleared, content and tip areas
     * hidden, "more" image back to rest, and the button in its press-to-talk state.
     */
    public void resetVoiceInputView() {
        buffer = "";
        mVoiceContentText.setText("");
        voice_button_container.setBackgroundColor(getResources().getColor(R.color.voice_btn_normal));
        mVoicecontentContainer.setVisibility(GONE);
        mTipcontainer.setVisibility(GONE);
        resetMoreImage();
        resetVoiceDescButton();
    }
    private void showVoiceTip(boolean ifShow, String content) {
        if (ifShow) {
            mGestureText.setText(content);
            mGestureText.setVisibility(View.VISIBLE);
        } else {
            mGestureText.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the gesture image and the wave animation. The image is made INVISIBLE rather than
     * GONE, so it keeps its layout space, and the visibility check skips redundant changes.
     */
    private void showVoiceGestureImage(boolean ifShow) {
        if (ifShow) {
            if (mGestureImage.getVisibility() != View.VISIBLE) {
                mGestureImage.setVisibility(View.VISIBLE);
                mWaveAnim.setVisibility(View.GONE);
            }
        } else {
            if (mGestureImage.getVisibility() != View.INVISIBLE) {
                mGestureImage.setVisibility(View.INVISIBLE);
                mWaveAnim.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only acts while the button is held. Being offline with a volume below 5 ends the talking
     * state with a network error. Otherwise the first volume event reveals the content area if it
     * is still hidden, and every event feeds the wave animation.
     */
    public void onVolumeChanged(int volume) {
        if (motionEvent == 0) {
            if (!NetUtil.CheckNetState() && volume < 5) {
                motionEvent = 1;
                showErrorInfo("网络出问题了", "请检查网络设置，无法继续识别");
            } else {
                if (mVoicecontentContainer != null && mVoicecontentContainer.getVisibility() != View.VISIBLE) {
                    onActionDown();
                }
                mWaveAnim.setVolume(volume);
            }
        }
    }

    public void onBeginOfSpeech() {

    }

    /**
     * Ends the talking state on the same path as a normal release, so a later final result goes
     * through the delayed send.
     */
    public void onEndOfSpeech() {
        mWaveAnim.resetWaveSlow();
        motionEvent = 1;
        stopRecording();
    }

    /**
     * A new recognizer is created on every press and configured for Mandarin Chinese dictation.
     * Previous error tips are cleared first.
     */
    private void startRecording() {
        clearErrorInfo();
        mIat = SpeechRecognizer.createRecognizer(context, null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "300000");
        mIat.setParameter("vad_eos", "300000");
        // Passes whatever listener was stored by setRecognizerListener at the time of the press.
        mIat.startListening(recognizerListener);
    }

    private void clearErrorInfo() {
        mTipcontainer.setVisibility(View.GONE);
        mTipsTitle.setText(null);
        mTipsContent.setText(null);
        mVoiceContentText.setVisibility(View.VISIBLE);
    }

    /**
     * Also ends the talking state and clears transform, so later volume and result events are not
     * treated as live input.
     */
    public void showErrorInfo(String title, String content) {
        transform = false;
        mTipcontainer.setVisibility(View.VISIBLE);
        mVoicecontentContainer.setVisibility(View.GONE);
        mTipsTitle.setText(title);
        mTipsContent.setText(content);
        resetVoiceDescButton();
        motionEvent = 1;
        onButtonDownClick(BUTTON_CLICK_TYPE_VOICE_ERROR);
    }

    private void stopRecording() {
        if (mIat != null) {
            mIat.stopListening();
        }

    }

    /**
     * Only non-empty, all-whitespace content is rejected with a toast; an empty string goes to the
     * else branch. Content longer than 200 characters is cut to its first 200 before it reaches
     * the listener. Example: 250 characters are sent as characters 0 to 199.
     */
    private void sendContent(String content, boolean ifVoice) {
        if(content != null && content.length() > 0 &&TextUtils.isEmpty(content.trim())){
            Toast.makeText(context,"请勿发送空白内容",Toast.LENGTH_SHORT).show();
            mTextDesc.setText(null);
        }else {
            if (onSendListener != null) {
                if (content.length() > 200) {
                    content = content.substring(0, 200);
                }
                onSendListener.sendMessage(content, ifVoice);
            }
            // Voice sends leave the text box untouched; text sends clear it.
            if (!ifVoice) {
                mTextDesc.setText(null);
            }
            mVoiceContentText.setText("");
        }

    }

    /**
     * Results are ignored while the bar is in text mode.
     */
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        // While held, each partial or final text is shown live and the "more" image is moved to
        // follow it. After release, only a final result with the content area still visible
        // triggers the delayed send.
        if (currentInputType != INPUT_TYPE_TEXT) {
            String result = AudioToTextUtils.changeResultToText(recognizerResult);
            this.isLast = isLast;
            if (isLast) {
                buffer = result;
            }
            if (motionEvent == 0) {
                mVoiceContentText.setTextColor(getResources().getColor(R.color.voice_text_color));
                mVoiceContentText.setText(result);
                int length = getTextLength(result);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60, 60);
                // Places the image 12 dp plus the measured text width from the left. Example: a
                // text width of 300 px and 12 dp of 36 px gives a margin of 336 px.
                params.leftMargin = ScreenUtils.dpToPx(context, 12) + length;
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.voice_text_content);
                mMore.setLayoutParams(params);
            } else if (isLast&&mVoicecontentContainer.getVisibility() == View.VISIBLE) {
                delayStopRecording();
                mVoiceContentText.setText(null);
                resetMoreImage();
            }
        }
    }
    public boolean ifTalking() {
        return motionEvent == 0;
    }

    private void resetVoiceDescButton() {
        mVoiceDesc.setText(getResources().getString(R.string.press_and_talk));
        mVoiceDesc.setTextColor(getResources().getColor(R.color.voice_text_color));
        voice_button_container.setBackgroundColor(getResources().getColor(R.color.voice_normal_bg));
    }

    /**
     * Measures a throwaway 15 sp TextView with unspecified size so it reports its natural width,
     * then caps that width at the current width of the shown text view. Example: a natural width
     * of 480 px with a view 400 px wide returns 400.
     */
    private int getTextLength(String text) {
        TextView view = createText(text);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        int length = view.getMeasuredWidth();
        if (length > mVoiceContentText.getWidth()) {
            length = mVoiceContentText.getWidth();
        }
        return length;
    }

    private TextView createText(String something) {
        TextView view = new TextView(context);
        view.setText(something);
        view.setEllipsize(TextUtils.TruncateAt.START);
        view.setTextSize(15);
        return view;
    }

    public boolean ifVoiceLayoutVisiable() {
        return mVoicecontentContainer.getVisibility() == View.VISIBLE;
    }

    private void onActionDown() {
        mVoicecontentContainer.setVisibility(View.VISIBLE);
        mTipcontainer.setVisibility(View.GONE);
        showVoiceGestureImage(false);
        showVoiceTip(true, getResources().getString(R.string.up_scroll_and_cancle_send));
        mVoiceDesc.setText(getResources().getString(R.string.release_and_send));
        voice_button_container.setBackgroundColor(getResources().getColor(R.color.voice_btn_pressed));
    }

    /**
     * Fixed 60 by 60 pixel size, 15 dp from the left and aligned to the bottom of the recognized
     * text; onResult uses the same size with a margin based on the text width.
     */
    private void resetMoreImage() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60, 60);
        params.leftMargin = ScreenUtils.dpToPx(context, 15);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.voice_text_content);
        mMore.setLayoutParams(params);
    }

    public void setRecognizerListener(RecognizerListener mRecoListener) {
        recognizerListener = mRecoListener;
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public void setOnInputMethodChangeListener(OnInputMethodChangeListener onInputMethodChangeListener) {
        this.onInputMethodChangeListener = onInputMethodChangeListener;
    }

    public void setOnTalkingListener(OnTalkingListener onTalkingListener) {
        this.onTalkingListener = onTalkingListener;
    }

    public void setOnButtonDownClickListener(OnButtonDownClickListener onButtonDownClickListener) {
        this.onButtonDownClickListener = onButtonDownClickListener;
    }

    /**
     * Replaces the list's scroll listener. Any state other than 0, which is idle, hides the soft
     * keyboard, so starting to scroll the chat dismisses it.
     */
    public void setListView(ListView mChatListView) {
        this.listView = mChatListView;
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState != 0) {
                        hiddenInputKeyboard();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    public void hiddenInputKeyboard() {
        // Uses the text box's window token, so it works only while the text box is attached to a
        // window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextDesc.getWindowToken(), 0);
    }

    /**
     * 文字输入区域和语音输入区域切换监听
     */
    public interface OnInputMethodChangeListener {
        /**
         * Receives INPUT_TYPE_TEXT or INPUT_TYPE_VOICE.
         */
        void onInputMethodChange(int inputType);
    }

    /**
     * 发送语音/文字消息监听
     */
    public interface OnSendListener {
        /**
         * ifVoice is true for recognized speech and false for typed text; the content has been cut
         * to 200 characters at most.
         */
        void sendMessage(String content, boolean ifVoice);

        void contentChange();

        void onVoiceStart();

        void onVoiceStop();
    }

    /**
     * 说话状态监听
     */
    public interface OnTalkingListener {
        /**
         * True on every voice button press and false on every release, whether or not recording
         * actually started.
         */
        void onTalking(boolean ifTalking);
    }

    /**
     * 按钮点击事件监听
     */
    public interface OnButtonDownClickListener {
        /**
         * Receives one of the BUTTON_CLICK_TYPE_ codes.
         */
        void onButtonDownClick(int type);
    }
}
