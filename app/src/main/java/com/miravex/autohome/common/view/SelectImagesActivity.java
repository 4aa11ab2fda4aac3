/*
 * Shows the images of one folder in a grid and lets the user pick up to a limit, mirroring each
 * pick as a thumbnail in a bottom strip. In mode 17 it instead opens CropPhotoActivity for a
 * single tapped image. invoke passes the folder path, limit, preselected paths and mode as extras.
 * loadData reads every folder's images through ImageProvider, and fillUI binds the folder named by
 * path to the grid. A selection is held in three places that the click handlers keep in step:
 * selectImages, the adapter's record set, and the strip's child views, each tagged with its path.
 * Leaving by the back key or the back button returns result 1, while confirming or cropping
 * returns result 2; every exit carries the list.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.Image;
import com.miravex.autohome.business.club.ui.activity.ImageProvider;
import com.miravex.autohome.business.club.ui.adapter.SelectImagesAdapter;
import com.miravex.autohome.business.club.ui.view.ImagesGridView;
import com.miravex.autohome.business.user.owner.ui.activity.CropPhotoActivity;
import com.calbedor.mainlib.common.net.ApiException;
import com.miravex.autohome.common.util.SkinsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 说明： 选择图片的时候 以文件夹为类别进行相片的选择 功能： 1 在屏幕下方显示选中的图片结果 2 设置选择图片的最大数量 3
 * 最后返回结果信息
 * 
 */
