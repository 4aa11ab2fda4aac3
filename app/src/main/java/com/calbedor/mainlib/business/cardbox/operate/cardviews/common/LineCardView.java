/*
 * A divider whose single child view becomes a 1-pixel line, a 10 dp blank band, or is hidden
 * entirely, according to a type string from card data.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class LineCardView extends LinearLayout {
    private View mLineView;
    private Context mContext;

    public LineCardView(Context context) {
        this(context, null);
    }

    public LineCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.ahcardbox_line_card_view_layout, this);
        mLineView = this.findViewById(R.id.card_line_view);
    }

    /**
     * 设置该View是否隐藏，是否展示浅色还是深色
     *
     * @param blankType 1：实线，浅色，2：空白，深色，其他：隐藏
     */
    public void setLineType(String blankType) {
        // Visibility is reset first so a divider hidden by an earlier call shows again when the
        // view is rebound; only an unknown type, including null, hides it again.
        setVisibility(View.VISIBLE);
        LayoutParams params;
        if ("1".equals(blankType)) {
            // 设置line类型为实线
            params = (LayoutParams) mLineView.getLayoutParams();
            params.height = 1;
            mLineView.setLayoutParams(params);
            mLineView.setBackgroundColor(mContext.getResources().getColor(R.color.ahcardbox_color07));
        } else if ("2".equals(blankType)) {
            // 设置line类型为空白
            params = (LayoutParams) mLineView.getLayoutParams();
            params.height = ScreenUtils.dpToPxInt(mContext, 10);
            mLineView.setLayoutParams(params);
            mLineView.setBackgroundColor(mContext.getResources().getColor(R.color.ahcardbox_color20));
        } else {
            //其他的，隐藏
            setVisibility(View.GONE);
        }
    }
}
