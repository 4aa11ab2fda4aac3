/*
 * Builds and runs a bank-style panel: a left account area with shadow, breathing indicator and a
 * guide overlay, a center list, and a right guide strip, all inflated into this RelativeLayout.
 * applyVisibility swaps the panel background between a light rounded one when the left area shows
 * and a guide-colored inset one when it hides, while setOutlineProvider rounds or animates the
 * clip outline. A timed guide repeatedly scrolls the whole content sideways and back through two
 * Scrollers that computeScroll applies. The Handler runnables scrollRunnable and
 * scrollStepRunnable chain these passes until a count limit is reached. EventBus events and
 * window, visibility and focus changes stop that chain or reload its settings.
 */
package com.pingan.anydoor.anydoornew.banknewui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pingan.anydoor.anydoornew.AnydoorTalkingData;
import com.pingan.anydoor.anydoornew.R;
import com.pingan.anydoor.anydoornew.banknewui.centerui.ADCenterBKView;
import com.pingan.anydoor.anydoornew.banknewui.centerui.ADRightTipsView;
import com.pingan.anydoor.anydoornew.banknewui.centerui.AnydoorBKCenterLeftGuideView;
import com.pingan.anydoor.anydoornew.banknewui.centerui.AnydoorBKCenterLeftView;
import com.pingan.anydoor.anydoorui.nativeui.utils.ColorTools;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.AnimationUtils2;
import com.pingan.anydoor.sdk.common.utils.ClickThrottle;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.common.view.AnyShadowView;
import com.pingan.anydoor.sdk.common.view.loading.TipRippleIndicatorView;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;

public class AnydoorBKNewLayoutView extends RelativeLayout {

	/**
	 * Drives the guide's outward scroll with EaseInBounceInterpolator; stopMove also reuses it for
	 * a zero-length scroll that pins the offset at 0.
	 */
	private Scroller scroller;
	/**
	 * Drives the decelerating return of scrollX to 0; computeScroll applies it after scroller, so
	 * its position wins while both run.
	 */
	private Scroller resetScroller;
	private ADCenterBKView centerView;
	private RelativeLayout leftRootLayout;
	private RelativeLayout leftBreatheLayout;

	private ImageView centerBgView;

	private RelativeLayout centerGuideLayout;
	private ADRightTipsView rightTipsView;

	/**
	 * Horizontal pixels the guide scroll travels, set in initView to ScreenAdapter's default size.
	 */
	private int scrollDistance;

	/**
	 * Seconds before the first guide scroll; keeps 5 if the plugin's initShowtime fails to parse.
	 */
	private int delayTime = 5;
	/**
	 * Number of guide passes allowed; scheduleGuideScroll also stops the chain once this exceeds
	 * 10.
	 */
	private int impressions;
	/**
	 * Seconds between the end of one guide pass and the start of the next.
	 */
	private int intervals;

	/**
	 * Cached background for the hidden-left state, rebuilt only when null or when the guide color
	 * changes.
	 */
	private Drawable hideBackground = null;
	/**
	 * Color hideBackground was built with; -1 only means no build has happened yet.
	 */
	private int hideBgColor = -1;
	/**
	 * Cached background for the shown-left state; on API 21+ it is built once and kept.
	 */
	private Drawable lowerBackground = null;

	private AnydoorBKCenterLeftView leftView;
	private AnydoorBKCenterLeftGuideView leftGuideView;

	/**
	 * Completed guide passes, incremented by scrollStepRunnable and compared with impressions.
	 */
	private int guideShowCount;

	/**
	 * Set once the guide chain has been started, so later loadGuideConfig calls do not start a
	 * second chain.
	 */
	private boolean guideShown = false;

	// 处理引导动画的
	private Handler handler = new Handler(Looper.getMainLooper());
	private AnyShadowView leftRoundShadow;

	private TipRippleIndicatorView tipIndicator;

	private AnyShadowView centerGuideShadow;

	public ADCenterBKView getCenterView() {
		return centerView;
	}

	public void updateRightTips(int progress, int total) {
		if (null != rightTipsView) {
			rightTipsView.setFadeProgress(progress, total);
		}
	}

