/*
 * A reply dialog anchored to the bottom of the screen that collects text, emoji and up to
 * MAX_SELECT_NUM images from the camera or the photo picker, then packs them into a FileUploader
 * job for ReplyUploadJobTools. Callers set the topic entity, cache, dialog type and listener
 * before showing it; onCreate builds the views and the image adapter, and onShow restores cached
 * text and image paths. The host Activity or Fragment receives the camera and picker results and
 * must forward them to onActivityResult here. mSelectedImages and the adapter list are kept in
 * step by updateSelImgList and addImageEntityList. On dismiss, the text, image paths and the
 * isuploading flag are saved into a ReplyCacheEntity and handed to the listener.
 */
package com.calbedor.mainlib.business.club.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.club.adapter.ReplyTopicImageAdapter;
import com.calbedor.mainlib.business.club.bean.FileUploader;
import com.calbedor.mainlib.business.club.bean.ReplyCacheEntity;
import com.calbedor.mainlib.business.club.bean.ReplyTopicEntity;
import com.calbedor.mainlib.business.club.recyclerViewHelper.SimpleItemTouchHelperCallback;
import com.calbedor.mainlib.business.club.servant.ReplyUploadJobTools;
import com.calbedor.mainlib.business.club.util.PermissionCheckUtil;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.business.uikit.album.ui.AHPhotoPickerActivity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.face.FaceBoardView;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * 点击“回贴”按钮的回帖弹出框
 *
 */
public class AHClubCommentDialog extends AHNightModeDialog implements View.OnClickListener, ReplyTopicImageAdapter.AdapterDataListener {

	private static final String TAG = AHClubCommentDialog.class.getSimpleName();
	/**
	 * Upper bound on the reply text length; afterTextChanged deletes any characters past this
	 * index.
	 */
	public static final int MAX_WORD_COUNT = 10000;
	/**
	 * Request codes passed to startActivityForResult; the host must pass the same codes back into
	 * onActivityResult so the right branch runs.
	 */
	public static final int IMAGE_WITH_DATA = 2001;
	public static final int CAMERA_WITH_DATA = 2000;
	private DialogListener mDialogListener;
	private String defaultContent = "";
	private String defaultHintContent = "";
	/**
	 * Holds the bbs, topic, target reply and floor ids that replyTopic copies into the upload job;
	 * while it is null, sending queues nothing and no analytics events are recorded.
	 */
	private ReplyTopicEntity mReplyTopicEntity = null;
	private EditText mContentEditText;
	/** 内容选择父布局 */
	private LinearLayout mTopBarLayout;
	/** 发送按钮 **/
	private TextView mSendTextView;
	/** 取消按钮 **/
	private TextView mCancerTextView;
	private TextView mTitleTextView;
	private Activity mActivity;
	/** 分割线 **/
	private View mLineView;
	/** 分割线 **/
	private View mLineView1;
	/** 添加布局 **/
	private LinearLayout mLayoutAdd;
	/** 是否需要同步转播 **/
	private CheckBox checkBox;
	/** 拍照 **/
	private Button takePhotoBtn;
	/** 从相册选择 **/
	private Button selImageBtn;
	/** 表情 **/
	private Button addFaceIconBtn;
	/** 显示选择的图片数据 **/
	private RecyclerView mReplyTopicImageRv;
	private ReplyTopicImageAdapter mAdapter;
	/** 存放选择的图片 **/
	private ArrayList<String> mSelectedImages = new ArrayList<String>();
	/** 表情键盘 **/
	private FaceBoardView mFaceBoardView;
	public static final int REPLY_NORMAL_TOPIC_TYPE = 0; // 普通类型回帖
	public static final int REPLY_ASK_TOPIC_TYPE = 1;// 问答类型回贴
	/** 弹框的类型 */
	private int mDialogType = REPLY_NORMAL_TOPIC_TYPE;
	public static final String ROTATEPIC = "com.calbedor.main.club.pic.rotate";
	/** 图片改变通知 **/
	public static final int CHANGE_PIC = 2002;
	/**
	 * Holds the camera output URI so onActivityResult can fall back to it when the camera result
	 * Intent carries no data URI.
	 */
	private Uri originalUri;// 原图路径
	public static final int MAX_SELECT_NUM = 40;
	public static ArrayList<PublishEntity> publishList = new ArrayList<PublishEntity>();
	/**
	 * Set by setCacheData; onShow uses it to replace defaultContent, isuploading and
	 * mSelectedImages.
	 */
	private ReplyCacheEntity cacheEntity = null;
	/**
	 * Set on every RESULT_OK result and cleared by addImageEntityList after it scrolls, so only
	 * images added from a result trigger the scroll to the end.
	 */
	private boolean fromActivityResult = false;
	private Fragment mFragment;
	/**
	 * True from the moment send is tapped; it suppresses the show and exit analytics events and is
	 * stored in the cache so a reopened dialog keeps the state.
	 */
	private boolean isuploading;
	/**
	 * 设置回帖列表图片
	 * 
	 * @param list
	 * @return
	 */
	public AHClubCommentDialog setSelectedImgs(ArrayList<String> list) {
		// The list is kept by reference, so later clear and add calls on mSelectedImages change
		// the caller's list too.
		mSelectedImages = list;
		return this;
	}

