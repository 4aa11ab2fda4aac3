/*
 * Lets the user pick photos from one folder of the device's images in a grid, while a horizontal
 * strip below shows thumbnails of the current picks. Selection state is kept in three places that
 * are updated together: the shared static list DataCache.selectImages, the adapter's record of
 * selected paths, and the path-tagged thumbnail views in downLayout. The strip's child count is
 * what the limit check and the counter use. Images arrive through the base class's loadData and
 * fillUI sequence: loadData builds a map of folder key to images, and fillUI shows the entry for
 * the key passed in as "path". The confirm button finishes this screen and also pops the top
 * activity from the stack manager.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.ActivityStackMgr;
import com.miravex.autohome.business.club.bean.Image;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.business.club.ui.adapter.SelectImagesAdapter;
import com.miravex.autohome.business.club.ui.view.ImagesGridView;
import com.calbedor.mainlib.common.net.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.NativeImageView;

import java.util.ArrayList;
import java.util.Map;

/*
 * 选择相册照片
 */
public class SelectImagesActivity extends BaseActivity implements OnClickListener {

    /**
     * Root of the layout; its background is recoloured in onSkinChangedActivity.
     */
    private View root;
    /**
     * Filled from the intent extra "path" in onCreate and used in fillUI as the key into imageMap.
     */
    private String path = "";// 上级界面所需要的数据源
    private AHErrorLayout loading;
    private ImagesGridView gridview;
    private SelectImagesAdapter imageGridViewAdapter;
    private Map<String, ArrayList<Image>> imageMap;// 数据源的集合map：key就是存放的文件夹标示
    private LinearLayout downLayout;// 已选择照片列表
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvFinish;// 完成选择
    private TextView tvNumber;// 已选数量/最大选择图片数量
    private TextView txtImageCountHint;// 最大选择图片数量总提示
    private HorizontalScrollView mHScrollView;
    /**
     * The limit stays 10 unless init finds more than 40 published entries of type 1. For example,
     * 45 such entries give 50 - 45 = 5.
     */
    private int maxSelectNum = 10;// 最大选择图片数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPvEnabled(false);
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        openThreadInActivity = true;
        setContentView(R.layout.activity_selectimages);
        // init runs after setContentView because every view lookup in it needs the inflated
        // layout.
        init();
    }

    public void init() {
        root = findViewById(R.id.ahw_selectimages);
        loading = (AHErrorLayout)findViewById(R.id.loading_layout);
        downLayout = (LinearLayout)findViewById(R.id.layout_downselimg);
        gridview = (ImagesGridView)findViewById(R.id.gv_respectimage);
        imageGridViewAdapter = new SelectImagesAdapter(this, 18);
        tvNumber = (TextView)findViewById(R.id.tv_describenum);
        tvFinish = (TextView)findViewById(R.id.tv_confirm);
        tvFinish.setOnClickListener(this);
        txtImageCountHint = (TextView)findViewById(R.id.txt_downGridText);
        mHScrollView = (HorizontalScrollView)findViewById(R.id.downselimghscrollview);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 已发布内容中图片超过40张时，剩余可选数量为50减去已有图片数
        int count = 0;
        // Counts the entries of type 1 in the static list held by PublishTopicActivity. With
        // exactly 40 the limit stays 10, and with 41 it drops to 9.
        for (int i = 0; i < PublishTopicActivity.publishList.size(); i++) {
            PublishEntity currentEntity = PublishTopicActivity.publishList.get(i);
            if(currentEntity.getType() == 1){
                count++;
            }
        }
        if(count > 40){
            maxSelectNum = 50 - count;
        }

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Clicks whose position is past the end of the adapter's list are ignored.
                if(position < imageGridViewAdapter.getList().size()){
                    Image data = imageGridViewAdapter.getList().get(position);
                    // getChildAt indexes only the rows on screen, so the first visible position is
                    // subtracted. When the item is off screen the view is null, and only the
                    // selection data and the strip change.
                    View view = gridview.getChildAt(position - gridview.getFirstVisiblePosition());
                    RadioButton radio = null;
                    if(view != null){
                        radio = (RadioButton)view.findViewById(R.id.rb_musterimage_select);
                    }
                    // A second tap on a picked image undoes the pick in all three stores: the
                    // cache list, the adapter record and the strip.
                    if (imageGridViewAdapter.getRecordSelected().contains(data.getPath())) {// 如果包含就移除相关数据
                        DataCache.selectImages.remove(data.getPath());
                        imageGridViewAdapter.getRecordSelected().remove(imageGridViewAdapter.getList().get(position).getPath());
                        if(radio != null){
                            radio.setChecked(false);
                        }
                        // Strip thumbnails are found by their tag, which holds the image path.
                        for (int i = 0; i < downLayout.getChildCount(); i++) {
                            View childview = downLayout.getChildAt(i);
                            if (childview.getTag().equals(data.getPath())) {
                                downLayout.removeView(childview);
                            }
                        }
                    } else {// 选择实现
                        // The limit is checked against the number of thumbnails in the strip, not
                        // the size of the cache list.
                        if (downLayout.getChildCount() < maxSelectNum) {
                            DataCache.selectImages.add(data.getPath());
                            imageGridViewAdapter.getRecordSelected().add(imageGridViewAdapter.getList().get(position).getPath());
                            if(radio != null){
                                radio.setChecked(true);
                            }
                            // ----创建view
                            final View viewItem = View.inflate(SelectImagesActivity.this, R.layout.select_images_down_list_item, null);
                            NativeImageView imageView = (NativeImageView)viewItem.findViewById(R.id.iv_downselimg_item);
                            final String path = data.getPath();
                            viewItem.setTag(path);
                            imageView.setNativeImagePath(path, 70, 70);
                            viewItem.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String mPath = (String)viewItem.getTag();
                                    setDownItemListener(mPath);
                                }
                            });
                            downLayout.addView(viewItem);
                            
                            // Scrolls the strip to the new thumbnail's x position in the window
                            // plus 200 pixels, to bring the latest pick into view.
                            int[] location = new int[2];
                            viewItem.getLocationInWindow(location);
                            mHScrollView.scrollTo(location[0]+200, location[1]);
                        } else {
                            // Any lowered limit shows the 50-image message. Only the default of 10
                            // shows the 10-photo one.
                            if(maxSelectNum == 10){
                                Toast.makeText(SelectImagesActivity.this, "一次最多选择10张照片", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(SelectImagesActivity.this, "一次最多上传50张图片", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // Runs after every tap on a grid item, including one blocked by the limit, so
                    // the hint, the strip and the counter stay in step.
                    setVisibleNumver();
                }
            }
        });
        initStaticUI();
        // 初始化选择数据
        for (int i = 0; i < DataCache.selectImages.size(); i++) {
            String paths = DataCache.selectImages.get(i);
            imageGridViewAdapter.getRecordSelected().add(paths);
            // ----创建view
            final View viewItem = View.inflate(this, R.layout.select_images_down_list_item, null);
            NativeImageView imageView = (NativeImageView)viewItem.findViewById(R.id.iv_downselimg_item);
            viewItem.setTag(paths);
            imageView.setNativeImagePath(paths, 70, 70);
            viewItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mPath = "" + viewItem.getTag();
                    setDownItemListener(mPath);
                }
            });
            downLayout.addView(viewItem);
        }
        // Lets the grid redraw its checks from the refilled record of selected paths.
        imageGridViewAdapter.notifyDataSetChanged();
        setVisibleNumver();
        onSkinChangedActivity();
    }

    @Override
    public void LoadDataBegin() {
        super.LoadDataBegin();
        loading.setErrorType(2);
    }

    @Override
    public void loadData() throws ApiException {
        // getImages returns images grouped by folder key, and fillUI looks up one of these keys.
        ImageProvider imageProvider = new ImageProvider(this);
        imageMap = imageProvider.getImages();
        super.loadData();
    }

    @Override
    public void fillUI() {
        super.fillUI();
        loading.dismiss();
        // Only the folder chosen on the previous screen is shown, selected by the path extra.
        imageGridViewAdapter.setList(imageMap.get(path));
        gridview.setAdapter(imageGridViewAdapter);
        imageGridViewAdapter.setGridview(gridview);
    }

    // 设置显示的数目
    private void setVisibleNumver() {
        // An empty strip is swapped for the hint text. The counter reads picks over the limit, for
        // example "3/10".
        if(downLayout.getChildCount() == 0){
            txtImageCountHint.setVisibility(View.VISIBLE);
            mHScrollView.setVisibility(View.INVISIBLE);
        }else{
            txtImageCountHint.setVisibility(View.INVISIBLE);
            mHScrollView.setVisibility(View.VISIBLE);
        }
        tvNumber.setText(downLayout.getChildCount() + "/" + maxSelectNum);
    }

    // 点击已选择列表上的image事件
    private void setDownItemListener(String path) {
        // Called with the tag of a tapped strip thumbnail. It does nothing if the adapter no
        // longer records that path.
        if (imageGridViewAdapter.getRecordSelected().contains(path)) {
            DataCache.selectImages.remove(path);// 移除数据
            imageGridViewAdapter.getRecordSelected().remove(path);
            int tempPosition = -1;
            // Scans the whole grid list and keeps the last index whose path matches, or -1 if none
            // does.
            for (int i = 0; i < imageGridViewAdapter.getList().size(); i++) {// 查找该图片在列表中的位置
                Image image = imageGridViewAdapter.getList().get(i);
                if (image.getPath().equals(path)) {
                    tempPosition = i;
                }
            }
            if(tempPosition != -1){
                // The same visible-row offset as the grid handler. If the row is off screen, no
                // radio button is unchecked.
                View view = gridview.getChildAt(tempPosition - gridview.getFirstVisiblePosition());
                RadioButton radio = null;
                if(view != null){// 取消选中状态
                    radio = (RadioButton)view.findViewById(R.id.rb_musterimage_select);
                }
                if(radio != null){
                    radio.setChecked(false);
                }
            }
            // The counter is refreshed right after the matching thumbnail is removed.
            for (int i = 0; i < downLayout.getChildCount(); i++) {
                View childview = downLayout.getChildAt(i);
                if (childview.getTag().equals(path)) {
                    downLayout.removeView(childview);
                    setVisibleNumver();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initStaticUI() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Picks already sit in DataCache.selectImages, so confirming only closes this screen
            // and pops one more activity from the stack manager.
            case R.id.tv_confirm:
                finish();
                ActivityStackMgr.getActivityStackMgr().popActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSkinChangedActivity() {
        // Colours are looked up by skin keys, so a skin change recolours the title and the
        // background.
        tvTitle.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
        root.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
    }
}
