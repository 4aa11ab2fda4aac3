/*
 * Text-entry drawer built on AHUpDrawer, holding a comment box, send and cancel buttons, a counter
 * tip, a title tip and an optional face-icon grid. initdrawer, run by both constructors, inflates
 * the layout into the base content view and wires every listener. Opening clears the text and
 * focuses the box, at once or after 300 ms. Closing hides the keyboard and the grid, hands the
 * text to the callback and tells the close listener 100 ms later through the handler. Two flags
 * link to onSizeChanged: when the view grows because the keyboard went away, the drawer closes
 * unless an open is still pending or the face grid is taking the keyboard's place.
 */
package com.calbedor.mainlib.common.view.drawerview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.adapter.FaceGridViewAdapter;
import com.calbedor.mainlib.business.ui.picture.bean.FaceEntity;
import com.calbedor.mainlib.common.util.ResUtil;

public class AHEditDrawer extends AHUpDrawer {
    private EditText edit;
    private TextView tvFinish;
    private TextView tvCancel;
    private TextView tvTip;
    private TextView tvTitleTip;
    /**
     * Set by the first onSizeChanged call that finds it still zero, so it keeps the first non-zero
     * height seen; later calls never change it.
     */
    private int hMin = 0;
    /**
     * 0 hides the face row; 1 shows it and relabels the finish button; other values only store the
     * number.
     */
    private int fromtype = 0;
    /**
     * True while the face grid stands in for the keyboard, so the resize from hiding the keyboard
     * does not close the drawer.
     */
    private boolean flag = false;
    /**
     * True from the start of an open until the edit box has taken focus; it blocks closing on
     * resize during that window.
     */
    private boolean flagOpen = false;
    private GridView faceGrid;
    private FaceGridViewAdapter faceGridViewAdapter;
    private View.OnClickListener mOnFinishClickListener;
    private View.OnClickListener mCancelOnClickListener;
    private View faceLayout;
    private View viewface;
    private Context ctx;
    /**
     * Message 1 runs the close listener; closeDrawer removes any pending message before posting,
     * so several closes within 100 ms give one onClose call.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg2) {
            if (msg2.what == 1) {
                onEditDrawerCloseListener.onClose();
            }
        }
    };
    private EditDrawerCallBack mCallBack = null;

    public AHEditDrawer(Context context) {
        super(context);
        this.ctx = context;
        initdrawer();
    }

    /**
     * Needs the views from initdrawer, which both constructors build before returning, so it can
     * be called right after construction.
     */
    public void setFromtype(int type) {
        this.fromtype = type;
        if (fromtype == 0) {
            faceLayout.setVisibility(View.GONE);
        } else if (fromtype == 1) {
            faceLayout.setVisibility(View.VISIBLE);
            tvFinish.setText("完成");
        }
    }

