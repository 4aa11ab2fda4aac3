/*
 * Hosts a brand → series → spec picker that stacks three list views and a favorites list in one
 * layout, showing one level at a time and sliding the next one in or out with a fading backdrop.
 * Callers set flags, titles, initial ids and proxy listeners before the fragment is attached,
 * because onCreateView and onActivityCreated read them once to configure the lists and choose the
 * starting level. Each list either loads its own data or, when the activity intent's
 * "loadCustomData" extra is "true", asks the AHRNSelectCarCustomDataManager singleton and waits
 * for a callback carrying the matching custom flag. performKeyCodeBack walks the levels back in
 * reverse, and returns false when the fragment opened directly on the level now showing.
 */
package com.calbedor.mainlib.business.view.brandlistview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.calbedor.advertlib.common.util.L;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactRootView;
import com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview.AHRNSelectCarCustomDataManager;
import com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview.AHRNSelectCarCustomDataViewManager;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.business.view.favoritelistview.CarFavoriteListView;
import com.calbedor.mainlib.business.view.serieslistview.CarSeriesEntity;
import com.calbedor.mainlib.business.view.serieslistview.CarSeriesListView;
import com.calbedor.mainlib.business.view.specslistview.CarSpecsEntity;
import com.calbedor.mainlib.business.view.specslistview.CarSpecsListView;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.utils.anim.AnimViews;
import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;
import org.aspectj.lang.JoinPoint;

/**
 * 车品牌、车系、车型
 * 
 */
public class CarBrandWrapperFragment extends BaseFragment implements AHRNSelectCarCustomDataManager.OnBrandsDataResListener, AHRNSelectCarCustomDataManager.OnSeriesDataResListener, AHRNSelectCarCustomDataManager.OnSpecsDataResListener {

	/**
	 * Captured in onActivityCreated; loadData skips every request while it is still null.
	 */
	private Activity					parentActivity;

	/**
	 * Display and selection options, read only while the views are configured in
	 * onActivityCreated, so their setters have no effect after that point.
	 */
	private boolean						mShowSeriesHeader	= false;
	private boolean						mShowSpecsHeader	= false;
	private boolean						mSeriesSelectMode	= false;
	private boolean						mSpecsSelectMode	= true;
	private boolean						mShowBrandsAllHeader = false;
	private boolean						mShowBrandsFavoriteHeader = false;						
	private boolean						mShowNavigationBar	= false;

	/**
	 * When mOverrideBrandClick or mOverrideSeriesClick is true, the built-in slide to the next
	 * level is skipped and only the matching proxy listener sees the click.
	 */
	private boolean						mOverrideBrandClick	= false;
	private boolean						mOverrideSeriesClick	= false;
	private boolean						mOverrideSeriesHeaderClick	= false;
	private boolean						mOverrideSpecsClick	= false;
	private boolean						mOverrideSpecsHeaderClick	= false;

	/**
	 * Each flag is true while its back-slide animation runs, so a repeated back press does not
	 * start a second animation on the same view.
	 */
	private boolean isSeriesAnimRun = false;
	private boolean isSpecsAnimRun = false;
	private boolean isSpecs2FavoriteAnimRun = false;

	/**
	 * mInitSpecId goes through Integer.parseInt, so it must hold a decimal integer; the default
	 * "-1" counts as no preselected spec, since the checks below test for a value greater than
	 * zero.
	 */
	private String						mInitBrandId;
	private String						mInitSeriesId;
	private String						mInitSpecId			= "-1";
	private String						mBrandTitle;
	private String						mSeriesTitle;
	private String						mSpecsTitle;
	private int							mStyle;
	private AHRNSurfaceStatusNotifier mSurfaceStatusNotifier;

	/**
	 * A value below zero requests brands without a state filter; setState with 0 or more passes
	 * that value to the brand request.
	 */
	private int							mState				= -1;

	private View mContainerView;
	private View mBrandSeriesAnimBgView;
	private View mSeriesSpecsAnimBgView;
	private View mFavoriteAnimBgView;
	private CarBrandListView			mCarBrandListView;
	private CarSeriesListView			mCarSeriesListView;
	private CarSpecsListView			mCarSpecsListView;
	private CarFavoriteListView mCarFavoriteListView;
	/**
	 * True from the favorite-header click until onBrandCollectBack, so a back press from specs
	 * returns to the favorites list instead of the series list.
	 */
	private boolean isFavoriteMode = false;

	private OnBrandAllClickListener mOnBrandAllClickListener;	
	private OnBrandCollectClickListener	mOnBrandCollectClickListener;	
	private OnCloseClickListener		mOnCloseClickListener;

