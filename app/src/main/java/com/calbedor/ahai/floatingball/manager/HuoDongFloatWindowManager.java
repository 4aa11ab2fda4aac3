/*
 * Builds a full-screen overlay panel from a layout and drives it through setters. Clicks on two of
 * its areas go to a registered listener, and a close button hides the panel. createFloatWindow
 * prepares the window parameters, and createFloatView inflates the layout and binds every child
 * view, so all setters and setLandscape need createFloatView to have run first. Two pieces of
 * state are shared between setters and click handlers: detailNameUrl, written by setDetailname and
 * read by both listener callbacks, and isClickClose, raised by the close button and read through
 * isClickCloseByUser.
 */
package com.calbedor.ahai.floatingball.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

public class HuoDongFloatWindowManager extends AIBaseWindowManager {

    private AHPictureView mHuodongTodaynewsFaguang;
    private AHPictureView mHuodongTodaynewsBg;
    private AHPictureView mHuodongTodaynewsClose;
    private LinearLayout mHuodongTodaynewsContent;
    private TextView mHuodongTodaynewsTitleTip;
    private TextView mHuodongTodaynewsScoremsg;
    private LinearLayout mHuodongTodaynewsJinbiLayout;
    private TextView mHuodongTodaynewsJinbiNum;
    private TextView mHuodongTodaynewsDouble;
    private TextView mHuodongTodaynewsRelatedmsg;
    private TextView mHuodongTodaynewsDetailname;
    private LinearLayout mHuodongTodaynewsLingquLayout;
    private TextView mHuodongTodaynewsLingqu;
    private TextView mHuodongTodaynewsTomorrow;
    private TextView mHuodongTodaynewsScoreroute;
    private TextView mHuodongTodaynewsDaterange;
    /**
     * Null until setDetailname runs; it is then overwritten on every call, even when the
     * accompanying name is empty.
     */
    private String detailNameUrl;
    /**
     * Only the close button sets this; nothing in this class resets it, so once true it stays true
     * for this instance.
     */
    private boolean isClickClose = false;
    private View mView;
    /**
     * Optional; while it is null, the two forwarded clicks do nothing.
     */
    OnClickListener mListener;

    public HuoDongFloatWindowManager(Context context) {
        super(context);
    }

