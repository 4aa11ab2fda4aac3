/*
 * Builds a small floating promotional badge (an image inside an OperateView, with a close button
 * below it) and attaches it to the host activity's content view, near the right edge and about two
 * thirds of the way down the screen. show stores the bean, registers a receiver for the
 * full-screen-ad broadcast, positions the badge and loads its picture. When the picture loads, the
 * close button appears and the badge slides in from the right. A tap on a badge that was pushed
 * partly off screen slides it back; otherwise the tap reports a click and calls the intent
 * listener, while the close button persists a per-page close key, posts an analytics event and
 * hides the badge. This object is also its own animator listener, which keeps isAnimationStart in
 * step so taps during an animation are ignored, and hide, hideAnimate, reset and detachment each
 * clear the pending handler message and running animators first.
 */
package com.miravex.autohome.business.popup.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.calbedor.operatesdk.common.view.base.OperateView;
import com.calbedor.operatesdk.common.visibility.OperateReportManager;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperateUtil;
import com.miravex.autohome.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浮窗运营
 */
public class OperatePropaFloatLayout extends FrameLayout implements View.OnClickListener, Animator.AnimatorListener {
	/**
	 * 静止后自动滑动的消息
	 */
	private static final int TRANSLATE_VIEW = 888;

	// 静止后自动滑动的延迟时间
	private static final int DELAY_TRANSLATE_DURATION = 10 * 1000;

	// 浮标图片的 id
	static final int ID_STATIC_IMAGE = 0x7e050010;

	// 动画移出和移入屏幕的时间
	private static final int ANIMATION_DURATION = 300;

	// 移出位置占自身宽度的百分比
	private static final float HIDE_PERCENTAGE = 0.6f;
	private static final float HIDE_PERCENTAGE2 = 0.9f;
	// 浮标图片
	private AHPictureView mFloatView;
	/**
	 * Container that holds mFloatView, receives the operate item bean in setPvData and records the
	 * click report through clickPv.
	 */
	private OperateView operateView;

	// 是否已关闭
	private boolean isClosed = false;

	// 是否正在播放动画,防止点击多次
	private boolean isAnimationStart;

	// 是否已经移出屏幕，当状态为true的时候，点击会移入
	private boolean IS_HIDE = false;

	/**
	 * Latest translation animator from startAnimation, kept so cancelAnimate can stop it.
	 */
	private ObjectAnimator animator;

	/**
	 * Latest rotate-plus-slide set from startRotateAnimation, also stopped by cancelAnimate.
	 */
	private AnimatorSet animatorSet;

	/**
	 * True between show and hide; the broadcast receiver only toggles visibility while this is
	 * set, and show resets it to false if any step throws.
	 */
	private boolean isShowing = false;

	private OnIntentListener mIntentListener;

	private ArrayList<OperatePropaBean> pvData = new ArrayList<>();

	// onclick事件id 用于区分
	static final int ID_CLOSE_BTN = 0x7e050011;

	private String secondtab;

	/**
	 * Tappable 30 by 30 dp frame around the close image; it stays INVISIBLE until the picture
	 * loads.
	 */
	private FrameLayout closeLayout;

	/**
	 * Host activity taken from the constructor context; the cast in initView needs an Activity,
	 * otherwise initView throws and the constructor only prints the stack trace.
	 */
	private Activity activity;

	/**
	 * Display metrics of the application context, used by dpToPx for every dp conversion.
	 */
	private DisplayMetrics dm;
	/**
	 * Process-wide map of closed message ids shared by all instances; only the presence of a key
	 * matters, and init clears it.
	 */
	private static HashMap<Integer, Boolean> closedMap = new HashMap<Integer, Boolean>();


	private OnLoadImageListener mListener;

	private WeakReference<Context> mWeakReferenceActivity;

	//默认操作条图标宽高
	private final int ICON_DEFULT_W = 60;
	private final int ICON_DEFULT_H = 60;
	private final int CLOSE_ICON_AND_PADDING_W = 10;
	/**
	 * Screen position applied by show and onSizeChange. On a 1080 px wide screen at density 3 the
	 * left margin is 1080 - 180 - 30 - 30 = 840 px, so the 60 dp badge ends 20 dp from the right
	 * edge.
	 */
	private int viewLeftMargin;
	private int viewTopMargin;
	private final int RIGHT_OFFSET = 10;  //右移的偏移量
	private final int TOP_OFFESET = 18;//上移的偏移量

