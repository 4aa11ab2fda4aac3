/*
 * Sets up the icons of the main screen's five bottom tabs for a MainActivity. The activity first
 * passes in the animated views with setNavAnimalView and the plain radio buttons with
 * setNavNormalAnimalView. showTabIcon then shows the animated view for the article, club, car and
 * owner tabs and the plain button for the find tab. After that it parses the Lottie files and
 * turns on hardware acceleration. The public drawable fields are not assigned in this class, while
 * mRocketComposition is loaded together with the tab animations.
 */
package com.miravex.autohome.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.view.AnimationRadioView;
import com.miravex.autohome.view.BadgeRadioButton;

public class AHBottomNavigation {
    private static final String TAG = "AHBottomNavigation";

    private MainActivity activity;
    /**
     * The same activity again, typed as Context, used to read the Lottie JSON files from assets.
     */
    private Context context;

    /**** tab动态布局 区域 start *******/
    public Drawable mRocketDrawable = null;
    /**
     * Parsed in lottieSyncLoad together with the tab files, and public so code outside this class
     * can reach it.
     */
    public LottieComposition mRocketComposition = null;
    public Drawable mUserCarDrawable = null;
    //动画icon的view
    private AnimationRadioView mArticleAnimView;
    /**
     * The article tab's refresh animation is not touched by the reset calls; it only gets hardware
     * acceleration.
     */
    private LottieAnimationView mArticleRefreshView;
    private AnimationRadioView mClubAnimView;
    private AnimationRadioView mCarAnimView;
    public AnimationRadioView mFindAnimView;
    private AnimationRadioView mOwnerAnimView;
    //原来normal icon的view
    private RadioButton mArticleRadioButton;
    private RadioButton mClubRadioButton;
    private RadioButton mCarRadioButton;
    private RadioButton mFindRadioButton;
    /**
     * Declared as BadgeRadioButton but passed to resetAnimalTabView as a RadioButton, so it must
     * be a RadioButton subtype.
     */
    private BadgeRadioButton mOwnerRadioButton;
    public StateListDrawable mTabListDrawable = null;
    public StateListDrawable mArticleListsDrawable = null;
    public StateListDrawable mClubListsDrawable = null;
    public StateListDrawable mFindListsDrawable = null;
    public StateListDrawable mCarListsDrawable = null;
    public StateListDrawable mOwnerListsDrawable = null;


    /**
     * Each composition is parsed at most once per instance while non-null, and later showTabIcon
     * calls reuse it.
     */
    private LottieComposition mArticleComposition;
    private LottieComposition mClubComposition;
    private LottieComposition mCarComposition;
    private LottieComposition mFindComposition;
    private LottieComposition mOwnerComposition;
    /**** tab动态布局 区域 end *******/


    public AHBottomNavigation(MainActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * 设置动画icon view
     *
     * @param articleAnimView
     * @param articleRefreshView
     * @param clubAnimView
     * @param carAnimView
     * @param findAnimView
     * @param ownerAnimView
     */
    public void setNavAnimalView(AnimationRadioView articleAnimView, LottieAnimationView articleRefreshView,
                                 AnimationRadioView clubAnimView, AnimationRadioView carAnimView,
                                 AnimationRadioView findAnimView, AnimationRadioView ownerAnimView) {
        // Only stores references and checks nothing for null, but hardwareAcceleration later calls
        // a method on each of these six views directly.
        mArticleAnimView = articleAnimView;
        mArticleRefreshView = articleRefreshView;
        mClubAnimView = clubAnimView;
        mCarAnimView = carAnimView;
        mFindAnimView = findAnimView;
        mOwnerAnimView = ownerAnimView;
    }

    /**
     * 设置原来normal icon view
     *
     * @param articleRadioButton
     * @param clubRadioButton
     * @param carRadioButton
     * @param findRadioButton
     * @param ownerRadioButton
     */
    public void setNavNormalAnimalView(RadioButton articleRadioButton, RadioButton clubRadioButton,
                                       RadioButton carRadioButton, RadioButton findRadioButton,
                                       BadgeRadioButton ownerRadioButton) {
        mArticleRadioButton = articleRadioButton;
        mClubRadioButton = clubRadioButton;
        mCarRadioButton = carRadioButton;
        mFindRadioButton = findRadioButton;
        mOwnerRadioButton = ownerRadioButton;
    }

    /**
     * setNavAnimalView must run first: the reset calls quietly skip null pairs, but
     * hardwareAcceleration calls methods on each animated view and throws NullPointerException if
     * one is null. A missing setNavNormalAnimalView only leaves the visibility unchanged.
     */
    public void showTabIcon() {
        showDefaultIcon();
        requestNewTabIcon();
    }

    private void showDefaultIcon() {
        AHBottomNavigationUtil.getInstance().resetAnimalTabView(mArticleAnimView, mArticleRadioButton);
        AHBottomNavigationUtil.getInstance().resetAnimalTabView(mClubAnimView, mClubRadioButton);
        AHBottomNavigationUtil.getInstance().resetAnimalTabView(mCarAnimView, mCarRadioButton);
        // The find tab is the one exception: its plain button is shown and its animated view is
        // removed from the layout.
        AHBottomNavigationUtil.getInstance().resetNormalTabView(mFindAnimView, mFindRadioButton);
        AHBottomNavigationUtil.getInstance().resetAnimalTabView(mOwnerAnimView, mOwnerRadioButton);

        // Runs after the visibility switch and blocks the calling thread while each asset file is
        // read and parsed.
        lottieSyncLoad();
        hardwareAcceleration();
    }

    /**
     * 开启硬件加速
     */
    private void hardwareAcceleration() {
        // All six animated views get this, including mFindAnimView, even though the find tab shows
        // its plain button.
        mArticleAnimView.useHardwareAcceleration();
        mArticleRefreshView.useHardwareAcceleration();
        mClubAnimView.useHardwareAcceleration();
        mCarAnimView.useHardwareAcceleration();
        mFindAnimView.useHardwareAcceleration();
        mOwnerAnimView.useHardwareAcceleration();
    }

    /**
     * 以同步方式初始化解析Lottie文件
     */
    private void lottieSyncLoad() {
        // Each file is parsed synchronously from assets only while its field is still null, so
        // repeated showTabIcon calls reuse the first result.
        if (mArticleComposition == null) {
            mArticleComposition = LottieComposition.Factory.fromFileSync(context, "tab01.json");
        }
        if (mClubComposition == null) {
            mClubComposition = LottieComposition.Factory.fromFileSync(context, "tab02.json");
        }
        if (mCarComposition == null) {
            mCarComposition = LottieComposition.Factory.fromFileSync(context, "tab03.json");
        }
        if (mFindComposition == null) {
            mFindComposition = LottieComposition.Factory.fromFileSync(context, "tab04.json");
        }
        if (mOwnerComposition == null) {
            mOwnerComposition = LottieComposition.Factory.fromFileSync(context, "tab05.json");
        }
        if (mRocketComposition == null) {
            mRocketComposition = LottieComposition.Factory.fromFileSync(context, "rocket.json");
        }
    }

    private void requestNewTabIcon() {

    }
}