    @Override
    public void createFloatWindow(Context context) {
        // A fresh parameter object is built on each call, so nothing set on an earlier one carries
        // over.
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's bounds pass to windows behind it,
        // while touches inside are consumed here.
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View createFloatView(Context context) {
        // Inflated with no parent, so the window parameters decide its size. Calling this again
        // replaces mView and rebinds every field to the new views.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_huodong_todaynews, null);
        mHuodongTodaynewsFaguang = (AHPictureView) mView.findViewById(R.id.huodong_todaynews_faguang);
        mHuodongTodaynewsBg = (AHPictureView) mView.findViewById(R.id.huodong_todaynews_bg);
        mHuodongTodaynewsClose = (AHPictureView) mView.findViewById(R.id.huodong_todaynews_close);
        mHuodongTodaynewsContent = (LinearLayout) mView.findViewById(R.id.huodong_todaynews_content);
        mHuodongTodaynewsTitleTip = (TextView) mView.findViewById(R.id.huodong_todaynews_title_tip);
        mHuodongTodaynewsScoremsg = (TextView) mView.findViewById(R.id.huodong_todaynews_scoremsg);
        mHuodongTodaynewsJinbiLayout = (LinearLayout) mView.findViewById(R.id.huodong_todaynews_jinbi_layout);
        mHuodongTodaynewsJinbiNum = (TextView) mView.findViewById(R.id.huodong_todaynews_jinbi_num);
        mHuodongTodaynewsDouble = (TextView) mView.findViewById(R.id.huodong_todaynews_double);
        mHuodongTodaynewsRelatedmsg = (TextView) mView.findViewById(R.id.huodong_todaynews_relatedmsg);
        mHuodongTodaynewsDetailname = (TextView) mView.findViewById(R.id.huodong_todaynews_detailname);
        mHuodongTodaynewsLingquLayout = (LinearLayout) mView.findViewById(R.id.huodong_todaynews_lingqu_layout);
        mHuodongTodaynewsLingqu = (TextView) mView.findViewById(R.id.huodong_todaynews_lingqu);
        mHuodongTodaynewsTomorrow = (TextView) mView.findViewById(R.id.huodong_todaynews_tomorrow);
        mHuodongTodaynewsScoreroute = (TextView) mView.findViewById(R.id.huodong_todaynews_scoreroute);
        mHuodongTodaynewsDaterange = (TextView) mView.findViewById(R.id.huodong_todaynews_daterange);

        // The glow image is always loaded from this fixed address, while the background is left to
        // callers through getBgImageView.
        mHuodongTodaynewsFaguang.setPictureUrl("https://images.example/assets/huodong_todaynews_faguang.png");
        mHuodongTodaynewsLingquLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // Sends the button's current text, so the listener can tell which label (set
                    // by setLingqu or setLingQuBtnText) was showing when it was pressed.
                    mListener.onLingQuClick(mHuodongTodaynewsLingqu.getText().toString(), detailNameUrl);
                }
            }
        });

        mHuodongTodaynewsDetailname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDetailNameClick(detailNameUrl);
                }
            }
        });

        mHuodongTodaynewsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before hide(), so anything that checks isClickCloseByUser
                // during or after hiding already sees true.
                isClickClose = true;
                hide();
            }
        });

        return mView;
    }

    @Override
    public View getFloatView() {
        return mView;
    }

    @Override
    public String getFloatViewTag() {
        return "HuoDongFloatWindowManager";
    }

    /**
     * State 1 shows the score message and hides the coin row and double text. State 2 shows the
     * coin row and hides both others. State 3 shows the coin row and hides the score message, but
     * leaves the double text as setDoubleText last set it. Any other value changes nothing.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                mHuodongTodaynewsJinbiLayout.setVisibility(View.GONE);
                mHuodongTodaynewsScoremsg.setVisibility(View.VISIBLE);
                mHuodongTodaynewsDouble.setVisibility(View.GONE);
                break;
            case 2:
                mHuodongTodaynewsJinbiLayout.setVisibility(View.VISIBLE);
                mHuodongTodaynewsScoremsg.setVisibility(View.GONE);
                mHuodongTodaynewsDouble.setVisibility(View.GONE);
                break;
            case 3:
                mHuodongTodaynewsJinbiLayout.setVisibility(View.VISIBLE);
                mHuodongTodaynewsScoremsg.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Null or empty input is ignored, so the previous text (initially the layout's own) stays
     * visible. The setters below that show text follow the same rule.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mHuodongTodaynewsTitleTip.setText(title);
        }
    }

    public void setScoreMsg(String scoremsg) {
        if (!TextUtils.isEmpty(scoremsg)) {
            mHuodongTodaynewsScoremsg.setText(scoremsg);
        }
    }

    public void setJinBiNum(String num) {
        if (!TextUtils.isEmpty(num)) {
            mHuodongTodaynewsJinbiNum.setText(num);
        }
    }

    public void setRelatedmsg(String relatedmsg) {
        if (!TextUtils.isEmpty(relatedmsg)) {
            mHuodongTodaynewsRelatedmsg.setText(relatedmsg);
        }
    }

    /**
     * The url is stored unconditionally, even when null, while the visible name changes only for a
     * non-empty value.
     */
    public void setDetailname(String detailname, String url) {
        this.detailNameUrl = url;
        if (!TextUtils.isEmpty(detailname)) {
            mHuodongTodaynewsDetailname.setText(detailname);
        }
    }

    /**
     * Writes the same TextView as setLingQuBtnText; whichever runs last decides the label, and the
     * click handler passes it on.
     */
    public void setLingqu(String lingqu) {
        if (!TextUtils.isEmpty(lingqu)) {
            mHuodongTodaynewsLingqu.setText(lingqu);
        }
    }

    public void setScoreroute(String scoreroute) {
        if (!TextUtils.isEmpty(scoreroute)) {
            mHuodongTodaynewsScoreroute.setText(scoreroute);
        }
    }

    public void setDaterange(String daterange) {
        if (!TextUtils.isEmpty(daterange)) {
            mHuodongTodaynewsDaterange.setText(daterange);
        }
    }

    /**
     * Unlike the plain text setters, empty input hides the view instead of keeping the old text.
     * Combined with setState(3), this decides whether the double text shows.
     */
    public void setDoubleText(String doubleText) {
        if (TextUtils.isEmpty(doubleText)) {
            mHuodongTodaynewsDouble.setVisibility(View.GONE);
        } else {
            mHuodongTodaynewsDouble.setVisibility(View.VISIBLE);
            mHuodongTodaynewsDouble.setText(doubleText);
        }
    }

    /**
     * Empty input hides the line; non-empty input shows it with the new text.
     */
    public void setTomorrowText(String tomorrowText) {
        if (TextUtils.isEmpty(tomorrowText)) {
            mHuodongTodaynewsTomorrow.setVisibility(View.GONE);
        } else {
            mHuodongTodaynewsTomorrow.setVisibility(View.VISIBLE);
            mHuodongTodaynewsTomorrow.setText(tomorrowText);
        }
    }

    public void setLingQuBtnText(String s) {
        if (!TextUtils.isEmpty(s)) {
            mHuodongTodaynewsLingqu.setText(s);
        }
    }

    /**
     * Exposes the background picture so a caller can load its image or adjust it.
     */
    public AHPictureView getBgImageView() {
        return mHuodongTodaynewsBg;
    }

    /**
     * Landscape gives a 290 dp background width and a 5 dp top margin on the close button;
     * portrait gives 300 dp and 8 dp. The content's 30 dp bottom margin is the same in both. The
     * application context supplies the density for the dp-to-pixel conversion.
     */
    public void setLandscape(boolean isLandscape) {
        if (isLandscape) {
            // The width is written directly into the existing layout params. The setMargins calls
            // that follow request a new layout pass.
            mHuodongTodaynewsBg.getLayoutParams().width = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 290);
            setMargins(mHuodongTodaynewsClose, 0, ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 5), 0, 0);
            setMargins(mHuodongTodaynewsContent, 0, 0, 0, ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 30));
        } else {
            mHuodongTodaynewsBg.getLayoutParams().width = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 300);
            setMargins(mHuodongTodaynewsClose, 0, ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 8), 0, 0);
            setMargins(mHuodongTodaynewsContent, 0, 0, 0, ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 30));
        }
    }

    /**
     * The margins are in pixels. If the view's params are not MarginLayoutParams, nothing happens.
     * requestLayout makes the new margins take effect on the next layout pass.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Tells callers whether the panel was dismissed through its close button rather than hidden
     * some other way.
     */
    public boolean isClickCloseByUser() {
        return isClickClose;
    }

    /**
     * Receives the two forwarded clicks. Both callbacks get whatever detailNameUrl holds at click
     * time, possibly null.
     */
    public interface OnClickListener {
        void onLingQuClick(String lingquText, String detailNameUrl);

        void onDetailNameClick(String detailNameUrl);

    }

    /**
     * Replaces any earlier listener; passing null stops the clicks from being forwarded.
     */
    public void setClickListener(OnClickListener listener) {
        this.mListener = listener;
    }
}
