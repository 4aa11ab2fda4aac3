/*
 * Implements a drawer that slides up for writing a comment. Opening clears the edit field, resets
 * the tip text, then focuses the field and shows the soft keyboard, either at once or after 300 ms
 * depending on the platform check. While it is open, a text watcher enables the finish button only
 * for non-blank text, and a toggle swaps between the keyboard and a grid of faces that insert
 * codes at the cursor. Closing hides the keyboard and the face panel, then passes the raw text to
 * EditDrawerCallBack and notifies the close listener, in that order. Callers register finish and
 * cancel listeners and read the text either raw or through getEditContent, which replaces some
 * characters.
 */
package com.calbedor.main.article.negative;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.business.ui.picture.adapter.FaceGridViewAdapter;
import com.calbedor.mainlib.business.ui.picture.bean.FaceEntity;
import com.calbedor.mainlib.common.util.ResUtil;

public class ArticleEditDrawer extends AHUpDrawer {
    private GridView faceGrid;
    private FaceGridViewAdapter faceGridViewAdapter;
    private View viewface, faceLayout;
    /**
     * Mode set by setFromtype: 0 hides the face panel, 1 shows it. Any other value is stored
     * without changing the layout.
     */
    private int fromtype = 0;
    private TextView tvFinish, tvCancel, tvTip, tvTitleTip;
    private EditTextPreIme edit;
    private View.OnClickListener mOnFinishClickListener;
    private View.OnClickListener mCancelOnClickListener;
    private OnEditDrawerCloseListener onEditDrawerCloseListener;

    /**
     * Optional receiver of the text on close and of the draft prompt. When it is null, both steps
     * are skipped.
     */
    private EditDrawerCallBack mCallBack = null;
    private Context ctx;
    private boolean flag = false;
    /**
     * True from the moment an open starts until the edit field has been given focus. On the
     * delayed paths it stays true for the 300 ms wait.
     */
    private boolean flagOpen = false;
    /**
     * Only read and written through the accessors below; nothing in this class changes it.
     */
    private boolean isOpening = false;

    public LinearLayout vForwardMoveContainer;
    public ImageView vForwardMoveImg;
    /**
     * Public toggle state flipped by the forward-move image. Callers read it directly, and it is
     * not reset when the drawer opens or closes.
     */
    public boolean isForwardMove = false;


    public boolean isOpening() {
        return isOpening;
    }

    public void setOpening(boolean opening) {
        isOpening = opening;
    }

