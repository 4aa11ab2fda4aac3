/*
 * Pull-to-refresh container: a FrameLayout whose first child is the inflated header panel and
 * whose second child is expected to be an AdapterView, shifted down by the pull offset mPading.
 * dispatchTouchEvent feeds events to a GestureDetector, whose onScroll calls move() to change
 * mPading and the numeric mState, then updateView() repositions both children and sets the header
 * labels. On finger up or cancel, release() hands the remaining distance to the Flinger runnable,
 * which replays it frame by frame through move(..., false) and fires UpdateHandle.onUpdate() when
 * a past-threshold release begins. Callers end a refresh with endUpdate() or
 * setDateForChineseFormat(), which animate the header closed; update() opens it in the refreshing
 * state directly.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉更新控件
 */
public class AHPullView extends FrameLayout implements OnGestureListener ,ISkinUIObserver {

	/**
	 * Turns raw events into onScroll callbacks that drive the pull; its other callbacks return
	 * false or do nothing.
	 */
	private GestureDetector mDetector = new GestureDetector(this);
	private Flinger mFlinger = new Flinger();
	private boolean canPullDown = true;
	/**
	 * True while the Flinger is animating; dispatchTouchEvent then passes events straight to the
	 * children and skips the pull logic.
	 */
	private boolean mIsAutoScroller;
	private boolean mIsChineseDateFormat = true;
	private boolean mIsDisplayTime = true;

	private String txtTitleForOpenRelease = "下拉刷新";
	private String txtContentForOpenRelease = "上次刷新:";
	private String txtTitleForOpenMaxRelease = "松开刷新";
	private String txtContentForOpenMaxRelease = "上次刷新:";
	private String txtTitleForUpdateScroll = "正在加载\n";
	private String txtContentForUpdateScroll = "上次刷新:";

	/**
	 * Pull state: 1 closed, 2 pulling short of MAX_LENGHT, 4 pulled at least MAX_LENGHT, 3
	 * released short and closing, 5 released far enough and settling at the header height, 6
	 * refreshing, 7 refreshing after an upward drag or after update().
	 */
	private int mState = 1; 
    private String mDateDisplay = "";
	/**
	 * Set on the first frame of a pull that displaces the content, so the relative time text is
	 * computed once per pull; cleared whenever the state returns to 1.
	 */
	private boolean isOpenPullview = false;
	
