/*
 * Builds the bottom bar of a picture browser from an inflated layout and exposes its root view for
 * the caller to attach. It also provides the current and total page labels, both in the alternate
 * bold font, and a save button whose click listener the caller supplies.
 */
package com.calbedor.mainlib.business.uikit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.FontsUtil;

/**
 * @Description 图片浏览Activity默认的底部View
 */
public class AHPhotoBrowserDefaultFooter {

    private static final String TAG = "AHPhotoBrowserDefaultFooter";
    private Context mContext;
    private View mFooterView;

    private TextView mCurrent;

    private TextView mCount;

    private View mSave;

    public AHPhotoBrowserDefaultFooter(Context context) {
        mContext = context;
        // Inflated with a null root, so the view has no parent or layout params until the caller
        // adds it somewhere.
        mFooterView = View.inflate(mContext, R.layout.layout_picture_browser_default_footer, null);

        mCurrent = (TextView) mFooterView.findViewById(R.id.picture_browser_current);
        mCount = (TextView) mFooterView.findViewById(R.id.picture_browser_count);
        mSave = mFooterView.findViewById(R.id.picture_browser_save);
        mCurrent.setTypeface(FontsUtil.getAlternateBoldFont());
        mCount.setTypeface(FontsUtil.getAlternateBoldFont());
    }

    public View getDefaultFooter() {
        return mFooterView;
    }

    public void setCurrentNum(String num) {
        mCurrent.setText(num);
    }

    public void setCountNum(String num) {
        // The count label carries its own separator, so passing 12 shows " / 12" beside the
        // current-number label.
        mCount.setText(" / " + num);
    }
    public View getSaveView() {
        return mSave;
    }
    public void setSaveListener(@Nullable View.OnClickListener listener) {
        mSave.setOnClickListener(listener);
    }
}
