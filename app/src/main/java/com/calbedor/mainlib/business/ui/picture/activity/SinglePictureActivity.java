/*
 * Full-screen viewer for a single network image, displayed through a PictureFragment. onCreate
 * reports to the visit-path tracer, reads the image URL, title and flags from the intent, and adds
 * the fragment. Once the fragment reports creation, onFragment builds the bottom bar and wires the
 * top bar and page listeners. updateUIData then adds the URL to imgList and hands the fragment an
 * adapter over that list. Top bar actions leave the activity as AHEventBus events instead of being
 * handled here.
 */
package com.calbedor.mainlib.business.ui.picture.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.NewsEntity;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.ui.picture.bean.QuitPictureEvent;
import com.calbedor.mainlib.business.ui.picture.bean.SavePictureEvent;
import com.calbedor.mainlib.business.ui.picture.bean.SharePictureEvent;
import com.calbedor.mainlib.business.ui.picture.fragment.PictureFragment;
import com.calbedor.mainlib.business.ui.selectimg.bean.ImageEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 
 * 功能描述:查看单张大图的界面</br>
 */
@Deprecated
public class SinglePictureActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static final String TAG = SinglePictureActivity.class
			.getSimpleName();// TAG

	/** onCreate 的切点，供访问路径追踪使用 */
	private static JoinPoint.StaticPart onCreateJoinPoint;
	
	/**
	 * Grows by one entry on each updateUIData call; its entries become the pictures the adapter
	 * shows.
	 */
	private List<ImageEntity> imgList = new ArrayList<ImageEntity>();//多张图片数组
	private String titleName = "";// 标题
	private String author;// 作者名
	private String imageUrl;
	private String shareUrl;
	/** 评论链接 */
	private String commentUrl = "";
	
	private PictureFragment mPictureFragment;

	/**
	 * 1-based page index: the fragment receives currentPage - 1 and the label shows
	 * currentPage/totalPage, so the defaults give index 0 and "1/1".
	 */
	private int currentPage = 1;// 当前页
	private int totalPage = 1;// 总页数

	int pageCount;// 评论的总页数
	public static final String SHARE_URL = "SHARE_URL";
	// 数据初始化
	private TextView tvTitle, tvAuthor;
	private TextView replyCount;// 评论数量
	private boolean isShare;
	/**
	 * 图片来源
	 */
	private int from;

	public View mParentView;
	private RelativeLayout replyLayout;

    private NewsEntity newsEntity;


	/**
	 * The body that the woven closure runs; here onCreate is not woven, so it is that body.
	 */
	static final void onCreate_aroundBody0(SinglePictureActivity activity, Bundle bundle, JoinPoint joinPoint) {
		activity.onCreate(bundle);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Builds this call's join point from the static part set up in the static initializer, and
		// lets the tracer see it before super.onCreate runs.
		JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, bundle);
		try {
			VisitPathTracer.aspectOf().onActivityCreateBefore(point);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
		super.onCreate(bundle);
		setContentView(R.layout.ahlib_single_picture_main_content);
		LogUtil.d(TAG, "---------------PictureActivity onCreate");
		imageUrl = getIntent().getStringExtra("imageUrl");// 传递来的图片地址
		titleName = getIntent().getStringExtra("title");
		shareUrl = getIntent().getStringExtra("shareUrl");
		// The share button is shown unless the caller passes false; a missing "from" extra leaves
		// from at -1.
		isShare = getIntent().getBooleanExtra("isShare", true);
		from = getIntent().getIntExtra("from", -1);

		mPictureFragment = new PictureFragment();
		// UI setup waits for the fragment's creation callback. onFragment runs first because
		// initView assigns tvTitle and tvAuthor, which updateUIData writes through
		// setTitleAndBottomBarInfo.
		mPictureFragment.setOnFragmentCreatedListener(new PictureFragment.IOnFragmentCreatedListener() {
			@Override
			public void onFragmentCreated(Fragment fragment) {			
				onFragment();
				updateUIData();
			}
		});
		// commit schedules the transaction rather than running it immediately.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, mPictureFragment).commit();		
	}

	/**
	 * 更新图片 及各个item信息回调接口
	 */
    public void updateUIData() {
    	// Wraps the intent's URL as the single small picture; with the default currentPage of 1,
    	// the first-page branch below runs and logs position 0.
    	ImageEntity imageEntityCommentList  = new ImageEntity();
    	imageEntityCommentList.setSmallPic(imageUrl);
    	imgList.add(imageEntityCommentList);
    	
    	setTitleAndBottomBarInfo();
        if (currentPage == 0 || currentPage - 1 == 0) {//第一张图
            bitmapChanged(0);
        }
        List<PictureEntity> pictures = translatePictureEntities(imgList);
        ArticlePictureAdapter adapter = new ArticlePictureAdapter(pictures);
        mPictureFragment.setAdapter(adapter);
        mPictureFragment.notifyDataChanged();
        mPictureFragment.setCurrentPage(currentPage - 1);
        mPictureFragment.showShareButton(isShare);
    }

    /**
     * 
     * 功能描述: 图片切换回调，目前只记录日志 </br>
     */
    private void bitmapChanged(int position) {
        LogUtil.d(TAG, "bitmapChanged, position: " + position);
        if (imgList.size() >= position) {

        }
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPage", currentPage);
	}
	
	/**
	 * 屏幕旋转回调接口
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Depends on initView having already run, because tvTitle and tvAuthor are assigned only
		// there.
		super.onConfigurationChanged(newConfig);		
		setTitleAndBottomBarInfo();
		mPictureFragment.notifyDataChanged();
	}

	/**
	 * 设置标题和评论信息
	 */
	private void setTitleAndBottomBarInfo() {
		// A null or empty title or author shows as empty text.
		tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
		tvAuthor.setText(TextUtils.isEmpty(author) ? "" : author);		
		mPictureFragment.setTitleText(currentPage + "/" + totalPage);
		
	}	

	/**
	 * 图片界面设置
	 */
    private void onFragment() {
		initView();
		// A QuitPictureEvent is posted as soon as setup runs, before the top bar listener is
		// installed.
		AHEventBus.getDefault().post(new QuitPictureEvent());
		// Each top bar action is only posted as an event for bus subscribers.
		mPictureFragment.setOnTopBarItemClickListener(new PictureFragment.IOnTopBarItemClickListener() {			
			@Override
			public void onClickShare() {
				AHEventBus.getDefault().post(new SharePictureEvent());
			}
			
			@Override
			public void onClickFinish() {
				AHEventBus.getDefault().post(new QuitPictureEvent());
			}
			
			@Override
			public void onClickDownLoad() {
				AHEventBus.getDefault().post(new SavePictureEvent());
			}
		});
		
		// Only page selection does anything, logging through bitmapChanged; the other presenter
		// callbacks are empty.
		mPictureFragment.setPresenterListener(new PictureFragment.IPresenterListener() {

			@Override
			public void onScrollPrePage() {
			}

			@Override
			public void onScrollNextPage() {
			}

			@Override
			public void onDoubleClick() {
			}

			@Override
			public void onPageSelected(int position) {
				LogUtil.d(TAG, "position = " + position + "; imgList.size() = " + imgList.size());
				bitmapChanged(position);
			}

			@Override
			public void onLastPageSelected() {
			}

			@Override
			public void onFirstPageSelected() {
			}
		});

	}
	
	/**
	 * Returns an empty list, not null, when ListUtils.equalsNull reports the input as absent;
	 * otherwise each small-pic URL becomes a big-image URL and the small URL is set to "".
	 */
	public static List<PictureEntity> translatePictureEntities(List<ImageEntity> imgList) {
		List<PictureEntity> pictures = new ArrayList<PictureEntity>();
		if(!ListUtils.equalsNull(imgList)) {
			for(ImageEntity item : imgList) {
				PictureEntity pictureEntity = new PictureEntity();
				pictureEntity.setBigImageUrl(item.getSmallPic());
				pictureEntity.setSmallImageUrl("");
				pictures.add(pictureEntity);
			}
		}
		return pictures;
	}

	public class ArticlePictureAdapter extends PictureFragment.PictureContentAdapter {
		
		private List<PictureEntity> mList = new ArrayList<PictureEntity>();
		
		/**
		 * Keeps the caller's list reference, so getCount and getList reflect later changes to it;
		 * a null list makes getCount throw.
		 */
		public ArticlePictureAdapter(List<PictureEntity> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public List<PictureEntity> getList() {
			return mList;
		}
		
	}
	
	

	private void initView() {
		// Inflated without a parent and handed to the fragment; both reply views send clicks to
		// this activity's onClick, which only reads the view id.
		View bottomView = getLayoutInflater().inflate(R.layout.ahlib_single_picture_bottom_content, null);
		mPictureFragment.addBottomView(bottomView);
		tvTitle = (TextView) bottomView.findViewById(R.id.tv_title);
		tvAuthor = (TextView) bottomView.findViewById(R.id.person_name);
		replyCount = (TextView) bottomView.findViewById(R.id.reply_count);
		replyCount.setOnClickListener(this);
		replyLayout = (RelativeLayout)bottomView.findViewById(R.id.replyLayout);
		replyLayout.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		v.getId();
	}	
	
	@Override
	public void onSkinChangedFragmentActivity() {
	}

	static {
	    // Runs at class load, so onCreateJoinPoint is set before any onCreate can use it.
	    initJoinPoints();
	}

	private static void initJoinPoints() {
	    Factory factory = new Factory("SinglePictureActivity.java",
	            SinglePictureActivity.class);
	    onCreateJoinPoint = factory.makeSJP(
	            "method-execution",
	            factory.makeMethodSig("4", "onCreate",
	                    "com.calbedor.mainlib.business.ui.picture.activity.SinglePictureActivity",
	                    "android.os.Bundle", "bundle", "",
	                    "void"), 75);
	}
}
