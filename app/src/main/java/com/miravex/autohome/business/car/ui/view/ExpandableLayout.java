/*
 * Stacks a clickable header over a content block and animates the content open or closed on each
 * header tap. Both pieces are inflated from layout ids given as XML attributes. The part that
 * animates is fillContentLayout by default, or secondContentLayout after
 * setIsFillExpandayout(false). performExpandOrCollapse chooses expand or collapse from isOpened,
 * which the animators flip only on their final frame. isAnimationRunning blocks new taps until a
 * delayed reset fires after duration, and OnExpandableListener is called once before each toggle
 * and once when it completes.
 */
package com.miravex.autohome.business.car.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miravex.autohome.R;

/**
 * @Description: 可展开的布局
 */
public class ExpandableLayout extends FrameLayout implements View.OnClickListener {
	private Handler handler;
	private FrameLayout headerLayout;// 头部布局
	private ValueAnimator closeAnimator;// 关闭动画
	private ValueAnimator openAnimator;// 打开动画
	private Integer duration;// 动画时长
	private ViewGroup secondContentLayout;// 内容布局1
	private ViewGroup fillContentLayout;// 内容布局2
	private ViewGroup expandableLayout;// 选择的需要展开的布局
	private Boolean isAnimationRunning = false;// 是否执行动画
	private Boolean isOpened = false;// 是否已经展开
	private OnExpandableListener expandableListener;// 监听
	private ViewGroup contentRootLayout;// 根布局
	/**
	 * Set to false through setIsCanOpen to ignore header taps; starts true in initView.
	 */
	private boolean isCanOpen;

	public void setIsCanOpen(boolean isCanOpen) {
		this.isCanOpen = isCanOpen;
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
		initListener();
	}

	public ExpandableLayout(Context context) {
		this(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		isCanOpen = true;
		// Inflating with this as root attaches the expand_layout views directly to this frame.
		View rootView = View.inflate(context, R.layout.expand_layout, this);// 填充布局
		headerLayout = (FrameLayout) rootView.findViewById(R.id.headerLayout);// 头部布局
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpandableLayout);// 获取xml参数
		// Styleable indexes 0, 1 and 2 are read as header layout, content layout and duration; a
		// missing layout id makes the constructor throw.
		int headerID = typedArray.getResourceId(0, -1);// 头部布局
		int contentID = typedArray.getResourceId(1, -1);// 内容布局
		contentRootLayout = (FrameLayout) rootView
				.findViewById(R.id.contentRootLayout);
		if (headerID == -1 || contentID == -1) {
			throw new IllegalArgumentException(
					"HeaderLayout and ContentLayout cannot be null!");
		}
		if (!isInEditMode()) {// 设计预览中不加载内容
			duration = typedArray.getInt(2,
					getContext().getResources().getInteger(
							android.R.integer.config_shortAnimTime));// 获取动画时间
			View headerLayout = View.inflate(context, headerID, null);// 添加头部内容
			headerLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			this.headerLayout.addView(headerLayout);
			View contentLayout = View.inflate(context, contentID, null);// 添加内容布局
			contentLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			contentRootLayout.addView(contentLayout);
			typedArray.recycle();
			fillContentLayout = (ViewGroup) contentLayout
					.findViewById(R.id.fillContentLayout);// 内容根布局
			// The fill layout starts hidden, matching the initial isOpened value of false.
			fillContentLayout.setVisibility(View.GONE);
			secondContentLayout = (ViewGroup) contentLayout
					.findViewById(R.id.secondContentLayout);// 内容根布局
			expandableLayout = fillContentLayout;
		}
	}

	private void initListener() {
		headerLayout.setOnClickListener(this);
	}

	/**
	 * @Description: 是否需要填充
	 * @param isFillExpandLayout
	 */

	public void setIsFillExpandayout(boolean isFillExpandLayout) {
		// With false, the fill layout stays visible for good and only the second layout animates;
		// with true, the fill layout becomes the animated one again.
		if (isFillExpandLayout) {
			expandableLayout = fillContentLayout;
		} else {
			fillContentLayout.setVisibility(View.VISIBLE);
			expandableLayout = secondContentLayout;
		}
	}

	/**
	 * @Description: 打开
	 * @param v
	 */

