/*
 * Five clickable star images make up a rating picker. Tapping star n sets the rating to n: the
 * first n stars get the filled image, the rest get the empty image, and the count is stored and
 * passed to the listener. setCounts applies any count through the same path without a tap.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miravex.autohome.R;

public class KoubeiStarsLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The array order fixes each star's position, and setChecked relies on it when it fills the
     * first count stars.
     */
    private ImageView[] ivstars;
    private CheckedListener checkedListener;

    public KoubeiStarsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KoubeiStarsLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.car_koubei_stars_layout, this);
        ivstars = new ImageView[5];
        ivstars[0] = iv(R.id.ib_koubei_stars_layout_star1);
        ivstars[1] = iv(R.id.ib_koubei_stars_layout_star2);
        ivstars[2] = iv(R.id.ib_koubei_stars_layout_star3);
        ivstars[3] = iv(R.id.ib_koubei_stars_layout_star4);
        ivstars[4] = iv(R.id.ib_koubei_stars_layout_star5);
        for (ImageView iv : ivstars) {
            iv.setOnClickListener(this);
        }
    }

    public void setCheckedListener(CheckedListener l) {
        checkedListener = l;
    }

    /**
     * The count is not clamped. For example, setCounts(7) fills all five stars while
     * getCheckedCount returns 7, and a value of 0 or less leaves every star empty.
     */
    public void setCounts(int count) {
        setChecked(count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_koubei_stars_layout_star1:
            setChecked(1);
            break;
        case R.id.ib_koubei_stars_layout_star2:
            setChecked(2);
            break;
        case R.id.ib_koubei_stars_layout_star3:
            setChecked(3);
            break;
        case R.id.ib_koubei_stars_layout_star4:
            setChecked(4);
            break;
        case R.id.ib_koubei_stars_layout_star5:
            setChecked(5);
            break;
        }
    }

    /**
     * This stays 0 until setChecked first runs.
     */
    private int checkedCount;

    // 前 count 颗星显示为选中，其余显示为未选中
    private void setChecked(int count) {
        checkedCount = count;
        int i = 0;
        for (ImageView iv : ivstars) {
            if (i < count) {
                iv.setImageResource(R.drawable.pic_buy_bar_fill);
            } else {
                iv.setImageResource(R.drawable.pic_buy_bar_null);
            }
            ++i;
        }
        // The listener is called even when the count has not changed, and for programmatic counts
        // as well as taps.
        if (checkedListener != null)
            checkedListener.onChecked(count);
    }

    public interface CheckedListener {
        void onChecked(int number);
    }

    private ImageView iv(int id) {
        return (ImageView) findViewById(id);
    }

    public int getCheckedCount() {
        return checkedCount;
    }

}