	/**
	 * 设置缓存数据
	 * 
	 * @param cacheEntity
	 */
	public void setCacheData(ReplyCacheEntity cacheEntity) {
		this.cacheEntity = cacheEntity;
		// Dereferences the argument at once, so cacheEntity must not be null.
		isuploading = this.cacheEntity.isUploading();
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.mDialogListener = dialogListener;
	}

	/**
	 * 设置回帖信息
	 * 
	 * @param replyTopicEntity
	 */
	public AHClubCommentDialog setReplyTopicEntity(ReplyTopicEntity replyTopicEntity) {
		this.mReplyTopicEntity = replyTopicEntity;
		return this;
	}

	public ReplyCacheEntity setReplyCache(String content, ArrayList<String> list, boolean isUploading) {
		ReplyCacheEntity cacheEntity = new ReplyCacheEntity();
		cacheEntity.setReplyContent(content);
		// The paths are copied into a new list, so clearing or refilling mSelectedImages
		// afterwards does not change the cached entity.
		cacheEntity.setSelImgList(new ArrayList<String>(list));
		cacheEntity.setUploading(isUploading);
		return cacheEntity;
	}

	public void setDialogType(int type) {
		this.mDialogType = type;
	}

	/**
	 * Turns every path in mSelectedImages into an image entry of type 1 and passes the whole batch
	 * to mAdapter.addList, then updates the image row's visibility.
	 */
	private void addImageEntityList() {
		List<PublishEntity> addList = new ArrayList<PublishEntity>();
		if (mSelectedImages.size() > 0) {
			for (int i = 0; i < mSelectedImages.size(); i++) {
				String path = mSelectedImages.get(i);
				PublishEntity activePublishEntity = new PublishEntity();
				activePublishEntity.setType(1);
				activePublishEntity.setImage(path);
				addList.add(activePublishEntity);
			}
		}
		mAdapter.addList(addList);

		showImageLayout();

		// Scrolls only when the call comes from an activity result, so restoring images in onShow
		// does not move the list.
		if (fromActivityResult) {
			smoothScrollToPosition();
			fromActivityResult = false;
		}
	}

	private void showImageLayout() {
		// The image row is shown only while the adapter holds at least one entry, so an empty row
		// takes up no space.
		if (mAdapter.getList().size() > 0) {
			mReplyTopicImageRv.setVisibility(View.VISIBLE);
		} else {
			mReplyTopicImageRv.setVisibility(View.GONE);
		}
	}

	/**
	 * 滚动到mReplyTopicImageRv列表的最后一个位置
	 */
	private void smoothScrollToPosition() {
		// Delayed by 800 ms so the adapter can lay out the new items before the scroll; the target
		// position is the adapter's item count.
		mReplyTopicImageRv.postDelayed(new Runnable() {
			@Override
			public void run() {
				mReplyTopicImageRv.smoothScrollToPosition(mAdapter.getItemCount());
			}
		}, 800);
	}

	private ItemTouchHelper mItemTouchHelper;

	public AHClubCommentDialog(Activity activity) {
		super(activity, R.style.radio_menu_dialog);
		this.mActivity = activity;
		setOwnerActivity(mActivity);
	}

	public AHClubCommentDialog(Activity activity, Fragment fragment) {
		super(activity, R.style.radio_menu_dialog);
		this.mActivity = activity;
		this.mFragment = fragment;
		setOwnerActivity(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahlib_comment_layout);
		// Anchors the dialog to the bottom edge at full width and wrap-content height;
		// ADJUST_RESIZE lets the soft keyboard shrink the window instead of covering the input.
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();

	}

	/**
	 * Last text seen by onTextChanged; afterTextChanged reads its length to decide whether to
	 * truncate.
	 */
	private CharSequence temp;
	private int selectionEnd;// 截取分割位置