    public AHEditDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initdrawer();
    }

    public EditText getEdit() {
        return edit;
    }

    public TextView getTip() {
        return tvTip;
    }

    public TextView getTitleTip() {
        return tvTitleTip;
    }

    public void setCommentTitleTip() {
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText("评论");
        tvTitleTip.setTextColor(ResUtil.getColor(context, "ahlib_textcolor03"));
    }

    public void setCommentTitleTip(String str) {
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText(str);
        tvTitleTip.setTextColor(ResUtil.getColor(context, "ahlib_textcolor03"));
    }

    /**
     * Also sets the text colour, but the text watcher sets its own colour again on the next edit.
     */
    public void setEditorHint(String hint) {
        edit.setHint(hint);
        edit.setTextColor(ResUtil.getColor(context, "ahlib_textcolor05"));
    }

    public TextView getFinish() {
        return tvFinish;
    }

    /**
     * Example: oldh 800 and h 1200 means the view grew, which is read as the keyboard closing, so
     * the drawer closes unless flag or flagOpen is set. The oldh 0 check skips the first layout,
     * when every size counts as growth.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("oylog", "h:" + h + " oldh:" + oldh);

        if (h < oldh) {
            Log.i("oylog", "大变小");
        } else if (h > oldh && oldh != 0) {
            Log.i("oylog", "小变大");
            // the soft keyboard was hidden by the user: close the drawer as well
            if (!flag && !flagOpen) {
                closeDrawer();
            }
        }
        if (hMin == 0) {
            hMin = h;
        } else {
            int hh = hMin;
        }
    }

    /**
     * Unlike openDrawer, this always waits 300 ms before focusing, and flagOpen stays true until
     * then.
     */
    @Override
    public void openDrawerNoAnim() {
        super.openDrawerNoAnim();
        Log.i("oylog", "opennoanim");
        flag = false;
        flagOpen = true;
        // Clearing the text fires the text watcher, which disables the finish button until
        // something is typed.
        edit.setText("");
        tvTip.setText("0/300");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                flagOpen = false;
            }
        }, 300);

    }

    @Override
    public void openDrawer() {
        super.openDrawer();
        Log.i("oylog", "open");
        flag = false;
        flagOpen = true;
        edit.setText("");
        tvTip.setText("0/300");
        // Lollipop and later, when not on Flyme, focus at once; older systems and Flyme wait 300
        // ms, with flagOpen shielding that window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isFlyme()) {
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            flagOpen = false;
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    edit.setFocusable(true);
                    edit.setFocusableInTouchMode(true);
                    edit.requestFocus();
                    flagOpen = false;
                }
            }, 300);
        }
    }
    /**
     * Example: brand "MEIZU" matches whatever the display string holds; any other brand matches
     * only if Build.DISPLAY contains "Flyme" or "flyme".
     */
    public boolean isFlyme() {
        final String brand = Build.BRAND;
        final String device = Build.DISPLAY;
        if ("meizu".equalsIgnoreCase(brand)) {
            return true;
        }
        return device != null && (device.contains("Flyme") || device.contains("flyme"));
    }

    /**
     * Uses the context and content fields from AHUpDrawer; the context must be an Activity, since
     * it is cast to one for the face adapter, and any other context throws ClassCastException.
     */
    private void initdrawer() {
        setCancelButtonEnable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.ahlib_comment, null);
        view.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
        ImageView img_comment_line = (ImageView) view.findViewById(R.id.ah_comment_line);
        ImageView img_comment_before_line = (ImageView) view.findViewById(R.id.ah_comment_before_line);
        img_comment_line.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor02"));
        img_comment_before_line.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor02"));
        View operation_layout = view.findViewById(R.id.operationlayout);
        operation_layout.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor05"));
        // An empty listener makes the operation bar clickable, so taps on it are consumed there
        // and go no further.
        operation_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewface = view.findViewById(R.id.img_face);
        faceLayout = view.findViewById(R.id.faceLayout);
        faceLayout.setVisibility(View.GONE);
        // Toggles between keyboard and face grid: a visible grid is hidden, flag is cleared and
        // the keyboard is forced up; otherwise the keyboard is hidden, flag is set and the grid
        // shows 300 ms later, with the icon swapped to match.
        viewface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceGrid.getVisibility() == View.VISIBLE) {
                    faceGrid.setVisibility(View.GONE);
                    flag = false;
                    viewface.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    viewface.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_keyboard);
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    // Keeps the resize caused by hiding the keyboard from closing the drawer. flag
                    // is cleared when the keyboard comes back or the drawer opens again.
                    flag = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceGrid.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                invalidate();
            }
        });
        content.addView(view);
        tvFinish = (TextView) view.findViewById(R.id.unifiedcomment_submit);
        tvCancel = (TextView) view.findViewById(R.id.unifiedcomment_cancel);
        tvTip = (TextView) view.findViewById(R.id.unifiedcomment_tip);
        tvTitleTip = (TextView) view.findViewById(R.id.title_tip);
        edit = (EditText) view.findViewById(R.id.unifiedcomment_edit);
        edit.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
        edit.setTextColor(ResUtil.getColor(context, "ahlib_textcolor04"));
        // Only afterTextChanged acts, judging the trimmed text, so whitespace alone counts as
        // empty: "   " greys the text and disables the finish button.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txtContent = s.toString().trim();
                if (TextUtils.isEmpty(txtContent) || txtContent.length() <= 0) {
                    edit.setTextColor(ResUtil.getColor(ctx, "ahlib_textcolor05"));
                    tvFinish.setEnabled(false);
                    tvFinish.setTextColor(ResUtil.getColor(context, "ahlib_textcolor05"));
                } else {
                    edit.setTextColor(ResUtil.getColor(ctx, "ahlib_textcolor04"));
                    tvFinish.setEnabled(true);
                    tvFinish.setTextColor(ResUtil.getColor(context, "ahlib_textcolor02"));
                }
            }
        });

        Activity activity = (Activity) context;
        faceGrid = (GridView) view.findViewById(R.id.face_icon);
        faceGridViewAdapter = new FaceGridViewAdapter(activity);
        faceGrid.setAdapter(faceGridViewAdapter);
        // The face code goes in at the cursor, then the cursor jumps to the end. Example: text
        // "ab" with the cursor at 1 and code "[x]" gives "a[x]b" with the cursor at 5, not 4.
        faceGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                FaceEntity face = faceGridViewAdapter.faces[position];
                edit.getText().insert(edit.getSelectionStart(), face.faceCode);
                edit.setSelection(edit.getText().toString().length());
            }
        });

        tvFinish.setText("发送");
        // Closes first, so the callback gets the text before the finish listener runs; the text is
        // not cleared, so the listener can still read it. The listener gets the inflated root
        // view, not the button.
        tvFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                if (mOnFinishClickListener != null) {
                    mOnFinishClickListener.onClick(view);
                }
            }
        });

        // Runs the cancel listener before closing, the reverse of the finish order.
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCancelOnClickListener != null) {
                    mCancelOnClickListener.onClick(view);
                }
                closeDrawer();
            }
        });
    }

    /**
     * Moves the cursor to the end for non-empty text; null or "" leaves the cursor where setText
     * put it.
     */
    public void setEditText(String str) {
        edit.setText(str);
        if (!TextUtils.isEmpty(str)) {
            edit.setSelection(str.length());
        }
    }

    public void setEditSelection(int str) {
        edit.setSelection(str);
    }

    /**
     * Returns the cleaned text from getContent, while getEditString returns the raw text.
     */
    public String getEditContent() {
        String ret = getContent();
        return ret;
    }
    public String getEditString() {
        return edit.getText().toString();
    }
    /**
     * Every ASCII double quote becomes “, so say "hi" turns into say “hi“; after that, only a
     * backslash in the last place is touched, so a\b stays as it is.
     */
    private String getContent() {
        String TxtContent = edit.getText().toString().replace("\"", "“");
        // a trailing backslash is replaced by its full-width form
        if (TxtContent.lastIndexOf("\\") != -1) {
            if (TxtContent.lastIndexOf("\\") == (TxtContent.length() - 1)) {
                TxtContent = TxtContent.substring(0, TxtContent.length() - 1);
                TxtContent += "＼";
            }
        }
        return TxtContent;
    }

    public void setOnFinishClickListener(View.OnClickListener onClickListener) {
        mOnFinishClickListener = onClickListener;
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        mCancelOnClickListener = onClickListener;
    }

    /**
     * Leaves the text in place; only the next openDrawer or openDrawerNoAnim clears it. The grid
     * and face icon go back to their closed state here, so a later open starts in keyboard mode.
     */
    @Override
    public void closeDrawer() {
        super.closeDrawer();
        Log.i("oylog", "close");
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
        faceGrid.setVisibility(View.GONE);
        viewface.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
        if (null != mCallBack) {
            mCallBack.getEditText(edit.getText().toString());
        }
        // No message is sent while no close listener is set, so a listener set after closing gets
        // no onClose for that close.
        if (onEditDrawerCloseListener != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Checks the raw text, unlike the finish button, so whitespace alone still asks the callback
     * to show its dialog.
     */
    public void showDraftDialog() {
        if (!TextUtils.isEmpty(edit.getText())) {
            if (null != mCallBack) {
                mCallBack.showAlertDialog();
            }
        }
    }

    public void setCallBack(EditDrawerCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * getEditText gets the box's full text on every close; showAlertDialog is asked for only
     * through showDraftDialog.
     */
    public interface EditDrawerCallBack {
        void getEditText(String text);

        void showAlertDialog();
    }

    private OnEditDrawerCloseListener onEditDrawerCloseListener;

    public void setOnEditDrawerCloseListener(OnEditDrawerCloseListener onEditDrawerCloseListener) {
        this.onEditDrawerCloseListener = onEditDrawerCloseListener;
    }

    public interface OnEditDrawerCloseListener {
        void onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("keydown");
        return super.onKeyDown(keyCode, event);
    }
}