	// 获取左屏状态
	public int getLeftViewStatus() {
		if (null != leftRootLayout) {
			return leftRootLayout.getVisibility();
		}

		return View.GONE;
	}

	/**
	 * Shows or hides the left area and switches the panel background to match; show only matters
	 * below API 21, where it picks the corner shape in setLowerBackground.
	 */
	public void applyVisibility(int visibility, boolean show) {
		if (null != leftRootLayout) {
			leftRootLayout.setVisibility(visibility);
		}

		if (visibility == View.VISIBLE) {
			// 默认有阴影

			if (null != leftRoundShadow) {
				leftRoundShadow.setVisibility(View.VISIBLE);
			}

			if (null != leftBreatheLayout) {
				leftBreatheLayout.setVisibility(View.VISIBLE);
			}

			if (lowerBackground == null) {
				Logger.d("View-AnydoorBkNewLayoutView",
						"showBGDrawable init bg--------");
				// Corners use half the grid unit with integer division, so a grid unit of 45 gives
				// 22.
				int borderRadius = ScreenAdapter.getInstance().getGridUnit();

				if (Build.VERSION.SDK_INT >= 21) {
					Drawable center;
					if (getResources() != null) {
						center = getResources().getDrawable(
								R.drawable.rym_bk_center_view_bg, null);
					} else {
						center = getBackground();
					}
					// Only the first radius pair is non-zero, rounding just the top-left corner of
					// the transparent white-stroked overlay.
					float[] rects = { borderRadius / 2, borderRadius / 2, 0f,
							0f, 0f, 0f, 0f, 0f };
					Drawable top = ViewTools.createStrokedRoundRectDrawable(
							Color.TRANSPARENT, rects, 255, 1,
							Color.parseColor("#FFFFFF"));
					if (center != null && top != null) {
						lowerBackground = ViewTools.createPairLayerDrawable(
								center, top);
					}
				}
			}
			// Below API 21 this rebuilds lowerBackground on every call; on 21+ it does nothing and
			// the cached layer from above is used.
			setLowerBackground(show);

			if (lowerBackground != null) {
				ViewTools.setBackgroundCompat(this, lowerBackground);
			} else {
				setBackgroundResource(R.drawable.rym_bk_center_view_bg);
			}
			Drawable bg = getBackground();
			if (bg != null) {
				// Alpha 248 of 255 leaves the background very slightly translucent.
				bg.setAlpha(248);
			}

		} else {
			// 没有阴影

			if (null != leftRoundShadow) {
				leftRoundShadow.setVisibility(View.GONE);
			}

			if (null != leftBreatheLayout) {
				leftBreatheLayout.setVisibility(View.GONE);
			}

			// The hidden state is layered over whatever background is currently set, so the result
			// depends on the preceding background.
			updateHideBackground();
		}
	}

	/**
	 * Builds the pre-Lollipop lower background by layering one white stroked drawable twice; show
	 * rounds the first and last radius pairs, otherwise only the first.
	 */
	private void setLowerBackground(boolean show) {
		// 底部背景
		if (Build.VERSION.SDK_INT < 21) {
			int borderRadius = ScreenAdapter.getInstance().getGridUnit();
			GradientDrawable drawable;
			if (show) {
				float[] rects = { borderRadius / 2, borderRadius / 2, 0f, 0f,
						0f, 0f, borderRadius / 2, borderRadius / 2 };
				drawable = ViewTools.createStrokedRoundRectDrawable(
						Color.WHITE, rects, 248, 1,
						Color.parseColor("#FFFFFF"));
			} else {
				float[] rects = { borderRadius / 2, borderRadius / 2, 0f, 0f,
						0f, 0f, 0f, 0f };
				drawable = ViewTools.createStrokedRoundRectDrawable(
						Color.WHITE, rects, 248, 1,
						Color.parseColor("#FFFFFF"));
			}

			if (drawable != null) {
				lowerBackground = ViewTools.createPairLayerDrawable(
						drawable, drawable);
			}
		}
	}

	// 设置视图的裁剪轮廓
	private int outlineState = -1;// 矩形或圆形的轮廓