	/**
	 * Finds the views and wires the listeners; initStyle and initData must run before the send
	 * colour and title are set, and initData creates mAdapter, which later handlers use without
	 * null checks.
	 */
	private void initView() {
		setOnShowListener(new DialogOpenCloseListener());
		setOnDismissListener(new DialogOpenCloseListener());
		mTopBarLayout = (LinearLayout) this.findViewById(R.id.top_operal_layout);
		mContentEditText = (EditText) this.findViewById(R.id.content_EditText);// 内容输入控件
		mCancerTextView = (TextView) this.findViewById(R.id.cancer_TextView);// 取消按钮
		mSendTextView = (TextView) this.findViewById(R.id.send_TextView);// 发送按钮
		mLineView = this.findViewById(R.id.ah_comment_line);// 上边横线
		mLineView1 = this.findViewById(R.id.ah_comment_line1);// 下边横线
		mLayoutAdd = (LinearLayout) this.findViewById(R.id.publish_add_layout);// 添加图片父布局
		takePhotoBtn = (Button) this.findViewById(R.id.btn_take_photo);// 拍照按钮
		selImageBtn = (Button) this.findViewById(R.id.btn_select_image);// 选择图片按钮
		addFaceIconBtn = (Button) this.findViewById(R.id.btn_add_face);// 添加表情按钮
		mFaceBoardView = (FaceBoardView) this.findViewById(R.id.face_board_view);// 表情
		mTitleTextView = (TextView) this.findViewById(R.id.title_TextView);// 提示语
		checkBox = (CheckBox) findViewById(R.id.cb_check);// 同步转播
		mReplyTopicImageRv = (RecyclerView) findViewById(R.id.rv_reply_topic_image);
		LinearLayoutManager ms = new LinearLayoutManager(mActivity);
		ms.setOrientation(LinearLayoutManager.HORIZONTAL);
		mReplyTopicImageRv.setHasFixedSize(true);// 显示图片list
		mReplyTopicImageRv.setLayoutManager(ms);
		mFaceBoardView.setOnFaceClickedListener(new FaceBoardClickedListener());
		takePhotoBtn.setOnClickListener(this);
		selImageBtn.setOnClickListener(this);
		addFaceIconBtn.setOnClickListener(this);

		defaultHintContent =mActivity.getString(R.string.ahlib_club_input_content) ;

		mCancerTextView.setOnClickListener(this);
		mSendTextView.setOnClickListener(this);
        mContentEditText.addTextChangedListener(new EditTextChangeListener());
		mContentEditText.setOnTouchListener(new EditTextOnTouchListener());
		// defaultContent is empty unless it was set earlier; onShow sets the text again from the
		// cache or defaultContent.
		mContentEditText.setText(defaultContent);
		mContentEditText.setHint(defaultHintContent);
		mContentEditText.setOnFocusChangeListener(new EditTextOnFocusChangeListener());
		mContentEditText.setOnClickListener(this);
		initStyle();
		initData();
		if (TextUtils.isEmpty(defaultContent)) {
			mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
		}
		//根据类型来设置提示语内容
		if(mDialogType== REPLY_NORMAL_TOPIC_TYPE) {//帖子类型
			mTitleTextView.setText("回帖");

		}else if(mDialogType==REPLY_ASK_TOPIC_TYPE){//问答类型
			mTitleTextView.setText("发表答案");
		}

	}

	private void initStyle() {
		mContentEditText.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
		mLayoutAdd.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color14"));
		mContentEditText.setTextColor(ResUtil.getColor(mActivity, "ahlib_color04"));
		mContentEditText.setHintTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
		mCancerTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color01"));
		mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
		mTopBarLayout.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
		mLineView.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color07"));
		mLineView1.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color07"));
		mReplyTopicImageRv.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
		mFaceBoardView.setBackgroundColor(ResUtil.getColor(mActivity, "ahlib_color09"));
	}