	private CarBrandListView.OnBrandClickListener		mProxyOnBrandClickListener;
	private CarSeriesListView.OnSeriesHeaderClickListener	mProxyOnSeriesHeaderClickListener;
	private CarSeriesListView.OnSeriesClickListener		mProxyOnSeriesClickListener;
	private CarSpecsListView.OnSpecsHeaderClickListener		mProxyOnSpecsHeaderClickListener;
	private CarSpecsListView.OnSpecsClickListener			mProxyOnSpecsClickListener;

	
	/**
	 * Finishes the series → brands back slide: it switches to the brand level and empties the
	 * series list so the next brand does not briefly show old series.
	 */
	private Animation.AnimationListener mSeriesFadeAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isSeriesAnimRun = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			showBrands();
			mCarSeriesListView.clear();
			mCarSeriesListView.clearAnimation();
			mBrandSeriesAnimBgView.setVisibility(View.GONE);
			isSeriesAnimRun = false;
		}
	};

	/**
	 * Finishes the specs → series back slide; it empties the spec list and hides the backdrop that
	 * faded out during the slide.
	 */
	private Animation.AnimationListener mSpecsAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isSpecsAnimRun = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			showSeries();
			mCarSpecsListView.clear();
			mCarSpecsListView.clearAnimation();
			mSeriesSpecsAnimBgView.setVisibility(View.GONE);
			isSpecsAnimRun = false;
		}
	};

	/**
	 * Finishes the specs → favorites back slide; unlike the other two, it hides only the spec
	 * list, because performKeyCodeBack has already made the favorites list visible.
	 */
	private Animation.AnimationListener mSpecs2FavoriteAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isSpecs2FavoriteAnimRun = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mCarSpecsListView.setVisibility(View.GONE);
			mCarSpecsListView.clear();
			mCarSpecsListView.clearAnimation();
			mSeriesSpecsAnimBgView.setVisibility(View.GONE);
			isSpecs2FavoriteAnimRun = false;
		}
	};

	/**
	 * The body that the woven closure runs; here onCreateView is not woven, so it is that body.
	 */
	static final View onCreateView_aroundBody0(CarBrandWrapperFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
	    return fragment.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// here.
		mContainerView = inflater.inflate(
				R.layout.ahlib_car_wrapper_fragment, null);

		// Runs before onActivityCreated, so selections and sale types stored by setters made
		// before attachment reach the lists before any data request.
		initView();

		return mContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentActivity = getActivity();

		// These extras replace any values given to setLoadCustomData, setCurrCustomFlag or
		// setCurrInstanceId earlier; a missing extra yields null, and a null load flag makes
		// isLoadCustomData false.
		Intent intent = parentActivity.getIntent();
		mLoadCustomData = intent.getStringExtra("loadCustomData");
		mCurrCustomFlag = intent.getStringExtra("currCustomFlag");
		mCurrInstanceId = intent.getStringExtra("currInstanceId");

		initNavigationBar();

		initBrandView();
		initSeriesView();
		initSpecsView();
		initFavoriteView();
		
		// The starting level follows the deepest id given: a series id opens specs, a brand id
		// alone opens series, and with neither the brand list loads. For example, brand "12" with
		// an empty series id calls showSeriesData("12").
		if (!TextUtils.isEmpty(mInitSeriesId)) {
			showSpecsData(mInitBrandId, mInitSeriesId);
		} else if (!TextUtils.isEmpty(mInitBrandId)) {
			showSeriesData(mInitBrandId);
		} else {
			loadData();
		}
		
		// Applied after the data request starts; the spec list defaults to single selection and
		// the series list to multiple.
		mCarSeriesListView.setSingleSelectedMode(mSeriesSelectMode);
		mCarSpecsListView.setSingleSelectedMode(mSpecsSelectMode);
	}

	private void initView() {

		mCarBrandListView = mContainerView.findViewById(R.id.ahlib_car_wrapper_brand_list);
		mCarSeriesListView = mContainerView.findViewById(R.id.ahlib_car_wrapper_series_list);
		mCarSpecsListView = mContainerView.findViewById(R.id.ahlib_car_wrapper_specs_list);
		mCarFavoriteListView = mContainerView.findViewById(R.id.ahlib_car_wrapper_favorite_list);

		mBrandSeriesAnimBgView = mContainerView.findViewById(R.id.ahlib_car_wrapper_brand_series_anim_bg_view);
		mSeriesSpecsAnimBgView = mContainerView.findViewById(R.id.ahlib_car_wrapper_series_specs_anim_bg_view);
		mFavoriteAnimBgView = mContainerView.findViewById(R.id.ahlib_car_wrapper_series_favorite_anim_bg_view);

		// -1 means unset, so the list keeps its own sale type unless a query type was supplied.
		if (mSeriesQueryType != -1) {
			mCarSeriesListView.setSaleType(mSeriesQueryType);
		}

		if (mSpecQueryType != -1) {
			mCarSpecsListView.setSaleType(mSpecQueryType);
		}

		if (selectSeries != null && selectSeries.size() > 0) {
			mCarSeriesListView.setSelectSeries(selectSeries);
		}

		if (selectSpec != null && selectSpec.size() > 0) {
			mCarSpecsListView.setSelectedSpec(selectSpec);
		}
	}

	private void initNavigationBar() {
		if (mShowNavigationBar) {
			boolean seriesShowClose = false;
			boolean specsShowClose = false;
			// Chooses which level gets a close icon instead of a back arrow. With brand "12",
			// series "34" and spec "-1" the first test fails, so the spec level closes; with brand
			// "12" and no series, the series level closes; with specsNavLeftClose true the spec
			// level always closes.
			if ((TextUtils.isEmpty(mInitBrandId) || TextUtils.isEmpty(mInitSeriesId) || Integer.parseInt(mInitSpecId) > 0) && !specsNavLeftClose) {
				if (!TextUtils.isEmpty(mInitBrandId) && TextUtils.isEmpty(mInitSeriesId)) {
					seriesShowClose = true;
				}	
			} else {
				specsShowClose = true;
			}

			// Brand Navigation Bar
			mCarBrandListView.setTitleLayoutVisibility(View.VISIBLE);
			mCarBrandListView.setLeftIcon(R.drawable.ahlib_close_btn_bg, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnCloseClickListener != null) {
						mOnCloseClickListener.onCloseClick(v);
					}
				}
			});
			
			mCarBrandListView.setTitle("品牌");			
			// Tapping the "select nothing" view reports a null brand to the all-brand listener and
			// then closes, the same sequence as the all-brand header.
			mCarBrandListView.setSelectNothingView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnBrandAllClickListener != null) {
						mOnBrandAllClickListener.onBrandAllClick(null);
					}

					if (mOnCloseClickListener != null) {
						mOnCloseClickListener.onCloseClick(v);
					}
				}
			});	
			
			// Series Navigation Bar
			mCarSeriesListView.showNavigationBar(true);

			if (seriesShowClose) {
				mCarSeriesListView.setNavLeftIcon(getResources().getDrawable(R.drawable.ahlib_close_btn_bg));
				mCarSeriesListView.setOnNavLeftClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnCloseClickListener != null) {
							mOnCloseClickListener.onCloseClick(v);
						}
					}
				});
			} else {
				mCarSeriesListView.setNavLeftIcon(getResources().getDrawable(R.drawable.ahlib_left_arrow_bg));
				mCarSeriesListView.setOnNavLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						performKeyCodeBack();
					}
				});
			}

			mCarSeriesListView.setNavTitle("选择车系");
			
			// Specs Navigation Bar
			mCarSpecsListView.showNavigationBar(true);

			if (specsShowClose) {
				mCarSpecsListView.setNavLeftIcon(getResources().getDrawable(R.drawable.ahlib_close_btn_bg));
				mCarSpecsListView.setOnNavLeftClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOnCloseClickListener != null) {
							mOnCloseClickListener.onCloseClick(v);
						}
					}
				});
			} else {
				mCarSpecsListView.setNavLeftIcon(getResources().getDrawable(R.drawable.ahlib_left_arrow_bg));
				mCarSpecsListView.setOnNavLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the screen opened on specs with only a series id, there is no brand
						// list to go back to, so the activity is finished.
						if (TextUtils.isEmpty(mInitBrandId) && !TextUtils.isEmpty(mInitSeriesId)) {
							if (getActivity() != null) {
								getActivity().finish();
							}
						} else {
							performKeyCodeBack();
						}
						
					}
				});
			}
			mCarSpecsListView.setNavTitle("选择车型");

			
			mCarFavoriteListView.showNavigationBar(true);

			// The favorites back arrow always slides the favorites panel out, whatever the
			// close-icon choice above.
			mCarFavoriteListView.setOnNavLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBrandCollectBack();
				}
			});
		} else {
			// Without a navigation bar, every level hides its title row, and back navigation comes
			// only from the back key.
			mCarBrandListView.setTitleLayoutVisibility(View.GONE);	

			mCarSeriesListView.showNavigationBar(false);
			
			mCarSpecsListView.showNavigationBar(false);

			mCarFavoriteListView.showNavigationBar(false);
		}
	}

	private void initBrandView() {
		// 品牌, 默认显示
		mCarBrandListView.setVisibility(View.VISIBLE);
		// Brands are single-select; a click moves to series, or to one of the special header
		// actions.
		mCarBrandListView.setMultiSelect(false);
		
		// Show overlay
		mCarBrandListView.showLetterOverlay(parentActivity);
		
		// Set Title
		if (!TextUtils.isEmpty(mBrandTitle)) {
			mCarBrandListView.setTitle(mBrandTitle);
		}
		
		// Set style
		mCarBrandListView.setStyle(mStyle);
		
		// Show all brand header
		if (mShowBrandsAllHeader) {
			// Synthetic "all brands" entry whose id "-4" is matched in the click handler below to
			// report and close instead of navigating.
			BrandEntity allBrand = new BrandEntity();
			allBrand.setId("-4");
			allBrand.setName("全部品牌");
			allBrand.setIcon("drawable://" + ResUtil.getLibDrawableResource(parentActivity, "ahlib_icon_all_brand"));

			mCarBrandListView.setExtraData("", allBrand);
		}

		// Show favorite brand header
		if (mShowBrandsFavoriteHeader) {
			// Synthetic "favorites" entry whose id "-3" is matched in the click handler to slide
			// in the favorites panel.
			BrandEntity favoriteBrand = new BrandEntity();
			favoriteBrand.setId("-3");
			favoriteBrand.setName("我的收藏");
			favoriteBrand.setIcon("drawable://" + ResUtil.getLibDrawableResource(parentActivity, "ahlib_icon_collection_p2"));

			mCarBrandListView.setExtraData("★", favoriteBrand);
		}
		
		// Set brand click listener
		mCarBrandListView.addBrandClickListener(new CarBrandListView.OnBrandClickListener() {
			// Sentinel ids are checked first and return early, so the override flag and the proxy
			// listener never see them; all other brands continue to the series slide and the
			// proxy.
			@Override
			public <T extends BrandEntity> void onBrand(final T brandEntity) {
				// Check all brand
				if (brandEntity != null && brandEntity.getId().equals("-4")) {
					
					if (mOnBrandAllClickListener != null) {
						mOnBrandAllClickListener.onBrandAllClick(brandEntity);
					}

					if (mOnCloseClickListener != null) {
						mOnCloseClickListener.onCloseClick(mCarBrandListView);
					}

					return;
				}
				
				// Check favorite brand
				if (brandEntity != null && brandEntity.getId().equals("-3")) {
					
					if (mOnBrandCollectClickListener != null) {
						mOnBrandCollectClickListener.onBrandCollectClick(brandEntity);
					}
					
					onBrandCollectClick(brandEntity);

					return;
				}

				// Id "-9" is only reported to the all-brand listener; unlike "-4", it neither
				// closes nor navigates.
				if (brandEntity != null && brandEntity.getId().equals("-9")) {
					if (mOnBrandAllClickListener != null) {
						mOnBrandAllClickListener.onBrandAllClick(brandEntity);
					}
					return;
				}
				
				if (!mOverrideBrandClick) {
                    // The series list is made visible before the slide, so the animation is
                    // visible while the brand list stays underneath it.
                    mCarSeriesListView.setVisibility(View.VISIBLE);
                    
                    mBrandSeriesAnimBgView.setVisibility(View.VISIBLE);
                    mBrandSeriesAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_in));
                    
                    mCarBrandListView.setVisibility(View.VISIBLE);
                    AnimViews.viewTransSlideFromRight2LeftAinm(mCarSeriesListView, null, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mCarSeriesListView.clearAnimation();

							mBrandSeriesAnimBgView.setVisibility(View.GONE);

							// Data is requested only after the slide ends; showSeriesData then
							// hides the brand list, so the transition never shows an empty brand
							// screen mid-slide.
							showSeriesData(brandEntity.getId());
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
				}
				
				// The proxy fires right after the slide starts, whether or not the override
				// suppressed it, so it runs before the series data load.
				if (mProxyOnBrandClickListener != null) {
					mProxyOnBrandClickListener
							.onBrand(brandEntity);
				}

			}
		});

	}
	
	/**
	 * Slides the favorites panel over the brand list without hiding the brand list, so sliding
	 * back reveals it unchanged.
	 */
	private <T extends BrandEntity> void onBrandCollectClick(final T brandEntity) {

		isFavoriteMode = true;
		mFavoriteAnimBgView.setVisibility(View.VISIBLE);
		mFavoriteAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_in));

		mCarFavoriteListView.setVisibility(View.VISIBLE);
		AnimViews.viewTransSlideFromRight2LeftAinm(mCarFavoriteListView, null, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCarFavoriteListView.clearAnimation();
				mFavoriteAnimBgView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		L.w("yedr -->onBrandCollectClick");
	}

	/**
	 * Slides the favorites panel out to the right and hides it only when the slide ends;
	 * isFavoriteMode is cleared at once, so a back press during the slide no longer routes specs
	 * to favorites.
	 */
	private void onBrandCollectBack() {

		isFavoriteMode = false;

		mFavoriteAnimBgView.setVisibility(View.VISIBLE);
		mFavoriteAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_out));

		AnimViews.viewTransSlideFromLeft2RightAnim(mCarFavoriteListView, null, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCarFavoriteListView.clearAnimation();
				mFavoriteAnimBgView.setVisibility(View.GONE);
				mCarFavoriteListView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/**
	 * Series list starts hidden; onActivityCreated or a brand click makes it visible.
	 */
	private void initSeriesView() {
		// 车系
		mCarSeriesListView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mSeriesTitle)) {
			mCarSeriesListView.setNavTitle(mSeriesTitle);
		}
		
		mCarSeriesListView.showAllSeriesHeader(mShowSeriesHeader);
		mCarSeriesListView
				.setOnSeriesClickListener(new CarSeriesListView.OnSeriesClickListener() {
					@Override
					public void onSeriesClick(final CarSeriesEntity seriesEntity) {
						// Same pattern as the brand click: reveal specs, slide them in, then load
						// data once the slide ends. The ids are turned into strings with + ""
						// because showSpecsData takes strings.
						if (!mOverrideSeriesClick) {

							mCarSpecsListView.setVisibility(View.VISIBLE);

							mSeriesSpecsAnimBgView.setVisibility(View.VISIBLE);
							mSeriesSpecsAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_in));
							
							mCarSeriesListView.setVisibility(View.VISIBLE);
							AnimViews
									.viewTransSlideFromRight2LeftAinm(
											mCarSpecsListView,
											null,
									new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {

										}

										@Override
										public void onAnimationEnd(
														Animation animation) {
											mCarSpecsListView.clearAnimation();

											mSeriesSpecsAnimBgView.setVisibility(View.GONE);
											
											showSpecsData(seriesEntity.getBrandId() + "",
															seriesEntity.getId() + "");
										}

										@Override
										public void onAnimationRepeat(
														Animation animation) {

										}
									});
						}
						
						if (mProxyOnSeriesClickListener != null) {
							mProxyOnSeriesClickListener
									.onSeriesClick(seriesEntity);
						}

					}
				});
		// Header clicks only forward to the proxy; no built-in navigation happens here.
		mCarSeriesListView
				.setOnSeriesHeaderClickListener(new CarSeriesListView.OnSeriesHeaderClickListener() {
					@Override
					public void onSeriesHeaderClick(View view) {
						if (mProxyOnSeriesHeaderClickListener != null) {
							mProxyOnSeriesHeaderClickListener.onSeriesHeaderClick(view);
						}
					}
				});
	}

	/**
	 * Used from the favorites list: it slides specs over the favorites panel and loads spec data
	 * straight from the spec list, without the custom-data route or showSpecs, so the favorites
	 * panel stays visible underneath.
	 */
	private void gotoCarSpecs(View from, final CarSeriesEntity seriesEntity) {
		mCarSpecsListView.setVisibility(View.VISIBLE);
		mSeriesSpecsAnimBgView.setVisibility(View.VISIBLE);
		mSeriesSpecsAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_in));

		AnimViews.viewTransSlideFromRight2LeftAinm(mCarSpecsListView, null, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCarSpecsListView.clearAnimation();

				mSeriesSpecsAnimBgView.setVisibility(View.GONE);

				mCarSpecsListView.loadCarSpecsData(seriesEntity.getBrandId(), seriesEntity.getId() + "");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void initSpecsView() {
		// 车型
		mCarSpecsListView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mSpecsTitle)) {
			mCarSpecsListView.setNavTitle(mSpecsTitle);
		}
		mCarSpecsListView.showAllSpecsHeader(mShowSpecsHeader);
		// Preselects the initial spec; the parse throws if mInitSpecId is not numeric.
		mCarSpecsListView.setSelectedSpecId(Integer.parseInt(mInitSpecId));
		mCarSpecsListView
				.setOnSpecsClickListener(new CarSpecsListView.OnSpecsClickListener() {
					@Override
					public void onSpecsClick(CarSpecsEntity specsEntity) {
						if (mProxyOnSpecsClickListener != null) {
							mProxyOnSpecsClickListener
									.onSpecsClick(specsEntity);
						}
					}
				});
		mCarSpecsListView
				.setOnSpecsHeaderClickListener(new CarSpecsListView.OnSpecsHeaderClickListener() {
					@Override
					public void onSpecsHeaderClick(View view) {
						if (mProxyOnSpecsHeaderClickListener != null) {
							mProxyOnSpecsHeaderClickListener.onSpecsHeaderClick(view);
						}
					}
				});
	}

	private void initFavoriteView() {

		// A favorite series opens its specs and also reports the series to the series proxy, just
		// as a normal series click does.
		mCarFavoriteListView.setOnFavoriteClickListener(new CarFavoriteListView.OnFavoriteClickListener() {
			@Override
			public void onFavoriteClick(CarSeriesEntity seriesEntity) {
				gotoCarSpecs(mCarFavoriteListView, seriesEntity);
				if (mProxyOnSeriesClickListener != null) {
					mProxyOnSeriesClickListener
							.onSeriesClick(seriesEntity);
				}
			}
		});

	}

	/**
	 * Shows the brand level, then starts a request. In custom mode it registers for the brand
	 * callback and asks the manager, with the current flag, for the brand data; otherwise the
	 * brand list fetches its own data, filtered by mState when that is 0 or more.
	 */
	@Override
	public void loadData() {
		showBrands();
		
		if (parentActivity != null) {
			if (isLoadCustomData()) {
				AHRNSelectCarCustomDataManager.getInstance().addOnBrandsDataResListener(this);
				AHRNSelectCarCustomDataManager.getInstance().notifyOnBrandsDataReq(getCurrCustomFlag());
			} else {
				if (mState >= 0) {
					mCarBrandListView.loadFindCarBrandsRequest(mState);
				} else {
					mCarBrandListView.loadFindCarBrandsRequest();
				}
			}
		}
	}

	/**
	 * Switches to the series level, then loads data. In custom mode the brand id is stored,
	 * because onSeriesDataRes reloads using mBrandId rather than its own brandId argument.
	 */
	private void showSeriesData(String brandId) {
		showSeries();
		
		if (isLoadCustomData()) {
			mBrandId = brandId;
			AHRNSelectCarCustomDataManager.getInstance().addOnSeriesDataResListener(this);
			AHRNSelectCarCustomDataManager.getInstance().notifyOnSeriesDataReq(getCurrCustomFlag(), brandId);
		} else {
			mCarSeriesListView.loadCarSeriesData(brandId);
		}
	}
	
	/**
	 * Same as showSeriesData one level deeper; both ids are stored for onSpecsDataRes.
	 */
	private void showSpecsData(String brandId, String seriesId) {
		showSpecs();
		
		if (isLoadCustomData()) {
			mBrandId = brandId;
			mSeriesId = seriesId;
			AHRNSelectCarCustomDataManager.getInstance().addOnSpecsDataResListener(this);
			AHRNSelectCarCustomDataManager.getInstance().notifyOnSpecsDataReq(getCurrCustomFlag(), brandId, seriesId);
		} else {
			mCarSpecsListView.loadCarSpecsData(brandId, seriesId);
		}
	}

	/**
	 * The three show methods keep exactly one of the brand, series and spec lists visible; none of
	 * them changes the favorites list.
	 */
	private void showBrands() {
		mCarBrandListView.setVisibility(View.VISIBLE);
		mCarSeriesListView.setVisibility(View.GONE);
		mCarSpecsListView.setVisibility(View.GONE);
	}
	
	private void showSeries() {
		mCarBrandListView.setVisibility(View.GONE);
		mCarSeriesListView.setVisibility(View.VISIBLE);
		mCarSpecsListView.setVisibility(View.GONE);
	}
	
	private void showSpecs() {
		mCarBrandListView.setVisibility(View.GONE);
		mCarSeriesListView.setVisibility(View.GONE);
		mCarSpecsListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示车系全部
	 * 
	 * @param showAllSeries
	 */
	public void showAllSeriesHeader(boolean showAllSeries) {
		mShowSeriesHeader = showAllSeries;
	}

	/**
	 * 显示车型全部
	 * 
	 * @param showAllSpecs
	 */
	public void showAllSpecsHeader(boolean showAllSpecs) {
		mShowSpecsHeader = showAllSpecs;
	}
	
	/**
	 * Sets whether show all brands header
	 * 
	 * @param showBrandsAllHeader
	 */
	public void setShowBrandsAllHeader(boolean showBrandsAllHeader) {
		mShowBrandsAllHeader = showBrandsAllHeader;
	}
	
	/**
	 * Sets whether show favorite brand header
	 * 
	 * @param showBrandsFavoriteHeader
	 */
	public void setShowBrandsFavoriteHeader(boolean showBrandsFavoriteHeader) {
		mShowBrandsFavoriteHeader = showBrandsFavoriteHeader;
	}

	/**
	 * @param singlen
	 *            车系单选
	 */
	public void setSeriesSelectMode(boolean singlen) {
		mSeriesSelectMode = singlen;
	}

	/**
	 * @param singlen
	 *            车型单选
	 */
	public void setSpecsSelectMode(boolean singlen) {
		mSpecsSelectMode = singlen;
	}
	
	/**
	 * Show navigation bar
	 * @param show
	 */
	public void setShowNavigationBar(boolean show) {
		mShowNavigationBar = show;
	}
	
	/**
	 * Get car brand list view
	 * @return
	 */
	public CarBrandListView getCarBrandListView() {
		return mCarBrandListView;
	}
	
	/**
	 * Get car series list view
	 * @return
	 */
	public CarSeriesListView getCarSeriesListView() {
		return mCarSeriesListView;
	}
	
	/**
	 * Get car specs list view
	 * @return
	 */
	public CarSpecsListView getCarSpecsListView() {
		return mCarSpecsListView;
	}
	
	/**
	 * Sets currrent brand id
	 * @param brandId
	 */
	public void setInitBrandId(String brandId) {
		mInitBrandId = brandId;			
	}
	
	/**
	 * Sets currrent series id
	 * @param seriesId
	 */
	public void setInitSeriesId(String seriesId) {
		mInitSeriesId = seriesId;			
	}	

	/**
	 * Sets currrent spec id
	 * @param specId
	 */
	public void setInitSpecId(String specId) {
		mInitSpecId = specId;			
	}

	/**
	 * Sets currrent spec id
	 * @param specId
	 */
	
	public void setInitSpecId(int specId) {
		mInitSpecId = String.valueOf(specId);			
	}


	public void setStyle(int style) {
		mStyle = style;
	}

	/**
	 * Read by loadData; 0 or more selects the state-filtered brand request.
	 */
	public void setState(int state) {
		mState = state;
	}
	
	/**
	 * Sets page title
	 * 
	 * @param brandTitle
	 * @param seriesTitle
	 * @param specsTitle
	 */
	public void setTitle(String brandTitle, String seriesTitle,
			String specsTitle) {
		mBrandTitle = brandTitle;
		mSeriesTitle = seriesTitle;
		mSpecsTitle = specsTitle;
	}

	/**
	 * 品牌 选择监听
	 * 
	 * @param brandClickListener
	 */
	public void setProxyOnBrandClickListener(final CarBrandListView.OnBrandClickListener brandClickListener) {
		setProxyOnBrandClickListener(brandClickListener, false);
	}
	/**
	 * The one-argument form passes false, so built-in navigation still runs and the proxy is only
	 * notified.
	 */
	public void setProxyOnBrandClickListener(final CarBrandListView.OnBrandClickListener brandClickListener, final boolean overrideBrandClickListener) {
		mOverrideBrandClick = overrideBrandClickListener;
		mProxyOnBrandClickListener = brandClickListener;
	}

	/**
	 * 车系 header 选择监听
	 * 
	 * @param seriesHeaderClickListener
	 */
	public void setProxyOnSeriesHeaderClickListener(final CarSeriesListView.OnSeriesHeaderClickListener seriesHeaderClickListener) {
		setProxyOnSeriesHeaderClickListener(seriesHeaderClickListener, false);
	}
	
	public void setProxyOnSeriesHeaderClickListener(final CarSeriesListView.OnSeriesHeaderClickListener seriesHeaderClickListener, 
			final boolean overrideSeriesHeaderClickListener) {
		mOverrideSeriesHeaderClick = overrideSeriesHeaderClickListener;
		mProxyOnSeriesHeaderClickListener = seriesHeaderClickListener;
	}	

	/**
	 * 车系 选择监听
	 * 
	 * @param seriesClickListener
	 */
	public void setProxyOnSeriesClickListener(final CarSeriesListView.OnSeriesClickListener seriesClickListener) {
		setProxyOnSeriesClickListener(seriesClickListener, false);
	}
	public void setProxyOnSeriesClickListener(final CarSeriesListView.OnSeriesClickListener seriesClickListener, final boolean overrideSeriesClickListener) {
		mOverrideSeriesClick = overrideSeriesClickListener;
		mProxyOnSeriesClickListener = seriesClickListener;
	}

	/**
	 * 车型 header 选择监听
	 * 
	 * @param specsHeaderClickListener
	 */
	public void setProxyOnSpecsHeaderClickListener(final CarSpecsListView.OnSpecsHeaderClickListener specsHeaderClickListener) {
		setProxyOnSpecsHeaderClickListener(specsHeaderClickListener, false);
	}
	
	public void setProxyOnSpecsHeaderClickListener(final CarSpecsListView.OnSpecsHeaderClickListener specsHeaderClickListener, 
			final boolean overrideSpecsHeaderClickListener) {
		mOverrideSpecsHeaderClick = overrideSpecsHeaderClickListener;
		mProxyOnSpecsHeaderClickListener = specsHeaderClickListener;
	}
	
	/**
	 * 车型 选择监听
	 * 
	 * @param specsClickListener
	 */
	public void setProxyOnSpecsClickListener(final CarSpecsListView.OnSpecsClickListener specsClickListener) {
		setProxyOnSpecsClickListener(specsClickListener, false);
	}	
	public void setProxyOnSpecsClickListener(final CarSpecsListView.OnSpecsClickListener specsClickListener, final boolean overrideSpecsClickListener) {
		mOverrideSpecsClick = overrideSpecsClickListener;
		mProxyOnSpecsClickListener = specsClickListener;
	}

	public OnBrandAllClickListener getOnBrandAllClickListener() {
		return mOnBrandAllClickListener;
	}

	public void setOnBrandAllClickListener(OnBrandAllClickListener onBrandAllClickListener) {
		this.mOnBrandAllClickListener = onBrandAllClickListener;
	}

	public OnBrandCollectClickListener getOnBrandCollectClickListener() {
		return mOnBrandCollectClickListener;
	}

	public void setOnBrandCollectClickListener(OnBrandCollectClickListener onBrandCollectClickListener) {
		this.mOnBrandCollectClickListener = onBrandCollectClickListener;
	}

	public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
		this.mOnCloseClickListener = onCloseClickListener;
	}

	/**
	 * Returns true when the fragment consumed the back press, and false to let the host handle it,
	 * for example to close. The check goes from the deepest visible level up: specs, then series,
	 * then favorites.
	 */
	public boolean performKeyCodeBack() {
		if (mCarSpecsListView.getVisibility() == View.VISIBLE) {
			// From specs reached through favorites, the series list is hidden and favorites shown
			// before the slide, so the specs slide away over the favorites list.
			if (isFavoriteMode){

				if (!isSpecs2FavoriteAnimRun) {
					mCarSeriesListView.setVisibility(View.GONE);
					mCarFavoriteListView.setVisibility(View.VISIBLE);

					mSeriesSpecsAnimBgView.setVisibility(View.VISIBLE);
					mSeriesSpecsAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_out));
					AnimViews.viewTransSlideFromLeft2RightAnim(mCarSpecsListView, null, mSpecs2FavoriteAnimListener);
				}
				return true;

			}
			
			// The screen opened directly on specs (brand and series given, no spec above 0), so
			// there is no series level to return to and the host handles the press.
			if ((!TextUtils.isEmpty(mInitBrandId) && !TextUtils.isEmpty(mInitSeriesId) && Integer.parseInt(mInitSpecId) <= 0)) {
				return false;
			}


			// While the slide is running, the press is still consumed but no new animation starts.
			if (!isSpecsAnimRun) {
				mCarSeriesListView.setVisibility(View.VISIBLE);

				mSeriesSpecsAnimBgView.setVisibility(View.VISIBLE);
				mSeriesSpecsAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_out));
				AnimViews.viewTransSlideFromLeft2RightAnim(mCarSpecsListView, null, mSpecsAnimListener);
			}

			return true;
		} else if (mCarSeriesListView.getVisibility() == View.VISIBLE) {
			// The screen opened directly on series with a brand id, so the brand level is left to
			// the host.
			if (!TextUtils.isEmpty(mInitBrandId) && TextUtils.isEmpty(mInitSeriesId)) {
				return false;
			}
			
			if (!isSeriesAnimRun) {
				mCarBrandListView.setVisibility(View.VISIBLE);

				mBrandSeriesAnimBgView.setVisibility(View.VISIBLE);
				mBrandSeriesAnimBgView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_anim_view_alpha_out));
				AnimViews.viewTransSlideFromLeft2RightAnim(mCarSeriesListView, null, mSeriesFadeAnimListener);
			}

			return true;
		} else if (mCarFavoriteListView.getVisibility() == View.VISIBLE){
			onBrandCollectBack();
			return true;
		}
		return false;
	}

	/**
	 * Only the back key is handled, and the fragment consumes it only when performKeyCodeBack
	 * does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return performKeyCodeBack();
		}
		return false;
	}
	
	////// ReactNative Custom Integration: Start //////
	
	private String mLoadCustomData = "false";
	/**
	 * Must equal the customFlag of an incoming callback, otherwise that response is ignored.
	 */
	private String mCurrCustomFlag = null;
	private int mChooseType = 4;
	private String mCurrInstanceId = null;

	private String mBrandId = "";
	private String mSeriesId = "";

	/**
	 * -1 means no sale type was supplied; initView and the setters below pass other values to the
	 * lists.
	 */
	private int mSeriesQueryType = -1;
	private int mSpecQueryType = -1;

	private ArrayList<Integer> selectSeries;
	private ArrayList<Integer> selectSpec;

	/**
	 * Only the exact string "true" enables custom loading; null or any other value uses the
	 * built-in requests.
	 */
	public boolean isLoadCustomData() {
		return "true".equals(mLoadCustomData);
	}
	
	public void setLoadCustomData(String loadCustomData) {
		mLoadCustomData = loadCustomData;
	}
	
	public String getCurrCustomFlag() {
		return mCurrCustomFlag;
	}

	public void setCurrCustomFlag(String currCustomFlag) {
		mCurrCustomFlag = currCustomFlag;
	}
	
	public int getChooseType() {
		return mChooseType;
	}

	public void setChooseType(int chooseType) {
		mChooseType = chooseType;
	}

	public String getCurrInstanceId() {
		return mCurrInstanceId;
	}

	public void setCurrInstanceId(String instanceId) {
		mCurrInstanceId = instanceId;
	}
	
	/**
	 * brands data resource callback
	 */
	@Override
	public void onBrandsDataRes(String customFlag, String customData, AHRNSelectCarCustomDataManager.CustomViewEntity customViewEntity) {
		// Responses for other flags, or with an empty flag, are dropped, so several pickers can
		// share the singleton manager.
		if (TextUtils.isEmpty(customFlag) || !customFlag.equals(getCurrCustomFlag())) {
			return;
		}
		
		mCarBrandListView.setCustomData(customData);
		
		if (customViewEntity != null) {
			setRNCustomView(customViewEntity);
		}
		
		mCarBrandListView.loadCarBrandsData();
		// Unregistered after the first matching response, so each request takes one response; a
		// later loadData registers again.
		AHRNSelectCarCustomDataManager.getInstance().remOnBrandsDataResListener(CarBrandWrapperFragment.this);
	}
	
	/**
	 * 设置自定义视图
	 */
	private void setRNCustomView(AHRNSelectCarCustomDataManager.CustomViewEntity customViewEntity) {
		// Adds a React Native header view to the brand list. It stops silently if the activity is
		// gone, no React instance is registered for mCurrInstanceId, the component name is empty,
		// or the height is 0 or less.
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity == null) {
			return;
		}
		
		ReactInstanceManager reactInstanceManager = AHRNSelectCarCustomDataViewManager.getCurrInstance(mCurrInstanceId);
		if (reactInstanceManager == null) {
			return;
		}
		
		final String reactScreenName = customViewEntity.getCustomViewComponentName();
		if (TextUtils.isEmpty(reactScreenName)) {
			return;
		}
		
		int reactViewHeight = customViewEntity.getCustomViewHeight();
		if (reactViewHeight <= 0) {
			return;
		}
		
		final AHReactRootView customView = new AHReactRootView(fragmentActivity);
		// The height is given in dp and converted to pixels; 60 dp on a density-2.0 screen becomes
		// 120 px.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)dp2px(fragmentActivity, reactViewHeight));
		customView.setLayoutParams(layoutParams);
		// The view is handed to the brand list only when its first content is ready, so an empty
		// React view is never shown.
		customView.setAHRootViewStatusListener(new AHReactRootView.AHRootViewStatusListener() {
			@Override
			public void isFirstShouldContentAppeared() {
				mCarBrandListView.setRNCustomView(customView);
			}
		});
		customView.startReactApplication(reactInstanceManager, reactScreenName, new Bundle());
	}
	
	/**
	 * applyDimension with COMPLEX_UNIT_DIP multiplies dipValue by the display density.
	 */
	private static float dp2px(Context context, float dipValue) {
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * series data resource callback
	 */
	@Override
	public void onSeriesDataRes(String customFlag, String brandId, String customData, AHRNSelectCarCustomDataManager.CustomViewEntity customViewEntity) {
		if (TextUtils.isEmpty(customFlag) || !customFlag.equals(getCurrCustomFlag())) {
			return;
		}

		mCarSeriesListView.setCustomData(customData);
		
		// Uses the brand id stored by showSeriesData, not the callback's brandId argument.
		mCarSeriesListView.loadCarSeriesData(mBrandId);
		AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataResListener(CarBrandWrapperFragment.this);
	}

	/**
	 * spec data resource callback
	 */
	@Override
	public void onSpecsDataRes(String customFlag, String brandId, String seriesId, String customData, AHRNSelectCarCustomDataManager.CustomViewEntity customViewEntity) {
		if (TextUtils.isEmpty(customFlag) || !customFlag.equals(getCurrCustomFlag())) {
			return;
		}

		mCarSpecsListView.setCustomData(customData);
		
		mCarSpecsListView.loadCarSpecsData(mBrandId, mSeriesId);
		AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataResListener(CarBrandWrapperFragment.this);
	}
	
	/**
	 * Reactnative surface life cycle
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A resume is sent only when the fragment is both resumed and visible to the user;
		// setUserVisibleHint covers the case where visibility arrives after onResume.
		if (getUserVisibleHint() && mSurfaceStatusNotifier != null) {
			mSurfaceStatusNotifier.notifyOnResume();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed() && mSurfaceStatusNotifier != null) {
			mSurfaceStatusNotifier.notifyOnResume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pause is sent on every onPause, with no visibility check.
		if (mSurfaceStatusNotifier != null) {
			mSurfaceStatusNotifier.notifyOnPause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the React instance registration and all three data listeners, so the singleton
		// manager keeps no reference to this fragment after its views are gone.
		AHRNSelectCarCustomDataViewManager.remCurrInstance(mCurrInstanceId);
		AHRNSelectCarCustomDataManager.getInstance().remOnBrandsDataResListener(CarBrandWrapperFragment.this);
		AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataResListener(CarBrandWrapperFragment.this);
		AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataResListener(CarBrandWrapperFragment.this);
	}

	//是否选中
	public void setSelectSeries(ArrayList<Integer> seriesIds) {
		// Stored for initView when called before the views exist, and pushed to the list at once
		// when they do.
		this.selectSeries = seriesIds;
		if (mCarSeriesListView != null) {
			mCarSeriesListView.setSelectSeries(seriesIds);
		}
	}

	//是否选中
	public void setSelectSpec(ArrayList<Integer> specIds) {
		this.selectSpec = specIds;
		if (mCarSpecsListView != null) {
			mCarSpecsListView.setSelectedSpec(specIds);
		}
	}

	public int getSeriesQueryType() {
		return mSeriesQueryType;
	}

	/**
	 * Forwarded immediately when the series list exists; otherwise initView applies it if it is
	 * not -1.
	 */
	public void setSeriesQueryType(int mSeriesQueryType) {
		this.mSeriesQueryType = mSeriesQueryType;
		if (mCarSeriesListView != null){
			mCarSeriesListView.setSaleType(mSeriesQueryType);
		}
	}

	public int getSpecQueryType() {
		return mSpecQueryType;
	}

	public void setSpecQueryType(int getSpecQueryType) {
		this.mSpecQueryType = getSpecQueryType;
		if (mCarSpecsListView != null){
			mCarSpecsListView.setSaleType(getSpecQueryType);
		}
	}

	/**
	 * When true, the spec level gets the close icon even if the earlier levels were reachable,
	 * since initNavigationBar then skips its first branch.
	 */
	public boolean specsNavLeftClose;  //配置车型关闭按钮

	public void setSpecsNavLeftClose(boolean specsNavLeftClose) {
		this.specsNavLeftClose = specsNavLeftClose;
	}

	////// ReactNative Custom Integration: End //////
	
	public interface OnBrandAllClickListener {
		/**
		 * Receives the all-brand header entry, the "-9" entry, or null from the "select nothing"
		 * view.
		 */
		public <T extends BrandEntity> void onBrandAllClick(T selectedBrand);
	}

	/**
	 * Notified before the favorites panel slides in.
	 */
	public interface OnBrandCollectClickListener {
		public <T extends BrandEntity> void onBrandCollectClick(T selectedBrand);
	}
	
	/**
	 * Called with the view that was tapped, or with the brand list when the all-brand header
	 * closes the picker.
	 */
	public interface OnCloseClickListener {
		public void onCloseClick(View v);
	}

	@Override
	public void onSkinChangedFragment() {

	}
}
