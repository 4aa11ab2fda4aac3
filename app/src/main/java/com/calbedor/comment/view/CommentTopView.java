/*
 * Binds a comment's header and body: avatar with level badge, name, medal, up to two author
 * labels, praise count with a Lottie animation, emotion icon, car series name, and either the
 * comment text or, when that is empty, its first reply. initUI inflates the layout, loads the
 * praise animation once and builds the popup menu; updateUI then binds a CommentBean on every
 * reuse, hiding each optional part before deciding whether to show it. Taps go through onClick by
 * view id to mICommentListener callbacks. A touch listener records where the text was last
 * touched, so a long press can open the copy/share/delete popup at that point. Liking reports only
 * when the animation ends, while unliking reports at once.
 */
package com.calbedor.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.bean.EmotionBean;
import com.calbedor.comment.bean.MedalBean;
import com.calbedor.comment.bean.ReplyBean;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.emoj.entity.EmotionEnum;
import com.calbedor.emoj.utils.EmojStringUtil;
import com.calbedor.emoj.utils.EmotionUtils;
import com.calbedor.image.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.List;

public class CommentTopView extends BaseCommentView implements View.OnClickListener {
    private RelativeLayout mCommentTopLayout;
    private LinearLayout mCommentContentLayout;
    private AHPictureView mUserHeadIcon; //用户头像icon
    private ImageView mUserLeverBg;//用户头像等级レベル的角标
    private TextView mUserName; //用户名称
    private TextView mAuthorLabel;//只是显示是什么样的作者
    private TextView mAuthorLabel2;//车型吧，汽车工程师等作者标签
    private RelativeLayout mMedalLayout;//徽章的布局
    private AHPictureView mMedalIcon;//徽章icon
    private TextView mMedalText;//徽章文本
    private LinearLayout mPraiseLayout;//点赞的布局
    private LottieAnimationView mPraiseIcon;//点赞数量的icon
    private TextView mPraiseCount;//点赞数量 点赞icon右侧显示点赞数量和激情数量
    private ImageView mEmotionView;
    private TextView mCarSeriesName;//车系名称
    private TextView mCommentContent;//评论内容
    /**
     * Loaded once in initUI and shared by every later bind, so a rebind does not parse the
     * animation file again.
     */
    private LottieComposition lottieComposition = null;
    private CommentBean mCommentBean;//评论信息
    /**
     * Attached only while a like animation plays; when the animation ends it reports the praise
     * through onClickPraise.
     */
    private AnimatorListenerAdapter mAnimatorListener;
    private View mLeftCommentContentVLine; // 左侧评论引用内容竖线
    public CommentTopView(Context context) {
        super(context);
    }