	/**
	 * When false, onScroll never moves the header.
	 */
	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}
	public void setChineseDateFormat(boolean isChineseDateFormat) {
		this.mIsChineseDateFormat = isChineseDateFormat;
	}
	public boolean getChineseDateFormat() {
		return this.mIsChineseDateFormat;
	}
	public void setIsDisplayTime(boolean isDisplayTime) {
		this.mIsDisplayTime = isDisplayTime;
	}
	
	public int getPullState() {
		return mState;
	}
	
	public AHPullView(Context context) {
		super(context);
		mContext = context;
		init();
		addUpdateBar();
		// onSkinChanged uses the header TextViews, so it has to run after addUpdateBar().
		onSkinChanged();
	}
	
	public AHPullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =context;
		init();
		addUpdateBar();
		onSkinChanged();
	}
	
	/**
	 * Header height in pixels and the pull threshold; it is static, so each constructed instance
	 * overwrites it with the same dimension resource.
	 */
	public static int MAX_LENGHT;

	private Context mContext;
	
	private void init() {
		MAX_LENGHT = getResources().getDimensionPixelSize(R.dimen.ah_header_height);
	    setDrawingCacheEnabled(false);
	    setBackgroundDrawable(null);
	    setClipChildren(false);
	    mDetector.setIsLongpressEnabled(true);
	    ViewConfiguration conf = ViewConfiguration.get(getContext());
	    mTouchSlop = conf.getScaledTouchSlop();
	    // Pull distance below which the arrow progress is not updated.
	    oilAnimOff = ScreenUtils.dpToPxInt(getContext(), 30.0f);
	}
	
	public interface UpdateHandle{
		public void onUpdate();
	}
	
	
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private TextView mTitle;
	private TextView mContent;
	private ProgressBar mProgressBar;
	private AHOilAnimView mArrow;
	/**
	 * Pull offset in pixels: 0 when closed, negative while pulled, and -MAX_LENGHT when the header
	 * is fully shown; move() clamps it to at most 0.
	 */
	private int mPading;
	private UpdateHandle mUpdateHandle;

	private int oilAnimOff;
	/**
	 * The handle is called once per refresh, when a past-threshold release starts settling.
	 */
	public void setUpdateHandle(UpdateHandle updateHandle) {
		this.mUpdateHandle = updateHandle;
	}
    private String mDateForChineseFormat;
    public String getDateForChineseFormat() {
    	return mDateForChineseFormat;
    }
    /**
     *  更新控件上的时间
     * @param date
     */
    public void setDateForChineseFormat(String date) {
    	mDateForChineseFormat = date;	
    	// A non-zero offset means the header is still out, so it is animated shut and move()
    	// returns the state to 1 when the offset reaches 0; otherwise the state is reset at once.
    	if(mPading != 0) {//如果此方法在控件下拉释放中
    		this.scrollToClose();
    	} else {
    		mState = 1;
    		isOpenPullview = false;
    	}
    }
	private void addUpdateBar() {
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(70);
		mFlipAnimation.setFillAfter(true);
		
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(70);
		mReverseFlipAnimation.setFillAfter(true);

	    
		// The header panel is added in the constructor, so it is child 0 and children added later,
		// such as the list, start at index 1; it stays hidden until a pull begins.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.pull_panel, null);
		v.setVisibility(View.INVISIBLE);
		addView(v);
		mArrow = (AHOilAnimView) v.findViewById(R.id.pull_to_refresh_image);
		mProgressBar = (ProgressBar) v.findViewById(R.id.pull_to_refresh_progress);
		mTitle = (TextView) v.findViewById(R.id.pull_to_refresh_text);
		mContent = (TextView) v.findViewById(R.id.pull_to_refresh_sub_text);
	}
	
	
	private int mTouchSlop;
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private int mTouchState = TOUCH_STATE_REST;
    float mLastMotionY;
    private VelocityTracker mVelocityTracker;
    private boolean isBulletin = false;
    private float downpointY=0;
    public boolean pullAction = false;
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result;
		// A content child of type AHListViewImage gets plain dispatch with no pull handling.
		if(getChildAt(1) instanceof AHListViewImage){
			result = super.dispatchTouchEvent(ev);
		}else{
			final int act = ev.getAction();
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
			final float x = ev.getX();
			final float y = ev.getY();
	        switch (act) {
	            case MotionEvent.ACTION_DOWN: {
	                // mLastMotionY 记录的是横坐标
	                mLastMotionY = x;
	                downpointY = y; 
	                break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	                final int diff = (int) Math.abs(x - mLastMotionY);
	                // pullAction is true when the finger is below the ACTION_DOWN point.
	                if(downpointY < y )
	                   pullAction = true;
	                else
	                   pullAction = false;
	                // A horizontal move beyond the touch slop counts as a sideways scroll: that
	                // event goes straight to the children without reaching the GestureDetector,
	                // and the anchor x moves to the current position.
	                final boolean moved = diff > mTouchSlop  ;
	                if (moved) {
	                    mTouchState = TOUCH_STATE_SCROLLING;
	                }
	                if (mTouchState == TOUCH_STATE_SCROLLING && moved) {
	                    mLastMotionY = x;
	                    return super.dispatchTouchEvent(ev);
	                }
	                break;
	            }
	            case MotionEvent.ACTION_UP:
	                if (mTouchState == TOUCH_STATE_SCROLLING) {
	                    mTouchState = TOUCH_STATE_REST;
	                }
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                mTouchState = TOUCH_STATE_REST;
	                break;
	        }
	        
			if (mIsAutoScroller) {
				result = super.dispatchTouchEvent(ev);
	        } else if (mDetector != null) {
	            // The detector calls onScroll, which moves the header; on up or cancel, release()
	            // decides whether to close or settle at the refresh position.
	            boolean retValue = mDetector.onTouchEvent(ev);
	            int action = ev.getAction();  
	            if (action == MotionEvent.ACTION_UP) {
	                retValue = release();
	            } else if (action == MotionEvent.ACTION_CANCEL) {
	                retValue = release();
	            }
	            
	            // While refreshing, the header position is redrawn but events still reach the
	            // content, so the list stays usable.
	            if (mState == 6 || mState == 7) {
	            	try {
	            		updateView();
	            	} catch (Exception e) {
	            		return false;
	            	}
	            	result = super.dispatchTouchEvent(ev);
	            } else if(retValue || this.mState == 2 || this.mState == 4 || this.mState == 5 || this.mState == 3) {
	            	// Content still at its resting top means nothing is pulled yet, so the event
	            	// is dispatched normally.
	            	if(getChildAt(1).getTop() == 0) {
	            		try {
							updateView();
							result = super.dispatchTouchEvent(ev);
						} catch (Exception e) {
							result = false;
						}
	            	} else {
	            		result = true;
	            		try {
							// Once the content is displaced the gesture belongs to the pull: the
							// children get a CANCEL so the list does not also scroll or register a
							// click, and the event is reported as consumed.
							ev.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(ev);
							if(!isOpenPullview){
								isOpenPullview = true;
								setletterdisplayDate(new Date());
							}
							updateView();
						} catch (Exception e) {
							result = false;
						}
	            	}
	            } else {
	            	try {
	            		updateView();
	            		result = super.dispatchTouchEvent(ev);
	            	} catch (Exception e) {
	            		result = false;
	            	}
	            }
	        } else{
	        	result = false;
	        }
		}
		return result;
	}
	
	/**
	 * Returns true only when the header is out (mPading < 0). Short pulls close; pulls that
	 * reached the threshold become state 5 and scroll back to exactly MAX_LENGHT. Other states
	 * start no animation.
	 */
	private boolean release() {
		boolean handle = false;
        if (mPading < 0) {
            handle = true;
            switch (mState) {
            case 2: 
            case 3:  
                if (Math.abs(mPading) < MAX_LENGHT) {     
                    mState = 3;
                }
                scrollToClose();
                break;
            case 4: 
            case 5: 
                mState = 5;
                scrollToUpdate();
                break;
            }
        }
        
        return handle;
	}

	
	private void scrollToUpdate() {
		LogUtil.d("AHPULL", "mPading11  :  " + mPading);
		// Distance from the current offset to -MAX_LENGHT: with mPading -200 and MAX_LENGHT 150
		// the Flinger moves 50 px up, ending at -150.
		mFlinger.startUsingDistance(-mPading - MAX_LENGHT, 300);
	}

	private void scrollToClose() {
		LogUtil.d("AHPULL", "mPading22  :  " + mPading);
		// Animates the whole offset back to 0.
		mFlinger.startUsingDistance(-mPading, 300);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		// A gesture that is at least as horizontal as vertical adds no vertical pull; the rest is
		// halved, so the header moves at half the finger speed.
		float tempDistanceX = distanceX > 0? distanceX : -distanceX;
		float tempDistanceY = distanceY > 0? distanceY : -distanceY;
		if (tempDistanceX >= tempDistanceY) {
			distanceY = 0;
		}
	    distanceY = (float) (distanceY * 0.5);//减速
	    // Child 1 must be an AdapterView; an empty or missing list never starts a pull.
	    AdapterView<?> listView = (AdapterView<?>) (AHPullView.this).getChildAt(1);
	    if (listView == null || listView.getCount() == 0) {
	    	return false;
	    }
	    
	    boolean handle = false;
	    // The list is at its start when the first item is showing and its top sits on the list's
	    // top padding.
	    boolean isStart = listView.getFirstVisiblePosition() == 0;
	    if (isStart) {
	        View first = listView.getChildAt(0);
	        if (first != null) {
	        	isStart = first.getTop() == 0 + listView.getPaddingTop();
	        }
	    }
	    
	    // distanceY is negative when the finger moves down. A pull starts only at the list start,
	    // but once the header is out (mPading < 0) both directions keep moving it.
	    if ((distanceY < 0 && isStart) || this.mPading < 0) {
	    	if(canPullDown) {
	    		if (!mIsDisplayArrow) {
					setUIForOpenRelease();
				}
	    		handle = move(distanceY, true);
	    	}
	    }
	    
		return handle;
	}

	/**
	 * Applies distanceY to mPading and advances mState. isScroll is true for finger drags from
	 * onScroll and false for Flinger frames, which carry the release transitions. Always returns
	 * true.
	 */
	private boolean move(float distanceY, boolean isScroll) {
		
		// While refreshing, further downward pulls are ignored; an upward drag switches to state
		// 7.
		if (mState == 6) {
			if (distanceY < 0) {
				return true;
			} else if (isScroll) {
				mState = 7;
			}
		}
		// In state 7 the header cannot be pulled open beyond MAX_LENGHT.
		if (!(mState == 7 && distanceY < 0 && -mPading >= MAX_LENGHT)) {
			mPading += distanceY;
			if (mPading > 0) {
				mPading = 0;
			}
			if (Math.abs(mPading) > oilAnimOff) {
				// Progress grows from 0 at oilAnimOff to 100 at MAX_LENGHT: with MAX_LENGHT 150
				// and oilAnimOff 30, an offset of -90 gives (90-30)/120*100 = 50; deeper pulls
				// exceed 100.
				float fenmu = (MAX_LENGHT + 0.0f - oilAnimOff) / MAX_LENGHT;
				float progress = ((float) Math.abs(mPading) - oilAnimOff)/(MAX_LENGHT * fenmu) * 100;
				mArrow.setProgress(progress);
			}
			if (!isScroll) {
				// The first Flinger frame after a past-threshold release starts the refresh
				// callback, so onUpdate runs while the header is still settling.
				if (mState == 5) {
					mState = 6;
					if (mUpdateHandle != null) {
						mUpdateHandle.onUpdate();
					}
				} else if (mState == 6 && mPading == 0) {
					mState = 1;
					isOpenPullview = false;
				} else if (mState == 3 && mPading == 0) {
					mState = 1;
					isOpenPullview = false;
				} else if (mState == 7 && mPading == 0) {
					mState = 1;
					isOpenPullview = false;
				}
				invalidate();
			} else {
				switch (mState) {
				case 1:
					mArrow.stop();
					if(mPading < 0) {
						mState = 2;
					}
					break;
				case 2: 
					// Crossing MAX_LENGHT switches to the release-to-refresh state; state 4 drops
					// back to 2 when the pull shrinks below it.
					if(Math.abs(mPading) >= MAX_LENGHT){
						mState = 4;
						updateArrowForDisplay(2);
						if(mIsDisplayArrow){
						    mArrow.setVisibility(View.INVISIBLE);
						}
					}else if(mPading == 0) {
						mState = 1;
						isOpenPullview = false;
					}
					break;
				case 4: 
					if (Math.abs(mPading) < MAX_LENGHT) {
						mState = 2;
						updateArrowForDisplay(2);
						if(mIsDisplayArrow){
						    mArrow.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 3: 
				case 5: 	
					// A drag in state 3 or 5 re-enters 2 or 4 according to the current depth.
					if (isScroll) {
						if(Math.abs(mPading) >= MAX_LENGHT){
							mState = 4;
							updateArrowForDisplay(1);
							if(mIsDisplayArrow){
							    mArrow.setVisibility(View.INVISIBLE);
							}
						}else if(Math.abs(mPading) < MAX_LENGHT){
							mState = 2;
							updateArrowForDisplay(1);
							if(mIsDisplayArrow){
							    mArrow.setVisibility(View.INVISIBLE);
							}
						}else if(mPading == 0) {
							mState = 1;
							isOpenPullview = false;
						}
					} else if(mPading == 0) {
						mState = 1;
						isOpenPullview = false;
					}
					invalidate();
					break;
				case 6:	
					if(mPading == 0) {
						mState = 1;
						isOpenPullview = false;
					}
					invalidate();
					break;
				}
			} 
		}
		return true;
	}

	
	/**
	 * Moves the children to match mPading: content top goes to -mPading and the header top to
	 * -MAX_LENGHT - mPading, so its bottom meets the content. With MAX_LENGHT 150 and mPading -60,
	 * content top is 60 and the header spans -90 to 60. Each offset subtracts the current top, so
	 * repeated calls do not accumulate.
	 */
	private void updateView() {
		View top = getChildAt(0);
		View content = getChildAt(1);
		// The non-Chinese labels append mDate, so null is replaced by an empty string.
		if(mDate == null){
			mDate="";
		}
		if (top != null) {
			switch (mState) {
			case 1:
				if (top.getVisibility() != View.INVISIBLE) {
					top.setVisibility(View.INVISIBLE);
				}
				content.offsetTopAndBottom(-content.getTop());
				break;
			case 2: 
			case 3:
				int ct2 = content.getTop();
				content.offsetTopAndBottom(-mPading - ct2);
				if (top.getVisibility() != VISIBLE) {
					top.setVisibility(VISIBLE);
				}
				int bt2 = top.getTop();
				top.offsetTopAndBottom(-MAX_LENGHT - mPading - bt2);
				setUIForOpenRelease();
				break;
			case 4: 
			case 5: 
				int ct3 = content.getTop();
				content.offsetTopAndBottom(-mPading - ct3);
				if (top.getVisibility() != VISIBLE) {
					top.setVisibility(VISIBLE);
				}
				int bt3 = top.getTop();
				top.offsetTopAndBottom(-MAX_LENGHT - mPading - bt3);
				setUIForOpenMaxRelease();
				break;
			case 6:
			case 7:
				int ct41 = content.getTop();
				content.offsetTopAndBottom(-mPading - ct41);
				int bt41 = top.getTop();
				setUIForUpdateScroll();
				top.offsetTopAndBottom(-MAX_LENGHT - mPading - bt41);
				if (top.getVisibility() != VISIBLE) {
					top.setVisibility(VISIBLE);
				}
			}
			invalidate();
		}
	}

	private boolean mIsDisplayArrow = true;
	
	public boolean getIsdisplayArrow() {
		return mIsDisplayArrow;
	}
    
	public void setDisplayArrow(boolean isDisplayArrow) {
		this.mIsDisplayArrow = isDisplayArrow;
	}
	
	/**
	 * Both types hide the arrow when arrow display is off; other values do nothing.
	 */
	private void updateArrowForDisplay(int updatType) {
		switch (updatType) {
		case 1:
			if (!mIsDisplayArrow) {
				mArrow.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			if (!mIsDisplayArrow) {
				mArrow.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	public String getTxtTitleForOpenRelease() {
		return txtTitleForOpenRelease;
	}
	public void setTxtTitleForOpenRelease(String txtReleaseTitle) {
		this.txtTitleForOpenRelease = txtReleaseTitle;
	}
	public String getTxtContentForOpenRelease() {
		return txtContentForOpenRelease;
	}
	public void setTxtContentForOpenRelease(String txtReleaseContent) {
		this.txtContentForOpenRelease = txtReleaseContent;
	}
	public String getTxtTitleForOpenMaxRelease() {
		return txtTitleForOpenMaxRelease;
	}
	public void setTxtTitleForOpenMaxRelease(String txtReleasingTitle) {
		this.txtTitleForOpenMaxRelease = txtReleasingTitle;
	}
	public String getTxtContentForOpenMaxRelease() {
		return txtContentForOpenMaxRelease;
	}
	public void setTxtContentForOpenMaxRelease(String txtReleasingContent) {
		this.txtContentForOpenMaxRelease = txtReleasingContent;
	}
	public String getTxtTitleForUpdateScroll() {
		return txtTitleForUpdateScroll;
	}
	public void setTxtTitleForUpdateScroll(String updatingTitle) {
		this.txtTitleForUpdateScroll = updatingTitle;
	}
	public String getTxtContentForUpdateScroll() {
		return txtContentForUpdateScroll;
	}
	public void setTxtContentForUpdateScroll(String updatingContent) {
		this.txtContentForUpdateScroll = updatingContent;
	}
	/**
	 * Labels for a pull short of the threshold; the time suffix is the relative text from
	 * setletterdisplayDate in Chinese format, the raw mDate otherwise, or nothing when time
	 * display is off.
	 */
	private void setUIForOpenRelease(){
		if(mIsDisplayArrow){
		    mArrow.setVisibility(VISIBLE);
		}else{
			mArrow.setVisibility(View.INVISIBLE);
		}
		mTitle.setText(txtTitleForOpenRelease);
		if(mIsDisplayTime){
			if(mIsChineseDateFormat){
			    mContent.setText(txtContentForOpenRelease +   mDateDisplay);
		    }else{
			    mContent.setText(txtContentForOpenRelease + mDate);
		    }
		} else{
			mContent.setText(txtContentForOpenRelease);
		}
	}
	
	private void setUIForOpenMaxRelease(){
		if(mIsDisplayArrow){
		    mArrow.setVisibility(VISIBLE);
		}else{
			mArrow.setVisibility(View.INVISIBLE);
		}
		mTitle.setText(txtTitleForOpenMaxRelease);
		if(mIsDisplayTime){
			if(mIsChineseDateFormat){
			    mContent.setText(txtContentForOpenMaxRelease + mDateDisplay);
		    }else{
			    mContent.setText(txtContentForOpenMaxRelease + mDate);
		    }
		} else{
			mContent.setText(txtContentForOpenMaxRelease);
		}
	}

	/**
	 * Refreshing look: the arrow view runs its animation, or both arrow and progress bar are
	 * hidden when arrow display is off.
	 */
	private void setUIForUpdateScroll(){
		if(mIsDisplayArrow){
			mArrow.start(2);
		}else{
			mProgressBar.setVisibility(View.INVISIBLE);
			mArrow.setVisibility(INVISIBLE);
		}
		mTitle.setText(txtTitleForUpdateScroll);
		if(mIsDisplayTime){
			if(mIsChineseDateFormat){
			    mContent.setText(txtContentForUpdateScroll + mDateDisplay);
		    }else{
			    mContent.setText(txtContentForUpdateScroll + mDate);
		    }
		}else{
			mContent.setText(txtContentForUpdateScroll);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			// Same geometry as updateView, so a relayout keeps the current pull offset.
			getChildAt(0).layout(0, -MAX_LENGHT - mPading, getMeasuredWidth(), -mPading);
			getChildAt(1).layout(0, -mPading, getMeasuredWidth(), getMeasuredHeight() - mPading);
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
	}


	public void onShowPress(MotionEvent e) {
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	private String mDate;
	public void setUpdateDate(String date) {
		this.mDate = date;
	}
	
	/**
	 *  释放下拉刷新控件
	 * @param date
	 */
	public void endUpdate(String date) {
		// Same close-or-reset logic as setDateForChineseFormat, but stores the plain date used by
		// the non-Chinese labels.
		this.mDate = date;
		if (mPading != 0) {
			this.scrollToClose();
		} else {
			mState = 1;
			isOpenPullview = false;
		}
	}
	/**
	 * 设置上次刷新距今的显示时间
	 * @param dtEnd
	 */
	private void setletterdisplayDate(Date dtEnd) {
		 // mDateForChineseFormat must match this pattern; on a parse failure mDateDisplay keeps
		 // its previous text. The distance is measured up to dtEnd, the moment the pull opened.
		 SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		 try {
				if(!TextUtils.isEmpty(mDateForChineseFormat)){
				    Date dtStart = sdf.parse(mDateForChineseFormat); 
					if(isBulletin){
						mDateDisplay = 	DateTimeUtil.twoDateDistanceForBulletin(dtStart, dtEnd);
					}else{
						mDateDisplay = 	DateTimeUtil.twoDateDistance(dtStart,dtEnd);
					}
				}else{
		            mDateDisplay = "";
				}
		  } catch (ParseException e) {
			    e.printStackTrace();
		  }
	}

	/**
	 *  直接进入刷新状态
	 */
	public void update() {
		// Shows the header fully in the refreshing state without animation and without calling
		// onUpdate; the repositioning is posted with a 10 ms delay. endUpdate() closes it again.
		mPading = -MAX_LENGHT;
		mState = 7;
		this.postDelayed(new Runnable() {
			public void run() {
				updateView();
			}
		}, 10);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
	           mVelocityTracker = VelocityTracker.obtain();
	       }
	       mVelocityTracker.addMovement(ev);
		return super.onTouchEvent(ev);
	}

    /**
     * Replays a distance as per-frame deltas through move(..., false) and updateView(), reposting
     * itself until the Scroller finishes. The Scroller's x serves only as a counter running from 0
     * to -distance, so the deltas (last x minus current x) add up to +distance on mPading.
     */
    private class Flinger implements Runnable {
        private Scroller mScroller;
        private int mLastFlingX;
        
        public Flinger() {
            mScroller = new Scroller(getContext());
        }
 
        private void startCommon() {
            removeCallbacks(this);
        }
        //距离
        public void startUsingDistance(int distance, int duration) {
        	
            // A zero distance becomes -1, so the offset ends one pixel further out: in
            // scrollToUpdate an offset already at -150 ends at -151.
            if (distance == 0) {
                distance = distance - 1;
            }
            // Removing any pending run first keeps two animations from driving mPading at once.
            startCommon();
            mLastFlingX = 0 ;
            mScroller.startScroll(0, 0, -distance, 0, duration);
            mIsAutoScroller = true;
            post(this);
        }
        
        public void run() {
            final Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();
            int delta = mLastFlingX - x;
            move(delta, false);
            updateView();
            if (more) {
                mLastFlingX = x;
                post(this);
            } else {
                // Touches return to normal pull handling once the scroll ends.
                mIsAutoScroller = false;
                removeCallbacks(this);
            }
        }
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onSkinChanged();
		// The view listens for skin changes only while attached; the colors are reapplied on
		// attach, which picks up any skin change made while detached.
		MyApplication.getInstance().getAtSkinObserable().registered(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}
	@Override
	public void onSkinChanged() {
		setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
		mTitle.setTextColor(SkinsUtil.getColor(getContext(), "textcolor01"));
		mContent.setTextColor(SkinsUtil.getColor(getContext(), "textcolor01"));
	}
	
	/**
	 * Chooses the bulletin variant of the relative time text in setletterdisplayDate.
	 */
	public void setBulletin(boolean isBulletin) {
		this.isBulletin = isBulletin;
	}

}