	private void expand(View v) {
		// Measuring at the parent's inner width with an unbounded height yields the content's full
		// natural height, which the open animator then targets.
		View parent = (View) v.getParent();
		v.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft()
				- parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 重新测量
		v.setVisibility(View.VISIBLE);// 可见
		getOpenValueAnimator(v).setDuration(duration).start();// 执行动画打开
	}

	/**
	 * @Description: 折叠
	 * @param v
	 */

	private void collapse(View v) {
		getCloseValueAnimator(v).setDuration(duration).start();
	}

	/**
	 * @Description: 打开动画
	 * @param v
	 * @return 动画
	 */

	private ValueAnimator getOpenValueAnimator(final View v) {
		// The target height is read once here, so content that changes height mid-animation is not
		// followed.
		final int targetHeight = v.getMeasuredHeight();// 获取高度
		openAnimator = ValueAnimator.ofFloat(0f, 1f);// 定义浮点动画
		openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float interpolatedTime = animation.getAnimatedFraction();// 获取当前动画百分比
				if (interpolatedTime == 1f) {// 完成动画
					isOpened = true;// 设置打开
					if (expandableListener != null) {
						expandableListener.onExpandable(isOpened);
					}
				}
				// Height grows linearly with the fraction: a 200px target at 0.25 gives 50px. The
				// last frame switches to WRAP_CONTENT so later content changes can resize the
				// view.
				v.getLayoutParams().height = interpolatedTime == 1f ? LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);// 如果动画完成则为包裹内容，否则为百分比高度
				v.requestLayout();// 请求刷新
			}
		});
		return openAnimator;
	}

	/**
	 * @Description: 折叠动画
	 * @param v
	 * @return 返回动画
	 */

	private ValueAnimator getCloseValueAnimator(final View v) {
		// Starts from the last measured height, set by expand's measure or by the layout pass.
		final int initialHeight = v.getMeasuredHeight();// 获取高度
		closeAnimator = ValueAnimator.ofFloat(0f, 1f);// 定义浮点动画
		closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float interpolatedTime = animation.getAnimatedFraction();// 获取当前动画百分比
				if (interpolatedTime == 1f) {// 动画完成则隐藏，否则按百分比缩小高度
					v.setVisibility(View.GONE);// 不可见
					isOpened = false;// 设置关闭
					if (expandableListener != null) {
						expandableListener.onExpandable(isOpened);
					}
				} else {
					// Height shrinks linearly: 200px at fraction 0.25 gives 200 - 50 = 150px. On
					// the last frame the view is hidden instead, and its height is left as last
					// set.
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}
		});
		return closeAnimator;
	}

	/**
	 * @Description: 动画结束
	 * @return Handler
	 */

	private Handler postDelayedAnimEnd() {
		// Uses the view's own handler when one exists, otherwise a main-looper handler, and keeps
		// it for later calls.
		if (handler == null) {
			handler = getHandler() != null ? getHandler() : new Handler(Looper.getMainLooper());// 主线程执行Handler
		}
		// Clears the running flag after duration ms. This timer runs separately from the animator,
		// so taps are blocked for exactly duration.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAnimationRunning = false;
			}
		}, duration);
		return handler;
	}

	public FrameLayout getHeaderLayout() {
		return headerLayout;
	}

	public ViewGroup getExpandLayout() {
		return expandableLayout;
	}

	private void performExpandOrCollapse() {// 折叠或打开
		// Ignores taps while a toggle runs; onWillExpandable receives the state before the toggle,
		// e.g. false just before opening.
		if (isAnimationRunning == false) {
			if (expandableListener != null) {
				expandableListener.onWillExpandable(isOpened);
			}
			if (isOpened) {
				collapse(expandableLayout);
			} else {
				expand(expandableLayout);
			}
			isAnimationRunning = true;
			postDelayedAnimEnd();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header reaches this case, since initListener registers only headerLayout.
		case R.id.headerLayout:
			if (isCanOpen) {
				performExpandOrCollapse();
			}
			break;
		}
	}

	public interface OnExpandableListener {// 监听
		void onWillExpandable(boolean isOpen);

		void onExpandable(boolean isOpened);
	}

	public void setOnExpandableListener(OnExpandableListener listener) {
		this.expandableListener = listener;
	}
}
