/*
 * Shows a tagged title above a featured-reply view, both inflated from one layout directly into
 * this `LinearLayout`. Each constructor runs `initView`, which resolves the two children. The
 * title is updated through `setRead` and `setData`. The reply view is public so callers can bind
 * it themselves.
 */
package com.calbedor.main.club.view.body;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.model.AHTitleTagInfoModel;

public class OneTextViewBodyView extends LinearLayout {
    private TagTextBodyView mTitle;
    public GodCommentBodyView mGodCommentBodyView;

    public OneTextViewBodyView(Context context) {
        super(context);
        initView(context);
    }

    public OneTextViewBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OneTextViewBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OneTextViewBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // With no context nothing is inflated and both fields stay null, which is why the setters
        // check for null.
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing `this` as the parent attaches the layout's children straight to this view.
        inflater.inflate(R.layout.cardlib_card_one_title_view, this);
        mTitle = (TagTextBodyView) findViewById(R.id.cardlib_title);
        mGodCommentBodyView = (GodCommentBodyView) findViewById(R.id.cardlib_god_comment);
    }

    public void setRead(boolean isRead) {
        if (mTitle != null) {
            mTitle.setRead(isRead);
        }
    }

    public void setData(AHTitleTagInfoModel titleInfo, String title, boolean isRead) {
        // A null or empty title skips the update, so the title view keeps whatever it showed
        // before, including its previous read state.
        if (!TextUtils.isEmpty(title)) {
            if (mTitle != null) {
                mTitle.setTagView(titleInfo, title, isRead);
            }
        }
    }
}
