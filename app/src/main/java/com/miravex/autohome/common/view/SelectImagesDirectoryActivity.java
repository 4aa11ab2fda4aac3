/*
 * Lists the device's image folders and hands the chosen folder to SelectImagesActivity, carrying
 * the running selection both ways. Callers start it through one of the invoke methods, which put
 * the max count and current selection into the intent extras that onCreate reads. Folder data is
 * loaded once on a background thread from ImageProvider and turned into DirectoryEntity rows in
 * the shared fileList, which the adapter displays. Results from the child screen either update the
 * kept selection or are forwarded to this screen's caller.
 */
package com.miravex.autohome.common.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.DirectoryEntity;
import com.miravex.autohome.business.club.bean.Image;
import com.miravex.autohome.business.club.ui.activity.ImageProvider;
import com.miravex.autohome.business.club.ui.adapter.SelectDirectoryAdapter;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.Map;

public class SelectImagesDirectoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Largest number of images that may be picked; read from the intent with default 0 and passed
     * on unchanged to SelectImagesActivity.
     */
    private int directoryMaxCount;

    /**
     * Current selection of image paths; replaced by the intent extra in onCreate and by each
     * result from SelectImagesActivity, so the latest list is what the next folder opens with.
     */
    private ArrayList<String> selectImages = new ArrayList<String>();

    /**
     * Only saved and restored across recreation here; nothing in this class assigns it otherwise.
     */
    private Uri originalUri;

    private ListView imageListView;
    private TextView backTextView;
    private TextView titleTextView;
    private SelectDirectoryAdapter adapter;
    private ArrayList<DirectoryEntity> fileList = new ArrayList<DirectoryEntity>();
    private Map<String, ArrayList<Image>> imageMap;
    private AHErrorLayout loading;
    private View root;
    /**
     * Selection mode forwarded to SelectImagesActivity; 18 when the extra is absent, 17 when
     * started from a Fragment.
     */
    private int mSelecteType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setPvEnabled(false);
        super.onCreate(savedInstanceState);

        // Restores the Uri only when the saved value really is a Uri, so a wrong type under that
        // key is ignored.
        if (savedInstanceState != null && savedInstanceState.containsKey("originalUri")) {
            Object fileUriObject = savedInstanceState.get("originalUri");
            if (fileUriObject != null && fileUriObject instanceof Uri) {
                originalUri = (Uri) savedInstanceState.get("originalUri");
            }
        }
        // getExtras() must be non-null, which both invoke methods guarantee by putting extras.
        directoryMaxCount = getIntent().getExtras().getInt("bundle_directory_max_count", 0);
        selectImages = getIntent().getExtras().getStringArrayList("bundle_select_images");
        mSelecteType = getIntent().getIntExtra("SELECTE_PHOTO_TYPE", 18);
        setContentView(R.layout.activity_selectimages_directory);

        imageListView = (ListView) findViewById(R.id.image_directory_list);
        loading = (AHErrorLayout) findViewById(R.id.error_layout);

        backTextView = (TextView) findViewById(R.id.btn_select_back);
        titleTextView = (TextView) findViewById(R.id.btn_select_title);
        root = findViewById(R.id.image_directory_root);
        backTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The adapter keeps the same fileList object that onPostExecute fills later, so
        // notifyDataSetChanged is enough to show the rows.
        adapter = new SelectDirectoryAdapter(this);
        adapter.setList(fileList);
        imageListView.setAdapter(adapter);
        imageListView.setOnItemClickListener(this);

        final ImageProvider provider = new ImageProvider(this);// 获取图片provider

        // Only the provider query runs off the UI thread; onPreExecute and onPostExecute run on
        // the UI thread, so fileList and the views are touched only there.
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                loading.setErrorType(2);
            }

            @Override
            protected String doInBackground(String... params) {
                imageMap = provider.getImages();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // One row per folder key: a folder with 3 images gives count 3 and its image at
                // index 0 as the cover, so each list from the provider needs at least one image.
                for (Map.Entry<String, ArrayList<Image>> entry : imageMap.entrySet()) {
                    DirectoryEntity directoryEntity = new DirectoryEntity();
                    directoryEntity.setPath(entry.getKey());
                    directoryEntity.setHeadImagePath(entry.getValue().get(0).getPath());
                    directoryEntity.setCount(entry.getValue().size());
                    fileList.add(directoryEntity);
                }
                loading.dismiss();
                adapter.notifyDataSetChanged();
            }
        }.execute();
        // Runs after findViewById because it uses titleTextView and root.
        onSkinChangedActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first back press only; repeated key events fall through to super alone.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards against positions beyond the loaded folders; the chosen folder opens with request
        // code 1.
        if (position < adapter.getList().size()) {
            SelectImagesActivity.invoke(SelectImagesDirectoryActivity.this, 1, adapter.getList().get(position)
              .getPath(),
              directoryMaxCount,
              selectImages,
              mSelecteType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode: 1 keeps the returned selection and stays on the folder list, 2
        // forwards that selection to this screen's caller as RESULT_OK and closes.
        switch (resultCode) {
            case 1:
                selectImages = data.getStringArrayListExtra("bundle_select_images");
                break;

            case 2:
                selectImages = data.getStringArrayListExtra("bundle_select_images");
                Intent intent = new Intent();
                intent.putStringArrayListExtra("bundle_select_images", selectImages);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (originalUri != null) {
            outState.putParcelable("originalUri", originalUri);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * @功能简述： 启动图片显示界面
     * @param activity 开启该页面的上下文
     * @param requestCode 请求代码
     * @param directoryMaxCount 最多可选择图片数
     * @param selectImages 已选择的图片
     */
    public static void invoke(Activity activity, int requestCode, int directoryMaxCount, ArrayList<String> selectImages) {
        // Nothing starts when the limit is 0 or less or there is no selection list.
        if (directoryMaxCount <= 0 || selectImages == null) {
            return;
        }
        Intent intent = new Intent(activity, SelectImagesDirectoryActivity.class);
        intent.putExtra("bundle_directory_max_count", directoryMaxCount);
        intent.putExtra("bundle_select_images", selectImages);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Fragment variant fixes the limit at 1 and mode 17; it returns early when the fragment is not
     * added, since getActivity is needed for the intent.
     */
    public static void invoke(Fragment fragment, int requestCode, ArrayList<String> selectImages) {
        if (selectImages == null||!fragment.isAdded())
        {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), SelectImagesDirectoryActivity.class);
        intent.putExtra("bundle_directory_max_count", 1);
        intent.putExtra("bundle_select_images", selectImages);
        intent.putExtra("SELECTE_PHOTO_TYPE", 17);
        fragment.startActivityForResult(intent, requestCode);
    }
    @Override
    public void onSkinChangedActivity() {
        titleTextView.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
        root.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
    }

}
