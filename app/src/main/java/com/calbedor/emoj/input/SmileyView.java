package com.calbedor.emoj.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.emoj.entity.ConfigJsonEntity;
import com.calbedor.emoj.utils.DimmenUtils;
import com.calbedor.emoj.utils.EmojSpHelper;
import com.calbedor.emoj.utils.EmojStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard below the comment input: pages of emoticons (6 columns x 4 rows, the last
 * cell of each page deletes) in a pager with a dot indicator. The emoticons are those of the emoji
 * package stored on the device; the pages are built once the input handler is set.
 */
public class SmileyView extends LinearLayout {
    private static final int COLUMNS = 6;
    private static final int ROWS = 4;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<View> mPages = new ArrayList<>();
    private EmotionInputHandler mInputHandler;
    private SmileyInput mSmileyInput;

    public SmileyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        int pad = DimmenUtils.dip2px(context, 8);
        mIndicator.setPadding(0, pad, 0, pad);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setSmileyInputView(SmileyInput smileyInput) {
        mSmileyInput = smileyInput;
    }

    public SmileyInput getSmileyInputView() {
        return mSmileyInput;
    }

    public void setInputHandler(EmotionInputHandler handler) {
        mInputHandler = handler;
        buildPages();
    }

    private Smiley loadSmiley() {
        String json;
        try {
            json = EmojSpHelper.getString(EmojStringUtil.SMILEY_AUTOMOJ, ConfigJsonEntity.getInstance().getLocal_emoji());
        } catch (Exception e) {
            json = ConfigJsonEntity.getInstance().getLocal_emoji();
        }
        return Smiley.parseSimleyMapString("automoj", Smiley.TYPE_IMAGE, json);
    }

    private void buildPages() {
        mPages.clear();
        Smiley smiley = loadSmiley();
        int perPage = COLUMNS * ROWS - 1;
        int pageCount = Math.max(1, (smiley.getCount() + perPage - 1) / perPage);
        for (int page = 0; page < pageCount; page++) {
            mPages.add(new EmotionGridView(getContext(), smiley, COLUMNS, ROWS, page * perPage, mInputHandler));
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildDots(pageCount);
    }

    private void buildDots(int count) {
        mIndicator.removeAllViews();
        mIndicator.setVisibility(count > 1 ? VISIBLE : GONE);
        int size = DimmenUtils.dip2px(getContext(), 6);
        int margin = DimmenUtils.dip2px(getContext(), 4);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mIndicator.addView(dot, params);
        }
        selectDot(0);
    }

    private void selectDot(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) mIndicator.getChildAt(i).getBackground();
            shape.setColor(i == selected ? Color.parseColor("#888888") : Color.parseColor("#D8D8D8"));
        }
    }
}
