/*
 * Combines a sectioned list with a LetterListView sidebar into one fast-scroll widget and shows
 * the chosen letter in a brief popup. init inflates the layout and finds both child views, and
 * setAdapter and setLetters then connect them. Dragging on the sidebar calls
 * Letter1ListViewListener, which jumps the list to the letter's section and calls showPopup. The
 * popup exists only after initOverlay has run, and a shared Handler hides it 1.5 seconds after the
 * last letter change. extractLetters builds sidebar entries from the same map an adapter is filled
 * from, so their section indexes agree.
 */
package com.miravex.autohome.common.view.pinnedheader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickIndexListView extends FrameLayout {
    public PinnedHeaderListView brandsView;
    private LetterListView letterListView;
    private SectionedBaseAdapter brandsMainAdapter;
    private Context mContext;
    private PopupWindow mPopupWindow;
    /**
     * Created during construction, so its Runnables run on that thread's looper.
     */
    private Handler mHandler = new Handler();
    private TextView overlay;
    private LayoutInflater mInflater;
    private boolean isOffSex;
    private View rootView;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext is already set here;
     * the value is 35 dp converted to pixels.
     */
    private int offSex = ScreenUtils.dpToPxInt(getContext(), 35);

    public QuickIndexListView(Context context) {
        super(context);
        init(context);
    }

    public QuickIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setListItemClickListener(AdapterView.OnItemClickListener listener) {
        brandsView.setOnItemClickListener(listener);
    }

    public void setListViewChoiceMode(int choiceMode) {
        brandsView.setChoiceMode(choiceMode);
    }

    public void initOverlay(Activity activity, View rootView) {
        // Only the first call builds the popup; later calls keep the first rootView and overlay.
        if (mPopupWindow == null) {
            this.rootView = rootView;
            overlay = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_overlay, null);
            // The popup's width and height come from two dimension resources, read in pixels.
            int height = getResources().getDimensionPixelSize(2131165244);
            int width = getResources().getDimensionPixelSize(2131165245);
            mPopupWindow = new PopupWindow(overlay, width, height);
        }
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        RelativeLayout rt = (RelativeLayout) mInflater.inflate(R.layout.quickindex_view, null);
        RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The inflated layout had no parent when it was inflated, so the match-parent params given
        // here decide its size inside this frame.
        addView(rt, ly);

        brandsView = (PinnedHeaderListView) rt.findViewById(R.id.brands_view);
        brandsView.setDividerHeight(context.getResources().getDimensionPixelOffset(R.dimen.list_divider));
        brandsView.setDivider(new ColorDrawable(SkinsUtil.getColor(mContext, "bgcolor33")));
        letterListView = (LetterListView) rt.findViewById(R.id.brands_sidrbar);
    }

    public Object getItem(int section, int position) {
        return brandsMainAdapter.getItem(section, position);
    }

    public void setOffsex(boolean isOffSex) {
        this.isOffSex = isOffSex;
    }

    private void showPopup(String text) {
        // Without initOverlay, letter changes still move the list but show no popup.
        if (mPopupWindow == null || rootView == null)
            return;
        // Cancelling the pending hide first means each new letter restarts the 1500 ms timer, so
        // the popup stays up for the whole drag.
        mHandler.removeCallbacks(dismissRunnable);
        overlay.setText(text);
        if (mPopupWindow.isShowing()) {
            // When the popup is already visible, only its text changes and its position stays the
            // same.
            mPopupWindow.update();
        } else {
            if (isOffSex) {
                // With isOffSex set, the popup is shifted horizontally from the center by offSex
                // pixels.
                mPopupWindow.showAtLocation(rootView, Gravity.CENTER, offSex, 0);
            } else {
                mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }

        dismissPopupDelayed();
    }

    private void dismissPopupDelayed() {
        // dismissPopup checks isShowing, so a popup that was closed in the meantime is left alone
        // when this fires.
        mHandler.postDelayed(dismissRunnable, 1500);
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissPopup();
        }
    };

    public void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Must be called before getItem, notifyDataSetChanged or any sidebar touch, because all of
     * them use brandsMainAdapter.
     */
    public void setAdapter(SectionedBaseAdapter adapter) {
        brandsMainAdapter = adapter;
        brandsView.setAdapter(adapter);
    }

    public void setAdapter(SectionedBaseAdapter adapter, ArrayList<LetterListView.LetterEntity> letters) {
        setAdapter(adapter);
        setLetters(letters);
    }

    public void setLetters(ArrayList<LetterListView.LetterEntity> letters) {
        letterListView.setPy(letters);
        // Each call installs a new listener instance, replacing the previous one.
        letterListView.setOnTouchingLetterChangedListener(new Letter1ListViewListener());
    }

    public void setLetterListViewShowed(boolean isShowed) {
        letterListView.setVisibility(isShowed ? View.VISIBLE : View.GONE);
    }

    public static ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<QuickIndexBaseEntity>> map) {
        ArrayList<LetterListView.LetterEntity> letters = null;
        // Returns null, not an empty list, for a null or empty map.
        if (map == null || map.size() <= 0)
            return letters;

        letters = new ArrayList<>();

        List<Map.Entry<String, List<QuickIndexBaseEntity>>> list = new ArrayList<>(map.entrySet());

        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, List<QuickIndexBaseEntity>> entity = list.get(i);
            // Each key must be non-empty, or substring throws.
            String firstLetter = entity.getKey().substring(0, 1);// 获取首字母
            // The raw cast needs every value to be an ArrayList or null; any other List type
            // throws ClassCastException.
            ArrayList<QuickIndexBaseEntity> carlist = (ArrayList) entity.getValue();
            if (carlist != null && carlist.size() > 0) {
                LetterListView.LetterEntity le = new LetterListView.LetterEntity();
                le.letter = firstLetter;
                le.data = entity.getKey();
                // section is the entry's position in map order and still counts entries that are
                // skipped for being empty. For example, {"A":[a], "B":[], "C":[c]} gives A with
                // section 0 and C with section 2, which matches the section order
                // SimpleSectionAdapter.setData builds from the same map.
                le.section = i;
                letters.add(le);
            }
        }

        return letters;
    }

    private class Letter1ListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterShow(LetterListView.LetterEntity letterEntity) {
            // getPositionForSection turns the section index into a flat list position, so
            // setSelection lands on that section.
            brandsView.setSelection(brandsMainAdapter.getPositionForSection(letterEntity.section));
            showPopup(letterEntity.letter);
        }
    }

    public void scrollToTop() {
        if (brandsView != null) {
            // Clears any pixel scroll offset first, then selects the first row after the list's
            // header views.
            brandsView.scrollTo(0, 0);
            brandsView.setSelectionAfterHeaderView();
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        brandsView.setOnScrollListener(l);
    }

    /**
     * 设置选中位置
     * 
     * @param selection
     */
    public void setSelection(int selection) {
        brandsView.setSelection(selection);
    }

    public void notifyDataSetChanged() {
        brandsMainAdapter.notifyDataSetChanged();
    }

    public PinnedHeaderListView getPinnedHeaderListView() {
        return brandsView;
    }
}
