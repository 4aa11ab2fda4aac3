/*
 * Bottom drawer menu of image actions for a browser page: it always lists save and share, and adds
 * a QR-decode row only when the current image holds a QR code. setImageUrl must be called for each
 * image before the menu is used. It clears earlier state, gets a Bitmap (async download for http
 * URLs, inline decode for data:image/ URIs), runs QR detection and may append the decode row.
 * onItemClick then reads the tapped row's text and acts on the mImgInfo, mSrcBitmap and mResult
 * left by that call.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.QrResultActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.Base64Util;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.uikit.toast.AHUIToast;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonBrowserMenu extends AHUpDrawer implements AdapterView.OnItemClickListener {

    private static final String TAG = CommonBrowserMenu.class.getSimpleName();
    /**
     * Row labels double as action keys: onItemClick matches the tapped row's text against these,
     * so a label change must stay in step with its branch there.
     */
    private static final String FEATURE_SAVE_IMAGE = "保存图片";
    private static final String FEATURE_SHARE_IMAGE = "分享图片";
    public static final String DECODE_IMAGE_QR = "识别二维码";

    /**
     * Backing list shared by reference with mAdapter. The first two entries are the fixed actions,
     * and any later entry is an extra that removeExtraFeature drops.
     */
    private List<String> mItems = new ArrayList<>();
    private ListView mMenuList;
    private Context mContext;
    private ArrayAdapter mAdapter;
    /**
     * Last value passed to setImageUrl, either an http(s) URL or a data:image/ URI. It is also the
     * key the async load compares against to drop stale results.
     */
    private String mImgInfo;
    /**
     * QR decode result for the current image. It is null when no code was found or while the
     * bitmap is still loading.
     */
    private Result mResult;
    /**
     * Stays null until the image is loaded; while it is null, saving falls back to fetching
     * mImgInfo directly.
     */
    private Bitmap mSrcBitmap;
    private H5ImageShareListener mH5ImageShareListener;

    public CommonBrowserMenu(Context context) {
        this(context, null);
    }

    public CommonBrowserMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBrowserMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mItems.add(FEATURE_SAVE_IMAGE);
        mItems.add(FEATURE_SHARE_IMAGE);
        initView();
    }

    private void initView() {
        setCancelButtonEnable(false);
        View menuView = View.inflate(context, R.layout.ahlib_common_browser_menu, null);
        mMenuList = menuView.findViewById(R.id.menu_list);
        mAdapter = new ArrayAdapter(mContext, R.layout.ahlib_common_browser_menu_item, mItems);
        mMenuList.setAdapter(mAdapter);
        mMenuList.setOnItemClickListener(this);
        // The inflated list becomes the drawer's content. Because the adapter holds mItems by
        // reference, later edits to the list show only after notifyDataSetChanged.
        addDrawerChildView(menuView);
    }

    private void addExtraFeature(String feature) {
        LogUtil.i(TAG, "addExtraFeature feature:" + feature);
        // Duplicates are skipped, so repeated QR hits add the decode row only once.
        if (!mItems.contains(feature)) {
            mItems.add(feature);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void removeExtraFeature() {
        Iterator<String> iterator = mItems.iterator();
        while (iterator.hasNext()) {
            String feature = iterator.next();
            // Keeps only the two fixed labels, whatever else was added.
            if (!FEATURE_SAVE_IMAGE.equals(feature) && !FEATURE_SHARE_IMAGE.equals(feature)) {
                iterator.remove();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setImageUrl(final String imgInfo) {
        LogUtil.i(TAG, "setImageUrl imgInfo:" + imgInfo);
        // An empty value returns before any reset, so the previous image's rows and state stay in
        // place.
        if (TextUtils.isEmpty(imgInfo)) {
            return;
        }
        // State is cleared before the new load, so a save or decode tap made during loading cannot
        // act on the previous image's bitmap or QR result.
        removeExtraFeature();
        mSrcBitmap = null;
        mResult = null;
        mImgInfo = imgInfo;
        if (imgInfo.startsWith("http") || imgInfo.startsWith("https")) {
            AHPictureHelper.getInstance().loadBitmap(mImgInfo, new BitmapLoadListener() {
                @Override
                public void onSuccess(String imgUrl, Bitmap bitmap) {
                    // The callback may arrive after setImageUrl was called again. Comparing the
                    // captured imgInfo with the current mImgInfo drops results for an older image.
                    if (bitmap != null && imgInfo.equals(CommonBrowserMenu.this.mImgInfo)) {
                        CommonBrowserMenu.this.mSrcBitmap = bitmap;
                        CommonBrowserMenu.this.mResult = ImageUtils.isExistQR(bitmap);
                        if (CommonBrowserMenu.this.mResult != null) {
                            addExtraFeature(DECODE_IMAGE_QR);
                        }
                    }
                }

                // On failure nothing changes: mSrcBitmap stays null, so saving uses saveUrlPicture
                // with the URL, and no decode row appears.
                @Override
                public void onFailure(String imgUrl, Throwable tr) {

                }
            });
        } else if (imgInfo.startsWith("data:image/")) {
            // data:image/ URIs are decoded on the calling thread, so any decode row is added
            // before setImageUrl returns.
            mSrcBitmap = Base64Util.base64ToBitmap(mImgInfo);
            mResult = ImageUtils.isExistQR(mSrcBitmap);
            if (mResult != null) {
                addExtraFeature(DECODE_IMAGE_QR);
            }
        } else {
            // Any other scheme only shows a toast. mImgInfo is still kept, so the save and share
            // rows stay and act on this value.
            AHUIToast.makeTopIconText(context, 2, "不支持的网页图片类型，保存失败", "", 0);
        }
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textView = (TextView) view;
        String feature = textView.getText().toString();
        LogUtil.i(TAG, "onItemClick feature:" + feature);
        // The drawer closes before the chosen action runs.
        if (isOpenDrawer()) {
            closeDrawer();
        }
        if (FEATURE_SAVE_IMAGE.equals(feature)) {
            String savePath;
            if (mSrcBitmap != null) {
                savePath = ImageUtils.saveUrlBitmap(mContext, mSrcBitmap);
            } else {
                savePath = ImageUtils.saveUrlPicture(mContext, mImgInfo);
            }
            // An empty path is taken as a failed save and is not logged.
            if (!TextUtils.isEmpty(savePath)) {
                LogUtil.i(TAG, "保存图片成功:" + savePath);
            }
        } else if (FEATURE_SHARE_IMAGE.equals(feature)) {
            // Sharing is delegated; without a listener set through setImageShareListener, this row
            // does nothing.
            if (mH5ImageShareListener != null) {
                mH5ImageShareListener.onShareImage(mImgInfo);
            }
        } else if (DECODE_IMAGE_QR.equals(feature)) {
            processQRResult(mResult);
        }
    }

    /**
     * 处理二维码扫描结果
     *
     * @param rawResult 二维码扫描结果
     */
    private void processQRResult(Result rawResult) {
        if (rawResult == null) {
            return;
        }
        String rawValue = rawResult.getText();
        LogUtil.i(TAG, "processQRResult:" + rawValue);
        if (TextUtils.isEmpty(rawValue)) {
            return;
        }
        if (rawValue.startsWith("http:") || rawValue.startsWith("https:")) {
            if (rawValue.endsWith(".jpg") || rawValue.endsWith(".jpeg") || rawValue.endsWith(".png")) {
                CommBrowserActivity.invoke(mContext, rawValue, 2);
            } else {
                CommBrowserActivity.invoke(mContext, rawValue);
            }
        } else if (rawValue.startsWith("autohome") || rawValue.startsWith("autohomemain")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawValue));
            IntentHelper.startActivity(mContext, intent);
        } else {
            // Any other text, such as plain words, is shown by QrResultActivity, which reads it
            // from the "data" extra.
            Intent intent = new Intent(mContext, QrResultActivity.class);
            intent.putExtra("data", rawValue);
            IntentHelper.startActivity(mContext, intent);
        }
    }

    /**
     * Receives mImgInfo unchanged, which may be a URL or a whole data URI.
     */
    public interface H5ImageShareListener {
        void onShareImage(String s);
    }

    public void setImageShareListener(H5ImageShareListener h5ImageShareListener) {
        mH5ImageShareListener = h5ImageShareListener;
    }
}