public class SelectImagesActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView	tvTitle, tvBack;
	private LinearLayout	downLayout;
	private ImagesGridView gridview;
	private SelectImagesAdapter	imageGridViewAdapter;
	private TextView	tvNumber;
	private TextView	txtImageCountHint;
	private TextView	tvFinish;
	private HorizontalScrollView	mHScrollView;
	private View mSelectePhotoCountView;
	private  View root;
	private  AHErrorLayout loading;
	private Map<String, ArrayList<Image>> imageMap;
	private String path;
	private int directoryMaxCount;
	/**
	 * Replaced in onCreate by the caller's list; this list is what every result intent carries
	 * back.
	 */
	private ArrayList<String> selectImages = new ArrayList<String>();
	/**
	 * 17 means crop a single image; 18, the default, means multi-select with a counter.
	 */
	private int mSelecteType ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPvEnabled(false);
		super.onCreate(savedInstanceState);
		path = this.getIntent().getStringExtra("bundle_directory_path");
		// A missing extra reads as 0, which init turns into a limit of 10.
		directoryMaxCount = this.getIntent().getExtras().getInt("bundle_directory_max_count",0);
		// invoke only starts this activity with a non-null list; init iterates it without a null
		// check.
		selectImages = this.getIntent().getExtras().getStringArrayList("bundle_select_images");
		mSelecteType = this.getIntent().getIntExtra("SELECTE_PHOTO_TYPE", 18);
		openThreadInActivity = true;
		setContentView(2130903539);
		init();
	}
	/**
	 * @Title: init
	 * @Description: 初始化布局
	 */
	public void init() {
		loading = (AHErrorLayout)findViewById(R.id.ErrorLayout);
		downLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		gridview = (ImagesGridView)findViewById(R.id.view_base_uplpadphoto_gridview);
		imageGridViewAdapter = new SelectImagesAdapter(SelectImagesActivity.this,mSelecteType);
		tvNumber = (TextView) findViewById(R.id.view_uplpadphoto_tvNumber);
		tvFinish = (TextView) findViewById(R.id.view_uplpadphoto_tvFinish);
		tvFinish.setOnClickListener(this);
		txtImageCountHint = (TextView)findViewById(R.id.txtImageCountHint);
		directoryMaxCount = (directoryMaxCount==0) ? 10 : directoryMaxCount;
		txtImageCountHint.setText("最多只能添加" + directoryMaxCount + "张图片");
		mHScrollView = (HorizontalScrollView)findViewById(R.id.mHScrollView);
		root = findViewById(R.id.root);
		tvTitle = (TextView) findViewById(R.id.view_base_tv_title);
		tvBack = (TextView) findViewById(R.id.view_base_tv_back);
		tvBack.setOnClickListener(this);
		mSelectePhotoCountView = findViewById(R.id.layout_bottom);
		// Crop mode has no multi-selection, so the finish button, strip, hint and counter are
		// hidden.
		if(mSelecteType == 17){
			tvFinish.setVisibility(View.GONE);
			mHScrollView.setVisibility(View.GONE);
			txtImageCountHint.setVisibility(View.GONE);
			mSelectePhotoCountView.setVisibility(View.GONE);
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, final int position, long id) {

				// Positions past the adapter's list are ignored.
				if(position < imageGridViewAdapter.getList().size()){
					final Image image = (Image) imageGridViewAdapter.getList().get(position);
					if(mSelecteType == 17){
						startCropActivity(image.getPath(), 22);
					}else{
						// getChildAt indexes only visible rows, so the first visible position is
						// subtracted; an item scrolled off screen yields null and its radio button
						// is left alone.
						View child = gridview.getChildAt(position - gridview.getFirstVisiblePosition());
						RadioButton radio = null;
						if (null != child) {
							radio = (RadioButton) child.findViewById(R.id.view_uplpadphoto_Item_Checked);
						}
						// A tap on an already-selected image removes it from all three selection
						// stores and from the strip.
						if(imageGridViewAdapter.getRecordSelected().contains(image.getPath())){
							// 已经选过的图片
							
							// 去除选择
							selectImages.remove(image.getPath());
							
							imageGridViewAdapter.getRecordSelected().remove(((Image) imageGridViewAdapter.getList().get(position)).getPath());
							
							if(null != radio)
								radio.setChecked(false);
							
							// 去除底部显示图片
							for (int i = 0; i < downLayout.getChildCount(); i++) {
								View childview = downLayout.getChildAt(i);
								if (childview.getTag().equals(image.getPath())) {
									downLayout.removeView(childview);
								}
							}
						}else{
							// The limit is checked against the number of strip thumbnails, not the
							// size of selectImages.
							if( downLayout.getChildCount() < directoryMaxCount){
								// 未选择过的图片
								selectImages.add(image.getPath());
								
								imageGridViewAdapter.getRecordSelected().add(((Image) imageGridViewAdapter.getList().get(position)).getPath());
								if(null != radio)
									radio.setChecked(true);
								
								final View viewItem = View.inflate(SelectImagesActivity.this, 2130903540, null);
								NativeImageView imageView = (NativeImageView) viewItem.findViewById(R.id.view_uplpadphoto_Item_Icon);
								String path = image.getPath();
								viewItem.setTag(path);
								imageView.setNativeImagePath(path,70, 70);
								viewItem.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String path = (String) viewItem.getTag();
                                        setDownItemListener(path);
                                    }
                                });
								
								// 底部显示图片
								downLayout.addView(viewItem);
								int[] location = new int[2];
								viewItem.getLocationInWindow(location);
								// Scrolls the strip 200 pixels past the new thumbnail's window
								// position to bring it into view.
								mHScrollView.scrollTo(location[0] + 200, location[1]);
								
							}else{
								// 当图片数量超过上限，告知最大可接受数量
								Toast.makeText(SelectImagesActivity.this,"一次最多选择" +directoryMaxCount+"张照片", Toast.LENGTH_LONG).show();
							}
						}
						// 每次选择后显示选中数量
						setVisibleNumver();
					}
					
				}
				
		     }
	    });
		
		// Preselected paths are marked in the adapter and given strip thumbnails before the grid's
		// data is loaded.
		for (int i = 0; i < selectImages.size(); i++) {
			String imagePath = selectImages.get(i);

			// 记录已选择
			imageGridViewAdapter.getRecordSelected().add(imagePath);
			
			final View viewItem = View.inflate(SelectImagesActivity.this, 2130903540, null);
			NativeImageView imageView = (NativeImageView) viewItem.findViewById(R.id.view_uplpadphoto_Item_Icon);
			viewItem.setTag(imagePath);
			imageView.setNativeImagePath(imagePath, 70, 70);
			viewItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setDownItemListener("" + viewItem.getTag());
                }
            });
			
			downLayout.addView(viewItem);
		}
		imageGridViewAdapter.notifyDataSetChanged();
		setVisibleNumver();
		onSkinChangedActivity();
	}
	
	/**
	 * [启动截图界面]
	 * @param imgPath
	 * @param type
	 */
	private void startCropActivity(String imgPath, int type) {
		File file = new File(imgPath);
		// A missing file does nothing; otherwise crop is started with request code 34, which
		// onActivityResult checks.
		if (file.exists()) {
			Intent intent = new Intent(SelectImagesActivity.this, CropPhotoActivity.class);
			intent.putExtra("FROM_TYPE", type);
			intent.putExtra("IMAGE_PATH", imgPath);
			startActivityForResult(intent, 34);
		}
	}
	/**
	 * [还回截图信息]
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cropped file's path is appended and the activity returns at once
		// with result 2.
		if (34 == requestCode && RESULT_OK == resultCode) {
			String path = data.getStringExtra("SAVE_PATH");
			selectImages.add(path);
			finishAndResult();
		}
	}
	@Override
	public void LoadDataBegin() {
		super.LoadDataBegin();
		// Shows the loading state until fillUI dismisses it.
		loading.setErrorType(2);
	}
	/**
	 * @Title: loadData
	 * @Description: 加载本地图片数据
	 */
	@Override
	public void loadData() throws ApiException {
		ImageProvider provider = new ImageProvider(this);
		imageMap =  provider.getImages();
		super.loadData();
	}
	@Override
	public void fillUI() {
		super.fillUI();
		loading.dismiss();
		// Only the images of the folder passed in as path are shown.
		imageGridViewAdapter.setList(imageMap.get(path));
		gridview.setAdapter(imageGridViewAdapter);
		imageGridViewAdapter.setGridview(gridview);
	}
	/**
	 * @Title: setVisibleNumver
	 * @Description: BOTTOM显示文字内容变化文案
	 */
	private void setVisibleNumver(){
		// Only multi-select mode updates the counter: 3 thumbnails with a limit of 10 read "3/10",
		// and an empty strip swaps to the hint text.
		if (18 == mSelecteType) {
			if (downLayout.getChildCount() == 0) {
				txtImageCountHint.setVisibility(View.VISIBLE);
				mHScrollView.setVisibility(View.INVISIBLE);
			}else{
				txtImageCountHint.setVisibility(View.INVISIBLE);
				mHScrollView.setVisibility(View.VISIBLE);
			}
			tvNumber.setText(new StringBuilder().append(downLayout.getChildCount()).append("/").append(directoryMaxCount).toString());
		}
	}	
	
	/**
	 * Tapping a strip thumbnail deselects its image. The whole adapter list is scanned for the
	 * matching path, keeping the last match, so that the grid's radio button can be cleared when
	 * visible.
	 */
	private void setDownItemListener(String path){
		
		if(imageGridViewAdapter.getRecordSelected().contains(path)){
			// 已经选过的图片
		
			// 去除选择
			selectImages.remove(path);
			
			imageGridViewAdapter.getRecordSelected().remove(path);
			
			int tempPosition = -1;
			
			for(int i=0;i<imageGridViewAdapter.getList().size();i++){
				Image img = (Image) imageGridViewAdapter.getList().get(i);
				if(img.getPath().equals(path)){
					tempPosition = i;
				}
			}
			
			if(tempPosition != -1){
				View child = gridview.getChildAt(tempPosition - gridview.getFirstVisiblePosition());
				RadioButton radio = null;
				if (null != child) {
					radio = (RadioButton) child.findViewById(R.id.view_uplpadphoto_Item_Checked);
				}
				if(null != radio)
					radio.setChecked(false);
			}
			
			// 去除底部显示图片
			for (int i = 0;i<downLayout.getChildCount();i++) {
				View childview = downLayout.getChildAt(i);
				if (childview.getTag().equals(path)) {
					downLayout.removeView(childview);
					
					// 当底部图片移除时时时刷新底部提示文字
					setVisibleNumver();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeated presses are ignored; the first press returns the current selection with
		// result 1.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 处理返回键,当按下返回键时保持图片选择
			Intent intent = new Intent();
			intent.putStringArrayListExtra("bundle_select_images", selectImages);
			this.setResult(1, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_base_tv_back:
				// 处理activity头部返回按钮
				Intent intent1 = new Intent();
				intent1.putStringArrayListExtra("bundle_select_images", selectImages);
				this.setResult(1, intent1);
				finish();
				break;
			case R.id.view_uplpadphoto_tvFinish:
				finishAndResult();
				break;
		}
	}
	
	/**
	 * Result 2 lets the caller tell a confirmed selection from the back exits, which use 1.
	 */
	private void finishAndResult(){
		Intent intent2 = new Intent();
		intent2.putStringArrayListExtra("bundle_select_images", selectImages);
		this.setResult(2, intent2);
		finish();
	}
	
	@Override
	public void	onSkinChangedActivity(){
		tvTitle.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
		root.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
	}
	
	/**
	 * 相册启动器
	 * @param activity 客户端
	 * @param requestCode 响应代码
	 * @param path 打开相册文件夹路径
	 * @param directoryMaxCount 图片选择最大数量
	 * @param images 已选择图片集合
	 * @param selecteType 相册调用方式（拍照上传或者截图后上传）
	 */
	public static void invoke(Activity activity, int requestCode, String path, int directoryMaxCount,ArrayList<String> images,int selecteType) {
		// Nothing is started unless the limit is positive and the list is non-null.
		if (directoryMaxCount > 0 && images != null) {
			Intent actionIntent = new Intent(activity, SelectImagesActivity.class);
			actionIntent.putExtra("bundle_directory_path", path);
			actionIntent.putExtra("bundle_directory_max_count", directoryMaxCount);
			actionIntent.putExtra("bundle_select_images", images);
			actionIntent.putExtra("SELECTE_PHOTO_TYPE", selecteType);
			activity.startActivityForResult(actionIntent, requestCode);
		}
	}
}