	/**
	 * Overloads View.setOutlineProvider with a boolean; the anonymous ViewOutlineProvider calls
	 * inside resolve to the framework method. outlineState stores 0 for click and 1 otherwise, so
	 * repeating the same state returns early and the first call always proceeds.
	 */
	public void setOutlineProvider(final boolean isClick) {
		int currentState = (isClick ? 0 : 1);
		if (outlineState == currentState) {
			return;
		}
		outlineState = currentState;

		if (isClick) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				setClipToOutline(true);

				// Before layout the height is 0, so no radius can be animated yet; a provider that
				// reads the height when the outline is requested is installed instead.
				if ((getHeight() / 2) <= 0) {
					setOutlineProvider(new ViewOutlineProvider() {
						@Override
						public void getOutline(View view, Outline outline) {
							if (Build.VERSION.SDK_INT >= 21) {
								// The outline extends half the height past the right and bottom
								// edges, so within the view only the top-left corner shows the
								// radius; height 100 gives radius 50 on a 0..w+50 by 0..150 rect.
								final int shadowSize = view.getHeight() / 2;
								outline.setRoundRect(0, 0,
										view.getWidth() + shadowSize,
										view.getHeight() + shadowSize,
										shadowSize);
							}

						}
					});
				} else {
					setOutlineProviderAnim(true);
				}

			} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				setClipToOutline(true);
				setOutlineProvider(new ViewOutlineProvider() {
					@Override
					public void getOutline(View view, Outline outline) {
						if (Build.VERSION.SDK_INT >= 21) {
							final int shadowSize = view.getHeight() / 2;
							outline.setRoundRect(0, 0,
									view.getWidth() + shadowSize,
									view.getHeight() + shadowSize, shadowSize);
						}

					}
				});
			} else {
				// Below API 21 no outline clipping exists, so the background drawable's corners
				// stand in for it.
				setLowerBackground(false);

			}

		} else {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Animates the corner radius from half the height back to 0.
				setOutlineProviderAnim(false);
			} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				setClipToOutline(true);
				setOutlineProvider(new ViewOutlineProvider() {
					@Override
					public void getOutline(View view, Outline outline) {
						if (Build.VERSION.SDK_INT >= 21) {
							final int shadowSize = view.getHeight() / 2;
							// Unlike the click case, the rect matches the view bounds, so all four
							// corners are rounded by half the height.
							outline.setRoundRect(0, 0, view.getWidth(),
									view.getHeight(), shadowSize);
						}

					}
				});
			}

		}
	}

	/**
	 * API 23+ only: clips to the outline and animates its radius over 150 ms, from 0 to height/2
	 * when clicked and the reverse otherwise.
	 */
	private void setOutlineProviderAnim(final boolean isClick) {
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			setClipToOutline(true);
			int corner = getHeight() / 2;
			int startRadius = isClick ? 0 : corner;
			final int endRadius = isClick ? corner : 0;
			AnimationUtils2.animateCornerRadius(this, startRadius, endRadius,
					150, null);
		}
	}

	/**
	 * Uses the guide plugin's bgColor when a guide plugin exists, falling back to the built-in
	 * orange, and rebuilds the drawable only when the color changes.
	 */
	private void updateHideBackground() {
		PluginModel2 guide = ChannelCacheManager.getInstance().getGuidePlugin();
		int color;
		if (guide != null) {
			color = ColorTools.parseRGBColor(guide.bgColor, "#FF5205");
		} else {
			color = Color.parseColor("#FF5205");
		}

		if (hideBackground == null || color != hideBgColor) {
			Logger.d("View-AnydoorBkNewLayoutView", "setHideBG init bg--------");

			hideBgColor = color;

			int borderRadius = ScreenAdapter.getInstance().getGridUnit();
			int defaultSize = ScreenAdapter.getInstance().getItemWidth();
			// Half the gap between grid unit and item width plus half the tiny gap; for example
			// grid 60, item 40, gapTiny 8 gives 10 + 4 = 14.
			int insetLeft = ((borderRadius - defaultSize) / 2)
					+ ScreenAdapter.getInstance().getGapTiny() / 2;
			if (Build.VERSION.SDK_INT >= 21) {
				Drawable bk = getBackground();
				if (bk != null) {
					// The item width is used as the radius for the first and last pairs, so the
					// top-left and bottom-left corners are rounded.
					float[] rects = { defaultSize, defaultSize, 0f, 0f, 0f, 0f,
							defaultSize, defaultSize };
					hideBackground = ViewTools.createInsetLayerDrawable(bk,
							color, rects, 255, insetLeft);
				}
			}
			// Runs when the API is below 21, when no background was set, or when the layering
			// helper returned null.
			if (hideBackground == null) {
				float[] rects = { defaultSize, defaultSize, 0f, 0f, 0f, 0f,
						defaultSize, defaultSize };

				hideBackground = ViewTools.createStrokedLayerDrawable(color,
						rects, 255, insetLeft, Color.parseColor("#E8F7EFEC"), 1,
						Color.parseColor("#ffffff"));
			}
		}
		ViewTools.setBackgroundCompat(this, hideBackground);
	}

	public AnydoorBKNewLayoutView(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * Creates the scrollers, inflates the layout into this view, sizes the guide strip, left view,
	 * tip indicator and shadows from ScreenAdapter, then loads the guide settings and registers
	 * for events.
	 */
	private void initView(Context context) {
		if (scroller == null) {
			scroller = new Scroller(getContext(), new EaseInBounceInterpolator());
		}
		if (resetScroller == null) {
			resetScroller = new Scroller(getContext(), new DecelerateInterpolator());
		}

		setClipToPadding(false);
		// Lets children such as the enlarged shadows draw past their parents' bounds.
		setClipChildren(false);

		View view = inflate(context, R.layout.rym_anydoor_bk_ui, this);

		leftRoundShadow = (AnyShadowView) view.findViewById(R.id.rym_bk_left_round_shadow);
		leftRootLayout = (RelativeLayout) view.findViewById(R.id.rym_bk_left_root);
		centerBgView = (ImageView) view.findViewById(R.id.rym_bk_center_iv_bg);

		centerGuideLayout = (RelativeLayout) view.findViewById(R.id.rym_bk_center_guide_layout);
		RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		guideParams.leftMargin = ScreenAdapter.getInstance().getGapTiny();
		guideParams.width = ScreenAdapter.getInstance().getRemainingWidth() + ScreenAdapter.getInstance().getDefaultSize();
		int defaultSize = ScreenAdapter.getInstance().getItemWidth();
		guideParams.height = defaultSize;
		// Centers the item-high strip within a grid unit; grid 60 and item 40 give 10 px top and
		// bottom.
		guideParams.bottomMargin = (ScreenAdapter.getInstance().getGridUnit() - defaultSize) / 2;
		guideParams.topMargin = guideParams.bottomMargin;
		guideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		if (centerGuideLayout != null) {
			centerGuideLayout.setLayoutParams(guideParams);
		}

		// Runs before leftView and leftGuideView exist; it only touches the center guide strip.
		initGuideData();

		int left = ScreenAdapter.getInstance().getItemWidth();
		Logger.d("AnydoorBkNewLayoutView", "leftView leftWidth=" + left);
		leftView = new AnydoorBKCenterLeftView(getContext());
		RelativeLayout.LayoutParams leftViewParams = new RelativeLayout.LayoutParams(left, left);
		Logger.d("AnydoorBkNewLayoutView", "leftView pas.width="
				+ leftViewParams.width);
		tipIndicator = new TipRippleIndicatorView(getContext());
		tipIndicator.setIndicatorColor(Color.parseColor("#FF4800"));
		leftBreatheLayout = (RelativeLayout) view.findViewById(R.id.rtm_bk_left_layout_breathe);

		if (leftBreatheLayout != null) {
			// The same params object later passes to leftView, so the margin and vertical
			// centering set below apply to both views.
			leftBreatheLayout.addView(tipIndicator, leftViewParams);
		}
		leftView.setTipView(tipIndicator);

		float leftRoundSmallShadwWidth = Tools
				.dip2px(PAAnydoorInternal.getInstance().getContext(), 10);

		int marginLeft = ScreenAdapter.getInstance().getMarginMedium();

		leftViewParams.leftMargin = marginLeft;
		leftViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// 设置动画引导界面
		centerGuideShadow = (AnyShadowView) view.findViewById(R.id.rym_bk_center_guide_shadow);

		FrameLayout.LayoutParams shadowlayoutParams2 = (FrameLayout.LayoutParams) centerGuideShadow.getLayoutParams();
		int guideShadowSize = ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext(), 3);
		// Two items wide plus 3 dp so the large shadow surrounds the expanded guide.
		shadowlayoutParams2.width = defaultSize * 2 + guideShadowSize;
		shadowlayoutParams2.height = defaultSize + guideShadowSize;
		shadowlayoutParams2.topMargin = (int) leftRoundSmallShadwWidth;
		shadowlayoutParams2.leftMargin = marginLeft;
		shadowlayoutParams2.bottomMargin = (int) leftRoundSmallShadwWidth;
		shadowlayoutParams2.rightMargin = marginLeft;
		centerGuideShadow.setLayoutParams(shadowlayoutParams2);
		centerGuideShadow.setConfig(
				Color.parseColor("#1A000000"),
				ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext(),3), defaultSize / 2,
				4352,
				256, 
				4368);

		initLeftGuide(left,marginLeft);

		// Added after initLeftGuide, so leftView sits above the guide view in the same root.
		leftRootLayout.addView(leftView, leftViewParams);

		FrameLayout.LayoutParams shadowlayoutParams = new FrameLayout.LayoutParams(left, left);

		// 30 px larger than the left view with margins reduced by 15, so the oval shadow spreads
		// 15 px on every side of it.
		shadowlayoutParams.height = 30 + left;
		shadowlayoutParams.width = 30 + left;
		shadowlayoutParams.topMargin = (int) leftRoundSmallShadwWidth - 15;
		shadowlayoutParams.leftMargin = marginLeft - 15;
		shadowlayoutParams.bottomMargin = (int) leftRoundSmallShadwWidth - 15;
		shadowlayoutParams.rightMargin = marginLeft - 15;
		leftRoundShadow.setLayoutParams(shadowlayoutParams);
		leftRoundShadow.setShapeOvalConfig(Color.parseColor("#8c000000"), shadowlayoutParams.width / 2, 272);

		centerView = (ADCenterBKView) view.findViewById(R.id.rym_bk_center_list);

		// The guide scroll travels the same distance that ScreenAdapter gives as the default size.
		this.scrollDistance = ScreenAdapter.getInstance().getDefaultSize();

		this.setBackgroundResource(R.drawable.rym_bk_center_view_bg);
		Drawable bk = getBackground();
		if (bk != null) {
			bk.setAlpha(248);
		}

		Logger.d("View-AnydoorBkNewLayoutView", "init view--------");

		// Must follow initLeftGuide, since starting the guide sets a flag on leftGuideView.
		loadGuideConfig();

		// Registration is checked first because onAttachedToWindow registers again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Places a guide view with the same size and position as leftView; clicks on it are forwarded
	 * to leftView, and its show or hide callbacks swap leftView, the small round shadow and the
	 * large guide shadow.
	 */
	private void initLeftGuide(int leftWidth,int marginLeft){
		leftGuideView = new AnydoorBKCenterLeftGuideView(getContext());

		leftGuideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftView.callOnClick();
            }
        });

		LayoutParams pas = new LayoutParams(leftWidth,leftWidth);
		pas.leftMargin = marginLeft;
		pas.addRule(RelativeLayout.CENTER_VERTICAL);

		leftRootLayout.addView(leftGuideView,pas);
		leftGuideView.setOnFirstGuideAnimListener(new AnydoorBKCenterLeftGuideView.OnFirstGuideAnimListener() {
			@Override
			public void onGuideShown() {
				if (null != leftView) {
					AnydoorTalkingData.getInstance().reportAccountGuideExposure();

					// Scale stays at 1 while alpha goes from 1 to 0 over 300 ms, leaving leftView
					// GONE.
					AnimationUtils2.animateScaleAlphaThenHide(leftView, 1f, 1f, 1,
							0, 300, View.GONE, null);
					leftRoundShadow.setVisibility(View.GONE);//隐藏微圆阴影
					centerGuideShadow.setVisibility(View.VISIBLE);//显示大的背景阴影
					// Breaking animation is turned off while the guide covers the left view and
					// restored only after the view fades back in.
					setBreakAnimtion(false);
					leftView.setLeftGuideIsInShow(true);
				}
			}

			@Override
			public void onGuideHidden() {
				centerGuideShadow.setVisibility(View.GONE);//隐藏大的背景阴影
				if (null != leftView) {
					// Waits 280 ms before fading leftView back from alpha 0 to 1 and making it
					// VISIBLE; the small shadow and break animation return only when that fade
					// ends.
					leftView.postDelayed(new Runnable() {
						@Override
						public void run() {
							AnimationUtils2.animateScaleAlphaThenHide(
									leftView, 1f, 1f, 0,
									1, 300, View.VISIBLE,  new AnimationUtils2.AnimationCallback() {
										@Override
										public void onAnimationStart2() {

										}

										@Override
										public void onAnimationEnd2() {
											leftRoundShadow.setVisibility(View.VISIBLE);
											setBreakAnimtion(true);
										}
									});
						}
					}, 300-20);

					// The in-show flag clears at once, before the delayed fade-in runs.
					leftView.setLeftGuideIsInShow(false);
				}
			}
		});
	}

	@Override
	public void computeScroll() {
		// Each frame moves the content to the current scroller position and requests another frame
		// until both scrollers finish.
		if (null != scroller && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		if (null != resetScroller && resetScroller.computeScrollOffset()) {
			scrollTo(resetScroller.getCurrX(), resetScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Receives NewUIBusEvent posts while registered: type 7 stops the guide, type 4 reloads the
	 * guide settings and rebuilds the right guide strip.
	 */
	public void onEventMainThread(NewUIBusEvent event) {
		switch (event.getType()) {
		case 7:
			Logger.d("View-AnydoorBkNewLayoutView", "reovew--shake-view------");
			stopMove();
			break;

		case 4:
			Logger.d("View-AnydoorBkNewLayoutView", "update--------");
			// The guide chain is not restarted once guideShown is already true; only the parsed
			// values are refreshed.
			loadGuideConfig();
			initGuideData();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		stopMove();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		Logger.d("View-AnydoorBkNewLayoutView", "onWindowFocusChanged------"
				+ hasWindowFocus);
		if (!hasWindowFocus) {
			stopMove();
		}
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Logger.d("View-AnydoorBkNewLayoutView", changedView
				+ " onVisibilityChanged------" + visibility);
		if (visibility == View.VISIBLE) {
			// Posted rather than run directly, so the scroll reset happens on a later main-looper
			// turn.
			handler.post(resetRunnable);
		} else {
			stopMove();
		}
	}

	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			resetScroll();
		}
	};

	private void resetScroll() {
		int startX = getScrollX();
		Logger.d("View-AnydoorBkNewLayoutView", "checkResetScroll " + startX);
		if (startX != 0 && null != resetScroller) {
			// Scrolls from the current offset back to 0 over 1 second; scrollX 120 gives dx -120.
			resetScroller.startScroll(startX, 0, -startX, 0, 1000);
			postInvalidate();
		}
	}

	// =======================右界面侧展开功能start
	private void loadGuideConfig() {
		// No timed guide runs when snap-to-right is enabled or when there is no guide plugin.
		if (ChannelCacheManager.getInstance().isSnapToRightEnabled()) {
			return;
		}

		PluginModel2 model = ChannelCacheManager.getInstance().getGuidePlugin();

		if (model == null) {
			return;
		}

		String delayStr = model.initShowtime;
		if (!TextUtils.isEmpty(delayStr)) {
			try {
				// A parse failure skips the remaining assignments, so values not yet parsed keep
				// their previous values.
				delayTime = Integer.parseInt(delayStr);
				impressions = Integer.parseInt(model.impressions);
				intervals = Integer.parseInt(model.intervals);
				Logger.d("View-AnydoorBkNewLayoutView", "delayTime="
						+ delayTime + "  mImpressions" + impressions
						+ "  mIntervals=" + intervals);
			} catch (Exception e) {
			}
			
			
			Logger.d("View-AnydoorBkNewLayoutView", " isGuideShow=" + guideShown
					+ "  ADNewPluginCacheManager.getInstance().getGuildeHideFlage()="
					+ ChannelCacheManager.getInstance().isSnapToRight());
			
			if (!guideShown&&!ChannelCacheManager.getInstance().isSnapToRight()) {
				guideShown = true;
				if (leftView != null) {
					leftGuideView.setIsGuideShow(guideShown);
				}
				scheduleGuideScroll(delayTime);
			}
		}
	}
	
	public void setBreakAnimtion(boolean breakAnimtion){
		if(null != leftView){
			leftView.setBreakAnimtion(breakAnimtion);
		}
	}
	
	/**
	 * Schedules the next pass after delayTime seconds while passes remain; otherwise marks the
	 * guide hidden and asks LightAppConfigManager to dismiss it.
	 */
	private void scheduleGuideScroll(int delayTime) {
		if (guideShowCount < impressions && impressions <= 10) {
			handler.postDelayed(scrollRunnable, delayTime * 1000);
			
		} else {
			Logger.d("AnydoorBKCenterLeftView", "右屏引导结束");
			if (leftView != null) {
				leftGuideView.setIsGuideShow(false);
			}
			LightAppConfigManager.getInstance().dismissGuideDelayed();
		}
	}

	/**
	 * Set by the first stopMove; later calls only clear the guide flag and skip the rest.
	 */
	private boolean stopped = false;

	/**
	 * Cancels pending guide runnables and starts a zero-length scroll at 0, so computeScroll pins
	 * the content there; resetScroller is left running.
	 */
	private void stopMove() {
		Logger.d("View-AnydoorBkNewLayoutView", "stopMove------" + stopped);

		if (leftGuideView != null) {
			leftGuideView.setIsGuideShow(false);
		}
		if (stopped) {
			return;
		}

		if (null != handler) {
			handler.removeCallbacks(scrollRunnable);
			handler.removeCallbacks(scrollStepRunnable);

			if (scroller != null) {
				scroller.startScroll(0, 0, 0, 0, 1000);
			}
		}

		stopped = true;
	}

	// 这里添加动画执行
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// A pass starts only when no scroll is in progress on scroller, so overlapping posts
			// do not restart a running pass.
			if (scroller != null && scroller.isFinished()) {
				// 动画
				scroller.startScroll(0, 0, scrollDistance, 0, 2000);
				postInvalidate();
				// Waits the same 2 seconds as the outward scroll before returning and counting the
				// pass.
				handler.postDelayed(scrollStepRunnable, 2000);
			}
		}
	};

	/**
	 * Completes one pass. With impressions 3, delay 5 and intervals 10, scrolls start at 5, 17 and
	 * 29 s and return at 7, 19 and 31 s; after the third return the count reaches 3 and the guide
	 * ends.
	 */
	private Runnable scrollStepRunnable = new Runnable() {
		@Override
		public void run() {
			resetScroll();
			guideShowCount++;
			scheduleGuideScroll(intervals);
		}
	};

	/**
	 * Rebuilds the right guide strip from the current guide plugin: replaces its contents with a
	 * new tips view and reports an exposure; with no guide plugin the strip is left as is.
	 */
	private void initGuideData() {
		Logger.d("AnydoorBkNewLayoutView", "initGuideData");
		final PluginModel2 guide = ChannelCacheManager.getInstance().getGuidePlugin();
		if (guide != null) {
			centerGuideLayout.removeAllViews();

			rightTipsView = new ADRightTipsView(getContext());
			centerGuideLayout.addView(rightTipsView);

			centerGuideLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks within 500 ms of the previous one are dropped.
					if (v == null || ClickThrottle.isRapidClick(500)) {
						return;
					}
					// The click only posts when the plugin captured at build time is still the
					// current guide plugin.
					if (ChannelCacheManager.getInstance().hasGuidePlugin() && ChannelCacheManager.getInstance().isGuidePlugin(guide)) {

						EventBus.getDefault().post(
								new PluginBusEvent(
										62,
										null));

						AnydoorTalkingData.getInstance().reportRightGuideClick();

					}
				}
			});

			AnydoorTalkingData.getInstance().reportRightGuideExposure();
		}
	}
}