    public CommentTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(Context context) {
        this.setTag("comment_sub_top_view");
        inflate(mContext, R.layout.ahlib_comment_top_view,this);
        mCommentTopLayout = (RelativeLayout)findViewById(R.id.comment_top_layout);//用户信息显示
        mCommentContentLayout = (LinearLayout)findViewById(R.id.comment_content_layout);//评论显示
        mUserHeadIcon = (AHPictureView)findViewById(R.id.user_head_icon);//用户头像显示
        mUserLeverBg = (ImageView) findViewById(R.id.user_level);//用户头像等级レベル
        mUserName = (TextView)findViewById(R.id.user_name);//用户名称显示
        mMedalLayout = (RelativeLayout) findViewById(R.id.medal_layout);//徽章的布局
        mMedalIcon = (AHPictureView) findViewById(R.id.medal_icon);//徽章icon
        mMedalText = (TextView)findViewById(R.id.medal_text);//徽章icon右侧显示文字
        mAuthorLabel = (TextView)findViewById(R.id.author_label);//只是显示是什么样的作者
        mAuthorLabel2 = (TextView)findViewById(R.id.author_label_2);//车型吧，汽车工程师等作者标签
        mPraiseLayout = (LinearLayout)findViewById(R.id.praise_layout);//点赞布局显示
        mPraiseIcon = (LottieAnimationView)findViewById(R.id.praise_icon);//点赞数量的icon lottie动效
        mPraiseCount = (TextView)findViewById(R.id.praise_count);//点赞数量 点赞icon右侧显示点赞数量和激情数量
        mEmotionView = (ImageView) findViewById(R.id.emotion_view);//表情
        mCarSeriesName = (TextView)findViewById(R.id.car_series_name);//车系名称的显示
        mCommentContent = (TextView)findViewById(R.id.commend_content);//品论内容
        mLeftCommentContentVLine = findViewById(R.id.left_comment_content_v_line);
        mPraiseCount.setTypeface(FontsUtil.getAvenirHeavyFont());
        mCommentTopLayout.setOnClickListener(this);
        mCommentContentLayout.setOnClickListener(this);
        mUserHeadIcon.setOnClickListener(this);
        mUserName.setOnClickListener(this);
        mCarSeriesName.setOnClickListener(this);
        mAuthorLabel.setOnClickListener(this);
        mAuthorLabel2.setOnClickListener(this);
        mPraiseLayout.setOnClickListener(this);
        mMedalLayout.setOnClickListener(this);
        mCommentContent.setOnClickListener(this);
        // Long-press starts enabled here; setShowPopupMenuItem can later remove it when no menu
        // item is to be shown.
        mCommentContent.setOnLongClickListener(mLongClickLinstener);
        //lottie点赞的初始设置，只添加一次
        lottieComposition = LottieComposition.Factory.fromFileSync(mContext,"praise_anim.json");
        mPraiseIcon.setComposition(lottieComposition);
        mAnimatorListener = new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onClickPraise();
            }
        };
        // The popup has to exist before any long press or setShowPopupMenuItem call, because both
        // use it without a null check.
        mPopupWindowMenu = new PopupWindowMenu(mContext,mPopupMenuListener);
    }
    
    @SuppressLint("RestrictedApi")
    @Override
    public void updateUI(CommentBean bean) {
        // A null bean leaves the previous binding on screen.
        if (null == bean){
            return;
        }
        mCommentBean = bean;
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
        options.setBackgroundImageResource(R.drawable.ahlib_user_man_default);
        options.setRoundingParams(AHRoundingParams.asCircle());
        mUserHeadIcon.setDisplayOptions(options);
        // The avatar is requested at 32 x 32 dp and clipped to a circle, with a default picture
        // shown behind it until it loads.
        mUserHeadIcon.setPictureUrl(mCommentBean.getUserIcon(),ScreenUtils.dpToPxInt(mContext,32),ScreenUtils.dpToPxInt(mContext,32));
        showUserLevel(mCommentBean.getUserLevel());
        // An empty name clears the text, so a reused view does not keep the previous comment's
        // name.
        if (!TextUtils.isEmpty(mCommentBean.getUserName())){
            mUserName.setText(mCommentBean.getUserName());
        }else{
            mUserName.setText("");
        }

        MedalBean medalBean = mCommentBean.getMedalBean();
        // The medal part is shown only when both its icon and its text are non-empty; otherwise
        // all three views stay hidden.
        mMedalLayout.setVisibility(GONE);
        mMedalIcon.setVisibility(GONE);
        mMedalText.setVisibility(GONE);
        if (medalBean != null
                && !TextUtils.isEmpty(medalBean.getMedalIcon())
                && !TextUtils.isEmpty(medalBean.getMedalText())){
            mMedalLayout.setVisibility(VISIBLE);
            mMedalIcon.setVisibility(VISIBLE);
            mMedalText.setVisibility(VISIBLE);
            mMedalIcon.setPictureUrl(medalBean.getMedalIcon());
            mMedalText.setText(medalBean.getMedalText());
        }

        //label
        mAuthorLabel.setVisibility(GONE);
        mAuthorLabel2.setVisibility(GONE);
        List<String> labelList = mCommentBean.getLabelList();
        if (labelList != null && !labelList.isEmpty()){
            int count = labelList.size();

            mAuthorLabel.setText(labelList.get(0)); //作者的第一个标签显示在前面
            mAuthorLabel.setVisibility(VISIBLE);
            if (count >= 2){
                mAuthorLabel2.setText(labelList.get(1)); //作者的第二个标签
                mAuthorLabel2.setVisibility(VISIBLE);
            }
        }
        // INVISIBLE rather than GONE keeps the praise area's space, so the layout does not shift
        // when praise is hidden.
        mPraiseLayout.setVisibility(INVISIBLE);
        if (mCommentBean.isShowPraise()){
            mPraiseLayout.setVisibility(VISIBLE);
            // A liked comment jumps to the last frame in orange, and an unliked one to the first
            // frame in dark text. Both branches remove the end listener so that an animation
            // started before this rebind cannot report praise.
            if(mCommentBean.isPraise()){//是否点赞了
                addAnimatorListener(true);
                mPraiseIcon.setProgress(1f);
                mPraiseCount.setTextColor(Color.parseColor("#FF6600"));
            }else{
                //lottie动画效果，去掉动画
                addAnimatorListener(true);
                mPraiseIcon.setProgress(0f);
                mPraiseCount.setTextColor(Color.parseColor("#111E36"));
            }
            mPraiseCount.setText(mCommentBean.getPraiseCount());//点赞数量 点赞icon右侧显示点赞数量和激情数量
        }


        EmotionBean emotion = mCommentBean.getEmotion();
        mEmotionView.setVisibility(GONE);
        if (emotion != null) {
            // The icon is shown only when the id maps to an enum value other than NONE; unknown
            // ids leave it hidden.
            EmotionEnum emotionEnum = EmotionUtils.getEmotionEnum(emotion.getEmotionId());
            if (emotionEnum != null && emotionEnum != EmotionEnum.NONE) {
                mEmotionView.setImageResource(emotionEnum.getEmotionCommentRes());
                mEmotionView.setVisibility(VISIBLE);
            }
        }

        mCarSeriesName.setVisibility(GONE);
        if (!TextUtils.isEmpty(mCommentBean.getCarSeriesName())){
            mCarSeriesName.setVisibility(VISIBLE);
            mCarSeriesName.setText(mCommentBean.getCarSeriesName());
        }

        // Reset on every bind: the side line stays hidden and the content view is made visible
        // before deciding what it holds.
        mLeftCommentContentVLine.setVisibility(GONE);
        mCommentContent.setVisibility(VISIBLE);
        // With no comment text, the first reply is shown in its place. With no replies either, the
        // content view is cleared and hidden.
        if (TextUtils.isEmpty(mCommentBean.getCommentContent())){//评论内容为空的时候，这个区域隐藏。显示二级内容
            List<ReplyBean> replyList = mCommentBean.getReplyList();
            if (replyList != null && !replyList.isEmpty()){
                ReplyBean replyBean = replyList.get(0);//一级评论，显示一条二级回复
                setReplyContent(replyBean);
            }else{
                mCommentContent.setText("");
                mCommentContent.setVisibility(GONE);
            }
        }else {//评论内容显示，行距在一级可以设置文本设置完后调用
            String commentContent = mCommentBean.getCommentContent() + " ";
            mCommentContent.setText(EmojStringUtil.transhlate(mContext,commentContent,mCommentContent.getLineHeight()));
        }
        // The touch listener records the finger position that the long-press popup uses as its
        // anchor offset.
        mCommentContent.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Only levels 1 to 3 have a badge. Any other value, such as 0 or 4, leaves the badge hidden.
     */
    private void showUserLevel(int level) {
        mUserLeverBg.setVisibility(GONE);
        if (level < 1 || level > 3){
            return;
        }
        if (level == 1){
            mUserLeverBg.setImageResource(R.drawable.ahlib_comment_vip1);
        }else if (level == 2){
            mUserLeverBg.setImageResource(R.drawable.ahlib_comment_vip2);
        }else if (level == 3){
            mUserLeverBg.setImageResource(R.drawable.ahlib_comment_vip3);
        }
        mUserLeverBg.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.praise_layout == i) {
            // Unliking skips the animation: it resets to frame 0, recolours the count and reports
            // at once. The bean's isPraise value changes only when the owner rebinds with new
            // data.
            if(mCommentBean.isPraise()){//取消点赞，直接调用，不用动画效果
                addAnimatorListener(true);
                mPraiseIcon.setProgress(0f);
                mPraiseCount.setTextColor(Color.parseColor("#111E36"));
                onClickPraise();
            }else{//点赞，先使用lottie动画效果
                // The isAnimating guard means taps during a running like animation neither restart
                // it nor add another report. The report is sent once, from the end listener.
                if (!mPraiseIcon.isAnimating()) {
                    mPraiseCount.setTextColor(Color.parseColor("#FF6600"));
                    addAnimatorListener(false);
                    mPraiseIcon.playAnimation();
                }
            }
        }else if (R.id.comment_top_layout == i
                ||R.id.user_head_icon == i
                ||R.id.user_name == i
                ||R.id.car_series_name == i
                ||R.id.author_label == i
                ||R.id.author_label_2 == i){
            if(null != mICommentListener){
                mICommentListener.onClickUserInfo(mCommentBean);
            }
        }else if (R.id.medal_layout == i) {
            if(null != mICommentListener){
                mICommentListener.onClickMedal(mCommentBean);
            }
        } else if (R.id.comment_content_layout == i ) {//空白区域可以点击
            if(null != mICommentListener){
                mICommentListener.onClickReplyEmptySpace(mCommentBean);
            }
        } else if (R.id.commend_content == i) {//点击跳转,直接跳转评论详情，不展开全文
            if(null != mICommentListener){
                mICommentListener.onClickReply(mCommentBean);
            }
        }
    }

    /**
     * Builds "name 回复 target: 「图片」content", where an empty name means the main author and drops
     * the name prefix. For name "A" and target "B" the text is "A 回复 B: ", and the bold spans
     * cover [0,1) "A" and [5,7) "B:". With no target it is "A: ", and "A:" is bold.
     */
    private void setReplyContent(ReplyBean replyBean) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        boolean isMainAuthor = TextUtils.isEmpty(replyBean.getName());
        spannableStringBuilder.append(isMainAuthor ? "" : replyBean.getName());
        // Without a leading name, the leading space is dropped so that the text does not start
        // with a blank.
        String huifuSpace = isMainAuthor ? "回复 " : " 回复 ";
        String targetName = replyBean.getTargetName();
        if (! TextUtils.isEmpty(targetName)) {
            spannableStringBuilder.append(huifuSpace);
            spannableStringBuilder.append(targetName);
        }
        spannableStringBuilder.append(": ");
        List<String> imageList = replyBean.getImageList();
        if (imageList != null && ! imageList.isEmpty()){//是否显示图片
            // A reply with any images gets a text placeholder, and the images themselves are not
            // drawn here.
            spannableStringBuilder.append("「图片」");
        }
        if ( ! TextUtils.isEmpty(replyBean.getContent())){
            spannableStringBuilder.append(EmojStringUtil.transhlate(mContext,replyBean.getContent(),mCommentContent.getLineHeight()));
        }
        
        // The span offsets below are computed from the plain name and marker lengths, so they
        // assume the name part contains no emoji expansion. The colon after the target or name
        // falls inside the +1.
        int replyNameLength = isMainAuthor ? 0 : replyBean.getName().length();
        if ( ! TextUtils.isEmpty(targetName)) {
            // For the main author replyNameLength is 0, so this first span is empty and only the
            // target is bolded.
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, replyNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = replyNameLength + huifuSpace.length();
            int end = start + replyBean.getTargetName().length() + 1;
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, replyNameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCommentContent.setText(spannableStringBuilder);
    }

    private PopupWindowMenu mPopupWindowMenu;
    private int mPopupMenuX = 0,mPopupMenuY = 0;
    /**
     * Returns false so that the touch still reaches the click and long-click handling; this
     * listener only records coordinates.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mPopupMenuX = (int) event.getX();
            mPopupMenuY = (int) event.getY();
            LogUtils.d("comment-popup","mPopupMenuX:" + mPopupMenuX +" ,mPopupMenuY:"+mPopupMenuY);
            return false;
        }
    };

    private PopupWindowMenu.PopupMenuListener mPopupMenuListener = new PopupWindowMenu.PopupMenuListener(){
        @Override
        public void onDismiss() {
            // The highlight appears while the popup is open and is cleared to transparent when it
            // closes.
            mCommentContent.setBackground(new ColorDrawable(0));
        }

        @Override
        public void onShow() {
            mCommentContent.setBackgroundResource(R.color.copy_comment_bg);
        }

        @Override
        public void onClickShare() {
            if (mICommentListener != null){
                mICommentListener.onClickShare(mCommentBean);
            }
        }

        @Override
        public void onClickDel() {
            if (mICommentListener != null){
                mICommentListener.onClickDel(mCommentBean);
            }
        }

        @Override
        public void onClickCopy() {
            // Copy acts only on the comment's own text. When the view is showing a reply instead
            // (empty comment text), nothing is copied and no toast appears.
            if ((mContext != null) && ! TextUtils.isEmpty(mCommentBean.getCommentContent())) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setText(mCommentBean.getCommentContent());
                    AHUIToast.makeNormalText(mContext, "复制成功", 1);
                }
            }
        }
    };
    /**
     * Returning true consumes the long press, so the normal click that opens the reply does not
     * fire as well.
     */
    private OnLongClickListener mLongClickLinstener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The menu listener is set again before each show, and the menu items are rebuilt so
            // they reflect the latest setShowPopupMenuItem flags.
            mPopupWindowMenu.setPopupMenuListener(mPopupMenuListener);
            mPopupWindowMenu.createPopupMenu();
            mPopupWindowMenu.showPopupMenuAsDropDown(view,mPopupMenuX,mPopupMenuY);
            return true;
        }
    };
    /**
     * 设置显示复制，删除和举报
     * @param bShowCopy
     * @param bShowDel
     * @param bShowAccusation
     */
    public void setShowPopupMenuItem(boolean bShowCopy, boolean bShowDel,  boolean bShowAccusation){
        // Long-press stays enabled only if the menu reports that it has something to show;
        // otherwise it is detached from the content view.
        mPopupWindowMenu.setShowPopupMenuItem( bShowCopy,  bShowDel,  bShowAccusation);
        if(mPopupWindowMenu.isShowPopupMenu()) {
            mCommentContent.setOnLongClickListener(mLongClickLinstener);
        } else {
            mCommentContent.setOnLongClickListener(null);
        }
    }

    private void onClickPraise() {
        if(null != mICommentListener){
            mICommentListener.onClickPraise(mCommentBean);
        }
    }

    /**
     * true removes the end listener and false adds it; only the like path in onClick adds it.
     */
    private void addAnimatorListener(boolean isRemove){
        if (isRemove){
            mPraiseIcon.removeAnimatorListener(mAnimatorListener);
        }else{
            mPraiseIcon.addAnimatorListener(mAnimatorListener);
        }
    }
}
