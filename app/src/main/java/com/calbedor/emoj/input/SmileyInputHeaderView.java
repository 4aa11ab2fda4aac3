/*
 * Drives the header of a comment input: it inflates a layout with a text field, a send button, an
 * emotion row, a common-emoji row, a sync checkbox and a horizontal strip of selected photos that
 * can be reordered by dragging. Text edits, visibility changes and photo updates all lead to
 * requestLayoutRefresh, which lets the owning SmileyInput relayout and toggles a hidden top view
 * so a new layout pass runs. Saved state comes in through setEmotionInputBean and goes out through
 * getEmotionInputBean. setSmileyInput must be called before any path that reaches
 * setCanRequestLayout or setSelectImage, because both use mInputView without a null check.
 */
package com.calbedor.emoj.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.comment.bean.EmotionBean;
import com.calbedor.comment.bean.PhotoBean;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.emoj.entity.EmotionEnum;
import com.calbedor.emoj.entity.EmotionInputBean;
import com.calbedor.emoj.photo.IPhotoClickListener;
import com.calbedor.emoj.photo.PhotoItemTouchHelperCallback;
import com.calbedor.emoj.photo.SelectedPhotoImageAdapter;
import com.calbedor.emoj.utils.EmotionUtils;
import com.calbedor.emoj.utils.KeyboardUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.uikit.album.ui.AHPhotoPickerActivity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as click listener for the image-pick and image-delete buttons, and as the adapter's data
 * listener so that photo-list changes come back through hasNoData.
 */
public class SmileyInputHeaderView extends LinearLayout implements View.OnClickListener, SelectedPhotoImageAdapter.AdapterDataListener {
    private static final int MAX_SELECT_COUNT = 50;
    /**
     * Public request codes a host activity can match in onActivityResult; IMAGE_WITH_DATA is the
     * code used when the photo picker is opened below.
     */
    public static final int CAMERA_WITH_DATA = 2000;
    public static final int IMAGE_WITH_DATA = 2001;
    public static final int CHANGE_PIC = 2002;
    private SmileyInput mInputView;
    /**
     * Its content does not matter here: requestLayoutAndTop flips it between VISIBLE and GONE only
     * to force the layout to be measured again.
     */
    private TextView tv_top;
    // 表态相关
    private ImageView mEmotionView;
    private TextView mEmotionText;
    private EditTextForBack vEditText;
    private View vSendBtn;
    private LinearLayout mEmotionLayout;
    private ImageView vSmileBtn;
    private View vImageBtn;
    private CheckBox vCheckBox;
    private ImageView vImageSelect;
    private ImageView VImageDelete;
    private Context mContext;
    private RecyclerView mReplyImageView;
    private SelectedPhotoImageAdapter mReplyImageAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Replaced with a new instance on every getEmotionInputBean call, so it never carries state
     * between calls.
     */
    private EmotionInputBean mEmotionInputBean = null;
    private RelativeLayout mSendLayout;
    private CommEmotionView2 mCommView2;
    private CommEmotionView mCommView;
    private TextView mTextNormal;
    private InputHeaderListener mListener;
    private FrameLayout mNormalLayout;
    private View mInputNormalLine;
    public interface InputHeaderListener {
        void onDeleteImageClick();

        void onSelectImageClick();

        void onSyncChecked(boolean isChecked);

    }

    public SmileyInputHeaderView(Context context) {
        this(context, null);
    }