    public ArticleEditDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initdrawer();
    }

    public ArticleEditDrawer(Context context) {
        super(context);
        ctx = context;
        initdrawer();
    }

    /**
     * Case 1 also relabels the finish button, and case 0 does not restore the label. Switching
     * from 1 back to 0 therefore keeps the case-1 text.
     */
    public void setFromtype(int type) {
        fromtype = type;
        switch (fromtype) {
            case 0:
                faceLayout.setVisibility(View.GONE);
                break;
            case 1:
                faceLayout.setVisibility(View.VISIBLE);
                tvFinish.setText("完成");
                break;
            default:
                break;
        }
    }

    public EditText getEdit(){
        return edit;
    }

    public TextView getTip() {
        return tvTip;
    }

    public TextView getTitleTip() {
        return tvTitleTip;
    }

    public void setCommentTitleTip(){
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText("评论");
        // Relies on the context field inherited from the parent drawer rather than ctx.
        tvTitleTip.setTextColor(ResUtil.getColor(context, "ahlib_textcolor03"));
    }


    public void setCommentTitleTip(String commentTitleTip){
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText(commentTitleTip);
        tvTitleTip.setTextColor(ResUtil.getColor(context, "ahlib_textcolor03"));
    }

    public void setEditorHint(String hintText){
        edit.setHint(hintText);
        edit.setTextColor(ResUtil.getColor(context, "ahlib_textcolor05"));
    }

    public TextView getFinish() {
        return tvFinish;
    }

    /**
     * Unlike openDrawer, this variant always waits 300 ms before focusing and showing the
     * keyboard, whatever the platform.
     */
    public void openDrawerNoAnim() {
        super.openDrawerNoAnim();
        Log.i("oylog", "opennoanim");
        flag = false;
        flagOpen = true;
        // Clearing the text fires afterTextChanged, which disables the finish button until the
        // user types non-blank text.
        edit.setText("");
        tvTip.setText("0/300");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The runnable can run after the drawer state has changed, so it re-checks the
                // field before using it.
                if (edit == null) {
                    return;
                }
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                flagOpen = false;
                showKeyboard(edit);
            }
        }, 300);
    }

    public void openDrawer() {
        super.openDrawer();
        Log.i("oylog", "open");
        flag = false;
        flagOpen = true;
        edit.setText("");
        tvTip.setText("0/300");
        // Takes the delayed path when the API level is below 21 or isFlyme returns true. Otherwise
        // focus and keyboard happen on this call.
        if (!(Build.VERSION.SDK_INT >= 21) || isFlyme()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (edit == null) {
                        return;
                    }
                    edit.setFocusable(true);
                    edit.setFocusableInTouchMode(true);
                    edit.requestFocus();
                    flagOpen = false;
                    showKeyboard(edit);
                }
            }, 300);
        } else {
            if (edit == null) {
                return;
            }
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            flagOpen = false;
            showKeyboard(edit);
        }
    }


    /**
     * 判断是否为flyme系统
     */
    public boolean isFlyme() {
        String DISPLAY = Build.DISPLAY;
        // Matches when the brand equals the literal ignoring case, or when the display string
        // contains the word in one of the two listed capitalizations. A display string written all
        // in capitals would not match.
        return ("meizu".equalsIgnoreCase(Build.BRAND) ||
                DISPLAY != null && (DISPLAY.contains("Flyme") || DISPLAY.contains("flyme")));
    }

    private void initdrawer() {
        // Passes false to the parent drawer's cancel-button setting, and this layout supplies its
        // own cancel view instead.
        this.setCancelButtonEnable(false);
        View v = LayoutInflater.from(this.context).inflate(R.layout.article_comment_drawer, null);
        v.setBackgroundColor(ResUtil.getColor(this.context, "ahlib_bgcolor01"));

        vForwardMoveContainer = v
                .findViewById(R.id.forword_move_container);
        vForwardMoveImg = v.findViewById(R.id.forword_move);
        // An empty listener still makes the container clickable, so taps on it are consumed here
        // and do not reach views behind it.
        vForwardMoveContainer.setOnClickListener(new
                                                         OnClickListener() {

                                                             @Override
                                                             public void onClick(View view) {
                                                             }
                                                         });
        vForwardMoveImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps that ClickUtil reports as a fast double click are ignored, so one quick
                // double tap cannot flip the state twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                isForwardMove = !isForwardMove;
                vForwardMoveImg
                        .setImageResource(isForwardMove ?
                                R.drawable.forword_move_checked :
                                R.drawable.forword_move_unchecked);
            }
        });

        ImageView ah_comment_line = (ImageView) v.findViewById(R.id.ah_comment_line);
        ImageView ah_comment_before_line = (ImageView) v.findViewById(R.id.ah_comment_before_line);
        ah_comment_line.setBackgroundColor(ResUtil.getColor(this.context, "ahlib_bgcolor02"));
        ah_comment_before_line.setBackgroundColor(ResUtil.getColor(this.context, "ahlib_bgcolor02"));


        View operationlayout = v.findViewById(R.id.operationlayout);
        operationlayout.setBackgroundColor(ResUtil.getColor(this.context, "ahlib_bgcolor05"));

        // As with the forward container, the empty listener keeps taps on the operation bar from
        // passing through.
        operationlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        viewface = v.findViewById(R.id.img_face);
        faceLayout = v.findViewById(R.id.faceLayout);
        faceLayout.setVisibility(View.GONE);
        viewface.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A visible grid means the user is returning to the keyboard: the grid is hidden,
                // the icon goes back to the face icon and the keyboard is forced up. Otherwise the
                // icon becomes the keyboard icon and the grid appears after the keyboard is
                // hidden.
                if (faceGrid.getVisibility() == View.VISIBLE) {
                    faceGrid.setVisibility(View.GONE);
                    viewface.setBackgroundResource(R.drawable.article_bar_btn_icon_phiz);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    viewface.setBackgroundResource(R.drawable.article_bar_btn_icon_keyboard);
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    // Set here and on open, but not read anywhere in this class.
                    flag = true;
                    // 等键盘收起后再显示表情面板
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (faceGrid == null) {
                                return;
                            }
                            faceGrid.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                invalidate();
            }
        });

        // Adds the inflated layout to the content container inherited from the parent drawer. The
        // views looked up below come from the same inflated tree.
        content.addView(v);

        tvFinish = (TextView) v.findViewById(R.id.unifiedcomment_submit);
        tvCancel = (TextView) v.findViewById(R.id.unifiedcomment_cancel);
        tvTip = (TextView) v.findViewById(R.id.unifiedcomment_tip);
        tvTitleTip = (TextView) v.findViewById(R.id.title_tip);
        edit = (EditTextPreIme) v.findViewById(R.id.unifiedcomment_edit);
        edit.setBackgroundColor(ResUtil.getColor(this.context, "ahlib_bgcolor01"));
        edit.setTextColor(ResUtil.getColor(this.context, "ahlib_textcolor04"));

        edit.setOnKeyPreImeListener(new EditTextPreIme.OnKeyPreImeListener() {
            public boolean onKey(View v, KeyEvent keyEvent) {
                // Runs before the IME handles the key, so Back closes the whole drawer and returns
                // true to consume the event. The keyboard's own back handling does not run first.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    closeDrawer();
                    return true;
                }
                return false;
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of only spaces count as empty. For example, "   " disables
                // the finish button exactly as "" does.
                String inputText = s.toString().trim();
                // 内容为空时禁用发送按钮
                if (TextUtils.isEmpty(inputText) || inputText.length() <= 0) {
                    edit.setTextColor(ResUtil.getColor(ctx, "ahlib_textcolor05"));
                    tvFinish.setEnabled(false);
                    tvFinish.setTextColor(ResUtil.getColor(context, "ahlib_textcolor05"));
                }
                else {
                    edit.setTextColor(ResUtil.getColor(ctx, "ahlib_textcolor04"));
                    tvFinish.setEnabled(true);
                    tvFinish.setTextColor(ResUtil.getColor(context, "ahlib_textcolor02"));
                }
            }
        });
        // The drawer's context must be an Activity, or this cast throws ClassCastException while
        // the drawer is being built.
        final Activity context1 = (Activity) this.context;
        faceGrid = (GridView) v.findViewById(R.id.face_icon);
        faceGridViewAdapter = new FaceGridViewAdapter(context1);
        faceGrid.setAdapter(faceGridViewAdapter);
        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 在光标处插入表情代码
                FaceEntity tmp = faceGridViewAdapter.faces[position];
                // Inserts at the selection start and then moves the cursor to the end. With text
                // "ab", the cursor at 1 and a three-character code, the text becomes five
                // characters and the cursor ends at 5, not 4.
                edit.getText().insert(edit.getSelectionStart(), tmp.faceCode);
                edit.setSelection(edit.getText().toString().length());
            }


        });
        tvFinish.setText("发送");
        tvFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFinishClickListener != null) {
                    // Forwards the inflated root view to the caller's listener, not the button
                    // that was clicked.
                    mOnFinishClickListener.onClick(v);
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's cancel listener runs first, then closeDrawer, so the text callback
                // and close listener fire after it.
                if (mCancelOnClickListener != null) {
                    mCancelOnClickListener.onClick(v);
                }
                closeDrawer();
            }
        });
    }

    /**
     * 设置输入框内容
     */
    public void setEditText(String content) {
        edit.setText(content);
        // Puts the cursor after the new text. Null or empty content skips this, since there is no
        // position to move to.
        if (!TextUtils.isEmpty(content)) {
            edit.setSelection(content.length());
        }
    }

    // 设置光标位置
    public void setEditSelection(int length) {
        // The value must lie within the current text length, or EditText.setSelection throws
        // IndexOutOfBoundsException.
        edit.setSelection(length);
    }
    public String getEditContent() {
        return getContent();
    }

    public String getEditString() {
        return edit.getText().toString();
    }

    /**
     * Every straight double quote becomes a curly quote, and a single trailing backslash becomes a
     * fullwidth backslash. For example, ab\ becomes ab＼. An empty string passes through unchanged
     * because lastIndexOf returns -1.
     */
    private String getContent() {
        String rlt = edit.getText().toString();
        rlt = rlt.replace("\"", "“");
        if (rlt.lastIndexOf("\\") != -1
                && rlt.lastIndexOf("\\") == rlt.length() - 1) {
            rlt = rlt.substring(0, rlt.length() - 1) + "＼";
        }
        return rlt;
    }

    public void setOnFinishClickListener(View.OnClickListener onFinishClickListener) {
        mOnFinishClickListener = onFinishClickListener;
    }

    public void setOnCancelClickListener(OnClickListener onCancelClickListener) {
        mCancelOnClickListener = onCancelClickListener;
    }

    /**
     * Runs after the parent closes the drawer. It also runs on the cancel path and the pre-IME
     * back path, so callbacks can fire from any of these.
     */
    public void closeDrawer() {
        super.closeDrawer();
        Log.i("oylog", "close");
        hideKeyboard(edit);
        faceGrid.setVisibility(View.GONE);
        viewface.setBackgroundResource(R.drawable.article_bar_btn_icon_phiz);
        if (mCallBack != null) {
            // Hands over the raw text, without the replacements made in getContent.
            mCallBack.getEditText(edit.getText().toString());
        }
        if (onEditDrawerCloseListener != null) {
            onEditDrawerCloseListener.onClose();
        }
    }

    //隐藏键盘
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the application window token; the hide call only succeeds while the view is
        // attached.
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    //显示键盘
    public void showKeyboard(View v) {
        InputMethodManager systemService = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as closeDrawer does.
        systemService.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public void showDraftDialog() {
        // Does nothing when the field is empty or no callback is registered. Otherwise the
        // callback decides what dialog to show.
        if (!TextUtils.isEmpty(edit.getText())) {
            if (mCallBack != null) {
                mCallBack.showAlertDialog();
            }
        }
    }

    public void setCallBack(EditDrawerCallBack editDrawerCallBack) {
        mCallBack = editDrawerCallBack;
    }

    /**
     * getEditText receives the raw text on each close, and showAlertDialog is only called from
     * showDraftDialog.
     */
    public static interface EditDrawerCallBack {
        public abstract void getEditText(String edittextString);

        public abstract void showAlertDialog();
    }


    public void setOnEditDrawerCloseListener(OnEditDrawerCloseListener listener) {
        onEditDrawerCloseListener = listener;
    }

    public interface OnEditDrawerCloseListener {
        public void onClose();
    }

    public void setForwardMoveContainerVisible(boolean visible) {
        // The null check guards calls that reach this method before the drawer has been
        // initialised.
        if (vForwardMoveContainer != null) {
            vForwardMoveContainer.setVisibility(visible ? View.VISIBLE
                    : View.GONE);
        }
    }
}
