/*
 * Screen for writing a forum post as ordered text and image blocks, in several modes picked by the
 * type extra: a new topic, a reply, a draft of either, or an edit of an existing topic. The blocks
 * live in the static publishList, which LinearListSimpleAdapter renders through LinearList; camera
 * photos, and whatever SelectDirectoryActivity leaves, arrive as paths in DataCache.selectImages
 * and are appended in onResume. While the screen is open, CheckThread calls save2DB on the UI
 * thread every 30 seconds, which writes the blocks as Gson JSON into RoughDraftDb. Sending checks
 * title and body, queues a FileUploader on UploadJobManager, stores the draft and closes. Leaving
 * without sending closes, saves silently or asks whether to keep a draft, depending on mode and
 * content.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.FaceEntity;
import com.miravex.autohome.business.club.bean.FileUploader;
import com.miravex.autohome.business.club.bean.NewPublishTopic;
import com.miravex.autohome.business.club.bean.NewTopicCard;
import com.miravex.autohome.business.club.bean.NewTopicMain;
import com.miravex.autohome.business.club.bean.NewTopicext;
import com.miravex.autohome.business.club.bean.Otherattributes;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.business.club.bean.PublishTempEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.bean.UploadJobManager;
import com.miravex.autohome.business.club.ui.adapter.FaceGridViewAdapter;
import com.calbedor.mainlib.common.net.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.DeleteDraftDataTask;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.StringUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDownToast;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.CustomScrollView;
import com.miravex.autohome.common.view.LinearList;
import com.miravex.autohome.common.view.LinearListSimpleAdapter;
import com.miravex.autohome.common.view.ResizeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the adapter's edit callback target; enableAddFace is the only callback shown
 * here.
 */