    public SmileyInputHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyInputHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.input_layout, this);
        this.setBackgroundResource(R.drawable.ahlib_comment_layout_bg);
        // 切换显示状态以触发重新布局
        tv_top = findViewById(R.id.tv_top);
        // 表态
        mEmotionLayout = findViewById(R.id.emotion_layout);
        mEmotionView = findViewById(R.id.emotion_view);
        mEmotionText = findViewById(R.id.emotion_text);
        // 输入框
        vEditText = findViewById(R.id.input_edit);
        // Every edit refreshes layout and send-button state, including edits made in code, such as
        // setEmotionInputBean restoring text.
        vEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.d("gaierlin-text", "beforeTextChanged：" + s);
                // Runs the full refresh, including setCanRequestLayout, so this path also needs
                // mInputView to be set.
                requestLayoutRefresh();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("gaierlin-text", "onTextChanged：" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d("gaierlin-text", "afterTextChanged:" + s);

                // The send button is enabled only when the text has a non-whitespace character;
                // for example, "  " has length 2 but trims to 0, so it stays disabled.
                if (s.length() > 0 && s.toString().trim().length() > 0) {
                    vSendBtn.setEnabled(true);
                } else {
                    vSendBtn.setEnabled(false);
                }
                // Only toggles tv_top here; the owner's request-layout flag was already set in
                // beforeTextChanged.
                requestLayoutAndTop();
            }
        });
        mTextNormal = findViewById(R.id.text_normal);
        // 常用表情
        mCommView = findViewById(R.id.input_header_comm);
        // Gives the common-emoji row a back reference to this header.
        mCommView.setHeaderView(this);

        // 表态
        mCommView2 = findViewById(R.id.input_header_comm_2);
        mCommView2.setHeaderView(this);

        vSmileBtn = findViewById(R.id.input_btn_emotion);
        vImageBtn = findViewById(R.id.input_btn_img);
        vImageBtn.setOnClickListener(this);
        vSendBtn = findViewById(R.id.input_btn_send);
        // Starts disabled; it is enabled later by non-blank text or by photos in
        // onSelectImageResult.
        vSendBtn.setEnabled(false);
        vImageSelect = findViewById(R.id.input_img_show);
        vCheckBox = findViewById(R.id.input_checkbox);
        // CompoundButton calls this only when the checked value really changes, so setChecked in
        // setEmotionInputBean reaches the listener only if the value differs.
        vCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onSyncChecked(isChecked);
                }
            }
        });
        mReplyImageView = findViewById(R.id.input_reply_images);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mReplyImageView.setHasFixedSize(true);
        mReplyImageView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, and its activity comes from UserHelper rather
        // than from this view's context.
        mReplyImageAdapter = new SelectedPhotoImageAdapter(UserHelper.getCurrentActivity(), new ArrayList<PhotoBean>());
        mReplyImageAdapter.setSmileyInputHeaderView(this);
        mReplyImageAdapter.setDataListener(this);
        mReplyImageView.setAdapter(mReplyImageAdapter);
        // 照片拖拽
        ItemTouchHelper.Callback callback = new PhotoItemTouchHelperCallback(UserHelper.getCurrentActivity(), mReplyImageAdapter, this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mReplyImageView);
        VImageDelete = findViewById(R.id.input_img_delete);
        VImageDelete.setOnClickListener(this);
        // 常用区域
        mNormalLayout = findViewById(R.id.normal_layout);
        mInputNormalLine = findViewById(R.id.input_normal_line);
        // 发送
        mSendLayout = findViewById(R.id.send_layout);
    }

    /**
     * Passes the flag straight to the owning SmileyInput; this fails if setSmileyInput has not
     * been called yet.
     */
    public void setCanRequestLayout(boolean canRequestLayout){
        mInputView.setCanRequestLayout(canRequestLayout);
    }

    EditTextForBack getEditText() {
        return vEditText;
    }

    View getSendButton() {
        return vSendBtn;
    }

    ImageView getSmileBtn() {
        return vSmileBtn;
    }

    SelectedPhotoImageAdapter getImageRecyclerViewAdapter() {
        return mReplyImageAdapter;
    }

    CommEmotionView2 getCommView2() {
        return mCommView2;
    }

    /**
     * Switches the middle row to the emotion picker and hides the common-emoji row; any emotion
     * already shown is cleared, and the container's visibility is then worked out again.
     */
    public void setShowCommEnotionView2() {
        mTextNormal.setVisibility(VISIBLE);
        mCommView2.setVisibility(VISIBLE);
        mTextNormal.setText("表态");
        mCommView.setVisibility(GONE);
        resetEmotion();
        setNormalLayoutVisibility();
    }

    /**
     * Clears the chosen-emotion badge and hides it; used each time the middle row changes mode.
     */
    private void resetEmotion() {
        mEmotionView.setImageDrawable(null);
        mEmotionText.setText("");
        mEmotionLayout.setVisibility(GONE);
    }

    /**
     * Hides both the label and the emotion picker; whether the whole row hides depends on the
     * checkbox too, through setNormalLayoutVisibility.
     */
    public void setHideCommEnotionView2() {
        mTextNormal.setVisibility(GONE);
        mCommView2.setVisibility(GONE);
        mTextNormal.setText("表态");
        mCommView.setVisibility(GONE);
        resetEmotion();
        setNormalLayoutVisibility();
    }

    public RecyclerView getReplyImageView() {
        return mReplyImageView;
    }

    public CheckBox getCheckBox() {
        return vCheckBox;
    }

    public ImageView getImageSelect() {
        return vImageSelect;
    }

    public View getImageBtn() {
        return vImageBtn;
    }

    void setSmileyInput(SmileyInput view) {
        mInputView = view;
    }

    /**
     * 设置表态表情的图标和文案
     *
     * @param enumEmotion
     */
    void setEmotionLayout(EmotionEnum enumEmotion) {
        mEmotionLayout.setVisibility(GONE);
        if (enumEmotion != null && enumEmotion != EmotionEnum.NONE) {
            LogUtil.d("gaierlin-emotion", "******* setEmotionLayout :" + enumEmotion.toString());
            mEmotionLayout.setVisibility(VISIBLE);
            mEmotionView.setImageResource(enumEmotion.getEmotionInputRes());
            mEmotionText.setText(enumEmotion.getName());
        }
        requestLayoutRefresh();
    }

    /**
     * First lets the owner accept a relayout, then toggles tv_top to change the hierarchy, and
     * then asks for a layout pass of this view.
     */
    public void requestLayoutRefresh() {
        setCanRequestLayout(true);
        requestLayoutAndTop();
        requestLayout();
    }

    public void setHeaderListener(InputHeaderListener listener) {
        mListener = listener;
    }


    /**
     * Restores saved input: null content keeps the current text, the checkbox is always set, an
     * emotion id is mapped back to its enum and shown only if it is not NONE, and saved photos are
     * appended as new picks, which also triggers the delayed focus and keyboard.
     */
    public void setEmotionInputBean(EmotionInputBean bean) {
        if (null != bean) {
            if (null != bean.getInputContent()) {
                vEditText.setText(bean.getInputContent());
            }
            vCheckBox.setChecked(bean.isSyncCheck());
            EmotionBean emotion = bean.getEmotion();
            if (null != emotion) {
                EmotionEnum emotionEnum = EmotionUtils.getEmotionEnum(emotion.getEmotionId());
                if (null != emotionEnum && emotionEnum != EmotionEnum.NONE) {
                    setEmotionLayout(emotionEnum);
                }
            }
            List<PhotoBean> list = bean.getPhotoList();
            if (list != null && !list.isEmpty()) {
                onSelectImageResult(list, false);
            }
        }
    }

    public void setInputHandler(EmotionInputHandler mInputHandler) {
        mCommView.setInputHandler(mInputHandler);
    }

    /**
     * This also delegates to the owning SmileyInput once setSmileyInput has been called.
     */
    @Override
    public void forceLayout() {
        super.forceLayout();
        if (mInputView != null) {
            mInputView.requestLayoutForce();
        }
    }

    /**
     * 设置选图 button 显示状态
     *
     * @param visibility
     */
    public void setSelectPhotoVisibility(int visibility) {
        vImageBtn.setVisibility(visibility);
        requestLayoutRefresh();
    }

    /**
     * The emotion is read from the emotion picker; when there is none it falls back to NONE, so
     * the bean always holds an EmotionBean with a name and key.
     */
    public EmotionInputBean getEmotionInputBean() {
        mEmotionInputBean = new EmotionInputBean();
        EmotionEnum enumEmotion = mCommView2.getCurrentEmotion();
        if (enumEmotion == null) {
            enumEmotion = EmotionEnum.NONE;
        }

        EmotionBean emotionBean = new EmotionBean();
        emotionBean.setEmotionName(enumEmotion.getName());
        emotionBean.setEmotionId(enumEmotion.getKey());
        mEmotionInputBean.setEmotion(emotionBean);
        mEmotionInputBean.setInputContent(vEditText.getText());
        mEmotionInputBean.setSyncCheck(vCheckBox.isChecked());
        mEmotionInputBean.setPhotoList(mReplyImageAdapter.getList());
        return mEmotionInputBean;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Image button flow: notify the listener, hide the keyboard, check remaining capacity,
        // then open the picker limited to the free slots.
        if (id == R.id.input_btn_img) {
            if (mListener != null) {
                mListener.onSelectImageClick();
            }
            KeyboardUtil.hideKeyboard(vEditText);
            // Stops when the list is full (a toast is shown) or when the adapter list is null
            // (getSelectImagesCount returns -1, with no message).
            if (!preselectImage()) {
                return;
            }
            // With 12 photos already chosen this is 50 - 12 = 38, passed as maxSelectNum.
            int maxNum = getSelectImagesCount();
            Activity activity = UserHelper.getCurrentActivity();
            // With no current activity nothing is launched, though the listener and keyboard steps
            // above have already run.
            if (activity != null) {
                Intent intent = new Intent();
                intent.setClass(activity, AHPhotoPickerActivity.class);
                intent.putExtra("Key_Choose_Camera", true);
                intent.putExtra("crop_single_image", 3);
                intent.putExtra("multi_camera_only_one_is_crop", false);
                intent.putExtra("maxSelectNum", maxNum);
                activity.startActivityForResult(intent, IMAGE_WITH_DATA);
            }
        }
        // Handles the delete button of the single preview image, not the photo strip.
        if (id == R.id.input_img_delete) {
            if (mListener != null) {
                mListener.onDeleteImageClick();
            }
            deleteImage();
        }
    }

    /**
     * Clears and hides only the single preview image and its delete button; photos in the reply
     * strip are not touched.
     */
    public void deleteImage() {
        vImageSelect.setImageBitmap(null);
        vImageSelect.setVisibility(GONE);
        VImageDelete.setVisibility(GONE);
    }

    /**
     * Shows one bitmap in the preview slot and makes the owner relayout; mInputView must already
     * be set.
     */
    public void setSelectImage(Bitmap bitmap) {
        vImageSelect.setImageBitmap(bitmap);
        vImageSelect.setVisibility(VISIBLE);
        VImageDelete.setVisibility(VISIBLE);
        mInputView.requestLayoutForce();
    }

    /**
     * Returns how many more photos may be picked: -1 when the adapter list is null, otherwise 50
     * minus the count, with a floor of 0; for example 12 gives 38, 50 gives 0 and 53 gives 0.
     */
    public int getSelectImagesCount() {
        int maxNum = -1;
        if (mReplyImageAdapter.getList() != null) {
            int listCount = mReplyImageAdapter.getList().size();
            if (listCount <= 50) {
                maxNum = 50 - listCount;
            } else {
                maxNum = 0;
            }
        }
        return maxNum;
    }

    /**
     * Returns true only when at least one slot is free; 0 shows the limit toast and -1 returns
     * false without a message.
     */
    private boolean preselectImage() {
        int maxSelect = getSelectImagesCount();
        if (maxSelect == 0) {
            AHUIToast.makeNormalText(mContext, "最多选择" + 50 + "张图片", Toast.LENGTH_SHORT);
        } else if (maxSelect > 0) {
            return true;
        }
        return false;
    }

    /**
     * A non-empty result shows the strip; a null or empty one hides it even if the adapter still
     * holds photos.
     */
    public void onSelectImageResult(List<PhotoBean> resultImages, boolean isChangePicEdit) {
        if (resultImages != null && !resultImages.isEmpty()) {
            mReplyImageView.setVisibility(VISIBLE);
            Iterator<PhotoBean> it = resultImages.iterator();
            while (it.hasNext()) {
                PhotoBean image = it.next();
                // In edit mode each result replaces the first adapter item with the same image
                // URL; a result with no match is dropped rather than appended.
                if (isChangePicEdit) {
                    List<PhotoBean> lists = mReplyImageAdapter.getList();
                    for (int i = 0; i < lists.size(); i++) {
                        PhotoBean photoBean = mReplyImageAdapter.getItem(i);
                        if (photoBean.getImageUrl().equals(image.getImageUrl())) {
                            mReplyImageAdapter.updateList(i, image);
                            break;
                        }
                    }
                } else {
                    mReplyImageAdapter.addList(image);
                }
                // Notifies after every result item, so a batch of N photos causes N full
                // refreshes.
                mReplyImageAdapter.notifyDataSetChanged();
            }
        } else {
            mReplyImageView.setVisibility(GONE);
        }
        LogUtil.d("gaierlin-input", " onSelectImageResult");
        // After 500 ms the send button, focus and soft keyboard are set again, and this happens
        // even when the result was empty.
        vEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vEditText != null) {
                    // Here the enabled state depends only on the adapter's item count, not on the
                    // typed text.
                    vSendBtn.setEnabled(mReplyImageAdapter.getItemCount() != 0);
                    vEditText.requestFocus();
                    KeyboardUtil.showKeyboard(vEditText);
                    LogUtil.d("gaierlin-input", " onSelectImageResult 500");
                }
            }
        }, 500);
    }

    public void setPhotoClickListener(IPhotoClickListener photoClickListener) {
        mReplyImageAdapter.setPhotoClickListener(photoClickListener);
    }

    /**
     * Called by the adapter; despite the name, it checks the list itself and shows or hides the
     * strip to match, then refreshes layout.
     */
    @Override
    public void hasNoData() {
        if (mReplyImageAdapter.getList() != null && !mReplyImageAdapter.getList().isEmpty()) {
            mReplyImageView.setVisibility(VISIBLE);
        } else {
            mReplyImageView.setVisibility(GONE);
        }
        requestLayoutRefresh();
    }

    /**
     * Each call flips tv_top, so any call changes a child's visibility, which makes the parent
     * measure and lay out again; the logged value is the height from the last measure.
     */
    public void requestLayoutAndTop() {
        LogUtils.d("gaierlin-text", "requestLayoutAndTop: " + getMeasuredHeight());
        if (tv_top.getVisibility() == VISIBLE) {
            tv_top.setVisibility(GONE);
        } else {
            tv_top.setVisibility(VISIBLE);
        }
    }

    /**
     * 同步动弹按钮显示状态
     *
     * @param visibility
     */
    public void setSynchDynamicVisibility(int visibility) {
        vCheckBox.setVisibility(visibility);
        setNormalLayoutVisibility();
    }

    /**
     * 设置 常用表情 显示状态
     *
     * @param visibility
     */
    public void setNormalEmojiVisibility(int visibility) {
        mCommView2.setVisibility(GONE);
        mTextNormal.setText("常用");
        mTextNormal.setVisibility(visibility);
        mCommView.setVisibility(visibility);
        resetEmotion();
        setNormalLayoutVisibility();
    }

    /**
     * 设置 常用表情 layout 显示状态
     */
    private void setNormalLayoutVisibility() {
        if (mTextNormal.getVisibility() == GONE
                && mCommView.getVisibility() == GONE
                && mCommView2.getVisibility() == GONE
                && vCheckBox.getVisibility() == GONE) {
            mNormalLayout.setVisibility(GONE);
            mInputNormalLine.setVisibility(GONE);
        } else {
            mNormalLayout.setVisibility(VISIBLE);
            mInputNormalLine.setVisibility(VISIBLE);
        }
        requestLayoutRefresh();
    }

    /**
     * 底部分割线是否显示
     * @param visibility
     */
    public void setNormalEmojiBottomLineVisibility(int visibility){
        mInputNormalLine.setVisibility(visibility);
        requestLayoutRefresh();
    }

    /**
     * Unlike the other visibility setters, this one does not request a layout refresh.
     */
    public void setInputEmojiVisibility(int visibility){
        vSmileBtn.setVisibility(visibility);
    }

}
