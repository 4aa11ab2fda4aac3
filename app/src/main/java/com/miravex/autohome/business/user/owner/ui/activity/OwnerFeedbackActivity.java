/*
 * Shows a feedback form with up to four attached images above a paged list of earlier feedback,
 * and submits new feedback. The base activity drives the flow: fillStaticUIData builds the views
 * and listeners, loadData fetches the first page and fillUI shows it, and after that the list view
 * calls the refresh and load-more callbacks. Each fetch step stores its rows in the list view's
 * temp field, and the matching complete step copies them into the adapter. The imagePaths list is
 * the state shared by the image slots, the picker result, the delete buttons and the send path.
 * Sending uploads each image first, records the server URL and size on its entity, then posts the
 * text, phone and image list together.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.ArticleEntity;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.business.user.owner.bean.FeedbackEntity;
import com.miravex.autohome.business.user.owner.bean.FeedbackImageEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerFeedbackAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.CustomMultiPartEntity;
import com.miravex.autohome.common.net.INetRequest;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.EncryptionUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.SelectImagesDirectoryActivity;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.assist.ImageScaleType;
import com.miravex.autohome.common.view.image.core.assist.ImageSize;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list view's refresh interface, so this activity both fetches pages and applies
 * them to the adapter.
 */
public class OwnerFeedbackActivity extends BaseActivity implements
		AHListView.IRefeshListData {
	
    private View                container;
    private View                titleContainer;
	private AHPullView          pullView;
	private AHListView         feedListView;
    private TextView            btsend;
	private TextView            btreturn;
	private TextView            btDetectionSetting;
	private View                header;
	private EditText            editText;
	private EditText            teledit;
	private TextView            imagsLabel;
	private TextView            historyLabel;
    private View                imageContainer;
    /**
     * Holds the four image slots. Index i here and index i in feedContentImageDeletes belong to
     * the same slot.
     */
    private ImageView[]         feedContentImages;
    private ImageView[]			feedContentImageDeletes;
	/**
	 * Selected images in slot order. It stays at four or fewer because the picker result is cut to
	 * four and only four slots exist.
	 */
	private ArrayList<FeedbackImageEntity> imagePaths = new ArrayList<FeedbackImageEntity>(4);
    /**
     * Set while a send is in progress, so a second tap on send is ignored until the task finishes
     * or is cancelled.
     */
    private boolean             isRunning = false;
    private OwnerFeedbackAdapter feedAdapter;
	/**
	 * First page from loadData, read by fillUI to decide whether the list has rows.
	 */
	private ListDataResult<FeedbackEntity> feedDataList;
	/**
	 * Read only in onCreate, so every page-view record reports the user id from when the activity
	 * was created.
	 */
	private int userId = 0;
	/**
	 * Rebuilt by each addPv call before it is handed to the base class.
	 */
	private UmsParams mPvParams = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		openThreadInActivity = true;
		setContentView(R.layout.activity_owner_feedback);

		// Captured before any page-view parameters are built, because addPv reads it.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public void fillStaticUIData() {
	    
	    container = findViewById(R.id.activity_owner_feedback_rl_content);
        pullView = (AHPullView) findViewById(R.id.activity_owner_feedback_pv);
		feedListView = (AHListView) findViewById(R.id.activity_owner_feedback_lv);
		feedListView.showFooterView(false);
		feedListView.setNoDataWords(getString(R.string.owner_nodate_feedback));

		titleContainer = findViewById(R.id.activity_owner_feedback_container);
		btsend = (TextView) findViewById(R.id.activity_owner_feedback_send);
		btreturn = (TextView) findViewById(R.id.activity_owner_feedback_back);
		btDetectionSetting = (TextView) findViewById(R.id.activity_owner_feedback_detetion_setting);

		// Inflated with no parent and added below as a list header, so the form scrolls together
		// with the feedback history.
		header = LayoutInflater.from(this).inflate(R.layout.view_owner_feedback_header, null);
		editText = (EditText) header.findViewById(R.id.view_owner_feedback_header_editText);
		teledit = (EditText) header.findViewById(R.id.view_owner_feedback_header_telText);
		imagsLabel = (TextView) header.findViewById(R.id.view_owner_feedback_header_images_label);
		historyLabel = (TextView) header.findViewById(R.id.view_owner_feedback_header_history_label);
		
		imageContainer = header.findViewById(R.id.view_owner_feedback_header_images_container);
		// The four slots share one click listener and one delete listener. Each handler works out
		// the slot from the view or from imagePaths.
		feedContentImages = new ImageView[4];
		feedContentImageDeletes = new ImageView[4];
		feedContentImages[0] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image0);
		feedContentImageDeletes[0] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image_delete0);
		feedContentImages[0].setOnClickListener(contentImagesOnClickListener);
		feedContentImageDeletes[0].setOnClickListener(contentImageDeletesOnClickListener);
		feedContentImages[1] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image1);
		feedContentImageDeletes[1] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image_delete1);
		feedContentImages[1].setOnClickListener(contentImagesOnClickListener);
		feedContentImageDeletes[1].setOnClickListener(contentImageDeletesOnClickListener);
		feedContentImages[2] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image2);
		feedContentImageDeletes[2] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image_delete2);
		feedContentImages[2].setOnClickListener(contentImagesOnClickListener);
		feedContentImageDeletes[2].setOnClickListener(contentImageDeletesOnClickListener);
		feedContentImages[3] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image3);
		feedContentImageDeletes[3] = (ImageView) header.findViewById(R.id.view_owner_feedback_header_image_delete3);
		feedContentImages[3].setOnClickListener(contentImagesOnClickListener);
		feedContentImageDeletes[3].setOnClickListener(contentImageDeletesOnClickListener);

		feedListView.addHeaderView(header);
		feedListView.setRefeshListListener(this, 0, pullView);
		feedAdapter = new OwnerFeedbackAdapter(this);
		feedListView.setAdapter(feedAdapter);

		// Hidden until fillUI makes it visible after the first load.
		feedListView.setVisibility(View.INVISIBLE);
		
		// imagePaths is still empty here, so slot 0 shows the add button and slots 1 to 3 are
		// gone.
		refreshContentImages();

		btsend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-意见回复发送");
				// Trims the text, removes newlines, and swaps backslashes and straight double
				// quotes for full-width or curly look-alikes before sending.
				String content = editText.getText().toString().trim();
				content = content.replace("\n", "");
				content = content.replace("\\", "＼");
				content = content.replace("\"", "“");
				String tel = teledit.getText().toString().trim();
				// Feedback needs either some text or at least one image. The phone field is
				// optional and is passed as typed after trimming.
				if (TextUtils.isEmpty(content) && imagePaths.size() <= 0) {
					showException(getString(R.string.str_feedback_input_none));
				} else {
					// Hides the soft keyboard before the progress dialog of the send task appears.
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					send(content, tel);
				}
			}
		});

		btreturn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btDetectionSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),OwnerDetectionSettingActivity.class);
				startActivity(intent);
			}
		});
		
		changeBgColorAndDrawable();
	}
	
	/**
	 * Runs image uploads and the feedback post off the UI thread. The isRunning flag stops a
	 * second send from starting while one is pending.
	 */
	private void send(final String content, final String tel) {
	    if(!isRunning) {
            isRunning = true;
            doAsyncTask(this, getString(R.string.str_feedback_posting), new BaseFragment.DoInBackground() {
                public Object doInBackground() {
                    try {
                        // Gets the last slot with a local path, then uploads every slot from 0 to
                        // that index. For example, with three images the result is 2 and slots 0,
                        // 1 and 2 are uploaded; with none it is -1 and the loop is skipped.
                        int index = searchUnsendImages();
                        for (int i = 0; i <= index; i++) {
                            uploadImages(i);
                        }
                        
                        // Each image entity now carries its server URL and size from
                        // parseJsonForUploadImage, so the feedback post can refer to them.
                        return OwnerRequestManager.getInstance().uploadFeedback(OwnerFeedbackActivity.this, content, tel, imagePaths);
                    } catch (ApiException e) {
                        showException(e);
                        LogUtil.e("OwnerFeedbackActivity", e.toString());
                    } catch (IOException e) {
                        showException(e);
                        LogUtil.e("OwnerFeedbackActivity", e.toString());
                    }
                    return null;
                }
            }, null, new BaseFragment.OnPostExecute() {
                @Override
                public void onPostExecute(Object data) {
                    // Acts only on a result that came back while the send flag is still set.
                    if (data != null && isRunning) {
                        CommonResultEntity resultEntity = (CommonResultEntity) data;
                        if (resultEntity.getReturnCode() != 0) {
                            showException(getString(R.string.str_feedback_posterror));
                        } else {
                            // On success the form and image slots are reset and the history list
                            // reloads to show the new entry.
                            editText.setText("");
                            teledit.setText("");
                            imagePaths.clear();
                            refreshContentImages();
                            feedListView.doReload();
                        }
                    }
                    // Cleared on every path, including errors, so the user can try again.
                    isRunning = false;
                }
            }, new BaseFragment.OnCancelled() {
                @Override
                public void onCancelled(Object data) {
                    isRunning = false;
                }
            });
        }
	}

	/**
	 * Fetches page 1 with 20 rows and stores the paging state on the list view for fillUI to
	 * apply.
	 */
	@Override
	public void loadData() throws ApiException {
		feedDataList = OwnerRequestManager.getInstance().getFeedbackList(this, PhoneHelper.getIMEI(), 1, 20, true, false);
		if (feedDataList != null) {
			feedListView.page = 1;
			feedListView.temp = feedDataList.resourceList;
			// Rounds up to whole pages. For example, a Total of 45 with a page size of 20 gives 45
			// / 20 = 2 plus 1, so 3 pages; a Total of 40 gives exactly 2.
			feedListView.totalPage = (feedDataList.Total % feedListView.PAGE_SIZE == 0) ? feedDataList.Total / feedListView.PAGE_SIZE : feedDataList.Total / feedListView.PAGE_SIZE + 1;
			feedListView.totalNum = feedDataList.Total;
		}
	}

	/**
	 * Shows the first page after loadData. It replaces the adapter rows with temp and marks the
	 * list as ended once the current page reaches totalPage.
	 */
	public void fillUI() {
		feedListView.setVisibility(View.VISIBLE);
		if (feedDataList != null && feedListView.temp.size() > 0) {
			@SuppressWarnings("unchecked")
			ArrayListAdapter<ArticleEntity> adp = (ArrayListAdapter<ArticleEntity>) feedListView.adapter;
			if (adp.mList == null) {
				adp.setList((ArrayList<ArticleEntity>) feedListView.temp);
			} else {
				adp.mList.clear();
				adp.mList.addAll(feedListView.temp);
				feedListView.adapter.notifyDataSetChanged();
			}
			if (feedListView.page >= feedListView.totalPage) {
				feedListView.setIsEnd(true);
			} else {
				feedListView.setIsEnd(false);
			}
		} else {
			feedListView.showFooterView(false);
		}
		//添加pv逻辑
		addPv();
		// After the first fill it records a page view and asks the list to reload, which goes
		// through the refresh callbacks below.
		isAutoRefreshPv = true;
		feedListView.doReload();
	}

	
	/**
	 * Builds page-view parameters with the user id and sets the page label used by the base class.
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("owner_advice_feedback");
	}
	
	 /**
	  * Called after each successful fill, refresh or load-more, so every page shown records a page
	  * view.
	  */
	 private void addPv(){
	    createPvParams(userId);
		endLastedBeginNext(mPvParams);
	 }
	
	 /**
	  * Applies the current skin's colors and drawables to every themed view. It runs at setup and
	  * again on each skin change.
	  */
	 private void changeBgColorAndDrawable() {
		container.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
		titleContainer.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		btsend.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		btreturn.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		btDetectionSetting.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		feedListView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		header.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
		editText.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
		editText.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		editText.setHintTextColor(SkinsUtil.getColor(this, "textcolor05"));
		teledit.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
		teledit.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		teledit.setHintTextColor(SkinsUtil.getColor(this, "textcolor05"));
		imagsLabel.setTextColor(SkinsUtil.getColor(this, "textcolor01"));
		imagsLabel.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		historyLabel.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
		historyLabel.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor03"));
		imageContainer.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		// Loops over all four slots, so hidden slots are themed too.
		for(int i = 0; i < 4; i++) {
            feedContentImages[i].setBackgroundDrawable(SkinsUtil.getDrawable(this, "feedback_image_bg"));
            feedContentImageDeletes[i].setBackgroundDrawable(SkinsUtil.getDrawable(this, "publish_icon_delete"));
        }
		
	}
	
	 /**
	  * Re-themes the fixed views and redraws the adapter rows so list items pick up the new skin.
	  */
	 @Override
	    public void onSkinChangedActivity() {
	        changeBgColorAndDrawable();
	        feedAdapter.notifyDataSetChanged();
		}
	 
	@Override
	public void beginListData(AHListView lv) {
	}

	/**
	 * Fetches page 1 again and leaves the rows and page counts in the list view fields.
	 * onRefreshListDataComplete then applies them.
	 */
	@Override
	public void onRefreshListData(AHListView lv) {
		if (lv != null && lv.adapter != null) {
			lv.page = 1;
			try {
				ListDataResult<FeedbackEntity> ret = OwnerRequestManager.getInstance().getFeedbackList(this,PhoneHelper.getIMEI(), 1,lv.PAGE_SIZE, false, true);
				lv.temp = ret.resourceList;
				// Same rounding as in loadData, but using the list view's page size for both the
				// request and the count.
				lv.totalPage = (ret.Total % lv.PAGE_SIZE == 0) ? ret.Total / lv.PAGE_SIZE: ret.Total / lv.PAGE_SIZE + 1;
				lv.totalNum = ret.Total;
			} catch (ApiException e) {
				e.printStackTrace();
				showException(e);
			}
		}
	}

	/**
	 * Copies the refreshed rows into the adapter and sets the end flag. An empty result only hides
	 * the footer and leaves the old rows in place.
	 */
	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		if (lv.temp != null && lv.temp.size() > 0) {
			@SuppressWarnings("unchecked")
			ArrayListAdapter<ArticleEntity> adp = (ArrayListAdapter<ArticleEntity>) lv.adapter;
			if (adp.mList == null) {
				adp.setList((ArrayList<ArticleEntity>) lv.temp);
			} else if (adp.mList != lv.temp) {
				adp.mList.clear();
				adp.mList.addAll(lv.temp);
				lv.adapter.notifyDataSetChanged();
			}
			if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
			} else {
				lv.setIsEnd(false);
			}
			addPv();
		} else {
			feedListView.showFooterView(false);
		}
		if (isAutoRefreshPv) {
			isAutoRefreshPv = true;
		}
	}

	/**
	 * Asks for the page after lv.page and keeps the rows in temp for onLoadMoreListDataComplete.
	 * This method does not change the page counter.
	 */
	@Override
	public void onLoadMoreListData(AHListView lv) {
		if (lv != null && lv.adapter != null) {
			try {
				ListDataResult<FeedbackEntity> ret = OwnerRequestManager.getInstance().getFeedbackList(this,
								PhoneHelper.getIMEI(), lv.page + 1,
								lv.PAGE_SIZE, 
								false,
								false);
				lv.temp = ret.resourceList;
			} catch (ApiException e) {
				e.printStackTrace();
				showException(e);
			}
		}
	}

	/**
	 * Appends the new page to the rows already shown. This needs an adapter list set by an earlier
	 * fill or refresh.
	 */
	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		if (lv.temp != null && lv.temp.size() > 0) {
			@SuppressWarnings("unchecked")
			ArrayListAdapter<ArticleEntity> adp = (ArrayListAdapter<ArticleEntity>) lv.adapter;
			adp.mList.addAll(lv.temp);
			lv.adapter.notifyDataSetChanged();
			if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
			} else {
				lv.setIsEnd(false);
			}
			addPv();
		} else {
			// An empty page means there is nothing more to load, so the list is marked as ended.
			lv.setIsEnd(true);
		}
	}
	
	/**
	 * Handles the image picker started with request code 1. The result replaces the whole
	 * selection instead of adding to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> images = data.getStringArrayListExtra("bundle_select_images");
			if (images != null) {
			    imagePaths.clear();
			    // Keeps at most four paths. For example, six returned paths keep the first four.
			    int size = images.size() < 4 ? images.size() : 4;
			    for (int i = 0; i < size; i++) {
			        FeedbackImageEntity entity = new FeedbackImageEntity();
			        entity.setLocalPath(images.get(i));
			        imagePaths.add(entity);
			    }
			    refreshContentImages();
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Sends the current local paths to the picker so it opens with them already selected, allowing
     * up to 4 images under request code 1. Slots that show an image are disabled, so only the add
     * slot starts the picker.
     */
    private OnClickListener contentImagesOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> images = new ArrayList<String>();
            for (FeedbackImageEntity img : imagePaths) {
            	images.add(img.getLocalPath());
            }
            SelectImagesDirectoryActivity.invoke(OwnerFeedbackActivity.this, 1, 4, images);
        }
    };
    
    /**
     * Maps the tapped delete icon to its slot and removes that image. Later images shift one slot
     * left when the slots are redrawn.
     */
    private OnClickListener contentImageDeletesOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int contentImageDeletePosition = -1;
            switch (v.getId()) {
            case R.id.view_owner_feedback_header_image_delete0:
                contentImageDeletePosition = 0;
                break;
            case R.id.view_owner_feedback_header_image_delete1:
                contentImageDeletePosition = 1;
                break;
            case R.id.view_owner_feedback_header_image_delete2:
                contentImageDeletePosition = 2;
                break;
            case R.id.view_owner_feedback_header_image_delete3:
                contentImageDeletePosition = 3;
                break;
            default:
                break;
            }
            // Ignores views that are not delete icons and icons on slots that hold no image.
            if (contentImageDeletePosition != -1 && contentImageDeletePosition < imagePaths.size()) {
            	imagePaths.remove(contentImageDeletePosition);
                refreshContentImages();
            }
        }
    };
    
	/**
	 * Redraws all four slots from imagePaths at a 60dp target size. Filled slots come first, then
	 * one add button, and the remaining slots are gone. For example, two images give image, image,
	 * add button, gone; four images give no add button.
	 */
	private void refreshContentImages() {
	    int width = ScreenUtils.dpToPxInt(OwnerFeedbackActivity.this, 60);
        int height = ScreenUtils.dpToPxInt(OwnerFeedbackActivity.this, 60);
        
        // Turns true once an add button has been shown, so later empty slots are hidden instead of
        // showing a second one.
        boolean addible = false;
        for (int i = 0; i < 4; i++) {
            if (i < imagePaths.size()) {
                addible = displayContentImage(i, addible, width, height);
            } else {
                addible = displayAddButton(i, addible);
            }
        }
    }
    
    /**
     * Shows the image at index in its slot. If the file no longer exists, the entry is dropped and
     * the same slot is filled again with the next image or the add button.
     */
    private boolean displayContentImage(final int index, boolean addible, int width, int height) {
        File file = new File(imagePaths.get(index).getLocalPath());
        if (file.exists()) {
            feedContentImages[index].setBackgroundDrawable(SkinsUtil.getDrawable(OwnerFeedbackActivity.this, "feedback_image_bg"));
            feedContentImages[index].setVisibility(View.VISIBLE);
            feedContentImageDeletes[index].setVisibility(View.VISIBLE);
            // Disabled so a tap on a filled slot does not open the picker.
            feedContentImages[index].setEnabled(false);
            
            // Decodes at a power-of-two reduction toward the 60dp size and skips the memory cache.
            // The bitmap is set on the slot when loading completes.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
            ImageLoader.getInstance().loadImage("file://" + imagePaths.get(index).getLocalPath(), new ImageSize(width, height), options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    feedContentImages[index].setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
        	// After removal the next entry has moved into this index. For example, with three
        	// entries and slot 1 missing, the size drops to 2 and slot 1 shows the former third
        	// image; the caller's loop then sees 2 is not below 2 and draws the add button in slot
        	// 2.
        	imagePaths.remove(index);
            if (index < imagePaths.size()) {
                addible = displayContentImage(index, addible, width, height);
            } else {
                addible = displayAddButton(index, addible);
            }
        }
        return addible;
    }
    
    /**
     * Turns the slot into the add button when addible is still false and hides it otherwise. The
     * delete icon is always hidden.
     */
    private boolean displayAddButton(int index, boolean addible) {
        feedContentImages[index].setBackgroundDrawable(null);
        feedContentImages[index].setImageDrawable(SkinsUtil.getDrawable(OwnerFeedbackActivity.this, "feedback_image_add"));
        feedContentImages[index].setEnabled(true);
        if (!addible) {
            feedContentImages[index].setVisibility(View.VISIBLE);
            addible = true;
        } else {
            feedContentImages[index].setVisibility(View.GONE);
        }
        feedContentImageDeletes[index].setVisibility(View.GONE);
        return addible;
    }
    
    /**
     * Looks only at whether a local path is set, not at whether the image already has a server
     * URL. It returns -1 for an empty list.
     */
    private int searchUnsendImages() {
        int index = -1;
        for (int i = 0; i < imagePaths.size(); i++) {
        	FeedbackImageEntity entity = imagePaths.get(i);
            if (!TextUtils.isEmpty(entity.getLocalPath())) {
                index = i;
            }
        }
        return index;
    }
    
    /**
     * Uploads one image as a signed multipart POST and stores the server's reply on that image's
     * entity. A new client is made for each call and shut down in the finally block.
     */
    private void uploadImages(int index) throws ApiException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        try {
        HttpParams httpParams = httpClient.getParams();
        // Sends the request body straight away instead of waiting for an HTTP 100-continue reply.
        httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append("/mobile/upimg.ashx").toString());
        httpPost.setHeader("User-Agent", NetConstant.USER_AGENT);
        
        // The progress listener does nothing, so no upload progress is shown.
        CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new INetRequest() {
            @Override
            public void requestFinished() {
            }

            @Override
            public void requestFailed() {
            }

            @Override
            public void onProgress(long totalSize, long writtenSize) {
            }
        });
        String stamp = CommRequestManager.getInstance().getTimeStamp("app.android");
        
        // A TreeMap keeps the keys sorted, so the signature input is always built in the order a,
        // autohomeua, deviceid, pm, timestamp, v.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("a", "2");
        map.put("pm", "2");
        map.put("v", AHClientConfig.getInstance().getAhClientVersion());
        map.put("deviceid", PhoneHelper.getIMEI());
        map.put("timestamp", stamp);
        map.put("autohomeua", NetConstant.USER_AGENT);
        // The signature input joins each key with its value and no separators. Each pair is also
        // sent as its own form field.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            multipartContent.addPart(entry.getKey(), new StringBody(entry.getValue()));
            sb.append(entry.getKey());
            sb.append(entry.getValue());
        }
        // The signature is the uppercase MD5 of that joined string. It is put into the map after
        // the loop, so it is not part of its own input.
        map.put("_sign", EncryptionUtil.md5s(sb.toString()).toUpperCase());
        multipartContent.addPart("_sign", new StringBody(map.get("_sign")));
        
        
        // A missing path or a file that no longer exists fails with code -20000 before any network
        // call, which ends the whole send.
        if (TextUtils.isEmpty(imagePaths.get(index).getLocalPath())) {
            throw new ApiException(-20000);
        }
        File imageFile = new File(imagePaths.get(index).getLocalPath());
        if (imageFile == null || !imageFile.exists()) {
            throw new ApiException(-20000);
        }
        // Re-encodes the image into the feedback photo folder through PublishEntity. The source
        // bitmap is recycled once that copy is written.
        Bitmap bitmap = ImageUtils.getBitmap(imagePaths.get(index).getLocalPath(), 0);
        PublishEntity publishEntity = new PublishEntity();
        ImageUtils.publishSaveCache(DiskUtil.SaveDir.getSDCARDFeedbackPhoto().getAbsolutePath(), publishEntity, bitmap, 700);
        bitmap.recycle();
        // Uploads the re-encoded copy, not the original file.
        multipartContent.addPart("file", new FileBody(new File(publishEntity.getImage()), "image/jpeg"));
        
        httpPost.setEntity(multipartContent);
        // An empty response body is treated as a failure with code -20000.
        String result = EntityUtils.toString(httpClient.execute(httpPost, httpContext).getEntity());
        if (TextUtils.isEmpty(result)) {
            throw new ApiException(-20000);
        }
        parseJsonForUploadImage(index, result);
        
        // Deletes the re-encoded copy only when it is inside the feedback photo folder and its
        // name ends with Temp. If an earlier step throws, this is skipped.
        if (publishEntity != null && !TextUtils.isEmpty(publishEntity.getImage()) && publishEntity.getImage().startsWith(DiskUtil.SaveDir.getSDCARDFeedbackPhoto() + "") && publishEntity.getImage().endsWith("Temp")) {
            new File(publishEntity.getImage()).delete();
        } 
        } finally {
            // Releases the connections of this one-off client whether the upload succeeded or
            // threw.
            httpClient.getConnectionManager().shutdown();
        }
    }

	/**
	 * Reads the upload reply into the entity at index. A returncode of 0 sets the image URL, width
	 * and height; any other code throws with the server message.
	 */
	private void parseJsonForUploadImage(int index,String json) throws ApiException{
		try {
			JSONObject root = new JSONObject(json);
			int returnCode = root.getInt("returncode");
			// The message field is read before the code is checked, so a reply without it fails as
			// a JSON error even when returncode is 0.
			String message = root.getString("message");
			FeedbackImageEntity entity = imagePaths.get(index);
			if (returnCode == 0) {
				JSONObject jsonResult = root.getJSONObject("result");
				entity.setImgUrl(jsonResult.getString("imgurl"));
				entity.setWidth(jsonResult.getInt("width"));
				entity.setHeight(jsonResult.getInt("height"));
			} else {
				throw new ApiException(-20000, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON problem, such as a missing field, becomes code -20002 with the original
			// exception kept as the cause.
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
	}
	
}
