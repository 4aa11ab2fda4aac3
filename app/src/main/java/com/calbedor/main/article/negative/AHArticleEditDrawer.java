/*
 * Builds a bottom drawer for writing a comment. It inflates a layout into the inherited content
 * container and wires up an input field whose trimmed text enables or disables the finish button,
 * a face-icon grid that takes turns with the soft keyboard, and a forward-move toggle. Opening
 * clears the text, resets the count tip, focuses the field and forces the keyboard, either at once
 * or after a 300 ms post. Closing hides the keyboard and the face grid, then passes the raw text
 * to the callback and notifies the close listener. After the keyboard shows, a half-transparent
 * background colour moves from a sibling view onto this drawer, and reset() moves it back.
 */
package com.calbedor.main.article.negative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.calbedor.main.article.negative.utils.SoftKeyBoardListener;
import com.calbedor.mainlib.business.ui.picture.adapter.FaceGridViewAdapter;
import com.calbedor.mainlib.business.ui.picture.bean.FaceEntity;
import com.calbedor.mainlib.common.util.ResUtil;

public class AHArticleEditDrawer extends AHUpDrawer {
    private TextView tvFinish;
    private TextView tvCancel;
    private TextView tvTip;
    private TextView tvTitleTip;
    private AHEditTextPreIme edit;
    private View faceLayout;
    private View viewface;
    private GridView faceGrid;
    private FaceGridViewAdapter faceGridViewAdapter;
    /**
     * Drawer mode set by setFromtype: 0 hides the face row, 1 shows it and changes the finish
     * label, and other values change nothing.
     */
    private int fromtype = 0;
    private View.OnClickListener mOnFinishClickListener;
    private View.OnClickListener mCancelOnClickListener;
    /**
     * Set true when the face button hides the keyboard to reveal the grid; each open clears it.
     */
    private boolean flag = false;
    /**
     * True from the start of an open until the field has been focused and the keyboard requested.
     */
    private boolean flagOpen = false;
    /**
     * Kept apart from the inherited context; the text watcher resolves its colours through it.
     */
    private Context ctx;
    private EditDrawerCallBack mCallBack = null;
    private View transHalfChild;
    /**
     * Changed only through setOpening; no method here flips it.
     */
    private boolean isOpening = false;
    /**
     * Set only by the Activity constructor; it is the activity passed to the keyboard listener in
     * initdrawer.
     */
    private Activity activity;
    private OnEditDrawerCloseListener onEditDrawerCloseListener;
    public ImageView vForwardMoveImg;
    public boolean isForwardMove = false;
    public LinearLayout vForwardMoveContainer;
    /**
     * Hidden while the soft keyboard is up and shown again when it goes down.
     */
    private View viewContainer;

    /**
     * Both constructors call initdrawer after super, because it adds the inflated layout to the
     * inherited content container.
     */
    public AHArticleEditDrawer(Activity context) {
        super(context);
        ctx = context;
        activity = context;
        initdrawer();
    }

