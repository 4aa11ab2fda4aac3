/*
 * Builds a club card's header row with two parts: the author's avatar, name, medal icons and a
 * detail line, and an optional "not interested" feedback button. initView looks up the child views
 * in the view it is given, and it keeps the FeedbackWindowManager for the context only when that
 * context is an Activity. setData fills the avatar row and sets both click handlers. Each click
 * first puts the card's list data under the "CardListData" key in a map and passes it to
 * CommonClubInterceptClick; the default action (opening the user page or showing the feedback
 * window) runs only when that interceptor does not take the click.
 */
package com.calbedor.main.club.view.header;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.listener.OnNegativeDeleteItemListener;
import com.calbedor.main.article.negative.FeedbackWindowManager;
import com.calbedor.main.club.adapter.click.CommonClubInterceptClick;
import com.calbedor.main.club.model.AHCardUserInfoModel;
import com.calbedor.main.club.view.child.BaseChildView;
import com.calbedor.main.club.view.child.CircleImageAndTextView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoAndFeedBackHeaderView extends BaseChildView {
    /**
     *  头像
     */
    private CircleImageAndTextView mCircleImageAndTextView;
    /**
     *  不感兴趣
     */
    private LinearLayout mFeedBack;

    /**
     * Icon inside the feedback button, passed to showFeedTagWindow as the view the feedback window
     * is shown for.
     */
    private ImageView mFeedBackImageView;

    /**
     * Stays null when the context is not an Activity, and in that case the feedback button's click
     * does nothing.
     */
    protected FeedbackWindowManager mFeedbackManager;

    public UserInfoAndFeedBackHeaderView(Context context) {
        super(context);
    }

    public UserInfoAndFeedBackHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoAndFeedBackHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserInfoAndFeedBackHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view) {
        // findViewById returns null for an id missing from the layout, which is why setData checks
        // each of these views for null before using it.
        mCircleImageAndTextView = view.findViewById(R.id.cardlib_user_info);
        mFeedBack = view.findViewById(R.id.cardlib_iv_feed_back);
        mFeedBackImageView = view.findViewById(R.id.cardlib_feed_back);
        // getInstance takes an Activity, so the manager is only fetched when the context can be
        // cast to one.
        if (mContext instanceof Activity) {
            mFeedbackManager =  FeedbackWindowManager.getInstance((Activity)mContext);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_card_user_info_feed_back_header;
    }

    /**
     * 设置 头像和不感兴趣 的数据
     */
    public void setData( final  BaseCardView cardView, final Object cardListData, final AHCardUserInfoModel userInfoModel, final List<NewFeedbackNegativeElement> feedbackNegativeElementObjects, final int mCardType) {
        // A null user model leaves the whole header untouched, including the feedback button's
        // visibility and any listeners from an earlier bind.
        if (null != userInfoModel) {
            if (null != mCircleImageAndTextView) {
                mCircleImageAndTextView.setIconList(userInfoModel.medallist);
                mCircleImageAndTextView.setCircleImage(userInfoModel.headimg);
                mCircleImageAndTextView.setRightBig(userInfoModel.username);
                mCircleImageAndTextView.setRightSmall(getDetailText(userInfoModel));
                // The listener captures cardView, cardListData and userInfoModel from this call,
                // so each bind installs one tied to the current card.
                mCircleImageAndTextView.setImageClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HashMap<String, Object> param = new HashMap<>();
                        param.put("CardListData", cardListData);

                        // 责任链拦截
                        if(!CommonClubInterceptClick.interceptClickUserInfo(cardView, param)){
                            // interceptClickUserInfo returning true means the click was handled;
                            // only on false does the default navigation run, using the model's
                            // userid and username.
                            CommonClubInterceptClick.invokeUserInfoPage(getContext(), userInfoModel.userid, userInfoModel.username);
                        }

                    }
                });
            }

            // The button is shown only for a non-empty element list; a null or empty list hides it
            // with GONE, so a reused header does not keep a button from an earlier card.
            if (null != feedbackNegativeElementObjects && !feedbackNegativeElementObjects.isEmpty()) {
                if (null != mFeedBack) {
                    mFeedBack.setVisibility(View.VISIBLE);
                    mFeedBack.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a manager the click does nothing at all, and the interceptor
                            // is not asked either.
                            if (mFeedbackManager != null) {
                                HashMap<String, Object> param = new HashMap<>();
                                param.put("CardListData", cardListData);

                                // 责任链拦截
                                if(!CommonClubInterceptClick.interceptClickFeedBackInfo(cardView, param)){
                                    // The delete listener is set each time the window is opened;
                                    // onItemDelete is left empty, so only item clicks lead
                                    // anywhere.
                                    mFeedbackManager.showFeedTagWindow(cardView, mFeedBackImageView, feedbackNegativeElementObjects, cardListData, mCardType);
                                    // item子项内的点击事件
                                    mFeedbackManager.setOnNegativeItemDeleteListener(new OnNegativeDeleteItemListener() {
                                        @Override
                                        public void onItemDelete(BaseCardView view, Object originData, String page, boolean isShowUsedView, int position, String feedBackCode, boolean isUselessAndRefresh, NewFeedbackNegativeElement elementDate) {
                                        }

                                        @Override
                                        public void onFeedBackItemClick(BaseCardView view, Object originData, String page, boolean isShowUsedView, int position, String feedBackCode, boolean isUselessAndRefresh, NewFeedbackNegativeElement elementDate) {
                                            // The interceptor map uses the callback's originData
                                            // rather than this bind's cardListData, and adds the
                                            // chosen element plus the isUselessAndRefresh flag
                                            // under "isDelete"; the interceptor's return value is
                                            // ignored.
                                            HashMap<String, Object> param = new HashMap<>();
                                            param.put("CardListData", originData);
                                            param.put("NewFeedbackNegativeElement", elementDate);
                                            param.put("isDelete",isUselessAndRefresh);
                                            // 责任链拦截
                                            CommonClubInterceptClick.interceptClickFeedItemBackInfo(view, param);
                                        }
                                    });
                                }

                            }
                        }
                    });
                }
            } else {
                if (null != mFeedBack) {
                    mFeedBack.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * 获取 头像下面的文字展示
     */
    private String getDetailText(AHCardUserInfoModel userInfoModel) {
        // Appends each non-empty part in the order city, series, date, putting the separator only
        // between parts, so the text never starts or ends with one. Example: empty city, series
        // "A", date "B" gives "A・B"; all three empty gives "".
        StringBuilder sb = new StringBuilder();
        if (null != userInfoModel) {
            if (!TextUtils.isEmpty(userInfoModel.cityname)) {
                sb.append(userInfoModel.cityname);
            }

            if (!TextUtils.isEmpty(userInfoModel.authseriesname)) {
                if (sb.length() > 0) {
                    sb.append("・").append(userInfoModel.authseriesname);
                } else {
                    sb.append(userInfoModel.authseriesname);
                }
            }

            if (!TextUtils.isEmpty(userInfoModel.adddate)) {
                if (sb.length() > 0) {
                    sb.append("・").append(userInfoModel.adddate);
                } else {
                    sb.append(userInfoModel.adddate);
                }
            }
        }
        return sb.toString();
    }
}