	/**
	 * Forgets every id recorded through close, for all instances at once.
	 */
	public static void init() {
		closedMap.clear();
	}

	public OperatePropaBean getOprateEntity() {
		return mOprateEntity;
	}

	public static void close(int msgId) {
		closedMap.put(msgId, true);
	}

	/**
	 * Returns true for any id passed to close since the last init, whatever value was stored.
	 */
	public static boolean isClosed(int msgId) {
		if (closedMap.containsKey(msgId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When true, analytics events report the secondtab as all instead of the current page tab.
	 */
	private boolean isShowGlobalFloat = false;

	public OperatePropaFloatLayout(Context context) {
		this(context, null);
	}

	public String getSecondtab() {
		return secondtab;
	}

	public void setSecondtab(String secondtab) {
		this.secondtab = secondtab;
	}

	//是否全局显示
	public void setShowGlobalFloat(boolean showGlobalFloat) {
		isShowGlobalFloat = showGlobalFloat;
	}

	public boolean isShowGlobalFloat() {
		return isShowGlobalFloat;
	}

	public OperatePropaFloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dm = AHBaseApplication.getContext().getResources().getDisplayMetrics();
		// The default top margin is 66 percent of screen height; a 2340 px tall screen gives (int)
		// 1544.4 = 1544 px.
		int screenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
		//默认66%位置
		viewTopMargin = (int) (screenHeight * 0.66);
		viewLeftMargin = ScreenUtils.getScreenWidth(AHBaseApplication.getContext()) - dpToPx(ICON_DEFULT_W) - dpToPx(CLOSE_ICON_AND_PADDING_W) - dpToPx(RIGHT_OFFSET);
		// Handler bound to the main looper that holds this view only weakly through TaskHandler.
		handler = new TaskHandler(this, Looper.getMainLooper());

		// Construction errors, including a context that is not an Activity, are printed and
		// swallowed, so any children not yet built stay missing.
		try {
			initView(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private Handler handler;

	/**
	 * Adds the close frame first and the image container second, so the image draws above the
	 * close frame where the two overlap inside the 78 dp tall badge. The whole layout is then
	 * attached to the activity content view while invisible.
	 */
	private void initView(Context context) throws Exception {
		mWeakReferenceActivity = new WeakReference<Context>(context);
		activity=(Activity)mWeakReferenceActivity.get();
		closeLayout = new FrameLayout(activity);
		closeLayout.setId(ID_CLOSE_BTN);
		closeLayout.setOnClickListener(this);
		ImageView closeImg = new ImageView(activity);
		closeImg.setScaleType(ImageView.ScaleType.FIT_XY);
		closeImg.setImageResource(R.drawable.advert_float_car_close);
		// The 16 by 22 dp close image sits at the bottom centre of its 30 by 30 dp frame.
		FrameLayout.LayoutParams imgParams = createFrame(16, 22, Gravity.BOTTOM | Gravity.CENTER);
		closeLayout.addView(closeImg, imgParams);
		LayoutParams closeLayoutParams = createFrame(30, 30, Gravity.BOTTOM | Gravity.CENTER);
		addView(closeLayout, closeLayoutParams);
		closeLayout.setVisibility(INVISIBLE);

		mFloatView = new AHPictureView(activity);
		operateView = new OperateView(context);
		mFloatView.setScaleType(ImageView.ScaleType.FIT_XY);
		mFloatView.setOnClickListener(this);
		mFloatView.setId(ID_STATIC_IMAGE);
		LayoutParams flottViewParams = createFrame(ICON_DEFULT_W, ICON_DEFULT_H, Gravity.CENTER | Gravity.TOP);
		operateView.addView(mFloatView);
		addView(operateView, flottViewParams);
		attachView();
	}

	/**
	 * Adds this layout to android.R.id.content of the activity window. A failure is only printed,
	 * and show calls this again whenever the view has no parent.
	 */
	private void attachView() {
		try {
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
			decorView.addView(this);
			setVisibility(INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the margins from the current screen size. Unlike the constructor it lifts the
	 * badge by a further 18 dp, so 1544 px becomes 1544 - 54 = 1490 px at density 3. It casts the
	 * current params to FrameLayout params, which show sets.
	 */
	public void onSizeChange() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		int screenHeight = ScreenUtils.getScreenHeight(getContext());
		viewTopMargin = (int) (screenHeight * 0.66) - dpToPx(TOP_OFFESET);
		viewLeftMargin = ScreenUtils.getScreenWidth(getContext()) - dpToPx(ICON_DEFULT_W) - dpToPx(CLOSE_ICON_AND_PADDING_W) - dpToPx(RIGHT_OFFSET);
		params.leftMargin = viewLeftMargin;
		params.topMargin = viewTopMargin;
		setLayoutParams(params);
	}

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Registers at most one receiver at a time, guarded by mBroadcastReceiver being null;
	 * unregisterReceiver clears the field so a later show can register again.
	 */
	private void registerReceiver(Activity c) {
		try {
			if(c!=null&&mBroadcastReceiver==null) {
				mBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// An isShowFullAd extra of true hides a showing badge with GONE. A false
						// extra restores it only if it is showing and GONE, so an INVISIBLE badge
						// still waiting for its picture is left alone.
						if (ACTION_SHOW_FULLSCREENAD.equals(intent.getAction())) {
							boolean isShow = intent.getBooleanExtra("isShowFullAd", false);
							int currTab = intent.getIntExtra("currentTab", -1);
							if (OperatePropaFloatLayout.this != null) {
								if (isShowing && isShow) {
									OperatePropaFloatLayout.this.setVisibility(View.GONE);
								} else if (((OperatePropaFloatLayout.this.getVisibility() == View.GONE) && isShowing)
										&& !isShow) {
									OperatePropaFloatLayout.this.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				};
				IntentFilter lceIntentFilter = new IntentFilter();
				lceIntentFilter.addAction(ACTION_SHOW_FULLSCREENAD);
				c.registerReceiver(mBroadcastReceiver, lceIntentFilter);
				LogUtil.d("OperatePropaFloatLayout", " registerReceiver ");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Unregisters from the same activity used in registerReceiver; an error, such as a receiver
	 * that is already unregistered, is printed and ignored.
	 */
	public void unregisterReceiver() {
		try {
			if(mBroadcastReceiver!=null&&activity!=null) {
				activity.unregisterReceiver(mBroadcastReceiver);
				mBroadcastReceiver = null;
				LogUtil.d("OperatePropaFloatLayout", " unregisterReceiver ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	OperatePropaBean advertEntityOld;
	private int showPageIndex;

	// 显示浮层
	public void show(OperatePropaBean advertEntityOld, int typeid, String secondtab) {
		OperatePropaBean advertEntity = advertEntityOld;
		this.advertEntityOld = advertEntityOld;
		this.secondtab = secondtab;
		this.showPageIndex = typeid;
		// typeid is kept as showPageIndex for the close event, which reports it one-based like
		// postShowPV.
		try {
			isShowing = true;
			registerReceiver(activity);
			if (getParent() == null) {
				attachView();
			}
			// The badge is 60 dp wide and 78 dp tall, which fits the 60 dp image at the top and
			// the close frame at the bottom; it is placed by the stored margins.
			LayoutParams params = new LayoutParams(dpToPx(ICON_DEFULT_W), dpToPx(78));
			params.leftMargin = viewLeftMargin;
			params.topMargin = viewTopMargin;
			setLayoutParams(params);
			// Operate data is bound only when the bean carries an item bean; the picture is loaded
			// either way.
			if(advertEntity.getItemBean()!=null) {
				setPvData();
				LogUtil.e("====show===",advertEntity.getItemBean().toString());
			}
			setOperatePropaData(advertEntity);
			// A show event is posted only when the bean is not marked for all pages and its
			// existlist contains the current secondtab.
			if (advertEntity.getIsallexist() == 0 && advertEntity.getExistlist().contains(secondtab)) {
				postShowPV(typeid, advertEntity.getTitle(), secondtab);

			}
		} catch (Exception e) {
			// Any exception leaves the badge marked not showing, so the receiver will not toggle
			// it.
			isShowing = false;
			e.printStackTrace();
		}
	}

	/**
	 * Binds the stored bean's item bean to operateView together with the shared advertReporter,
	 * which sends the exposure and click URLs.
	 */
	private void setPvData() {
		if(advertEntityOld != null) {
			OperateItemBean itemBean = advertEntityOld.getItemBean();
			operateView.bindData(itemBean, advertReporter);
		}else {
			removeView(operateView);
			mFloatView = new AHPictureView(activity);
			operateView = new OperateView(activity);
			mFloatView.setScaleType(ImageView.ScaleType.FIT_XY);
			mFloatView.setOnClickListener(this);
			mFloatView.setId(ID_STATIC_IMAGE);
			LayoutParams flottViewParams = createFrame(ICON_DEFULT_W, ICON_DEFULT_H, Gravity.BOTTOM | Gravity.LEFT);
			operateView.addView(mFloatView);
			addView(operateView, flottViewParams);
			operateView.bindData(advertEntityOld.getItemBean(), advertReporter);
		}

	}

	/**
	 * Shared by all instances; each callback forwards a non-null URL list to the advert SDK's
	 * sendReportOnce and ignores the item bean.
	 */
	static OperateReportManager.AdvertReporter advertReporter= new OperateReportManager.AdvertReporter() {

		@Override
        public void reportAdvertShow(OperateItemBean mData, List<String> Url) {
            LogUtil.e("====sdvert====", "list");
			if(Url != null) {
				LogUtil.e("====sdvert====", Url.toString());
				com.calbedor.advertsdk.common.service.AdvertReporter.sendReportOnce(Url);
			}
        }

		@Override
        public void reportAdvertClick(OperateItemBean mData, List<String> Url) {
			if(Url != null) {
				com.calbedor.advertsdk.common.service.AdvertReporter.sendReportOnce(Url);
			}
        }
    };



	/**
	 * Posts the generalize_buoy show event with typeid sent one-based, so page index 0 is reported
	 * as 1.
	 */
	public void postShowPV(int typeid, String title, String secondtab) {
		UmsParams umsParams = generatePvForOperateFloatVIew(typeid + 1, title, secondtab);
		UmsAnalytics.postEventWithShowParams("generalize_buoy", umsParams);
	}
	/**
	 * 消失浮层，取消自动移动后自动隐藏
	 */
	public void hide() {
		// Clears the pending delayed message and running animators before marking the badge not
		// showing and GONE, then drops the broadcast receiver.
		if (handler != null)
			handler.removeMessages(TRANSLATE_VIEW);
		cancelAnimate();
		isAnimationStart = false;
		IS_HIDE = false;
		this.isShowing = false;
		this.setVisibility(View.GONE);
		unregisterReceiver();
	}

	/**
	 * 是否显示浮层
	 */
	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Unfolds the badge by rotating it from -90 to 0 degrees around its top right corner while
	 * sliding it from 15 px to 0. The optional listener is added alongside this view's own
	 * listener.
	 */
	public void showAnimate(Animator.AnimatorListener listner) {
		if (handler != null) {
			handler.removeMessages(TRANSLATE_VIEW);
		}
		isAnimationStart = false;
		IS_HIDE = false;
		startRotateAnimation(-90, 0, 15, 0, listner);
	}

	private void cancelAnimate() {
		if (animator != null) {
			animator.cancel();
		}
		if (animatorSet != null) {
			animatorSet.cancel();
		}
	}

	/**
	 * Folds the badge from its current rotation to -90 degrees while sliding it from 0 to 15 px,
	 * and marks it hidden so the next tap on the image slides it back instead of opening it.
	 */
	public void hideAnimate(Animator.AnimatorListener listner) {
		if (handler != null)
			handler.removeMessages(TRANSLATE_VIEW);
		cancelAnimate();
		this.clearAnimation();
		isAnimationStart = false;
		IS_HIDE = true;
		startRotateAnimation(getRotation(), -90, 0, 15, listner);
	}

	/**
	 * Parks the badge without animating, with 60 percent of its width past the right edge; a 180
	 * px wide badge is shifted 108 px. IS_HIDE makes the next tap slide it back.
	 */
	public void reset() {
		if (handler != null)
			handler.removeMessages(TRANSLATE_VIEW);
		cancelAnimate();
		isAnimationStart = false;
		IS_HIDE = true;
		setTranslationX(getWidth() * HIDE_PERCENTAGE);
	}

	/**
	 * Queues TRANSLATE_VIEW to arrive ten seconds later on the main looper through TaskHandler.
	 */
	private void delayToHide() {
		handler.sendMessageDelayed(Message.obtain(handler, TRANSLATE_VIEW), DELAY_TRANSLATE_DURATION);
	}

	public LayoutParams createFrame(int width, int height, int gravity) {
		LayoutParams layoutParams = new LayoutParams(dpToPx(width), dpToPx(height), gravity);
		return layoutParams;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 60 dp at density 2.75 gives
	 * 165.5, which becomes 165 px.
	 */
	public int dpToPx(int dp) {
		return (int) (dp * dm.density + 0.5);
	}

	/**
	 * Receives messages forwarded by TaskHandler, which ignores the return value.
	 */
	public boolean handleMessage(Message message) {
		int id = message.what;
		switch (id) {
			case TRANSLATE_VIEW:
				break;
		}
		return false;

	}

	/**
	 * Clears the rotation and pivot left by the fold animations, then slides translationX over 300
	 * ms with strong deceleration; this object's listener makes the view visible on start. Before
	 * layout getWidth() is 0, so callers passing width-based values slide from 0 to 0.
	 */
	private void startAnimation(float initvalue, float finalValue) {
		this.setRotation(0);
		this.setPivotX(0);
		this.setPivotY(0);
		animator = ObjectAnimator.ofFloat(this, "translationX", new float[]{initvalue, finalValue});
		animator.setInterpolator(new DecelerateInterpolator(2.5f));
		animator.addListener(this);
		animator.setDuration(ANIMATION_DURATION);
		animator.start();
	}

	private void startRotateAnimation(float startRotate, float endRotate, float initvalue, float finalValue, Animator.AnimatorListener listner) {
		// Pivot at the top right corner, so the rotation swings the badge around that corner.
		this.setPivotX(getWidth());
		this.setPivotY(0);
		animatorSet = new AnimatorSet();

		// Rotation and slide run in parallel with the same 300 ms duration.
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(this, "rotation", startRotate, endRotate).setDuration(ANIMATION_DURATION),
				ObjectAnimator.ofFloat(this, "translationX", initvalue, finalValue).setDuration(ANIMATION_DURATION)
		);
		animatorSet.addListener(this);
		if (listner != null) {
			animatorSet.addListener(listner);
		}
		animatorSet.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case ID_STATIC_IMAGE:
				// Taps are ignored while any animator that reports to this listener is running.
				if (isAnimationStart) {
					return;
				}
				// A parked badge is first slid fully back on screen; only a tap on a fully shown
				// badge counts as a click.
				if (IS_HIDE) {
					startAnimation(getWidth() * HIDE_PERCENTAGE, 0);
					IS_HIDE = false;
					delayToHide();

				} else {
					if (handler != null) {
						handler.removeMessages(TRANSLATE_VIEW);
					}
					// Stops any running animation and restarts the ten second timer before
					// reporting the click and handing off to the intent listener.
					cancelAnimate();
					delayToHide();
					if (operateView != null) {
						operateView.clickPv();
					}
					if (mIntentListener != null) {
						mIntentListener.onIntentLogic();
					}
				}
				break;
			case ID_CLOSE_BTN:
				// Builds a close key from the page index, secondtab and message id, and persists
				// it with the value 1 through AHSpOperateHelper.
				String msgId = "" + mOprateEntity.getMsgid();
				msgId = OperateUtil.buildPageFloatCloseMsgId( showPageIndex, secondtab, msgId );
				AHSpOperateHelper.commitClose_FloatView( msgId, 1 );
				LogUtil.d("AHOperateDialogManager", "commitClose_FloatView msgid " + msgId);

				String path = getSecondtab();
				// The close event reports all for a global badge; generatePvForOperateFloatVIew
				// applies the same rule again.
				String secondTab = isShowGlobalFloat ? "all" : path;
				UmsParams umsParams = generatePvForOperateFloatVIew(showPageIndex + 1, mOprateEntity.getTitle(), secondTab);
				UmsAnalytics.postEventWithParams("generalize_buoy_close", umsParams);
				hide();
				isClosed = true;
				if (mOnFloatCLoseListener != null) {
					mOnFloatCLoseListener.onClose();
				}
				break;
		}
	}

	/**
	 * Every animation start forces the layout visible; animations are how the INVISIBLE view
	 * attached by attachView comes into view.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		setVisibility(VISIBLE);
		isAnimationStart = true;
	}

	/**
	 * End and cancel both clear the flag, so taps work again.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		isAnimationStart = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		isAnimationStart = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	/**
	 * Drops the pending delayed message and stops animators, so nothing runs against a detached
	 * view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (handler != null)
			handler.removeMessages(TRANSLATE_VIEW);
		cancelAnimate();
		super.onDetachedFromWindow();
	}

	/**
	 * Forwards main looper messages to the view through a weak reference; once the view has been
	 * collected, the message is dropped.
	 */
	private static class TaskHandler extends Handler {

		private final WeakReference<OperatePropaFloatLayout> clientRef;

		TaskHandler(OperatePropaFloatLayout pFloatView, Looper mainLooper) {
			super(mainLooper);
			clientRef = new WeakReference<OperatePropaFloatLayout>(pFloatView);
		}

		@Override
		public void handleMessage(Message msg) {
			OperatePropaFloatLayout floatView = clientRef.get();
			if (floatView != null) {
				floatView.handleMessage(msg);
			}
		}
	}

	/**
	 * Bean currently displayed; the close handler reads its msgid and title.
	 */
	private OperatePropaBean mOprateEntity;

	/**
	 * Needs a non-null bean with a picture URL. A .gif URL starts the slide-in at once; any other
	 * URL is loaded with extra image info built from the location, and the load callback repeats
	 * the slide-in after success.
	 */
	public void setOperatePropaData(final OperatePropaBean entity) {
		mOprateEntity = entity;
		final String picurl = entity.getPicurl();
		mFloatView.setPerLoadBitmap(true);
		if (picurl.endsWith(".gif")) {
			mFloatView.setPictureGifUrl(picurl, true);
			startAnimation(getWidth()* HIDE_PERCENTAGE,0);
		} else {
			ImageInfo extrainfo = OperateUtil.analyticsImgAHExtrainfo("floatview", "" + entity.getLocation(), picurl);
			mFloatView.setPictureUrl(picurl,extrainfo);
		}
		Log.e("===setOperatePropaData", picurl);
		mFloatView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
			@Override
			public void onSuccess(Uri uri, View view, ImageInfo info, Animatable animatable) {
				// On success, any slide already started for a gif is cancelled, the close button
				// is revealed and the badge slides in from 60 percent off screen. The URL is then
				// stored and the AHOperateDialogManager first-show flag is cleared.
				cancelAnimate();
				closeLayout.setVisibility(VISIBLE);
				startAnimation(getWidth() * HIDE_PERCENTAGE, 0);
				Log.e("===setLoadCallback", picurl);
				AHSpOperateHelper.commitUrl("picurl", picurl);
				AHOperateDialogManager.getInstance();
				AHOperateDialogManager.isFloatViewFirstShow = false;
			}

			@Override
			public void onFailure(Uri uri, View view, Throwable e) {
				// A failure only notifies the optional load listener; the badge stays invisible
				// unless a gif slide has already shown it.
				if (mListener != null) mListener.onFail();
			}
		});
	}


	public void setOnOnIntentListener(OnIntentListener listener) {
		mIntentListener = listener;
	}

	public void setOnImageLoadListener(OnLoadImageListener listener) {
		mListener = listener;
	}

	public interface OnIntentListener {
		void onIntentLogic();
	}

	public interface OnLoadImageListener {
		void onFail();
	}

	public void setOnFloatCLoseListener(OnFloatCLoseListener listener) {
		mOnFloatCLoseListener = listener;
	}

	public interface OnFloatCLoseListener {
		void onClose();
	}

	private OnFloatCLoseListener mOnFloatCLoseListener;

	private static final String ACTION_SHOW_FULLSCREENAD = "com.miravex.autohome.ACTION_SHOW_FULLSCREENAD";

	/**
	 * Puts userid, typeid, title and secondtab under the indexes 1 to 4. typeid is sent as passed,
	 * and the callers in this class add 1 to the page index.
	 */
	public UmsParams generatePvForOperateFloatVIew(int typeid, String title, String secondtab) {
		UmsParams params = new UmsParams();
		params.put("userid", UmsAnalytics.getUserId() + "", 1);
		params.put("typeid", typeid + "", 2);
		params.put("title", title, 3);
		if (isShowGlobalFloat) {
			params.put("secondtab", "all", 4);
		} else {
			params.put("secondtab", secondtab, 4);
		}
		return params;
	}
}