    public AHArticleEditDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initdrawer();
    }

    public boolean isOpening() {
        return isOpening;
    }

    public void setOpening(boolean isOpening) {
        this.isOpening = isOpening;
    }

    /**
     * Call this only after construction, because faceLayout and tvFinish are assigned in
     * initdrawer. For example, setFromtype(1) makes the face button row visible.
     */
    public void setFromtype(int f) {
        fromtype = f;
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

    public EditText getEdit() {
        return edit;
    }

    public TextView getTip() {
        return tvTip;
    }

    public TextView getTitleTip() {
        return tvTitleTip;
    }

    /**
     * Resolves the colour by resource name through the inherited context. The overload below does
     * the same with caller-supplied text.
     */
    public void setCommentTitleTip(){
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText("评论");
        tvTitleTip.setTextColor(ResUtil.getColor(context,"ahlib_textcolor03"));
    }

    public void setCommentTitleTip(String text){
        tvTitleTip.setVisibility(View.VISIBLE);
        tvTitleTip.setText(text);
        tvTitleTip.setTextColor(ResUtil.getColor(context,"ahlib_textcolor03"));
    }

    /**
     * Also applies the colour the watcher uses for empty text, so the field keeps its empty
     * styling until typing changes it.
     */
    public void setEditorHint(String hint){
        edit.setHint(hint);
        edit.setTextColor(ResUtil.getColor(context,"ahlib_textcolor05"));
    }

    public TextView getFinish() {
        return tvFinish;
    }

    /**
     * Clearing the text fires afterTextChanged, which disables the finish button. Focus and
     * keyboard then wait 300 ms on a Handler bound to the calling thread's looper.
     */
    @Override
    public void openDrawerNoAnim() {
        super.openDrawerNoAnim();
        Log.i("oylog", "opennoanim");
        flag = false;
        flagOpen = true;
        edit.setText("");
        // The tip shows the count against 300, so an open always starts at 0/300.
        tvTip.setText(0 + "/" + 300);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(edit == null){
                    return;
                }
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                // flagOpen is cleared just before the keyboard is requested, which marks the open
                // sequence as finished.
                flagOpen = false;
                showKeyboard(edit);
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
        tvTip.setText(0 + "/" + 300);

        // On API 21 or later, when isFlyme is false, focus and keyboard happen synchronously
        // inside openDrawer.
        if(Build.VERSION.SDK_INT >= 21 && !isFlyme()){
            if(edit == null){
                return;
            }
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            flagOpen = false;
            showKeyboard(edit);
        }else {
            // older systems and Flyme need a delay before the keyboard can be shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(edit == null){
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
    }


    /**
     * Matches the brand case-insensitively, or the display build string containing the name in
     * either of two capitalisations. Build.DISPLAY is null-checked before contains is called.
     */
    public boolean isFlyme() {
        String name = Build.DISPLAY;
        return (("meizu".equalsIgnoreCase(Build.BRAND) || (name != null && (name.contains("Flyme") || name.contains("flyme")))));
    }

    /**
     * Inflates with a null parent, so the root's layout params apply only once content.addView
     * attaches it. The listeners set early refer to faceGrid, edit and tvFinish before those
     * fields are assigned. This works because the fields are read only when the listeners fire
     * later.
     */
    @SuppressLint("InflateParams")
    private void initdrawer() {
        setCancelButtonEnable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.cardlib_comment_drawer, null);
        viewContainer = view.findViewById(R.id.view_container);
        vForwardMoveContainer = (LinearLayout) view.findViewById(R.id.forword_move_container);
        vForwardMoveImg = (ImageView) view.findViewById(R.id.forword_move);
        // An empty listener makes the container clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        vForwardMoveContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The keyboard listener hides viewContainer so it is out of the way while typing.
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                viewContainer.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                viewContainer.setVisibility(View.VISIBLE);
            }
        });
        vForwardMoveImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast repeated taps are ignored, so a double tap does not flip the toggle twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                isForwardMove = !isForwardMove;
                if (isForwardMove) {
                    vForwardMoveImg.setImageResource(R.drawable.cardlib_forword_move_checked);
                } else {
                    vForwardMoveImg.setImageResource(R.drawable.cardlib_forword_move_unchecked);

                }
            }
        });

        ImageView vCommentLineBottom =(ImageView) view.findViewById(R.id.ah_comment_line);
        ImageView vCommentLineTop =(ImageView) view.findViewById(R.id.ah_comment_before_line);
        vCommentLineBottom.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor02"));
        vCommentLineTop.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor02"));

        // Same empty listener pattern: the operation bar swallows taps on its background.
        view.findViewById(R.id.operationlayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewface = view.findViewById(R.id.img_face);
        faceLayout = view.findViewById(R.id.faceLayout);
        faceLayout.setVisibility(View.GONE);
        viewface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the grid is visible, a tap hides it and brings the keyboard back. Otherwise
                // the tap hides the keyboard first and shows the grid 300 ms later, so the two are
                // never on screen together. The button background switches between the face icon
                // and the keyboard icon to match.
                if (faceGrid.getVisibility() == View.VISIBLE) {
                    faceGrid.setVisibility(GONE);
                    viewface.setBackgroundResource(R.drawable.cardlib_article_bar_btn_icon_phiz);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    viewface.setBackgroundResource(R.drawable.cardlib_article_bar_btn_icon_keyboard);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    flag = true;
                    // show the face grid once the keyboard has gone
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(faceGrid ==  null){
                                return;
                            }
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
        edit = (AHEditTextPreIme) view.findViewById(R.id.unifiedcomment_edit_ah);
        edit.setTextColor(ResUtil.getColor(context,"ahlib_textcolor04"));
        // A back key event reaching this listener closes the whole drawer and is reported as
        // handled. Other keys return false so normal handling continues.
        edit.setOnKeyPreImeListener(new AHEditTextPreIme.OnKeyPreImeListener() {
            @Override
            public boolean onKey(View view, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                  closeDrawer();
                    return true;
                }
                return false;
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the state. For example, "  " trims to empty and keeps
                // the finish button disabled with the muted colours, while " a" enables it.
                String content = s.toString().trim();
                if(!TextUtils.isEmpty(content) && content.length()>0){
                    edit.setTextColor(ResUtil.getColor(ctx,"ahlib_textcolor04"));
                    tvFinish.setEnabled(true);
                    tvFinish.setTextColor(Color.parseColor("#206CFE"));
                }else{
                    edit.setTextColor(ResUtil.getColor(ctx,"ahlib_textcolor05"));
                    tvFinish.setEnabled(false);
                    tvFinish.setTextColor(Color.parseColor("#BFC5D2"));
                }
            }
        });
        // The face adapter receives the inherited context cast to Activity.
        Activity act = (Activity) (context);
        faceGrid = (GridView) view.findViewById(R.id.face_icon);
        faceGridViewAdapter = new FaceGridViewAdapter(act);
        faceGrid.setAdapter(faceGridViewAdapter);
        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the entity at the grid position from the adapter's faces array, so grid
                // positions must follow that array's order.
                FaceEntity fEntity = faceGridViewAdapter.faces[position];
                // insert the face code at the cursor, then move the cursor to the end
                Editable edit = AHArticleEditDrawer.this.edit.getText();
                // Inserts at the selection start. For example, "ab" with the cursor at 1 becomes
                // "a", the face code, then "b". The cursor then jumps to the end of the whole
                // text, not to just after the inserted code.
                int curPosition = AHArticleEditDrawer.this.edit.getSelectionStart();
                edit.insert(curPosition, fEntity.faceCode);
                AHArticleEditDrawer.this.edit.setSelection(AHArticleEditDrawer.this.edit.getText().toString().length());
            }
        });

        // The finish listener receives the inflated layout view, not the tapped TextView.
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFinishClickListener != null) {
                    mOnFinishClickListener.onClick(view);
                }
            }
        });

        // The cancel listener runs before closeDrawer, so it fires before the edit callback and
        // the close listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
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
     * Setting the text runs the watcher, which updates the finish button. The cursor moves to the
     * end, and null or empty text skips setSelection.
     */
    public void setEditText(String txt) {
        edit.setText(txt);
        if (!TextUtils.isEmpty(txt)) {
            edit.setSelection(txt.length());
        }
    }

    public void setEditSelection(int index) {
       edit.setSelection(index);
    }

    /**
     * Returns the substituted form built by getContent. getEditString returns the raw text.
     */
    public String getEditContent() {
        return getContent();

    }

    public String getEditString(){
        return edit.getText().toString();
    }

    private String getContent() {
        // Each straight double quote becomes a typographic quote mark. For example, say "hi"
        // becomes say “hi“.
        String s = edit.getText().toString().replace("\"", "“");

        // a trailing backslash is replaced with a full-width one
        if (s.lastIndexOf("\\") != -1
                && (s.lastIndexOf("\\") == s.length() - 1)) {
            s = s.substring(0, s.length() - 1);
            s += "＼";
        }
        return s;
    }

    public void setOnFinishClickListener(
            View.OnClickListener onFinishClickListener) {
        mOnFinishClickListener = onFinishClickListener;
    }

    public void setOnCancelClickListener(
            View.OnClickListener onCancelClickListener) {
        mCancelOnClickListener = onCancelClickListener;
    }

    /**
     * Calls super first, then hides the keyboard and the face grid and restores the face icon
     * before notifying. The callback gets the raw text, not the getContent form. The text is not
     * cleared here; the next open clears it.
     */
    @Override
    public void closeDrawer() {
        super.closeDrawer();
        Log.i("oylog", "close");
        hideKeyboard(edit);
        faceGrid.setVisibility(View.GONE);
        viewface.setBackgroundResource(R.drawable.cardlib_article_bar_btn_icon_phiz);

        if (mCallBack != null) {
            mCallBack.getEditText(edit.getText().toString());
        }
        if (onEditDrawerCloseListener != null) {
            onEditDrawerCloseListener.onClose();
        }
    }

    private void hideKeyboard(View v) {
        Context ctx = v.getContext();
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's application window token, so the keyboard is hidden for whichever window
        // that view is in.
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * SHOW_FORCED requests the keyboard. After 1200 ms, if the inherited rootView contains
     * half_tran_back, this drawer takes the child background colour and that view gets colour 0,
     * which is transparent. This moves the dimmed background onto the drawer.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        if(rootView != null){
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // rootView is checked again because it may change during the 1200 ms delay. A
                    // missing colour resource is printed instead of thrown.
                    if(rootView != null){
                        try {
                            transHalfChild = rootView.findViewById(com.calbedor.commonlib.R.id.half_tran_back);
                            if(transHalfChild != null){
                                setBackgroundColor(getResources().getColor(R.color.ahlib_common_updrawer_bgcolor_child));
                                transHalfChild.setBackgroundColor(0);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            },1200);
        }
    }

    /**
     * Asks the callback for its dialog only when the field holds text. With empty text or no
     * callback, nothing happens.
     */
    public void showDraftDialog() {
        if(!TextUtils.isEmpty(edit.getText())){
            if(mCallBack!=null){
                mCallBack.showAlertDialog();
            }
        }
    }


    public void setCallBack(EditDrawerCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * getEditText receives the raw text on every closeDrawer. showAlertDialog is requested only by
     * showDraftDialog.
     */
    public interface EditDrawerCallBack {
        void getEditText(String content);
        void showAlertDialog();
    }

    /**
     * Reverses the swap made in showKeyboard: the drawer background returns to 0 and
     * half_tran_back gets the child colour again.
     */
    public void reset(){
        if(rootView != null){
            try {
                transHalfChild = rootView.findViewById(com.calbedor.commonlib.R.id.half_tran_back);
                if(transHalfChild != null){
                    setBackgroundColor(0);
                    transHalfChild.setBackgroundColor(getResources().getColor(R.color.ahlib_common_updrawer_bgcolor_child));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnEditDrawerCloseListener(OnEditDrawerCloseListener onEditDrawerCloseListener) {
        this.onEditDrawerCloseListener = onEditDrawerCloseListener;
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden container takes up no layout space.
     */
    public  void setForwardMoveContainerVisible(boolean isShow){
        if(vForwardMoveContainer!=null){
            vForwardMoveContainer.setVisibility(isShow ? VISIBLE : GONE);
        }
    }


    public interface OnEditDrawerCloseListener{
        void onClose();
    }

    /**
     * Only delegates to the superclass layout, adding no behaviour.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