public class PublishTopicActivity extends BaseActivity implements View.OnClickListener,
		LinearListSimpleAdapter.OnEditClickListener {
	public final String TAG = "PublishTopicActivity";
	/**
	 * The message code that CheckThread sends to mhandler so the footer shows the autosave time.
	 */
	private final int TIME30SECOND = 101;
	private Button btnTakePhoto, btnSelectImage, btnAddFace;
	private LinearList linearList;
	private LinearListSimpleAdapter linearAdapter;
	/**
	 * Static, so CheckThread reaches it through the class name and it outlives one instance. The
	 * adapter receives this same reference through setList. Any method that replaces it with a new
	 * list, as setDataByNewPublicTopic and initSavedData do, must run before setList in
	 * fillStaticUIData, or the adapter keeps showing the old list. Type 1 blocks are counted as
	 * images and type 2 blocks as text.
	 */
	public static ArrayList<PublishEntity> publishList = new ArrayList<PublishEntity>();
	private GridView faceIcon;
	private CustomScrollView scrollView;
	private TextView tvPublish;
	private TextView tvBack;

	private FaceGridViewAdapter faceGridViewAdapter;
	private EditText etTitleNew;

	private View downLayout;
	private View rootLayout;
	/**
	 * Request code for the camera intent started in doTakePhoto and matched in onActivityResult.
	 */
	private final int CAMERA_WITH_DATA = 2000;
	private String headerTitle = "";
	private String headerContent = "";
	/**
	 * Stays empty until getDraftId first assigns a millisecond timestamp; the draft dialog only
	 * deletes a stored draft when this is non-empty.
	 */
	private String draftID = "";
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT. It is saved in onSaveInstanceState because
	 * the camera result often carries no data URI, and this is then the only way to find the
	 * photo.
	 */
	private Uri originalUri;

	private int type = 1;// ==1为新发主题,==2为草稿箱主题,==3为草稿箱回复,==4为新回复,==15为新编辑主题,==16为草稿箱编辑主题
	private int from;
	private String bbsId = "";
	private String content = "";
	/**
	 * Height of the first resize event, taken as the full layout height; any later smaller height
	 * is read as the soft keyboard being open.
	 */
	private int hMin = 0;
	private TextView nativeTitle;
	private TopicEntity replyTopicEntity;
	private ResizeLayout root_layout;
	private ClubEntity newTopicEntity;
	/**
	 * Loop flag for CheckThread. The thread's constructor sets it, and finish paths clear it to
	 * stop autosaving.
	 */
	private boolean threadStart = false;
	/**
	 * Snapshot of what was loaded from a draft: title plus block JSON for topics, block JSON only
	 * for replies. save2DB compares against it to skip rewriting an unchanged draft.
	 */
	private String oldDate;
	/**
	 * True only after recreation from saved state. fillStaticUIData then keeps the restored list
	 * instead of rebuilding it from the intent or the database.
	 */
	private boolean isRecycle = false;
	/**
	 * Cleared when a list is restored from saved state, so the adapter's text listener stays off
	 * until onResume turns it back on.
	 */
	private boolean adapterListenerEnable = true;
	private String targetReplyIdpv;
	private NewPublishTopic mNewPublicTopic;
	private int topicId;

	private int userId = 0;

	/**
	 * Reads back what onSaveInstanceState wrote. onCreate calls it after reading the intent
	 * extras, so restored values such as type and draftID override the intent ones.
	 */
	private void initSavedData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("originalUri")) {
				Object obj = savedInstanceState.get("originalUri");
				// Checks the stored object is a Uri before casting, so an unexpected value leaves
				// originalUri null instead of throwing.
				if (obj != null && obj instanceof Uri) {
					originalUri = (Uri) savedInstanceState.get("originalUri");
				}
			}
			if (savedInstanceState.containsKey("headerTitle")) {
				headerTitle = savedInstanceState.getString("headerTitle");
			}

			if (savedInstanceState.containsKey("headerContent")) {
				headerContent = savedInstanceState.getString("headerContent");
			}

			if (savedInstanceState.containsKey("draftID")) {
				draftID = savedInstanceState.getString("draftID");
			}

			if (savedInstanceState.containsKey("bbsId")) {
				bbsId = savedInstanceState.getString("bbsId");
			}

			if (savedInstanceState.containsKey("content")) {
				content = savedInstanceState.getString("content");
			}

			if (savedInstanceState.containsKey("oldDate")) {
				oldDate = savedInstanceState.getString("oldDate");
			}

			if (savedInstanceState.containsKey("threadStart")) {
				threadStart = savedInstanceState.getBoolean("threadStart");
			}

			if (savedInstanceState.containsKey("type")) {
				type = savedInstanceState.getInt("type");
			}
			if (savedInstanceState.containsKey("tempEntity")) {
				// The whole block list comes back through PublishTempEntity and replaces the
				// static list.
				PublishTempEntity tempEntity = (PublishTempEntity) savedInstanceState
						.getSerializable("tempEntity");
				publishList = tempEntity.getPublishList();
				adapterListenerEnable = false;
			}
			if (savedInstanceState.containsKey("isRecycle")) {
				isRecycle = savedInstanceState.getBoolean("isRecycle");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			setPvEnabled(true);
		}
		openThreadInActivity = false;

		mNewPublicTopic = (NewPublishTopic) getIntent().getSerializableExtra(
				"modifytopic");
		topicId = getIntent().getIntExtra("TOPIC_ID", 0);
		newTopicEntity = (ClubEntity) getIntent().getSerializableExtra("club");
		type = getIntent().getIntExtra("type", 1);
		from = getIntent().getIntExtra("from", 101);
		draftID = getIntent().getStringExtra("draftId");
		getIntent().getBooleanExtra("isfromcar", false);
		replyTopicEntity = (TopicEntity) getIntent()
				.getSerializableExtra("topic");
		// A reply keeps the target topic id as a string for the reply PV parameters built in
		// fillUI.
		if (null != replyTopicEntity) {
			targetReplyIdpv = String.valueOf(replyTopicEntity.getTopicId());
		}
		initSavedData(savedInstanceState);
		setContentView(R.layout.activity_topic_publish_new);
		// Clears paths left by an earlier screen, so onResume does not append stale images to this
		// post.
		DataCache.selectImages.clear();

		userId = UmsAnalytics.getUserId();

	}

	@Override
	public void onSkinChangedActivity() {
		rootLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		faceIcon.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		root_layout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		scrollView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		nativeTitle.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
		downLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));

		etTitleNew.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
		etTitleNew.setHintTextColor(SkinsUtil.getColor(this, "textcolor05"));

		// Only topic modes (1, 2, 15, 16) show the location row. Reply modes hide it, so a reply
		// keeps the empty address and 0,0 coordinates unless they come from a restored draft.
		if (type == 1 || type == 2
				|| type == 16
				|| type == 15) {
			mLocationLayout.setBackgroundDrawable(createLocationBg());
			mLocationText.setTextColor(createColorStateList(
					Color.WHITE, Color.YELLOW, Color.BLUE, Color.RED));
		} else {
			mLocationLayout.setVisibility(View.GONE);
		}
	}

	/* 发送帖子或回复帖子时加入PV */
	private void createPvParamsForNewTopic(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("club_publish_new_topic");
	}

	private void createPvParamsForModifyTopic(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("club_topic_reedit");
	}

	/**
	 * For replies, the topic id goes in slot 1 and the user id in slot 2.
	 */
	private void createPvParamsForReplyTopic(String topicId, int userId) {
		UmsParams params = new UmsParams();
		params.put("objectid", topicId, 1);
		params.put("userid", String.valueOf(userId), 2);
		mPvParams = params;
		setPvLabel("club_publish_reply_topic");
	}

	/**
	 * Builds the parameters for the cancel event fired from the back button.
	 */
	private UmsParams generatePVEventForCancelPublish(int userid) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userid), 1);
		return params;
	}

	@Override
	public void fillStaticUIData() {
		btnTakePhoto = (Button) this.findViewById(R.id.topic_add_picmode_item2);
		btnTakePhoto.setOnClickListener(this);
		btnSelectImage = (Button) this
				.findViewById(R.id.topic_add_picmode_item3);
		btnSelectImage.setOnClickListener(this);
		btnAddFace = (Button) this.findViewById(R.id.topic_add_picmode_item4);
		btnAddFace.setOnClickListener(this);
		faceIcon = (GridView) this.findViewById(R.id.gridView);
		root_layout = (ResizeLayout) this.findViewById(R.id.root_layout);
		linearList = (LinearList) this.findViewById(R.id.linearlist);
		scrollView = (CustomScrollView) this.findViewById(R.id.sv);
		linearAdapter = new LinearListSimpleAdapter(this);
		linearAdapter.setOnEditListener(this);
		linearAdapter.setAddTextListenerEnable(adapterListenerEnable);
		tvBack = (TextView) this.findViewById(R.id.tv_back);
		// Goes through this class's finish(), so a back tap may save the draft or open the draft
		// dialog instead of closing at once.
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCache.isAction = 2;
				finish();
				if (type == 15) {
					UMengConstants.addUMengCount("v505_club_topic",
							"论坛-帖子编辑-返回");
				}
				UmsAnalytics.postEventWithParams(
						"club_publish_topic_cancel_publish",
						generatePVEventForCancelPublish(userId));
			}
		});

		etTitleNew = (EditText) findViewById(R.id.et_title_new);
		// While the title has focus, the face button shows its other drawable, because faces
		// cannot be inserted into the title.
		etTitleNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btnAddFace.setBackgroundResource(R.drawable.topic_new_emo_selsector);
				}
			}
		});
		
		mLocationLayout = (LinearLayout) this.findViewById(R.id.topic_add_locationLayout);
		mLocationText = (TextView) this.findViewById(R.id.topic_add_location_name);
		mLocationText.setOnClickListener(this);
		mLocationCancel = (ImageView) this.findViewById(R.id.topic_add_location_cancel);
		mLocationCancel.setOnClickListener(this);
		tvPublish = (TextView) this.findViewById(R.id.tv_publish);
		tvPublish.setOnClickListener(this);

		rootLayout = this.findViewById(R.id.root2);
		nativeTitle = (TextView) this.findViewById(R.id.native_title);
		downLayout = this.findViewById(R.id.down_layout);

		// Keyboard detection by height. For example, a first event of 1800 sets hMin to 1800; a
		// later 1100 is smaller, so the face grid is hidden and the button drawable follows the
		// focused field.
		root_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (hMin == 0) {
					hMin = h;
				}
				if (h < hMin) {
					faceIcon.setVisibility(View.GONE);
					View view = getCurrentFocus();
					if (view != null) {
						if (view.getId() == R.id.et_title_new) {
							btnAddFace
									.setBackgroundResource(R.drawable.topic_new_emo_selsector);
						} else {
							btnAddFace
									.setBackgroundResource(R.drawable.topic_new_emo_sel_defaut);
						}
					}
				}
			}
		});

		faceIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				editInsertBitmap(position);
			}
		});

		etTitleNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				headerTitle = etTitleNew.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The first non-null entity decides: a club means a new topic, then a topic means a reply,
		// then a loaded topic means an edit.
		if (newTopicEntity != null) {
			String bbsName = newTopicEntity.getBbsName();
			if (bbsName.length() > 10) {
				StringBuffer sb = new StringBuffer();
				sb.append(bbsName.substring(0, 10));
				sb.append("...");
			}
			etTitleNew.setText(headerTitle);
			// Posted so focus and caret placement happen after the current layout pass. Draft mode
			// 2 does not request focus, which keeps the keyboard closed together with the
			// SOFT_INPUT_STATE_HIDDEN set later.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					if (type != 2) {
						etTitleNew.requestFocus();
					}
					etTitleNew.setSelection(headerTitle.length());
				}
			});
			nativeTitle.setText("发帖");
		} else if (replyTopicEntity != null) {
			etTitleNew.setVisibility(View.GONE);
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					etTitleNew.requestFocus();
					etTitleNew.setSelection(headerTitle.length());
				}
			});
			nativeTitle.setText("回帖");
		} else if (mNewPublicTopic != null) {
			etTitleNew.setText(headerTitle);
			nativeTitle.setText("发帖");
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		// On a fresh start the static list is emptied first, because it may still hold blocks from
		// an earlier screen.
		if (!isRecycle) {
			publishList.clear();
			// New topics and new replies start with one empty text block carrying the last
			// autosave time.
			if (type == 1 || type == 4) {
				PublishEntity firstEntity = new PublishEntity();
				firstEntity.setType(2);
				firstEntity.setSaveTime(savaTime);
				publishList.add(firstEntity);
			} else if (type == 2) {
				restoreOldPublishData();
				// 草稿箱中，键盘初始化后不弹出
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			} else if (type == 3) {
				restoreOldReplyData();
			} else if (type == 15
					|| type == 16) {
				setDataByNewPublicTopic();
			}
			// Cleared again after loading, so only paths added after this point are appended in
			// onResume.
			DataCache.selectImages.clear();
		}

		linearAdapter.setList(publishList);
		linearAdapter.setLinearList(linearList);
		linearList.setAdapter(linearAdapter);
		// The constructor sets threadStart on this thread before the loop starts.
		new CheckThread().start();
		onSkinChangedActivity();

		fillUI();
	}

	/**
	 * Turns the cards of the topic being edited into blocks, one per card in order. Image cards
	 * (ctype 1) get width and height parsed from strings, so a non-numeric value throws
	 * NumberFormatException. Cards with ctype 4 keep _vid and _type. Latitude and longitude are
	 * also taken from the topic, so resending keeps the old location unless changed.
	 */
	private void setDataByNewPublicTopic() {
		if (mNewPublicTopic != null) {
			NewTopicMain topicmain = mNewPublicTopic.getTopicmain();
			if (topicmain != null) {
				bbsId = String.valueOf(topicmain.getBbsid());
				headerTitle = topicmain.getTitle();
				etTitleNew.setText(headerTitle);
				etTitleNew.setSelection(headerTitle.length());
			}
			
			NewTopicext topicExt = mNewPublicTopic.getTopicext();
			if(topicExt != null){
				mLatitude = topicExt.getLat();
				mLongitude = topicExt.getLon();
			}

			ArrayList<NewTopicCard> topiccard = mNewPublicTopic
					.getTopiccards();
			int cardSize = topiccard.size();
			// Replaces the static list with a new instance; this works only because setList runs
			// after this call.
			publishList = new ArrayList<PublishEntity>(cardSize);
			for (int i = 0; i < cardSize; i++) {
				NewTopicCard topicCard = topiccard.get(i);
				PublishEntity publishEntity = new PublishEntity();
				publishEntity.setType(topicCard.getCtype());
				publishEntity.setReturnUrl(topicCard.getUrl());
				publishEntity.setContent(topicCard.getDes());
				publishEntity.setCardid(topicCard.getCardid());
				Otherattributes otherattributes = topicCard
						.getOtherAttributes();
				if(otherattributes!= null){
					if(topicCard.getCtype() == 1){
						if(!TextUtils.isEmpty(otherattributes.getWidth())){
							publishEntity.setWidth(Integer.valueOf(otherattributes.getWidth()));
						}
						if(!TextUtils.isEmpty(otherattributes.getHeight())){
							publishEntity.setHeight(Integer.valueOf(otherattributes.getHeight()));
						}
					}else if(topicCard.getCtype() == 4){
						if(!TextUtils.isEmpty(otherattributes._vid)){
							publishEntity.set_vid(otherattributes._vid);
						}
						if(!TextUtils.isEmpty(otherattributes._type)){
							publishEntity.setOtherattribute_type(otherattributes._type);
						}
					}
				}
				publishList.add(publishEntity);
			}
		}
	}

	/**
	 * The reverse of setDataByNewPublicTopic: copies the title, coordinates and blocks back into
	 * mNewPublicTopic before save2DB serializes it. It needs the topic's main and ext objects to
	 * be non-null, and is only reached in modes 15 and 16.
	 */
	private void setNewPublicTopic() {
		mNewPublicTopic.getTopicmain().setTitle(etTitleNew.getText().toString());
		mNewPublicTopic.getTopicext().setLat(mLatitude);
		mNewPublicTopic.getTopicext().setLon(mLongitude);
		ArrayList<NewTopicCard> topiccard = new ArrayList<NewTopicCard>();
		int cardSize = publishList.size();
		for (int i = 0; i < cardSize; i++) {
			PublishEntity publishEntity = publishList.get(i);
			NewTopicCard topicCard = new NewTopicCard();
			topicCard.setCtype(publishEntity.getType());
			// Prefers the URL returned by an upload and falls back to the local image path for
			// blocks not yet uploaded.
			String imgUrl = publishEntity.getReturnUrl();
			if (StringUtil.isNull(imgUrl)) {
				imgUrl = publishEntity.getImage();
			}
			topicCard.setUrl(imgUrl);
			topicCard.setDes(publishEntity.getContent());
			topicCard.setCardid(publishEntity.getCardid());
			Otherattributes otherattributes = new Otherattributes();
			if (publishEntity != null) {
				int type = publishEntity.getType();
				if (type == 1) {
					// Width and height are stored as strings, for example 640 and 480 become "640"
					// and "480".
					otherattributes.setWidth(publishEntity.getWidth() + "");
					otherattributes.setHeight(publishEntity.getHeight() + "");
				} else if (type == 4) {
					otherattributes._vid = publishEntity.get_vid();
					otherattributes._type = publishEntity.getOtherattribute_type();
				}
			}
			topicCard.setOtherAttributes(otherattributes);
			topiccard.add(topicCard);
		}
		mNewPublicTopic.getTopiccards().clear();
		mNewPublicTopic.setTopiccards(topiccard);
	}

	/**
	 * Appends one block per queued path, in order, to the adapter's list, which is publishList
	 * itself.
	 */
	private void fullPublishEntityList() {
		for (int i = 0; i < DataCache.selectImages.size(); i++) {
			String path = DataCache.selectImages.get(i);
			PublishEntity entity = new PublishEntity();
			entity.setImage(path);
			linearAdapter.getList().add(entity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getCurrentFocus() != null) {
			getCurrentFocus().clearFocus();
		}
		if (DataCache.selectImages.size() > 0) {
			removeEmptyOnlyTextPublishEntity();
		}
		fullPublishEntityList();
		setFooterView();

		linearList.notifyDataSetChanged();
		if (DataCache.selectImages.size() > 0) {
			scrollView.scrollToEnd();
			DataCache.selectImages.clear();
		}

		// Re-enables the text listener that a restore turned off, now that the restored text is
		// back in the views.
		linearList.setTexts();
		adapterListenerEnable = true;
		linearAdapter.setAddTextListenerEnable(adapterListenerEnable);

		// Resumes PV tracking, which was paused before starting the camera or the image picker.
		setPvEnabled(true);
	}

	/**
	 * Keeps a text block at the end: if the last block has type 1, a new empty text block with the
	 * last autosave time is appended.
	 */
	private void setFooterView() {
		int listSize = linearAdapter.getList().size();
		if (listSize > 0) {
			PublishEntity entity = linearAdapter.getList()
					.get(listSize - 1);
			if (entity.getType() == 1) {
				entity = new PublishEntity();
				entity.setType(2);
				entity.setSaveTime(savaTime);
				publishList.add(entity);
			}
		}
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
	}

	@Override
	public void fillUI() {
		faceGridViewAdapter = new FaceGridViewAdapter(this);
		faceIcon.setAdapter(faceGridViewAdapter);
		faceGridViewAdapter.notifyDataSetChanged();
		switch (type) {
		case 2:
		case 1:
			endPv();
			createPvParamsForNewTopic(UmsAnalytics.getUserId());
			endLastedBeginNext(mPvParams);
			break;
		case 3:
		case 4:
			endPv();
			createPvParamsForReplyTopic(targetReplyIdpv, userId);
			endLastedBeginNext(mPvParams);
			break;
		case 15:
		case 16:
			createPvParamsForModifyTopic(UmsAnalytics.getUserId());
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		endPv();
		boolean hasContent = false;
		for (int i = 0; i < publishList.size(); i++) {
			PublishEntity entity = publishList.get(i);
			// A block counts as content unless both its text and its image are the empty string.
			if (!(entity.getContent().equals("") && entity.getImage().equals(""))) {
				hasContent = true;
				break;
			}
		}
		// In the dialog branch threadStart stays true, so autosave keeps running while the dialog
		// is open.
		if (etTitleNew.getText().toString().equals("") && !hasContent) {
			threadStart = false;
			setResult(RESULT_OK);
			super.finish();
		} else if (type == 2
				|| type == 3
				|| type == 16) {
			save2DB();
			threadStart = false;
			setResult(RESULT_OK);
			super.finish();
		} else {
			if (!isFinish) {
				showAlertDialog();
			}
		}
		DataCache.selectImages.clear();
	}

	/**
	 * Counts image blocks before starting the camera; with 50 already, for example, it shows a
	 * toast instead.
	 */
	private void takephotoClick() {
		int imgCount = 0;
		for (int i = 0; i < publishList.size(); i++) {
			PublishEntity entity = publishList.get(i);
			if (entity.getType() == 1) {
				imgCount++;
			}
		}
		if (imgCount >= 50) { // 最多50张图
			Toast.makeText(this, "一次最多上传50张图片", Toast.LENGTH_LONG).show();
		} else {
			doTakePhoto();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_add_picmode_item2:
			// Both branches take the photo; only topic modes log the camera event.
			boolean isNotOpentDrawer = (type == 3 || type == 4);
			if (isNotOpentDrawer) {
				// 回帖
				takephotoClick();
			} else {
				takephotoClick();
				UMengConstants.addUMengCount("v400_club_topicList",
						"论坛-帖子列表页-发帖-拍摄照片");
			}
			break;
		// Same 50-image limit as the camera. The keyboard is hidden before the picker opens, and
		// PV is paused until onResume, which appends whatever DataCache.selectImages holds on
		// return.
		case R.id.topic_add_picmode_item3:
			int imgCount = 0;
			for (int i = 0; i < publishList.size(); i++) {
				PublishEntity entity = publishList.get(i);
				if (entity.getType() == 1) {
					imgCount++;
				}
			}
			// 最多上传50张图
			if (imgCount >= 50) {
				Toast.makeText(this, "一次最多上传50张图片", Toast.LENGTH_LONG).show();
			} else {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				Intent intent = new Intent();
				intent.setClass(this, SelectDirectoryActivity.class);
				startActivity(intent);
				setPvEnabled(false);
				UMengConstants.addUMengCount("v400_club_topicList",
						"论坛-帖子列表页-发帖-添加图片");
			}
			break;
		case R.id.topic_add_picmode_item4:
			// The face grid toggles only when a body EditText has focus; with no focus, the title
			// or a non-EditText focused it returns without logging.
			View view = getCurrentFocus();
			if (view == null) {
				return;
			}
			if (view != null && view.equals(etTitleNew)) {
				return;
			}
			if (view != null && (view instanceof EditText) == false) {
				return;
			}
			// Visible grid: hide it and bring the keyboard back. Hidden grid: close the keyboard
			// first, then show the grid in its place.
			if (faceIcon.getVisibility() == View.VISIBLE) {
				faceIcon.setVisibility(View.GONE);
				btnAddFace.setBackgroundResource(R.drawable.topic_new_emo_sel_defaut);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			} else {
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘
				faceIcon.setVisibility(View.VISIBLE);
				btnAddFace.setBackgroundResource(2130837575);
			}
			UMengConstants.addUMengCount("v400_club_topicList",
					"论坛-帖子列表页-发帖-添加表情");
			break;
		case R.id.tv_publish:
			// The button is disabled before sending so a second tap cannot queue a second upload.
			// If the mode and entity do not match any send path, it is enabled again.
			if (checkTopicForSend()) {
				addUmengForSend();
				enablePublishBtn(false);
				if (newTopicEntity != null && (type == 1 || type == 2)) {
					DataCache.isAction = 0;
					newTopicSend();
				} else if (replyTopicEntity != null
						&& (type == 3 || type == 4)) {
					replyTopicSend();
				} else if (mNewPublicTopic != null && (type == 15 || type == 16)) {
					UMengConstants.addUMengCount("v505_club_topic", "论坛-帖子编辑-提交");
					DataCache.isAction = 0;
					Intent data = new Intent();
					// Edit modes set the result with the topic id before modifySend closes the
					// screen, so the caller receives it.
					data.putExtra("TOPIC_ID", topicId);
					setResult(RESULT_OK, data);
					modifySend();
				} else {
					enablePublishBtn(true);
				}
			}
			break;
		case R.id.topic_add_location_name:
			// The text is disabled until the location callback returns, so a second tap cannot
			// start another request.
			mLocationText.setText(R.string.topic_location_init);
			mLocationText.setEnabled(false);
			initLocationClient();
			UMengConstants.addUMengCount("v400_club_topicList",
					"论坛-发帖页-显示位置");
			break;
		case R.id.topic_add_location_cancel:
			// Clearing resets to the empty address and 0,0, which getNewTopicExt and save2DB then
			// store as "no location".
			mLocationAdd = "";
			mLatitude = 0;
			mLongitude = 0;
			mLocationText.setText(R.string.topic_location);
			mLocationText.setSelected(false);
			mLocationText.setEnabled(true);
			mLocationCancel.setVisibility(View.GONE);
			UMengConstants.addUMengCount("v400_club_topicList",
					"论坛-发帖页-删除位置");
			break;
		}
	}

	private void enablePublishBtn(boolean isEnable) {
		if (isEnable) {
			this.tvPublish.setEnabled(true);
		} else {
			this.tvPublish.setEnabled(false);
		}
	}

	/**
	 * 发新主题
	 */

	private void newTopicSend() {
		NewPublishTopic publishTopic = new NewPublishTopic();
		NewTopicMain newTopicMain = getNewTopicMain();
		publishTopic.setTopicmain(newTopicMain);
		int topicid = 0;
		if(publishTopic.getTopicmain() != null){
			 topicid = publishTopic.getTopicmain().getTopicid();
		}
		NewTopicext newTopicExt = getNewTopicExt(topicid);
		publishTopic.setTopicext((newTopicExt));
		ArrayList<NewTopicCard> cardList = getCardList(topicid);
		publishTopic.setTopiccards(cardList);
		FileUploader uploader = new FileUploader();
		uploader.setDraftId(getDraftId());
		uploader.setImageAndTextList(getImageAndTextList());
		uploader.setmNewPublishTopic(publishTopic);
		uploader.setType(type);
		UploadJobManager.getInstance().AddJob(uploader);
		save2DB();
		finishActivity();
	}
	
	/**
	 * Like newTopicSend, but reuses the loaded topic and overwrites its main fields, location and
	 * cards, so fields not set here keep their loaded values.
	 */
	private void modifySend() {
		mNewPublicTopic.setTopicmain(getNewTopicMain(mNewPublicTopic.getTopicmain()));
		int topicid = 0;
		if(mNewPublicTopic.getTopicmain() != null){
			 topicid = mNewPublicTopic.getTopicmain().getTopicid();
		}
		mNewPublicTopic.setTopicext(getNewTopicExt(topicid));
		ArrayList<NewTopicCard> cardList = getCardList(topicid);
		mNewPublicTopic.setTopiccards(cardList);
		FileUploader uploader = new FileUploader();
		uploader.setDraftId(getDraftId());
		uploader.setImageAndTextList(getImageAndTextList());
		uploader.setmNewPublishTopic(mNewPublicTopic);
		uploader.setType(type);
		UploadJobManager.getInstance().AddJob(uploader);
		save2DB();
		finishActivity();
	}

	/**
	 * Needs newTopicEntity and a user from getUser_2; in the edit path the overload below keeps
	 * the loaded board fields instead.
	 */
	private NewTopicMain getNewTopicMain() {
		NewTopicMain newTopicMain = new NewTopicMain();
		newTopicMain.setMemberid(MyApplication.getInstance().getUser_2().getUserid());
		newTopicMain.setBbs(newTopicEntity.getBbsType());
		newTopicMain.setBbsid(newTopicEntity.getBbsId());
		newTopicMain.setTitle(headerTitle);
		newTopicMain.setClientip(PhoneHelper.getIpAdress());
		return newTopicMain;
	}
	
	private NewTopicMain getNewTopicMain(NewTopicMain newTopicMain) {
		newTopicMain.setMemberid(MyApplication.getInstance().getUser_2().getUserid());
		newTopicMain.setTitle(headerTitle);
		newTopicMain.setClientip(PhoneHelper.getIpAdress());
		return newTopicMain;
	}

	/**
	 * Builds the location part; with no location chosen it carries 0,0 and the empty address.
	 */
	private NewTopicext getNewTopicExt(int topicid) {
		NewTopicext topicext = new NewTopicext();
		topicext.setLat(mLatitude);
		topicext.setLon(mLongitude);
		topicext.setPostaddress(mLocationAdd);
		return topicext;
	}

	/**
	 * One card per block in list order. Unlike setNewPublicTopic, the URL is only the returned
	 * upload URL, with no fallback to the local path.
	 */
	private ArrayList<NewTopicCard> getCardList(int topicid) {
		int publishSize = publishList.size();
		ArrayList<NewTopicCard> cardList = new ArrayList<NewTopicCard>(publishSize);
		for (int i = 0; i < publishSize; i++) {
			PublishEntity publish = publishList.get(i);
			NewTopicCard newTopicCard = new NewTopicCard();
			newTopicCard.setCtype(publish.getType());
			newTopicCard.setDes(publish.getContent());
			newTopicCard.setOtherAttributes(publish);
			newTopicCard.setUrl(publish.getReturnUrl());
			newTopicCard.setCardid(publish.getCardid());
			cardList.add(newTopicCard);
		}
		return cardList;
	}

	/**
	 * A new list holding the same block objects: later adds or removes on publishList do not
	 * affect it, but edits to a block are seen through both.
	 */
	private List<PublishEntity> getImageAndTextList() {
		int publishSize = publishList.size();
		List<PublishEntity> imageAndTextList = new ArrayList<PublishEntity>(
				publishSize);
		for (int i = 0; i < publishSize; i++) {
			imageAndTextList.add(publishList.get(i));
		}
		return imageAndTextList;
	}

	/**
	 * Reply send: the uploader gets the blocks, the board and topic ids from the reply topic, and
	 * the target reply id from the intent. It then saves the draft and closes like the topic
	 * paths.
	 */
	private void replyTopicSend() {
		FileUploader uploader = new FileUploader();
		uploader.setDraftId(getDraftId());
		List<PublishEntity> imageAndTextList = new ArrayList<PublishEntity>();
		for (int i = 0; i < publishList.size(); i++) {
			imageAndTextList.add(publishList.get(i));
		}
		uploader.setImageAndTextList(imageAndTextList);
		uploader.setBbsId(replyTopicEntity.getBbsId() + "");
		uploader.setTargetreplyid(getIntent().getStringExtra("targetReplyId"));
		uploader.setTopicId(replyTopicEntity.getTopicId() + "");
		uploader.setType(type);
		UploadJobManager.getInstance().AddJob(uploader);
		save2DB();
		finishActivity();
	}

	/**
	 * Logs the send event by the from extra; the default of 101 and any other unlisted value log
	 * nothing.
	 */
	private void addUmengForSend() {
		switch (from) {
		case 105:
			UMengConstants.addUMengCount("v400_club_topicList",
					"论坛-帖子列表页-帖子发表");
			break;
		case 104:
			UMengConstants.addUMengCount("v400_userCenter",
					"个人中心-论坛回复-回复发送");
			break;
		case 102:
			UMengConstants.addUMengCount("v400_club_topicPage",
					"论坛-帖子最终页-回复某楼发送");
			break;
		case 103:
			UMengConstants.addUMengCount("v400_club_topicPage",
					"论坛-帖子最终页-回帖发送");
			break;
		default:
			break;
		}
	}

	/**
	 * The title check runs first and can stop the send. After that, any image block is enough;
	 * only posts without images need the text-length check.
	 */
	private boolean checkTopicForSend() {
		boolean retOk = false;
		if (checkTitleForSend() == false) {
			return retOk;
		}
		retOk = checkImageAndVideoForSend();
		if (retOk == false) {
			retOk = checkContentForSend();
		}
		return retOk;
	}

	/**
	 * Joins all trimmed block texts and measures the result in GBK bytes, where a Chinese
	 * character takes 2 bytes and an ASCII letter 1. Topic modes need at least 8 bytes, for
	 * example four Chinese characters or eight letters; replies need at least 1. The first error
	 * found is shown as a toast.
	 */
	private boolean checkContentForSend() {
		boolean retOk = false;
		StringBuilder sb = new StringBuilder();
		for (PublishEntity entity : publishList) {
			sb.append(entity.getContent().trim());
		}
		String content = sb.toString().trim();
		String msgError = null;
		try {
			if (content.length() == 0) {
				msgError = "内容还空着哎~补上吧！";
			}
			switch (type) {
			case 1:
			case 2:
			case 15:
			case 16:
				if (content.getBytes("gbk").length < 8) {
					msgError = "您的内容过短，多写点吧！";
				}
				break;
			case 3:
			case 4:
				if (content.getBytes("gbk").length < 1) {
					msgError = "您的内容过短，多写点吧！";
				}
				break;
			}
			if (TextUtils.isEmpty(msgError)) {
				retOk = true;
			} else {
				new AHDownToast(this, msgError).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retOk;
	}

	/**
	 * True as soon as any block has type 1; other block types do not count.
	 */
	private boolean checkImageAndVideoForSend() {
		boolean hasImageOrVideo = false;
		for (int i = 0; i < publishList.size(); i++) {
			PublishEntity entity = publishList.get(i);
			if ((entity.getType() == 1)) {
				hasImageOrVideo = true;
				break;
			}
		}
		return hasImageOrVideo;
	}

	/**
	 * Replies have neither a club nor a loaded topic and skip the title check. Otherwise the
	 * trimmed title must be 8 to 60 GBK bytes. For example, "ABCDEFGH" (8 bytes) passes, while 31
	 * Chinese characters (62 bytes) are too long.
	 */
	private boolean checkTitleForSend() {
		boolean retOk = false;
		String msgError = null;
		try {
			if (newTopicEntity == null && mNewPublicTopic == null) {
				retOk = true;
				return retOk;
			}
			if (headerTitle.trim().length() == 0) {
				msgError = "标题还空着哎~补上吧！";
			} else if (headerTitle.trim().getBytes("gbk").length < 8) {
				msgError = "您的标题过短啦！";
			} else if (headerTitle.trim().getBytes("gbk").length > 60) {
				msgError = "您的标题过长，应小于等于30个汉字或60个英文字符！";
			}
			if (TextUtils.isEmpty(msgError)) {
				retOk = true;
			} else {
				new AHDownToast(this, msgError).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			linearAdapter.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				Uri temp = null;
				String photoPath = "";
				// Prefers the URI in the result and falls back to the file requested in
				// doTakePhoto; with neither, it returns before calling super.
				if (data != null && data.getData() != null) {
					temp = data.getData();
				} else if (originalUri != null) {
					temp = originalUri;
				}
				if (temp == null) {
					return;
				}

				photoPath = getRealPathFromURI(temp);
				Bitmap bm = null;
				// 拍出来的照片有些方向是错的，需要旋转处理一下才是正确的方向
				try {
					ExifInterface exif = new ExifInterface(photoPath);
					int degree = 0;
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					}
					// With orientation normal, degree stays 0 and rotate returns null, so the
					// original path is kept. With ROTATE_90, a rotated copy is saved through
					// ImageUtils and its path replaces the original.
					bm = getRawBitmap(photoPath);
					if (bm != null) {
						bm = rotate(degree, bm);
						if (bm != null) {
							photoPath = ImageUtils.saveCacheForRaw(bm);
							if (!bm.isRecycled()) {
								bm.recycle();
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				DataCache.selectImages.add(photoPath);
				LogUtil.d(TAG, "onActivityResult for showBitMapSettingDialog...."
								+ "phontoPath:" + photoPath);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Removes only the last block, and only when it is an empty text block, so new images are not
	 * preceded by a blank placeholder.
	 */
	private void removeEmptyOnlyTextPublishEntity() {
		int listSize = linearAdapter.getList().size();
		if (listSize > 0) {
			PublishEntity entity = linearAdapter.getList()
					.get(listSize - 1);
			if (entity.getType() == 2 && entity.getContent().equals("")) {
				linearAdapter.getList().remove(entity);
			}
		}
	}

	/**
	 * Used when loading a draft to drop image blocks whose file no longer exists.
	 */
	private boolean localResourceCheck(String resourcePath) {
		File file = new File(resourcePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Names the file club_ plus the current milliseconds, so each shot gets a new name. The URI is
	 * kept in originalUri for the result and for saved state. PV stays paused until onResume.
	 */
	protected void doTakePhoto() {
		try {
			setPvEnabled(false);
			File mCurrentPhotoFile = new File(DiskUtil.SaveDir.getSDCARDVcloudImg(),
					"club_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			originalUri = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);

			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到该相片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A file URI gives its path directly. Any other URI is looked up in MediaStore and the DATA
	 * column of the first row is read. The scheme must be non-null.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String path = "";
		if (contentUri.getScheme().equals("file")) {
			path = contentUri.getPath();
		} else {

			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor managed by the activity; it is only closed here below
			// API level 14.
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e) {
				LogUtil.e("publishTab_getRealPathFromURI", "error:" + e.toString());
			}
		}

		return path;
	}

	/**
	 * Cached builder, dropped in onPause, so the dialog is rebuilt with fresh listeners after the
	 * screen returns.
	 */
	private AlertDialog.Builder alertDialogDraft = null;
	/**
	 * Set by either dialog button so the finish() call that follows does not open the dialog
	 * again.
	 */
	private boolean isFinish = false;

	/**
	 * Choosing "no" lowers the draft count and deletes the stored draft only when draftID is
	 * non-empty, which save2DB makes it when it stores the draft; input left before that stored
	 * none. Edit modes delete by topic id instead. Choosing "yes" saves. Both set isFinish
	 * before finishing again.
	 */
	public void showAlertDialog() {
		if (alertDialogDraft == null) {
			alertDialogDraft = new AlertDialog.Builder(this)
					.setMessage("尚未发送，是否保存到草稿箱？")
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final RoughDraftDb db = RoughDraftDb
											.getInstance();
									dialog.dismiss();
									isFinish = true;
									if (!TextUtils.isEmpty(draftID)) {
										SpHelper.reduceDraftCount();
										// The broadcast lets listeners refresh the draft count
										// after it is lowered.
										sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
										switch (type) {
										case 15:
										case 16:
											// Edit drafts are stored under the topic id, not
											// draftID, matching how save2DB writes them.
											db.deleteTopicNew(String.valueOf(mNewPublicTopic.getTopicmain().getTopicid()));
											break;
										default:
											db.deleteTopicNew(draftID);
											break;
										}
										new DeleteDraftDataTask(
												PublishTopicActivity.this
														.getApplicationContext())
												.execute(publishList);
										
									}

									// finishActivity stops autosave and closes. The later finish()
									// runs with isFinish set, so it does not show the dialog
									// again.
									finishActivity();
									PublishTopicActivity.this.finish();
								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									/* 把数据转换成String存入草稿数据库 */
									save2DB();
									Toast.makeText(
											PublishTopicActivity.this,
											"您输入的内容已经存入草稿箱!",
											Toast.LENGTH_SHORT).show();
									finishActivity();
									dialog.dismiss();
									isFinish = true;
									PublishTopicActivity.this.finish();
								}
							});
		}
		// Creates and shows a new dialog from the cached builder on each call.
		alertDialogDraft.create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != alertDialogDraft) {
			alertDialogDraft = null;
		}
	}

	/**
	 * Writes the current blocks as a draft. The count is raised and broadcast only when no row
	 * exists under the key: the topic id in edit modes, draftID otherwise. Modes 1 and 4 always
	 * write. Modes 2, 3 and 16 write only when the text or the address differs from what was
	 * loaded or last stored. Modes 15 and 16 store the whole topic under the topic id, both with
	 * the marker 15.
	 */
	private void save2DB() {
		final RoughDraftDb db = RoughDraftDb.getInstance();
		draftID = getDraftId();
		linearAdapter.setDraftID(draftID);
		Gson gson = new Gson();
		// This local JSON string hides the content field for the rest of the method.
		String content = gson.toJson(publishList);
		if (type == 15
				|| type == 16) {
			if (!db.isExistOldData(String.valueOf(mNewPublicTopic.getTopicmain().getTopicid()))) {
				SpHelper.increaseDraftCount();
				sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
			}
		} else {
			if (!db.isExistOldData(getDraftId() + "")) {
				SpHelper.increaseDraftCount();
				sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
			}
		}
		switch (type) {
		// Needs newTopicEntity for the board name, type and id.
		case 1:
			db.addTopic(getDraftId(), newTopicEntity.getBbsName(),
					newTopicEntity.getBbsType(), newTopicEntity.getBbsId() + "",
					etTitleNew.getText().toString(), content,
					DateTimeUtil.getCurrentTime("MM-dd   HH:mm"),
					0, 
					mLocationAdd, mLatitude, mLongitude);
			break;
		case 2:
			// A draft topic compares title plus block JSON with the loaded snapshot. For example,
			// reopening and closing without typing gives the same string and the same address, so
			// nothing is written.
			if (!new StringBuilder(etTitleNew.getText().toString()).append(
					content).toString().equals(oldDate)
					|| !mOldLocationAdd.equals(mLocationAdd)) {
				db.addTopic(getDraftId(), newTopicEntity.getBbsName(),
						newTopicEntity.getBbsType(),
						newTopicEntity.getBbsId() + "",
						etTitleNew.getText().toString(), content,
						DateTimeUtil.getCurrentTime("MM-dd   HH:mm"),
						0, 
						mLocationAdd, mLatitude, mLongitude);
				// After a write, the stored address becomes the new baseline for the next
				// comparison.
				mOldLocationAdd = mLocationAdd;
			}
			break;
		case 3:
			// Reply drafts compare the block JSON alone, because oldDate for replies holds only
			// the content.
			if (!content.equals(oldDate) || !mOldLocationAdd.equals(mLocationAdd)) {
				String title = "";
				if (replyTopicEntity.getTitle() == null) {
					title = "";
				} else {
					title = replyTopicEntity.getTitle();
				}
				db.addTopicReply(getDraftId(), replyTopicEntity.getTopicId()
						+ "", replyTopicEntity.getBbsType(), title,
						replyTopicEntity.getBbsId() + "", getIntent()
								.getIntExtra("floor", 0), content,
						DateTimeUtil.getCurrentTime("MM-dd   HH:mm"),
						1, getIntent()
								.getStringExtra("targetReplyId"), getIntent()
								.getStringExtra("replyName"), 
								mLocationAdd, mLatitude, mLongitude);
				mOldLocationAdd = mLocationAdd;
			}
			break;
		case 4:
			String title = "";
			if (replyTopicEntity.getTitle() == null) {
				title = "";
			} else {
				title = replyTopicEntity.getTitle();
			}
			db.addTopicReply(getDraftId(), replyTopicEntity.getTopicId() + "",
					replyTopicEntity.getBbsType(), title,
					replyTopicEntity.getBbsId() + "", getIntent().getIntExtra(
							"floor", 0), content,
					DateTimeUtil.getCurrentTime("MM-dd   HH:mm"),
					1, getIntent()
							.getStringExtra("targetReplyId"), getIntent()
							.getStringExtra("replyName"), 
							mLocationAdd, mLatitude, mLongitude);
			break;
		case 15:
			// Updates mNewPublicTopic from the screen first, so the stored JSON matches what is
			// shown.
			setNewPublicTopic();
			Gson gSon = new Gson();
			String contentTopic = gSon.toJson(mNewPublicTopic);
			UMengConstants.addUMengCount("v505_club_topic", "论坛-帖子编辑-存入草稿");
			db.addTopic(String.valueOf(mNewPublicTopic.getTopicmain().getTopicid()), 
					"", mNewPublicTopic.getTopicmain().getBbs(),
					String.valueOf(mNewPublicTopic.getTopicmain().getBbsid()),
					etTitleNew.getText().toString(), 
					contentTopic,
					DateTimeUtil.getCurrentTime("MM-dd   HH:mm"),
					15,
					mLocationAdd, mLatitude, mLongitude);
			break;
		case 16:
			setNewPublicTopic();
			RoughDraftDb draftDb = RoughDraftDb.getInstance();
			LogUtil.d(TAG, "restoreOldPublishData draftID:" + draftID);
			// Rereads the stored row each time, so the comparison is against the last stored title
			// and content, not a snapshot from load time.
			String[] data = draftDb.getTopicNew(draftID);
			String headerTitleOld = data[1];
			String contentOld = data[2];
			oldDate = String.valueOf(headerTitleOld) + contentOld;
			Gson gSon2 = new Gson();
			String contentTopic2 = gSon2.toJson(mNewPublicTopic);
			Log.d("draftcmp", etTitleNew.getText().toString() + contentTopic2);
			Log.d("draftcmp", oldDate);
			if (!(etTitleNew.getText().toString() + contentTopic2).equals(oldDate)
					|| !mOldLocationAdd.equals(mLocationAdd)) {
				db.addTopic(String.valueOf(mNewPublicTopic.getTopicmain().getTopicid()),
						"", mNewPublicTopic.getTopicmain().getBbs(),
						String.valueOf(mNewPublicTopic.getTopicmain().getBbsid()),
						etTitleNew.getText().toString(),
						contentTopic2,
						DateTimeUtil.getCurrentTime("MM-dd   HH:mm"),
						15,
						mLocationAdd, mLatitude, mLongitude);
				mOldLocationAdd = mLocationAdd;
			}
			break;
		}
	}

	/**
	 * Assigns the current millisecond count as a string the first time, when the id is null or
	 * empty; later calls return the same id, so all saves of this post share one draft key.
	 */
	private String getDraftId() {
		if (draftID == null) {
			draftID = System.currentTimeMillis() + "";
		} else if (draftID.equals("")) {
			draftID = System.currentTimeMillis() + "";
		}
		return draftID;
	}

	/**
	 * Background autosave loop. The constructor sets threadStart on the UI thread before start(),
	 * so the loop runs from its first check. Every 30 seconds, if the post has content, it posts
	 * TIME30SECOND to update the footer and then has the UI thread, which owns the views and the
	 * list, call save2DB. It stops once threadStart is false, which can take up to one more sleep
	 * of 30 s.
	 */
	class CheckThread extends Thread {
		public CheckThread() {
			threadStart = true;
		}

		@Override
		public void run() {
			while (threadStart) {
				try {
					Thread.sleep(30 * 1000);
					if (threadStart) {
						boolean hasContent = false;
						// Only the title and the first block are checked. A post whose text sits
						// in later blocks while the first one is empty is not autosaved by this
						// loop.
						switch (type) {
						case 3:
						case 4:
							{
								PublishEntity entity2 = PublishTopicActivity.publishList
										.get(0);
								if (!TextUtils.isEmpty(entity2.getContent())
										|| !TextUtils.isEmpty(entity2
												.getImage())) {
									hasContent = true;
								}
							}
							break;
						case 1:
						case 2:
						case 15:
						case 16:
							if (PublishTopicActivity.this.etTitleNew.getText()
									.toString().length() > 0) {
								hasContent = true;
							} else {
								PublishEntity entity = PublishTopicActivity.publishList
										.get(0);
								if (!TextUtils.isEmpty(entity.getContent())
										|| !TextUtils
												.isEmpty(entity.getImage())) {
									hasContent = true;
								}
							}
							break;
						}
						if (hasContent) {
							// The footer time is updated through mhandler, which belongs to the UI
							// thread, before the save runs there.
							mhandler.sendEmptyMessage(TIME30SECOND);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// finishActivity may have stopped autosave since the check above.
									if (threadStart) {
										save2DB();
									}
								}
							});
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops autosave, hides the keyboard and calls the base finish directly. This skips the
	 * finish() override in this class, so no draft dialog or silent save happens.
	 */
	public void finishActivity() {
		threadStart = false;
		View focusView = getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm3.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			super.finish();
		}
		super.finish();
	}

	/**
	 * 编辑框中插入表情
	 * 
	 * @param faceindex
	 */
	public void editInsertBitmap(int faceindex) {
		FaceEntity face = faceGridViewAdapter.faces[faceindex];
		View view = getCurrentFocus();
		if (view != null) {
			if (view instanceof EditText) {
				EditText et = (EditText) view;
				et.getText().insert(et.getSelectionStart(), face.faceCode);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (faceIcon.getVisibility() == View.VISIBLE) {
				faceIcon.setVisibility(View.GONE);
				return true;
			} else if (type == 15) {
				UMengConstants.addUMengCount("v505_club_topic", "论坛-帖子编辑-返回");
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the list from a stored draft. Image blocks whose file is missing are dropped with a
	 * toast; for example, [text, missing image, text] becomes [text, text]. Types other than 1 and
	 * 2 are dropped too. A text block that is last in the stored list gets the last autosave time.
	 * The filtered list is written back, so the draft no longer lists the missing files.
	 */
	private void fullPublishListFromDB(List<PublishEntity> lst, String draftID) {
		if (lst != null) {
			int listCount = lst.size();
			boolean isImageDeleteFlag = false;
			boolean isVideoDeleteFlag = false;
			publishList.clear();
			for (int i = 0; i < listCount; i++) {
				PublishEntity entity = lst.get(i);
				switch (entity.getType()) {
				case 1:
					String imagePath = entity.getImage();
					if (this.localResourceCheck(imagePath)) {
						publishList.add(entity);
					} else {
						isImageDeleteFlag = true;
					}
					break;
				case 2:
					if (i == listCount - 1) {// 末尾追加保存时间
						entity.setSaveTime(savaTime);
					}
					publishList.add(entity);
					break;
				}
			}
			// 本地资源缺失时给出提示
			if (isImageDeleteFlag) {
				ToastUtils.showMessage(this, getResources().getText(
						R.string.load_image_null).toString());
			}
			if (isVideoDeleteFlag) {
				ToastUtils.showMessage(this, getResources().getText(
						R.string.load_video_null).toString());
			}
			update2DB(draftID);
		}
	}

	/**
	 * Overwrites the stored blocks of a draft with the current list as Gson JSON.
	 */
	private void update2DB(String draftId) {
		final RoughDraftDb db = RoughDraftDb.getInstance();
		Gson gson = new Gson();
		String content = gson.toJson(publishList);
		db.updateTopic(draftId, content);
	}

	/**
	 * Loads a topic draft. Row fields are 0 board id, 1 title, 2 content, 3 format flag, 4
	 * address, 5 latitude and 6 longitude. Flag 0 content is read with JsonReflectMapper and
	 * stored again as Gson JSON; other flags are read with Gson. If parsing fails, the content is
	 * split on the "(SIMAGE:" markup. For example, "hi(SIMAGE:a.jpg)yo" gives a text block "hi",
	 * then a block with the image path in the publish-photo folder and the text "yo".
	 */
	private void restoreOldPublishData() {
		final RoughDraftDb db = RoughDraftDb.getInstance();
		LogUtil.d(TAG, "restoreOldPublishData draftID:" + draftID);
		String[] data = db.getTopicNew(draftID);
		headerTitle = data[1];
		etTitleNew.setText(headerTitle);
		bbsId = data[0];
		content = data[2];
		oldDate = new StringBuilder(String.valueOf(headerTitle)).append(content).toString();
		mLocationAdd = data[4];
		mOldLocationAdd = mLocationAdd;
		try {
			// A coordinate that does not parse is logged and keeps its previous value, 0 on a
			// fresh screen.
			mLatitude = Double.parseDouble(data[5]);
			mLongitude = Double.parseDouble(data[6]);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		if (!TextUtils.isEmpty(mLocationAdd)) {
			mLocationText.setText(mLocationAdd);
			mLocationText.setSelected(true);
			mLocationCancel.setVisibility(View.VISIBLE);
		}
		int isNewData = 0;
		try {
			// A flag that does not parse stays 0, so the content is read as the older format.
			isNewData = Integer.parseInt(data[3]);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		JsonReflectMapper mapper = new JsonReflectMapper();
		Gson gson = new Gson();
		boolean newData = false;
		if (isNewData == 0) {// 老版的数据本地已经有存档数据，在这里一次性转换
			try {
				List<PublishEntity> lst = (List<PublishEntity>) mapper.readValue(
						content, ArrayList.class, PublishEntity.class);
				String newJson = gson.toJson(lst);
				db.updateTopicFor470(draftID, newJson);
				fullPublishListFromDB(lst, draftID);
				newData = true;
			} catch (JsonReflectMapper.JsonSerializeException e) {
				newData = false;
				e.printStackTrace();
			}
		} else {
			try {
				List<PublishEntity> lst = gson.fromJson(content,
						new TypeToken<List<PublishEntity>>() {
						}.getType());
				fullPublishListFromDB(lst, draftID);
				newData = true;
			} catch (Exception e) {
				newData = false;
				e.printStackTrace();
			}
		}
		if (!newData) {
			// && binds tighter than ||, so this is true when either the title or the content is
			// non-empty.
			if (headerTitle != null && !headerTitle.equals("")
					|| content != null && !content.equals("")) {
				String[] contentMix = content.split("[(]SIMAGE:");
				if (contentMix.length > 1) {
					PublishEntity firstEntity = new PublishEntity();
					firstEntity.setType(2);
					firstEntity.setContent(contentMix[0]);
					publishList.add(firstEntity);
					for (int i = 1; i < contentMix.length; i++) {
						String textMix = contentMix[i];
						String jpg = textMix.substring(0, textMix.indexOf(")"));
						String text = textMix.substring(textMix.indexOf(")") + 1,
								textMix.length());
						String photoPath = DiskUtil.SaveDir.getSDCARDPublishPhoto() + "/"
								+ jpg;
						PublishEntity entity = new PublishEntity();
						entity.setImage(photoPath);
						entity.setContent(text);
						publishList.add(entity);
					}
				} else if (contentMix.length == 1) {
					PublishEntity firstEntity = new PublishEntity();
					firstEntity.setType(2);
					firstEntity.setContent(contentMix[0]);
					publishList.add(firstEntity);
				}
			}
		}
	}

	/**
	 * Loads a reply draft the same way, with row field 0 as content and 1 as format flag. The flag
	 * is parsed without a catch, so a non-numeric value throws. Blocks are appended as stored,
	 * with no check for missing files, and oldDate is the raw content string.
	 */
	private void restoreOldReplyData() {
		final RoughDraftDb db = RoughDraftDb.getInstance();
		String[] data = db.getReplyInfoNew(draftID);
		String content = data[0];
		int isNewData = Integer.parseInt(data[1]);
		JsonReflectMapper mapper = new JsonReflectMapper();
		oldDate = content;
		Gson gson = new Gson();
		boolean newData = false;
		if (isNewData == 0) {// 老版的数据本地已经有存档数据，在这里一次性转换
			try {
				List<PublishEntity> lst = (List<PublishEntity>) mapper.readValue(
						content, ArrayList.class, PublishEntity.class);
				String newJson = gson.toJson(lst);
				db.updateTopicFor470(draftID, newJson);
				publishList.addAll(lst);
				newData = true;
			} catch (JsonReflectMapper.JsonSerializeException e) {
				newData = false;
				e.printStackTrace();
			}
		} else {
			try {
				List<PublishEntity> lst = gson.fromJson(content,
						new TypeToken<List<PublishEntity>>() {
						}.getType());
				publishList.addAll(lst);
				newData = true;
			} catch (Exception e) {
				newData = false;
				e.printStackTrace();
			}
		}
		if (!newData) {
			if (content != null && !content.equals("")) {
				String[] contentMix = content.split("[(]SIMAGE:");
				if (contentMix.length > 1) {
					PublishEntity firstEntity = new PublishEntity();
					firstEntity.setType(2);
					firstEntity.setContent(contentMix[0]);
					publishList.add(firstEntity);
					for (int i = 1; i < contentMix.length; i++) {
						String textMix = contentMix[i];
						String jpg = textMix.substring(0, textMix.indexOf(")"));
						String text = textMix.substring(textMix.indexOf(")") + 1,
								textMix.length());
						String photoPath = DiskUtil.SaveDir.getSDCARDPublishPhoto() + "/"
								+ jpg;
						PublishEntity entity = new PublishEntity();
						entity.setImage(photoPath);
						entity.setContent(text);
						publishList.add(entity);
					}
				} else if (contentMix.length == 1) {
					PublishEntity firstEntity = new PublishEntity();
					firstEntity.setType(2);
					firstEntity.setContent(contentMix[0]);
					publishList.add(firstEntity);
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			setPvEnabled(true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (originalUri != null) {
			outState.putParcelable("originalUri", originalUri);
		}
		outState.putString("headerTitle", headerTitle);
		outState.putString("headerContent", headerContent);
		outState.putString("draftID", draftID);
		outState.putInt("type", type);
		outState.putString("bbsId", bbsId);
		outState.putString("content", content);
		outState.putBoolean("threadStart", threadStart);
		outState.putString("oldDate", oldDate);
		PublishTempEntity tempEntity = new PublishTempEntity();
		tempEntity.setPublishList(publishList);
		outState.putSerializable("tempEntity", tempEntity);
		outState.putBoolean("isRecycle", true);
		setPvEnabled(false);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Last autosave time as "HH:mm"; null until the first autosave, and copied into new trailing
	 * text blocks.
	 */
	private volatile String savaTime;
	/**
	 * Created with the activity on the UI thread, so its messages run there and can touch views
	 * and the list.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME30SECOND:
				Date date = new Date();
				// For example, a save at 14:05 sets "14:05" on the last text block and shows
				// "14:05 已自动保存" in the footer.
				DateFormat format1 = new SimpleDateFormat("HH:mm");
				savaTime = format1.format(date);
				int size = publishList.size();
				if (size > 0 && publishList.get(size - 1).getType() == 2) {// 最后一项为文字时记录保存时间
					publishList.get(size - 1).setSaveTime(savaTime);
				}
				// Assumes the last child of linearList is the footer holding the linearItem2 text
				// view; if no such view exists, only the block's time is updated.
				View footView = linearList.getChildAt(linearList.getChildCount() - 1);
				if (footView != null) {
					View timeView = footView.findViewById(R.id.linearItem2);
					if (timeView instanceof TextView) {
						((TextView) timeView).setVisibility(View.VISIBLE);
						((TextView) timeView).setText(savaTime + " 已自动保存");
					}
				}
				break;
			}
		}
	};

	/** ********************旋转图片********************** */
	private Bitmap getRawBitmap(String imgurl) {
		Bitmap bm = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		File file = new File(imgurl);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (fs == null) {
				return null;
			}
			bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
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

		return bm;
	}

	/**
	 * Rotates around the bitmap's center. It returns null when degree is 0, when bm is null or
	 * when memory runs out. When a new bitmap is made, the source is recycled, so a caller must
	 * use only the returned bitmap.
	 */
	private Bitmap rotate(int degree, Bitmap bm) {
		Bitmap bitmap = null;
		if (degree != 0 && bm != null) {
			Matrix m = new Matrix();
			m.setRotate(degree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
			try {
				bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				if (bm != bitmap) {
					bm.recycle();
					System.gc();
				}
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	public void enableAddFace() {
		btnAddFace.setBackgroundResource(R.drawable.topic_new_emo_sel_defaut);
	}

	/** ***** 定位 ******** */
	private LinearLayout mLocationLayout;
	private TextView mLocationText;
	private ImageView mLocationCancel;
	private String mLocationAdd = "";
	private String mOldLocationAdd = "";
	private double mLatitude;
	private double mLongitude;

	/**
	 * The location instance is keyed by this activity's hash code, so startLocating and onDestroy
	 * get the same one. Success fills the address and coordinates and shows the cancel icon; an
	 * error only re-enables the text for another try.
	 */
	private void initLocationClient() {
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, this);
		iahMapLocation.initLocation(new ILocationOKListener() {
			@Override
			public void onComplete(AHLocation local) {
				mLocationText.setSelected(true);
				mLocationText.setEnabled(false);

				mLocationCancel.setVisibility(View.VISIBLE);

				String add = local.getAddrStr();
				mLocationAdd = add;
				mLatitude = local.getLatitude();
				mLongitude = local.getLongitude();
				mLocationText.setText(mLocationAdd);
			}

			@Override
			public void onError(AHLocation local) {
				mLocationText.setEnabled(true);
				mLocationText.setText(R.string.topic_location_failed);
				UMengConstants.addUMengCount("v400_club_topicList", "论坛-发帖页-定位失败");
			}
		});
		startLocating();
	}

	/**
	 * Asks for one location with high accuracy turned off, using the listener set in
	 * initLocationClient.
	 */
	private void startLocating() {
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true, this);
		iahMapLocation.setHightAccuracyMode(false);
		iahMapLocation.locationRequest();
	}

	/**
	 * A 1 px border around a fill, both colored by skin keys.
	 */
	private Drawable createLocationBg() {
		int strokeWidth = 1;
		int strokeColor = SkinsUtil.getColor(this, "bgcolor33");
		int fillColor = SkinsUtil.getColor(this, "bgcolor29");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * Colors come from skin keys. The first state set that matches wins, so pressed-and-enabled is
	 * checked before selected, and the empty set is the default.
	 */
	private ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
		int[] colors = new int[] { SkinsUtil.getColor(this, "textcolor03"),
				SkinsUtil.getColor(this, "textcolor03"),
				SkinsUtil.getColor(this, "textcolor02") };
		int[][] states = new int[3][];
		// 将状态和颜色值对应
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_selected };
		states[2] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), false, this);
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
	}
}