	private void initData() {
		// The adapter is built with the Fragment when one was given and with the Activity
		// otherwise; if both are null, mAdapter stays null and no list adapter or touch helper is
		// attached.
		if (mFragment == null) {
			if (mActivity != null) {
				mAdapter = new ReplyTopicImageAdapter(mActivity, new ArrayList<PublishEntity>());
			}
		} else {
			mAdapter = new ReplyTopicImageAdapter(mFragment, new ArrayList<PublishEntity>());
		}
		if (mAdapter != null) {
			mAdapter.setDataListener(this);
			mReplyTopicImageRv.setAdapter(mAdapter);
			// RecyclerView item拖动,滑动,删除
			ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mActivity, mAdapter);
			mItemTouchHelper = new ItemTouchHelper(callback);
			mItemTouchHelper.attachToRecyclerView(mReplyTopicImageRv);
		}
	}

	/**
	 * Enables or disables send and recolours both the send label and the input text, so an empty
	 * dialog shows its text in the same colour as the disabled send label.
	 */
	public void setSendViewEnabled(Boolean flag) {
		if (flag) {
			mContentEditText.setTextColor(ResUtil.getColor(mActivity, "ahlib_color04"));
			mSendTextView.setEnabled(flag);
			mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color04"));
		} else {
			mContentEditText.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
			mSendTextView.setEnabled(flag);
			mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
		}
	}

	public void setEditTextContent(String mContent) {
		// Before onCreate the view is null and the value is dropped, so a default text only takes
		// effect once the dialog has been created; the text watcher also calls this with the
		// trimmed input.
		if (null == mContentEditText) {
			return;
		}
		this.defaultContent = mContent;
	}

	public void setEditTextHint(String mHintContent) {
		this.defaultHintContent = mHintContent;
	}

	/**
	 * 获得输入框的输入数据
	 * 
	 * @return
	 */
	public String getEditTextContent() {
		String strContent = "";
		// Returns an empty string until the view has been created.
		if (mContentEditText == null) {
			return "";
		}

		strContent = mContentEditText.getText().toString();
		return strContent;
	}

	public boolean isSyncTextChecked() {
		return checkBox != null && checkBox.isChecked();
	}

	public void setSyncTextVisible(boolean isShow) {

		// checkBox exists only after onCreate, so this call has no effect before the dialog is
		// first shown.
		if (null == checkBox) {
			System.err.println("检查调用的位置，当前checkBox还没有初始化");
			return;
		}
		checkBox.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}


	/**
	 * Rebuilds mSelectedImages from the adapter in its current order, so removals and drag
	 * reordering made in the image row are reflected before caching or a new result.
	 */
	private void updateSelImgList() {
		mSelectedImages.clear();
		List<PublishEntity> imgList = mAdapter.getList();
		for (int i = 0; i < imgList.size(); i++) {
			PublishEntity publishEntity = imgList.get(i);
			mSelectedImages.add(publishEntity.getImage());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancer_TextView) {// 取消按钮
			if (mDialogListener != null) {
				mDialogListener.cancelClick();
			}
			this.dismiss();
		} else if (id == R.id.send_TextView) {// 发送按钮
			// The flag is set before the network check, so it stays true even when the offline
			// branch returns early.
			isuploading = true;
			if (!NetUtil.CheckNetState(mActivity)) {
				AHUIToast.makeNormalText(mActivity, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
				return;
			}
			if (null != mReplyTopicEntity) {// 仅在点击发送是触发。发送点击+1。
				// Type 3 is recorded before the empty check, so a tap with no text and no images
				// is still counted.
				recordReplyTopicPV("" + mReplyTopicEntity.getTopicId(), 3);
			}
			String mContent = mContentEditText.getText().toString();

			// A reply needs text or at least one image; when both are empty the dialog stays open,
			// though sendOnClick below still fires with the empty string.
			if (TextUtils.isEmpty(mContent) && (mAdapter.getList().size() <= 0)) {
				AHUIToast.makeNormalText(mActivity, "内容还空着哎~补上吧！", Toast.LENGTH_SHORT);
			} else {
				replyTopic(mContent);
				this.dismiss();
			}
			if (mDialogListener != null) {
				mDialogListener.sendOnClick(mContent);
			}
		} else if (id == R.id.btn_take_photo) {// 拍照
			if (mDialogListener != null) {
				mDialogListener.onSelingImg();
			}
			takephotoClick();
		} else if (id == R.id.btn_select_image) {// 从相册选择
			if (mDialogListener != null) {
				mDialogListener.onSelingImg();
			}
			selectImageDirectory();

		} else if (id == R.id.btn_add_face) {// 表情
			View view = getCurrentFocus();
			// The face board only toggles when the input field holds focus; with no focused view
			// or another focused view, the tap is ignored.
			if (view != null && (view instanceof EditText || view == null)) {
				// The board is given a fixed height of 240 dp, converted to pixels for this
				// screen.
				LinearLayout.LayoutParams faceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						ScreenUtils.dpToPxInt(mActivity, 240));
				mFaceBoardView.setLayoutParams(faceParams);
				// Toggles between the face board and the keyboard and swaps the button icon to
				// show the other mode.
				if (mFaceBoardView.getVisibility() == View.VISIBLE) {
					mFaceBoardView.setVisibility(View.GONE);
					addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
					showKeyBoard(mContentEditText);
				} else {
					hideKeyBoard();
					mFaceBoardView.setVisibility(View.VISIBLE);
					addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_keyboard);
				}
			} else {
				return;
			}
		} else if (id == R.id.content_EditText) {
			LogUtil.d("zq", "----onclick-----");
		}
	}

	/**
	 * 是否正在压缩图片
	 * 
	 * @return
	 */
	private boolean isCompressing(boolean flag, final String mContent) {
		if (flag) {
			return flag;
		} else {
			for (int i = 0; i < mAdapter.getList().size() - 1; i++) {
				PublishEntity entity = mAdapter.getList().get(i);
				// 2表明此图片压缩完成
				if (entity.compressedStatus == 2) {
					replyTopic(mContent);
					flag = false;
				} else {
					flag = true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isCompressing(false, mContent);
						}
					}, 3000);// 3秒后执行Runnable
					break;
				}
			}
			return flag;
		}
	}

	/**
	 * 回复帖子
	 * 
	 * @param content
	 */
	private void replyTopic(String content) {
		// Without a topic entity nothing is queued, although onClick still dismisses the dialog.
		if (mReplyTopicEntity == null) {
			LogUtil.v(TAG, "====mReplyTopicEntity  is  null====");
			return;
		}
		ArrayList<PublishEntity> list = fillPublishEntityList(content);
		FileUploader jobEntity = new FileUploader();
		// The job receives a CopyOnWriteArrayList built from the text and image entries, so it
		// does not share the list returned by fillPublishEntityList.
		CopyOnWriteArrayList<PublishEntity> mCopyList = new CopyOnWriteArrayList<PublishEntity>();
		for (int i = 0; i < list.size(); i++) {
			mCopyList.add(list.get(i));
		}// 将list中的PublishEntity转入mCopyList中
		jobEntity.setImageAndTextList(mCopyList);
		jobEntity.setBbsId("" + mReplyTopicEntity.getBbsId());
		jobEntity.setTargetreplyid(mReplyTopicEntity.getReplyid());
		jobEntity.setTopicId("" + mReplyTopicEntity.getTopicId());
		jobEntity.setReplyFloor(mReplyTopicEntity.getFloor());
		if (checkBox != null && checkBox.isChecked()) {

			jobEntity.setSyncTransmit(true);
		} else {// 同步转播按钮
			jobEntity.setSyncTransmit(false);
		}
		if (mDialogType == REPLY_ASK_TOPIC_TYPE) {// 回复的类型 17是问答 4帖子
			jobEntity.setType(17);
		} else {
			jobEntity.setType(4);
		}

		// The job is queued first, then the uploader is given the Activity as its dialog context.
		ReplyUploadJobTools.getInstance().AddJob(jobEntity);// 添加到jobTool中进行上传
		ReplyUploadJobTools.getInstance().setDialogContext(mActivity);
	}

	/**
	 * 拼装回复信息
	 * 
	 * @param content
	 * @return
	 */
	private ArrayList<PublishEntity> fillPublishEntityList(String content) {
		// The text entry (type 2) always comes first, even when the text is empty, followed by the
		// adapter's image entries in their displayed order.
		ArrayList<PublishEntity> list = new ArrayList<PublishEntity>();
		PublishEntity entity = new PublishEntity();
		entity.setType(2);
		entity.setContent(content);
		list.add(entity);
		if (mAdapter != null && mAdapter.getList().size() > 0) {
			list.addAll(mAdapter.getList());
		}
		mSelectedImages.clear();
		return list;
	}

	/**
	 * 选择本地图片
	 * 
	 * @return
	 */
	private void selectImageDirectory() {
		LogUtil.d("gaierlin-image", "***************");

		// Example: with 35 images already in the row, the picker is opened with maxSelectNum 5; at
		// 40 or more it is not opened and a toast is shown.
		if (mAdapter.getList().size() >= MAX_SELECT_NUM) {
			AHUIToast.makeNormalText(mActivity, "帖子最多上传40张图片", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mActivity, AHPhotoPickerActivity.class);
		intent.putExtra("maxSelectNum", MAX_SELECT_NUM - mAdapter.getList().size());
		intent.putExtra("maxSelectTip", "帖子最多上传40张图片");
		intent.putExtra("multi_camera_only_one_is_crop", false);
		LogUtil.d("gaierlin-image", "*************** MULTI_CAMERA_ONLY_ONE_IS_CROP");

		// The result is delivered to the Fragment when one was given, otherwise to the Activity;
		// either host must forward it to onActivityResult with IMAGE_WITH_DATA.
		if (mFragment == null) {
			if (mActivity != null) {
				IntentHelper.startActivityForResult(mActivity, intent, IMAGE_WITH_DATA);

				LogUtil.d("gaierlin-image", "*************** 1");

			}
		} else {
			IntentHelper.startActivityForResult(mFragment, intent, IMAGE_WITH_DATA);
			LogUtil.d("gaierlin-image", "*************** 2");
		}

	}

	/**
	 * 照相
	 * 
	 * @return
	 */
	private void takephotoClick() {
		if (mAdapter.getList().size() >= MAX_SELECT_NUM) {
			AHUIToast.makeNormalText(mActivity, "帖子最多上传40张图片", Toast.LENGTH_SHORT);
			return;
		} else {
			doTakePhoto();
		}

	}

	private void photo() {
		// Photos are written to DCIM/Camera on external storage, and the directory is created if
		// it is missing.
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera");

		if (!dir.exists())
			dir.mkdirs();

		// The file name is "club_" plus the current time in milliseconds, for example
		// club_1500000000000.jpg.
		File file = new File(dir, "club_" + (System.currentTimeMillis()) + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The URI is stored in originalUri before launch because onActivityResult falls back to it
		// when the result Intent has no data URI.
		originalUri = AHPermission.getFileUri(mActivity, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(mActivity, file));

		if (mFragment == null) {
			if (null != mActivity) {
				mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
			}
		} else {
			mFragment.startActivityForResult(intent, CAMERA_WITH_DATA);
		}
	}

	protected void doTakePhoto() {
		try {

			// The camera is launched only from the permission callback's success branch; if
			// permission is refused, nothing happens and no message is shown.
			PermissionCheckUtil.requestCamerPermission(mActivity, new PermissionCheckUtil.PermissionRequestListener() {
				@Override
				public void onSuccessed() {
					photo();
				}

				@Override
				public void onFailed() {

				}
			});
		} catch (ActivityNotFoundException e) {
			AHUIToast.makeNormalText(mActivity, "打开相机失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.d("AUTOHOME", "--onWindowFocusChanged--hasFocus= " + hasFocus);
		// Each time the window regains focus, the input is focused and the keyboard requested
		// after 350 ms, giving the window time to settle.
		if (hasFocus) {
			// 针对： activity.showDialog 后显示软件盘
			mContentEditText.postDelayed(new Runnable() {

				@Override
				public void run() {
					mContentEditText.requestFocus();
					showKeyBoard(mContentEditText);
				}
			}, 350);
		}
	}

	/**
	 * 
	 * 图片选择结果返回处理
	 * 
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// activity.onActivityResult 后显示软件盘
		mContentEditText.postDelayed(new Runnable() {

			@Override
			public void run() {
				mContentEditText.requestFocus();
				showKeyBoard(mContentEditText);
			}
		}, 300);
		// mSelectedImages is rebuilt from the adapter before the result code is checked, so it
		// matches the row even for cancelled results.
		updateSelImgList();
		// Results other than RESULT_OK return here, before onSelImgComplete is called.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		fromActivityResult = true;
		if (requestCode == CAMERA_WITH_DATA) {// 拍照返回处理
			String strImgPath = "";
			Uri uri = null;
			// Prefer the URI returned by the camera; if there is none, use the URI saved in
			// photo(), and stop with a toast if that is null too.
			if (data != null && data.getData() != null) {
				uri = data.getData();
			} else {
				uri = originalUri;
				if (uri == null) {
					AHUIToast.makeTopIconText(mActivity, 2, "拍照失败，请从相册选择图片", "", Toast.LENGTH_SHORT);
					return;
				}
			}
			// 获取图片存放路径
			try {
				// From API 24 (N) the content is copied into the app's files directory by
				// getFilePathFromURI; older versions resolve the path through the media store or
				// the file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					strImgPath = getFilePathFromURI(mActivity, uri);

				} else {
					strImgPath = getRealPathFromURI(uri);
				}
			} catch (Exception e) {
				LogUtil.d("get photoPath e:", e.getMessage());
			}
			// Send is enabled only when a path was resolved; if both lookups fail, strImgPath
			// stays empty.
			if (!TextUtils.isEmpty(strImgPath)) {
				setSendViewEnabled(true);
			}
			int degree = 0;
			try {
				// 更新一下系统相册
				ImageUtils.updatePhotoAblumDB(mActivity, strImgPath);
				ExifInterface exif = new ExifInterface(strImgPath);
				// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				// Example: an EXIF orientation of ROTATE_90 gives degree 90; any value other than
				// the three rotations leaves degree 0, and rotate then returns null so nothing is
				// saved.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
				// The full-size photo is decoded, rotated upright and passed to
				// ImageUtils.saveCacheForRaw; the rotated bitmap is then recycled to release its
				// pixel memory.
				Bitmap rawBMP = this.getRawBitmap(strImgPath);
				if (null != rawBMP) {
					Bitmap bitmap = rotate(degree, rawBMP);
					// 如果路径方向有变就更新一下
					if (null != bitmap) {
						ImageUtils.saveCacheForRaw(bitmap);
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			mSelectedImages.add(strImgPath);

			addImageEntityList();

		} else if (requestCode == IMAGE_WITH_DATA) {
			if (data != null) {
				// The picker returns the chosen paths in the "selected_image_list" extra; they are
				// appended to the rebuilt mSelectedImages before the adapter is updated.
				ArrayList<String> imgList = data.getStringArrayListExtra("selected_image_list");
				mSelectedImages.addAll(imgList);
				addImageEntityList();
				if (imgList.size() > 0) {
					// 选择成功修改发送一侧的返回的状态
					setSendViewEnabled(true);
				}
			}
		} else if (requestCode == CHANGE_PIC) {
			// CHANGE_PIC results are handed to the adapter unchanged, which processes them itself.
			if (null != mAdapter) {
				mAdapter.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (mDialogListener != null) {
			mDialogListener.onSelImgComplete();
		}
	}

	/**
	 * 
	 * 从URI转换成文件路径
	 * 
	 * @param uri
	 * @return
	 */
	private String getRealPathFromURI(Uri uri) {
		// A file URI already holds the path; any other scheme is looked up through the media
		// store's DATA column.
		if (uri.getScheme().equals("file")) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the Activity's lifecycle; it is closed by hand only
		// below ICE_CREAM_SANDWICH.
		Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(column_index);
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.e("publishTab_getRealPathFromURI", "error:" + e.toString());
		}
		return result;
	}

	/*
	 * 获取原图片 获取的原图片为最大宽高的图片 onActivityResult时间调用
	 */
	private Bitmap getRawBitmap(String photoPath) {
		// Decodes at full size with no sampling; returns null when the file is missing, reading
		// fails or decoding runs out of memory, and always closes the stream in finally.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		File file = new File(photoPath);
		FileInputStream fs = null;
		Bitmap bmp = null;
		try {
			fs = new FileInputStream(file);
			bmp = AHBitmapFactory.decodeFileDescriptor((fs.getFD()), null, opt);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * 根据图片的旋转角度旋转图片的位图
	 *
	 * @param degree
	 * @param source
	 * @return
	 */
	private Bitmap rotate(int degree, Bitmap source) {
		// Returns null for degree 0 or a null source, which the caller treats as nothing to save.
		if (degree == 0 || null == source)
			return null;

		Matrix matrix = new Matrix();
		// Rotation is about the bitmap's centre; for example a 4000x3000 source turned 90 degrees
		// yields a 3000x4000 bitmap.
		matrix.setRotate(degree, (float) source.getWidth() / 2, (float) source.getHeight() / 2); // 旋转图片弧度角度degree，以图片中心点为旋转点
		try {
			Bitmap bmp = AHBitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
			// The source is recycled only when createBitmap returned a new object; on
			// OutOfMemoryError the source is left as it is and null is returned.
			if (source != bmp) {
				source.recycle();
				System.gc();
			}
			return bmp;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	private class EditTextOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus closes the face board and restores its icon, so the keyboard and the
			// board are not shown together.
			if (hasFocus) {// 如果获取焦点
				mFaceBoardView.setVisibility(View.GONE);
				addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
				showKeyBoard(mContentEditText);
			}
		}
	}

	private class EditTextOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// On finger up, an open face board is swapped for the keyboard.
				if (mFaceBoardView.getVisibility() == View.VISIBLE) {
					mFaceBoardView.setVisibility(View.GONE);
					addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
					showKeyBoard(mContentEditText);
				}
				break;

			default:
				break;

			}
			// Returning false leaves the touch to the EditText, which still places the cursor and
			// takes focus.
			return false;
		}
	}

	/**
	 * 输入字数监听器
	 */
	private class EditTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			/** 得到光标结束位置,超过最大数后记录刚超出的数字索引进行控制 */
			selectionEnd = mContentEditText.getSelectionEnd();

			LogUtil.d("zq", "当前输入字数：" + temp.length());
			// Example: pasting until the text has 10,005 characters deletes indices 10,000 to
			// 10,005 and moves the cursor to min(selectionEnd, 10,000); the delete calls this
			// watcher again, and that pass finds 10,000 characters and truncates nothing.
			if (temp.length() > MAX_WORD_COUNT) {
				LogUtil.d("zq", "输入超出字数：" + (s.length() - MAX_WORD_COUNT));
				s.delete(MAX_WORD_COUNT, temp.length());
				int tempSelection = Math.min(selectionEnd, s.length());
				mContentEditText.setSelection(tempSelection);
			}
			String contentStr = s.toString().trim();
			// Send is enabled when the trimmed text is non-empty or the adapter holds an image;
			// text made only of spaces with no images disables it.
			if (TextUtils.isEmpty(contentStr) && (mAdapter == null || mAdapter.getList().size() <= 0)) {
				// 编辑框内没有内容&选择图片为空时，发送不可点
				setSendViewEnabled(false);
			} else {
				// 编辑框内容&选择图片任一不为空时，发送可点
				setEditTextContent(contentStr);
				setSendViewEnabled(true);
			}
		}

	}

	private class FaceBoardClickedListener implements FaceBoardView.OnFaceClickedListener {

		@Override
		public void onFaceClicked(View view, String path) {
			// Both actions go through static FaceBoardView helpers that change the content of
			// mContentEditText directly.
			FaceBoardView.insertFaceCodeInEditText(mContentEditText, path);
		}

		@Override
		public void onBackspaceClicked(View view) {
			FaceBoardView.deletePreFaceCodeInEditText(mContentEditText);
		}
	}

	private class DialogOpenCloseListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

		@Override
		public void onShow(DialogInterface dialog) {
			// With no Activity the keyboard, listener and restore steps are all skipped.
			if (mActivity == null)
				return;
			showKeyBoard(mContentEditText);
			if (null == mContentEditText) {
				return;
			}

			if (mDialogListener != null) {
				mDialogListener.onDialogShow();
			}

			// 有缓存数据时从缓存中取出内容和上传状态
			if (cacheEntity != null) {
				// Cached values override defaultContent and isuploading, so a dialog reopened
				// after a dismiss shows the text it had when it was closed.
				defaultContent = cacheEntity.getReplyContent();
				isuploading = cacheEntity.isUploading();
			}
			if (mReplyTopicEntity != null) {
				// 发送过程中Dialog关闭再打开，不再统计展现量
				if(!isuploading){
					recordReplyTopicPV("" + mReplyTopicEntity.getTopicId(), 1); //展现量
				}
			}
			// Setting the text runs the text watcher, which also sets defaultContent to the
			// trimmed text and updates the send state.
			mContentEditText.setText(defaultContent);
			if (!TextUtils.isEmpty(defaultHintContent)) {
				mContentEditText.setHint(defaultHintContent);
			}
			if (TextUtils.isEmpty(defaultContent)) {
				mContentEditText.setHint(defaultHintContent);
			}// 因此，如果出现保存数据，输入框中的内容将会改变
			String content = mContentEditText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				int length = content.length();
				// Puts the cursor after the restored text so typing continues at the end.
				mContentEditText.setSelection(length);
			}
			// 缓存的已选图片list
			if (cacheEntity != null) {
				ArrayList<String> list = cacheEntity.getSelImgList();// 已选择的图片 请注意是路径
				if (list != null && list.size() > 0) {
					// The cached list object itself becomes mSelectedImages, so later changes to
					// mSelectedImages also change the cache entity's list.
					mSelectedImages = list;
				} else {
					mSelectedImages.clear();
				}
			}

			addImageEntityList();
			// Send is enabled when images or untrimmed text were restored and disabled otherwise.
			if ((mAdapter.getList().size() > 0) || !TextUtils.isEmpty(mContentEditText.getText().toString())) {
				setSendViewEnabled(true);
			} else {
				setSendViewEnabled(false);
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// The adapter order is copied into mSelectedImages before the cache is built, so
			// deletions and reordering survive a reopen.
			updateSelImgList();
			// The exit event (type 4) is skipped once send has been tapped, because isuploading is
			// then true.
			if (null != mReplyTopicEntity  && !isuploading) {
				recordReplyTopicPV("" + mReplyTopicEntity.getTopicId(), 4); //退出
			}
			// 保存输入框内容
			ReplyCacheEntity cacheEntity = setReplyCache(mContentEditText.getText().toString(), mSelectedImages, isuploading); // 缓存上传数据
			if (mDialogListener != null) {
				// The listener gets onDialogDismiss first, then the cache entity built from the
				// current text, images and upload flag.
				mDialogListener.onDialogDismiss();
				mDialogListener.onSaveReplyCache(cacheEntity);
			}
			hideKeyBoard();
		}
	}

	public void hideKeyBoard() {

		try {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// When no view has focus, getCurrentFocus returns null; the resulting exception is
			// caught and printed, so the keyboard stays as it is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showKeyBoard(View view) {
		// Requesting the keyboard always closes the face board first and restores the emoji icon.
		mFaceBoardView.setVisibility(View.GONE);
		addFaceIconBtn.setBackgroundResource(R.drawable.ahlib_bar_btn_icon_phiz);
		// 显示键盘--有可能会不成功
		try {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back dismisses the open dialog, which runs onDismiss and saves the cache, instead of
		// passing the press to the default handling.
		if (isShowing()) {
			dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 
	 * 数据异步回调
	 * 
	 */
	@Override
	public void hasNoData() {
		// Called by the adapter through AdapterDataListener; send is disabled only when the text
		// is also empty, and the image row visibility is checked again.
		if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
			setSendViewEnabled(false);
		}
		showImageLayout();

	}

	/**
	 * Callbacks fire in this order: onDialogShow from onShow; onSelingImg before the camera or
	 * picker opens; onSelImgComplete after a RESULT_OK result; sendOnClick after every send tap;
	 * cancelClick before a cancel dismiss; and onDialogDismiss then onSaveReplyCache on every
	 * dismiss.
	 */
	public interface DialogListener {

		void sendOnClick(String content);

		void cancelClick();

		void onSelImgComplete();

		void onDialogShow();

		void onDialogDismiss(); // 回帖弹框关闭

		void onSaveReplyCache(ReplyCacheEntity replyCache); // 缓存上传数据

		void onSelingImg(); // 正在选择图片信号，点击拍照/从相册选择时调用

	}

	private void recordReplyTopicPV(String objectId, int typeId) { //typeid 1打开/3发送/4退出
		// Posts a "club_reply_posts" event carrying the user id, the topic id and the action type
		// as strings.
		UmsParams params = new UmsParams();
		// 使用UmsParams类封装属性
		params.put("userid", UmsAnalytics.getUserId() + "", 1);
		params.put("objectid", objectId, 2); //帖子ID
		params.put("typeid", typeId + "", 3);
		UmsAnalytics.postEventWithParams("club_reply_posts", params);
	}

	//外部获取图片真实路径
	public String getFilePathFromURI(Context context, Uri uri) {
        // Copies the content behind the URI into the app's files directory under the last segment
        // of the URI path and returns that file's path; for example a URI path ending in
        // /media/123 becomes <filesDir>/123, replacing any file of the same name.
        File cacheDir = context.getFilesDir();
        String name = getFileName(uri);
        // A URI path with no '/' gives no name, and null is returned without copying.
        if (!TextUtils.isEmpty(name)) {
            File file = new File(cacheDir + File.separator + name);
            copyFile(context, uri, file);
            // The path is returned even when copyFile failed, because copyFile catches and prints
            // its exceptions.
            return file.getAbsolutePath();
		}
		return null;
	}
    public static String getFileName(Uri uri){
        // A null URI gives null; otherwise the text after the last '/' of the path is the name.
        if (uri == null)
            return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }
    public void copyFile(Context context, Uri srcUri, File dstFile) {
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
			// A resolver that returns no stream makes the copy a no-op, and the destination file
			// is not created.
			if (inputStream == null) return;
			OutputStream outputStream = new FileOutputStream(dstFile);
			copyStream(inputStream, outputStream);
			inputStream.close();
			outputStream.close();
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	/**
	 * Copies in 2 KB chunks through buffered wrappers and returns the number of bytes written;
	 * both wrappers, and so the wrapped streams, are closed in finally, with close errors ignored.
	 */
	public int copyStream(InputStream input, OutputStream output)
			throws Exception, IOException {
		final int BUFFER_SIZE = 1024 * 2;
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
		int count = 0, n = 0;
		try {
			while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		} finally {
			try {
				out.close();
			} catch (IOException e) {

			}
			try {
				in.close();
			} catch (IOException e) {

			}
		}
		return count;
	}
}
