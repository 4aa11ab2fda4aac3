/*
 * Full-screen image viewer that serves many callers, chosen by the integer fromType extra.
 * onCreate reads the extras for that source. The base class hooks then run in order:
 * fillStaticUIData wires the views, loadData fetches the image set for the source, and fillUI
 * pushes it into the pager and jumps to the starting image. Every page change runs pageChanged,
 * which updates the counter, title, reply bar and page-view parameters and, for the gallery and
 * car sources, fetches missing pages in 60-image chunks. It then runs bitmapChanged, which
 * prepares the share drawer for that image. Shared state links these methods: currentPage is
 * 1-based, imgList or the pager's fixed slot array holds the images, picCateList and pages hold
 * category counts, and requestKeyList holds in-flight page keys.
 */
package com.miravex.autohome.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.CommentList;
import com.miravex.autohome.business.article.bean.ImgCate;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.NewsImageDataResult;
import com.miravex.autohome.business.article.bean.NewsImageEntity;
import com.miravex.autohome.business.article.bean.NewsPicResultEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.dataService.request.NewsPicRequest;
import com.miravex.autohome.business.article.ui.activity.ArticleSubActivity;
import com.miravex.autohome.business.article.ui.view.TextScrollView;
import com.miravex.autohome.business.car.bean.CarPicsResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.PicText;
import com.miravex.autohome.business.club.bean.PicTextEntity;
import com.miravex.autohome.business.club.bean.TopicImageDataResult;
import com.miravex.autohome.business.club.bean.TopicImageEntity;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.bean.ShareEventEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHImagePager;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.ScaleImageView;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.google.gson.Gson;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class PictureContentActivity extends BaseActivity implements View.OnClickListener,
        AHEditDrawer.EditDrawerCallBack, AHUpDrawer.IUpDrawerListener {

    public View              mParentView;
    // 0--其他,1--文章图片浏览,2--墙纸新闻列表,3--论坛图片浏览,4--车详情图片浏览，5口碑列表，6--分享过来的图片,7--新闻详情头像
    // 8--论坛详情头像,9--车系图片点击大图,10--图片库，11＝车系的图片和口碑图 ,12 图文资讯
    private int              fromType                 = 0;
    /**
     * Only read by addUmengDownClick, where it decides whether an avatar download (source 7) is
     * counted.
     */
    private boolean          isFromOwnerUser          = false;
    private View             bottomLayoutPic;
    /**
     * Page size sent with every car picture request. checkSeriesAndSpicposition and checkposition
     * split positions into pages with a literal 60, so this value must stay equal to that literal
     * for page keys to match what is requested.
     */
    private int              pagesize = 60;
    /**
     * The two prefixes are read only for source 4. from is compared with "head" in initView to
     * decide whether the bottom bar is shown.
     */
    private String           bigPrefix, smallPrefix, from;  // 接收上个页面传过来的数据
    private LinearLayout     replyLayout;
    private ImageView        mSaveBtn, mShareBtn;
    /**
     * imgurl is the URL of the image on screen; the save button and the draft record both use it.
     * shareUrl is rebuilt per image for sources 4 and 5 and read from the intent for the others.
     */
    private String           imgurl, shareUrl, filename, imageUrl;
    private String           titleName                = "", author, pvLabel;                            // 图片标题, 和作者
    /**
     * newsId holds the article, topic or picture-text id, depending on the source. It is sent with
     * comment posts, reply-count requests, page views and drafts.
     */
    private int              newsId, seriesId = 0, specId = 0, categoryid = 0, colorId = 0,
            pageIndex = 0;                                                           // seriesId----车系id,specId-----车型id
    private int              cartype                  = 0;                        // 1--车系页, 2--车型页
    private int              neishiType               = 0;
    /**
     * pictotalCount starts at -1 as a "not loaded yet" marker, and loadData for source 10 fills it
     * only while it is still -1. totalPage is the denominator of the counter for most other
     * sources.
     */
    private int              totalPage = 1, pictotalCount = -1, mKoubeiId;                        // 共几页
    /**
     * 1-based index of the image on screen. pageChanged sets it to position + 1,
     * onSaveInstanceState saves it, and several onCreate branches and loadData overwrite it.
     */
    private int              currentPage = 1, picImgId;                               // 当前页数
    private Bundle           bundle;

    /**
     * When true, source 4 takes its category counts and category list from the intent, and fillUI
     * uses imgCates if the server returns no categories.
     */
    private boolean          carFromSix = false;
    int                      pageCount;                                           // 在线图片的页数
    /**
     * Image counts per real category, in tab order. Entry k matches picCateList entry k + 1,
     * because entry 0 of the car category list is the total over all categories. getBeforeNum sums
     * a prefix of this list.
     */
    private List<Integer>    pages = new ArrayList<Integer>();                    // 各分类的图片数量
    /**
     * Number of fixed pager slots in carFromSix mode, i.e. all images across every category.
     */
    private int              allCategoryPicNum;                                   // 新版车详情图片所有分类图片数量
    /**
     * Zero-based index of the current car category among the real categories (entry 0 of
     * picCateList excluded). It is set by pageChanged and by the tab clicks.
     */
    private int              cateIndex;                                           // 当前是第几个类别
    private String           picSeriesId, picSpecId;                              // 图库的车系、车型id
    private AHImagePager               pager;
    private View             ll_bottom, ll_top;
    private AHEditDrawer               drawer;                                              // 快速回复
    private AHOptionUpdrawer           picShareDrawer;                                      // 分享
    private AHErrorLayout              errorlayout;
    /**
     * The pager receives this list in initView. Most sources later fill it with addAll and then
     * notify the adapter instead of assigning a new list; source 10 assigns the response list
     * instead.
     */
    private List<ImageEntity>          imgList                  = new ArrayList<ImageEntity>();
    private NewsEntity       newsEntity;
    LayoutInflater           mInflater;
    private TextView         mBackBtn, picCount, tvTitle, tvAuthor, replyCount, mComment;
    private TextView[]       pic_downtv;
    private RelativeLayout   bottomlayout;
    /**
     * True while a LoadMoreCarPicTask is fetching. For source 4 the save and share buttons refuse
     * to act until it is reset.
     */
    private boolean          isThreadLoading          = false;
    /**
     * Tracks whether the top and bottom bars are shown; changeTitleState flips it on each single
     * tap.
     */
    private boolean          mIsShowTitleBar          = true;                                     // title 显示状态

    /**
     * Base URL of the current article image, set per page for source 1. An empty value hides the
     * reply bar. It is sent with posted comments and opens the matching comment list.
     */
    private String           commentUrl               = "";

    /**
     * Categories returned by the server. For the car source, entry 0 is the overall total and tabs
     * start at entry 1. For the gallery source, tabs map from entry 0. imgCates is the fallback
     * list passed in by the intent.
     */
    private List<ImgCate>    picCateList,imgCates;

    private TopicImageEntity  topicImageEntity         = new TopicImageEntity();

    private NewsPicResultEntity picResultEntity;
    private NewsImageEntity   newsImageEntity;
    private NewsImageDataResult   mResultNewsImageEntity;
    private TextScrollView              pic_text_description_scroll;

    /**
     * Topic layout type from the server: 0 uses the plain title from setTitle, 1 shows each
     * image's own spec name as a scrolling, left-aligned title.
     */
    private int                topicType                = 0;   //帖子类型
    /**
     * serializeOrders value from the article image response, sent as the "serial" page-view
     * parameter.
     */
    private int                serial                   = 0;

    /**
     * Picture-text response from loadData for source 12. pageChanged, fillUI and the share button
     * all dereference its result.
     */
    com.miravex.autohome.common.bean.Result<PicTextEntity> picTextResult;
    private boolean            isShowShareBtn           = true;

    private int                userId                   = 0;
    /**
     * Source 11 can hide the share button through the intent. initView applies this flag last, so
     * it wins over isShowShareBtn.
     */
    private boolean            isVisibleShareButton     = true;
    private TextView              pic_text_description;
    /**
     * Latest car pictures response. loadData sets it, each LoadMoreCarPicTask overwrites it, and
     * the source-4 share branch only acts when it is non-null.
     */
    private CarPicsResultEntity resultEntity;
    
    /**
     * Message 1 re-reads the current image's comment count by starting GetCommentCountTask with
     * the commentUrl current at delivery time.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (!isThreadLoading) {
                    int start = msg.arg1;
                    int len = msg.arg2;
                }
                break;
            case 1:
                new GetCommentCountTask().execute(commentUrl);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Marks that the first page view for sources 4 and 5 has been sent. After that, onResume
     * rebuilds the page-view parameters, and for source 5 it stops the base class from counting
     * the return as a new view.
     */
    private boolean isLoadData = false;



    /**
     * Fetches the first reply page (page 1, 20 per page) for the picture URL passed in and shows
     * the recent count followed by the fixed suffix. If the request throws, resultEntity stays
     * null and the label keeps its old text.
     */
    private class GetCommentCountTask extends AsyncTask<String, String, String> {
        private CommentList resultEntity;

        @Override
        protected String doInBackground(String... parms) {

            try {

                resultEntity = ArticleRequestManager.getInstance().getPicReplyData(PictureContentActivity.this,
                        parms[0], 1, 20, newsId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (resultEntity != null) {
                if (resultEntity.recentCount > 0) {
                    replyCount.setText(String.valueOf(resultEntity.recentCount) + "评");
                } else {
                    replyCount.setText(String.valueOf(resultEntity.recentCount) + "评");
                }
            }
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromType must be read first because the switch below and almost every later method
        // branch on it.
        fromType = getIntent().getIntExtra("fromType", 0);
        isFromOwnerUser = getIntent().getBooleanExtra("isFromOwnerUser", false);
        bundle = savedInstanceState;
        openThreadInActivity = true;
        // The saved page is restored here, but the branches for sources 3, 4, 5, 8 and 11 assign
        // currentPage again, so the restored value only survives for the other sources.
        if (null != bundle) {
            currentPage = bundle.getInt("currentPage");
        }
        userId = UmsAnalytics.getUserId();

        switch (fromType) {
        case 1:
        case 13:
            // Sources 1 and 13 read the same extras; loadData then calls the article or the shuoke
            // image request respectively.
            newsId = getIntent().getIntExtra("newId", 0);
            imageUrl = getIntent().getStringExtra("imageUrl");
            titleName = getIntent().getStringExtra("title");
            shareUrl = getIntent().getStringExtra("shareUrl");
            pvLabel = getIntent().getStringExtra("pvLabel");
            newsEntity = (NewsEntity) getIntent().getSerializableExtra("newsinfo");
            if (! TextUtils.isEmpty(pvLabel)) {
                setPvLabel(pvLabel);
            }
            break;
        case 3:
            newsId = getIntent().getIntExtra("id", 0);// 保存新闻id
            imageUrl = getIntent().getStringExtra("imageUrl");
            titleName = getIntent().getStringExtra("title");
            shareUrl = getIntent().getStringExtra("shareUrl");
            // Placeholder value; loadData replaces it with the server index + 1 once the topic
            // image list arrives.
            currentPage = 1;
            break;
        case 4:
            seriesId = getIntent().getIntExtra("seriesid", 0);// 保存车系 id
            specId = getIntent().getIntExtra("specid", 0);// 保存车型 id
            categoryid = getIntent().getIntExtra("categoryid", 0);
            colorId = getIntent().getIntExtra("colorid", 0);
            pageIndex = getIntent().getIntExtra("pageindex", 0);
            cartype = getIntent().getIntExtra("carType", 0);
            smallPrefix = getIntent().getStringExtra("smallprefix");
            bigPrefix = getIntent().getStringExtra("bigprefix");
            // The "imgtotal" extra becomes totalPage, the counter denominator.
            totalPage = getIntent().getIntExtra("imgtotal", 0);
            pageCount = getIntent().getIntExtra("pagecount", 0);
            neishiType = getIntent().getIntExtra("neishiType", 0);
            
            carFromSix = getIntent().getBooleanExtra("carFromSix", false);
            if(carFromSix){
                pages = (List<Integer>) getIntent().getSerializableExtra("pages");
                imgCates = (List<ImgCate>) getIntent().getSerializableExtra("imgCates");
            }
            allCategoryPicNum = getIntent().getIntExtra("allCategoryPicNum", 0);
            cateIndex = getIntent().getIntExtra("categoryIndex", 0);
            // Stored without +1 because fillUI for this source passes it to setCurrentItem as a
            // pager position. In carFromSix mode the count of the preceding categories is added to
            // it first.
            currentPage = getIntent().getIntExtra("index", 0);
            break;
        case 5:
            imgList = (List<ImageEntity>) getIntent().getSerializableExtra("imgList");
            // The caller's index is zero-based and currentPage is 1-based: index 2 becomes page 3,
            // and fillUI then shows pager item 2.
            currentPage = getIntent().getIntExtra("index", 1) + 1;
            totalPage = getIntent().getIntExtra("totalPage", 1);
            mKoubeiId = getIntent().getIntExtra("koubeiId", 0);
            titleName = getIntent().getStringExtra("specname");
            seriesId = getIntent().getIntExtra("seriesid", 0);
            specId = getIntent().getIntExtra("specid", 0);
            // Cleared here; bitmapChanged sets it to each image's own URL when a page is selected.
            shareUrl = "";
            break;
        case 7:
            imageUrl = getIntent().getStringExtra("imageUrl");
            // Sources 7 and 9 show one image with no server request, so imgurl is set now for the
            // save button.
            imgurl = imageUrl;
            break;
        case 8:
            newsId = getIntent().getIntExtra("id", 0);// 保存新闻id
            imageUrl = getIntent().getStringExtra("imageUrl");
            titleName = getIntent().getStringExtra("title");
            shareUrl = getIntent().getStringExtra("shareUrl");
            currentPage = 1;
            totalPage = 1;
            break;
        case 9:
            imageUrl = getIntent().getStringExtra("imageUrl");
            imgurl = imageUrl;
            titleName = getIntent().getStringExtra("title");
            shareUrl = getIntent().getStringExtra("shareUrl");
            break;

        case 10:
            titleName = getIntent().getStringExtra("title");
            shareUrl = getIntent().getStringExtra("SHARE_URL");
            LogUtil.d("PIC_SHARE", "picture share url : " +shareUrl);
            picSeriesId = getIntent().getStringExtra("picssid");
            picSpecId = getIntent().getStringExtra("picspid");
            // Image id the gallery request starts from in loadData; the server answers with
            // getJumpTo for the pager position.
            picImgId = getIntent().getIntExtra("picimgid", 0);
            break;
        case 11:
            pageIndex = getIntent().getIntExtra("pageindex", 0);
            // 传入的索引从0开始，所以要加一
            currentPage = getIntent().getIntExtra("index", 1)+1;
            cartype = getIntent().getIntExtra("carType", 0);
            totalPage = getIntent().getIntExtra("imgtotal", 0);
            pageCount = getIntent().getIntExtra("pagecount", 0);
            titleName = getIntent().getStringExtra("titleName");
            isVisibleShareButton = getIntent().getBooleanExtra("isVisibleShareBtn", true);
            // The caller supplies the full image list, so loadData fetches nothing for this
            // source.
            imgList = (List<ImageEntity>) getIntent().getSerializableExtra("imglist");
            break;
        case 12:
            newsId = getIntent().getIntExtra("newId", 0);
            imageUrl = getIntent().getStringExtra("imageUrl");
            titleName = getIntent().getStringExtra("title");
            newsEntity = (NewsEntity) getIntent().getSerializableExtra("newsinfo");
            // Records the picture-text article in the favorites table with the history flag set to
            // 1 as soon as the viewer opens. addfavorite reads fields from newsEntity, so the
            // "newsinfo" extra must be present for this source.
            addfavorite(1, newsEntity);
            break;
        default:
            break;
        }

        // Views are looked up later in initView, which the base class reaches through
        // fillStaticUIData.
        setContentView(R.layout.picturecontentactivity);

    }
 

    /**
     * Each createPvParams helper builds a UmsParams with 1-based positional keys and stores it in
     * the base field mPvParams, which endLastedBeginNext sends as the current page view.
     */
    private void createPvParamsForKoubei(int koubeiId, int specId, int userId) {
        UmsParams pvParams = new UmsParams();
        pvParams.put("objectid", String.valueOf(koubeiId), 1);
        pvParams.put("specid", String.valueOf(specId), 2);
        pvParams.put("userid", String.valueOf(userId), 3);
        mPvParams = pvParams;
        setPvLabel("reputation_detail_page_read_pic_mode");
    }

    /**
     * Unlike the other builders, this one sets no label; source 1 takes its label from the pvLabel
     * extra in onCreate.
     */
    private void createPvParamsForArticle() {
        UmsParams pvParams = new UmsParams();
        pvParams.put("objectid", String.valueOf(newsId), 1);
        pvParams.put("userid", String.valueOf(userId), 2);
        pvParams.put("serial", String.valueOf(serial), 3);
        mPvParams = pvParams;
       
    }

    private void createPvParamsForShuoke() {
        UmsParams pvParams = new UmsParams();
        pvParams.put("objectid", String.valueOf(newsId), 1);
        pvParams.put("userid", String.valueOf(userId), 2);
        pvParams.put("serial", String.valueOf(serial), 3);
        mPvParams = pvParams;
       
    }

    /**
     * Uses the gallery's string series and spec ids, not the integer seriesId and specId.
     */
    private void createPvParamsForNewslistPic() {
        UmsParams pvParams = new UmsParams();
        pvParams.put("seriesid", String.valueOf(picSeriesId), 1);
        pvParams.put("specid", String.valueOf(picSpecId), 2);
        pvParams.put("userid", String.valueOf(userId), 3);
        mPvParams = pvParams;
        setPvLabel("car_spec_channel_pic_page");
    }

    private void createPvParamsForTopic() {
        UmsParams pvParams = new UmsParams();
        pvParams.put("objectid", String.valueOf(newsId), 1);
        pvParams.put("userid", String.valueOf(userId), 2);
        mPvParams = pvParams;
        setPvLabel("club_topic_read_pic_mode");
    }

    private void createPvParamsForSeries(int seriesId, int userId) {
        UmsParams pvParams = new UmsParams();
        pvParams.put("seriesid", String.valueOf(seriesId), 1);
        pvParams.put("userid", String.valueOf(userId), 2);
        mPvParams = pvParams;
        setPvLabel("car_series_channel_pic_page");
    }

    private void createPvParamsForSpec(int seriesId, int specId, int userId) {
        UmsParams pvParams = new UmsParams();
        pvParams.put("seriesid", String.valueOf(seriesId), 1);
        pvParams.put("specid", String.valueOf(specId), 2);
        pvParams.put("userid", String.valueOf(userId), 3);
        mPvParams = pvParams;
        setPvLabel("car_spec_channel_pic_page");
    }

    /**
     * The article type parameter is always sent as the fixed string "10"; the object id is the
     * picture-text id passed in.
     */
    private void createPvParamsForPicText(int articleType, String objId, int userId) {
        UmsParams pvParams = new UmsParams();
        pvParams.put("nt_articleType", "10", 1);
        pvParams.put("objectid", objId, 2);
        pvParams.put("userid", String.valueOf(userId), 3);
        mPvParams = pvParams;
        setPvLabel("aritlce_pic_page");
    }

    /**
     * Base-class hook for the static UI; all view setup happens in initView.
     */
    @Override
    public void fillStaticUIData() {
        initView();
    }

    private void initView() {
        // A NullPointerException from any missing view ends the wiring at that point; it is caught
        // and printed, and the activity keeps running.
        try {
            mInflater = getLayoutInflater();
            mParentView = findViewById(R.id.parentLayout);
            pager = (AHImagePager) findViewById(R.id.pager);
            bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
            mSaveBtn = (ImageView) findViewById(R.id.cpc_savebtn);
            mShareBtn = (ImageView) findViewById(R.id.cpc_sharebtn);
            mBackBtn = (TextView) findViewById(R.id.back_btn);
            tvTitle = (TextView) findViewById(R.id.txt_title);
            pic_text_description_scroll = (TextScrollView) findViewById(R.id.pic_text_description_scroll);
            pic_text_description = (TextView) findViewById(R.id.pic_text_description);
            pic_text_description.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvAuthor = (TextView) findViewById(R.id.txt_author);// 作者
            replyCount = (TextView) findViewById(R.id.cpc_replytv);// 图片评论数
            replyCount.setOnClickListener(this);
            replyLayout = (LinearLayout) findViewById(R.id.ll_reply);
            replyLayout.setOnClickListener(this);
            // 图片分类
            pic_downtv = new TextView[5];
            pic_downtv[0] = (TextView) findViewById(R.id.pic_downtv1);
            pic_downtv[1] = (TextView) findViewById(R.id.pic_downtv2);
            pic_downtv[2] = (TextView) findViewById(R.id.pic_downtv3);
            pic_downtv[3] = (TextView) findViewById(R.id.pic_downtv4);
            pic_downtv[4] = (TextView) findViewById(R.id.pic_downtv5);
            pic_downtv[0].setOnClickListener(this);
            pic_downtv[1].setOnClickListener(this);
            pic_downtv[2].setOnClickListener(this);
            pic_downtv[3].setOnClickListener(this);
            pic_downtv[4].setOnClickListener(this);
            bottomLayoutPic = findViewById(R.id.bottom_layout_pic);
            picCount = (TextView) findViewById(R.id.cpc_pager);
            mComment = (TextView) findViewById(R.id.cpc_menstv);
            mComment.setOnClickListener(this);
            errorlayout = (AHErrorLayout) findViewById(R.id.errorLayout);
            // Tapping the error layout asks the base class to run the load cycle again.
            errorlayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoadData();
                }
            });
            ll_bottom = findViewById(R.id.ll_bottom);
            ll_top = findViewById(R.id.rlayout_top);
            mSaveBtn.setOnClickListener(this);
            mShareBtn.setOnClickListener(this);
            mBackBtn.setOnClickListener(this);
            // Hidden until fillUI or pageChanged knows whether the current image takes comments.
            replyLayout.setVisibility(View.GONE);

            drawer = (AHEditDrawer) findViewById(R.id.slidinglayout);
            drawer.setOnDrawerListener(this);
            // startComment locks the screen to portrait while the reply drawer is open; closing
            // the drawer lets the orientation follow the sensor again.
            drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

                @Override
                public void onDrawerClosed() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            });

            picShareDrawer = (AHOptionUpdrawer) findViewById(R.id.pic_share_layout);
            picShareDrawer.setOnDrawerListener(this);
            picShareDrawer.showFavoritor(false);
            picShareDrawer.setPicDrawer();

            // A single tap on an image shows or hides the top and bottom bars.
            pager.setOnSingleTapListener(new AHImagePager.onSingleTapListener() {
                @Override
                public void onSingleTap() {
                    changeTitleState();
                }
            });

            // Send button of the reply drawer: counts the tap under the picture-text or the
            // article label, then posts the typed text in a background task.
            drawer.setOnFinishClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromType == 12) {
                        UMengConstants.addUMengCount("v495_article_picPage",
                                "文章-图文资讯-评论发送");
                    } else {
                        UMengConstants
                                .addUMengCount("v400_article_articlePage", "文章-文章最终页-读图模式-评论发送");
                    }
                    // 回复开启Task
                    new AsyncTask<String, String, String>() {
                        ProgressDialog mProgressDialog;
                        private ListDataResult<Comment> resultEntity;

                        // 方法1：onPreExecute（）
                        // 该方法在执行后台耗时操作前被调用
                        // 可以在该方法中做一些准备工作，如在界面上显示一个进度条，或者一些控件的初始化
                        @Override
                        protected void onPreExecute() {
                            mProgressDialog = new ProgressDialog(PictureContentActivity.this);
                            mProgressDialog.show();
                        }

                        // 将要执行的操作放在这:耗时操作
                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                // Posts the text as a reply to newsId, tied to the current image
                                // through commentUrl.
                                resultEntity = (ListDataResult<Comment>) new UpCommentRequest(
                                        PictureContentActivity.this, null, 1, String.valueOf(newsId),
                                        drawer.getEditContent(), "0", commentUrl).postData();
                            } catch (ApiException e) {
                                e.printStackTrace();
                                showException(e);
                            }
                            return null;
                        }

                        // 方法4：onPostExecute(Resulet result)
                        // 后台操作结果返回执行的方法，接受的参数是第三个模版类型参数，在这也就是String型
                        // 在执行完后台耗时操作后执行
                        @Override
                        protected void onPostExecute(String result) {
                            mProgressDialog.dismiss();
                            if (null != resultEntity) {
                                // A success code of 0 means the reply was accepted.
                                if (resultEntity.success == 0) {
                                    ToastUtils.showMessage(getApplicationContext(), "评论成功", true);
                                    // currentPage is 1-based, so the current image is imgList
                                    // entry currentPage - 1. Its reply count is raised by one, and
                                    // pageChanged is run again to redraw the count label.
                                    ImageEntity entity = imgList.get(currentPage - 1);
                                    entity.setReplyCount(entity.getReplyCount() + 1);
                                    pageChanged(currentPage - 1);
                                } else {
                                    // 存草稿
                                    showAlertDialog();
                                    Toast.makeText(PictureContentActivity.this, resultEntity.message,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                showAlertDialog();
                            }
                            // The drawer closes in every outcome, which also frees the orientation
                            // lock through the close listener.
                            drawer.closeDrawer();
                        }
                    }.execute("");

                }
            });

            // isShowShareBtn starts true; setIsShowShareButton at the end of this method decides
            // the final state.
            if (isShowShareBtn) {
                mShareBtn.setVisibility(View.VISIBLE);
            } else {
                mShareBtn.setVisibility(View.INVISIBLE);
            }
            // The pager shows whatever imgList holds; sources that append to it later call
            // notifyDataSetChanged on the adapter.
            pager.setList(imgList);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // pageChanged runs first so currentPage and imgurl are up to date before
                    // bitmapChanged builds share info for the same image.
                    pageChanged(position);
                    bitmapChanged(position);    
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            if (null == from || !from.equals("head")) {
                bottomlayout.setVisibility(View.VISIBLE);
            } else {
                bottomlayout.setVisibility(View.GONE);
            }

            // A member avatar (source 7) gets no share button.
            if (fromType == 7) {
                mShareBtn.setVisibility(View.GONE);
            }
            // The gallery shows its category bar instead of a title, and gets error layout style
            // 2.
            if (fromType == 10) {

                tvTitle.setVisibility(View.GONE);
                bottomLayoutPic.setVisibility(View.VISIBLE);
                errorlayout.setErrorType(2);

            } else if (fromType == 4) {
                bottomLayoutPic.setVisibility(View.VISIBLE);
            }

            // The forum avatar is a single image built here from the intent URL, so fillUI has
            // nothing to add for this source.
            if (fromType == 8) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setSmallPic(imageUrl);
                imgList.add(imageEntity);
                if (null != pager.getAdapter()) {
                    pager.getAdapter().notifyDataSetChanged();
                }
                pager.setCurrentItem(currentPage - 1, false);
                if (totalPage == 0) {
                    tvTitle.setVisibility(View.INVISIBLE);
                    picCount.setVisibility(View.INVISIBLE);
                }
            } 
            else if(fromType == 12){
                pic_text_description.setVisibility(View.VISIBLE);
                bottomLayoutPic.setVisibility(View.GONE);
            }
            
            drawer.setCallBack(this);
            // Applied last, so the intent flag for source 11 overrides the visibility chosen
            // above.
            setIsShowShareButton(isVisibleShareButton);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }
    /**
     * Prepares the share drawer for the image at position, so a later share tap already has title,
     * image, link and event data. It returns early for positions beyond imgList because sources
     * such as 4 keep their images in the pager's fixed slots, which can be longer than imgList.
     */
    private void bitmapChanged(int position) {
        LogUtil.d("PIC_SHARE", "bitmapChanged");
        //10:图库，这里不用处理分享
        if (fromType == 10) {
            return;
        }
        if (imgList.size() <= position) {
            return;
        }

        ImageEntity entity = imgList.get(position);
        ShareEventEntity mShareEvent;

        switch (fromType) {
        case 1://文章页
            mShareEvent = getShareEventEntity(1, 0, seriesId+"", entity.getSpecId()+"");
            picShareDrawer.setShareInfo(titleName, entity.getSmallPic(), shareUrl, 4, mShareEvent);
            break;
        case 3: //论坛详情页
        case 8:
           mShareEvent =getShareEventEntity(8, 0, seriesId+"", entity.getSpecId()+"");
            picShareDrawer.setShareInfo(titleName, entity.getSmallPic(), shareUrl, 6, mShareEvent);
            break;
        case 4: //车型页
            
            // An image id of 0 gives no share link. Otherwise the link is built from the series
            // id, the image's spec id, the constant "1" and the image id.
            if(entity.getId() == 0){
                shareUrl = "";
            }else{
                shareUrl = ArticleRequestManager.getInstance().makeReadImagePageShareUrl( String.valueOf(seriesId), String.valueOf(entity.getSpecId()), "1", String.valueOf(entity.getId()));
                LogUtil.d("PIC_SHARE", "pic shareURL : " + shareUrl);
            }
            
            // Car types 1 and 3 share with event type 8 and the page's series id. Type 2 uses
            // event type 7 and the image's own series id.
            if (cartype == 1 || cartype == 3) {
                mShareEvent =getShareEventEntity(8, 0, seriesId+"", entity.getSpecId()+"");

                picShareDrawer.setShareInfo(entity.getSpecName(), entity.getSmallPic(), shareUrl, 8, mShareEvent);
            } else if (cartype == 2) {
            
                mShareEvent =getShareEventEntity(9, 0, entity.getSeriesId()+"", entity.getSpecId()+"");
                picShareDrawer.setShareInfo(entity.getSpecName(), entity.getSmallPic(), shareUrl, 7, mShareEvent);
            }
            break;
        case 5://口碑详情页
            // Reputation images share their own image URL as the link.
            shareUrl = entity.getSmallPic();
            picShareDrawer.setShareInfo(titleName, entity.getSmallPic(), shareUrl, 9, null);
            break;
        case 9:
            // Source 9 shows a single image, so the intent URL is shared whatever the position.
            picShareDrawer.setShareInfo(titleName, imageUrl, shareUrl, 4, null);
            break;
        default:
            break;
        }
    
    }
    
    /**
     * Saves the 1-based page; onCreate and onRestoreInstanceState read it back under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    
        super.onSaveInstanceState(outState);
        outState.putInt("currentPage", currentPage);
    
    }
    
    /**
     * Resizes the description box for the new orientation: 65 dp and at least 4 lines in portrait,
     * 32 dp and 2 lines in landscape. It then refreshes the title, redraws the pages and, after
     * 700 ms, re-runs pageChanged so the orientation-dependent branches (reply bar, description
     * height) apply to the current image.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (isPortrait()) {
        	pic_text_description.setMinLines(4);
        	pic_text_description_scroll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.dpToPxInt(getApplicationContext(), 65)));
        } else {
        	pic_text_description_scroll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.dpToPxInt(getApplicationContext(), 32)));
        	pic_text_description.setMinLines(2);
        }
        setTitle();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                pageChanged(currentPage - 1);
            }
        },700);
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
            
        }
        // Counts the orientation change for the car series and car spec sources.
        if (cartype == 1) {
            UMengConstants.addUMengCount("v400_car_series","找车-车系页-图片-读图模式-横屏");

            
        } else if (cartype == 2) {
            UMengConstants.addUMengCount("v400_car_spec","找车-车型页-图片-读图模式-横屏");
        }
    
    }

    /**
     * Called for each newly selected position, and directly after loads, rotations and restores.
     * It derives the 1-based currentPage, then updates the counter, title, author, reply bar,
     * description and page-view parameters according to the source.
     */
    private void pageChanged(int position) {
        LogUtil.e("PIC_PAGE", "pageChanged="+ position);
        
        currentPage = position + 1;
        // Gallery images are stored in the pager's fixed slot array, where slots stay null until
        // their page is fetched. loadNewData starts fetches around this position.
        if (fromType == 10) {
            loadNewData(position);
            ImageEntity picentity = null;
            
            if (pager != null&&pager.getImgs() != null) {
                picentity = pager.getImgs()[position];
            }
            if (picentity == null) {
                // The denominator is the server's row count; it stays -1 until loadData sets it.
                picCount.setText((position + 1) + "/" + pictotalCount);
            } else {
                imgurl = picentity.getSmallPic();
                if (pictotalCount == -1) {
                    picCount.setText((position + 1) + "/" + pictotalCount);
                } else {
                    picCount.setText((position + 1) + "/" + pictotalCount);
                }
                tvTitle.setVisibility(View.GONE);
                createPvParamsForNewslistPic();
                endLastedBeginNext(mPvParams);
            }
        } else if (fromType == 4) { // 车详情图片
            if (pager != null) {
                // getCategoryIndex returns -1 when picCateList is null or the position lies beyond
                // every category; the counter and title are then left unchanged.
                int categoryIndex = getCategoryIndex(position);
                LogUtil.e("PIC_PAGE", "第几个分类--categoryIndex="+ position);
                if (categoryIndex >= 0) {//不为-1
                    cateIndex = categoryIndex;
                    checkNewData(position);
                    // pages is offset by one against picCateList, so pages.get(categoryIndex) is
                    // the count of picCateList entry categoryIndex + 1.
                    int currPageTotalNum = pages.get(categoryIndex);//当前分类下图片总数
                    // Example: with pages [30, 20], position 35 falls in category 1, 30 images
                    // come before it, so the index is 35 + 1 - 30 = 6 and the counter shows
                    // "6/20".
                    int currPageindex = getIndexByCurrCotegory(position, cateIndex);//当前显示的图片在当前分类中的第几个
                    LogUtil.e("PIC_PAGE", "当前分类的总数="+currPageTotalNum + "当前分类的显示数="+currPageindex);
                    ImageEntity[] imageEntities = pager.getImgs();
                    ImageEntity imgEntity = imageEntities[position];
                    // A null slot means the image's page has not arrived yet; the previous title
                    // and author stay and only the counter moves.
                    if (imgEntity==null) {
                        tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
                        tvAuthor.setText(TextUtils.isEmpty(author) ? "" : author);
                        picCount.setText(currPageindex + "/" + currPageTotalNum);
                    } else{
                        imgurl = imgEntity.getSmallPic();
                        titleName = imgEntity.getSpecName();
                        author = imgEntity.getMembername();
                        
                        if (isPortrait()) {
                            tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
                            showAuthor(author);
                            picCount.setText(currPageindex + "/" + currPageTotalNum);
                        } else {
                            tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
                            showAuthor(author);
                            
                        picCount.setText(currPageindex + "/" + currPageTotalNum);
                    }
                }
                // Sends the car page view for this image; the first call also marks isLoadData.
                addPVPicCar();
                }
            }
        }else{
        // The remaining sources hold every image in imgList, so the position must be inside it.
        if (imgList.size() > position) {
            ImageEntity entity = imgList.get(position);
            switch (fromType) {
            case 1: // 文章详情页
                setTitle();
                // An empty base URL means the image takes no comments, so the reply bar is hidden.
                // Landscape hides it too.
                commentUrl = entity.getBaseImageUrl();
                if (commentUrl.equals("")) {
                    replyLayout.setVisibility(View.GONE);
                } else if (isPortrait()) {
                    replyCount.setText(String.valueOf(entity.getReplyCount()) + "评");
                    replyLayout.setVisibility(View.VISIBLE);
                } else {
                    replyLayout.setVisibility(View.GONE);
                }
                // Sends the page view with the parameters that loadData built for the article.
                endLastedBeginNext(mPvParams);
                break;
            case 3: // 论坛详情页
                if (topicType == 0) {
                    setTitle();
                } else if (topicType == 1) {
                    titleName = entity.getSpecName();
                    tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 左对齐
                    tvAuthor.setText(TextUtils.isEmpty(author) ? "" : author);
                    picCount.setText(currentPage + "/" + totalPage);
                }
                // The forum source swaps the bottom bar's background.
                ll_bottom.setBackgroundResource(R.drawable.loginout_select2);
                createPvParamsForTopic();
                endLastedBeginNext(mPvParams);
                break;
            case 5: // 口碑详情页
                titleName = entity.getSpecName();
                setTitle();
                // The first reputation page view is sent with fresh parameters. The parameters are
                // then cleared and isLoadData is set, so onResume rebuilds them.
                createPvParamsForKoubei(mKoubeiId, specId, userId);
                endLastedBeginNext(mPvParams);
                if (!isLoadData) {
                    isLoadData = true;
                    mPvParams = null;
                }
                break;  
            case 7: // 新闻详情页头像
                setTitle();
                break;
            case 11:
                setTitle();
                break;
            case 12: //图文资讯
                // The offline message appears only when both the network check fails and
                // isFastDoubleClick returns true.
                if (!NetUtil.CheckNetState() && ClickUtil.isFastDoubleClick()) {
                    showException("当前网络不可用，请检查网络设置");
                }
                // 友盟
                UMengConstants.addUMengCount("v495_article_picPage", "文章-图文资讯-图片切换");
                
                tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
                final int  size =imgList.size();                
                picCount.setText((position + 1) + "/" + size);
                // The description is trimmed and converted from full-width to half-width
                // characters before display, then scrolled back to the top for each new image.
                String description = imgList.get(position).getImgDescription().trim();
                pic_text_description.setText(ToDBC(description));
                pic_text_description_scroll.scrollTo(0, 0);
                PicTextEntity picText =picTextResult.getResult();
                tvTitle.setGravity(Gravity.LEFT);
                
                // Portrait shows the reply count and a 65 dp description box with a 5 dp bottom
                // margin. Landscape hides the replies and uses a 32.5 dp box with a 15 dp margin.
                if (isPortrait()) {
                        replyCount.setText(String.valueOf(picText.getReplyCount())+"评");
                        replyLayout.setVisibility(View.VISIBLE);
                        pic_text_description_scroll.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
                                LinearLayout.LayoutParams.FILL_PARENT, 
                                ScreenUtils.dpToPxInt(getApplicationContext(), 65));
                        params.bottomMargin =  ScreenUtils.dpToPxInt(getApplicationContext(), 5);
                        pic_text_description_scroll.setLayoutParams(params);
                        showAuthor(author);
                        
                } else {
                        replyLayout.setVisibility(View.GONE);
                        pic_text_description_scroll.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
                                LinearLayout.LayoutParams.FILL_PARENT, 
                                ScreenUtils.dpToPxInt(getApplicationContext(), 32.5f));
                        params.bottomMargin = ScreenUtils.dpToPxInt(getApplicationContext(), 15);
                        pic_text_description_scroll.setLayoutParams(params);
                        showAuthor(author);
                           
                   }
            
                // The page view's object id is the picture-text id, not the image position.
                createPvParamsForPicText(0 , String.valueOf(picText.getId()), userId);
                endLastedBeginNext(mPvParams);
               
                
                break;
            default:
                break;
            }

            // Keeps the save button and the draft record pointed at the image now on screen.
            imgurl = entity.getSmallPic();
        }
      }
    }
    /**
     * 全角转半角
     * @param input 需要转换的字符串
     * @return 全角转半角以后的字符串
     */
    public static String ToDBC(String input) {  
            // Each ideographic space (12288) becomes an ASCII space. Each other full-width
            // character in 65281–65374 moves down by 65248: for example 65313 becomes 65, an
            // upper-case A. All other characters are kept.
            char[] c = input.toCharArray();  
            for (int i = 0; i< c.length; i++) {  
                if (c[i] == 12288) {//全角空格为12288，半角空格为32  
                    c[i] = (char) 32;   
                    continue;  
                }   
                if (c[i]>65280&& c[i]<65375)//其他全角字符(65281-65374)与半角字符(33-126)的间隔为65248
                    c[i] = (char) (c[i] - 65248);  
            }  
            return new String(c);  
        }  
    /**
     * Hides the author line for an empty name; otherwise shows the name followed by a fixed
     * suffix.
     */
    private void showAuthor(String name){
        
        if(TextUtils.isEmpty(name)){
            tvAuthor.setVisibility(View.GONE);
        }else{
            tvAuthor.setVisibility(View.VISIBLE);
            tvAuthor.setText(name + " 实拍");
        }
        
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the bar does not shift.
     */
    public void setIsShowShareButton(boolean isVisible) {
        if (isVisible) {
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            mShareBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the back, comment-list, comment, save, share and category tab buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.cpc_replytv: // 评论列表
            jumpCommentListActivity();
            break;
        case R.id.cpc_menstv: // 评论

            // A user who is not logged in is sent to OwnerSubActivity with request code 1239.
            // onActivityResult opens the reply drawer once that returns RESULT_OK.
            boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
            if (fromType == 12) {
                if (!isHaveLogin) {	
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("pageTo", 1);
                    loginIntent.setClass(PictureContentActivity.this, OwnerSubActivity.class);
                    startActivityForResult(loginIntent, 1239);
                } else {
                    UMengConstants.addUMengCount("v495_article_picPage", "文章-图文资讯-评论");
                    startComment();
                }
            } else {
                if (!isHaveLogin) {
                    UMengConstants.addUMengCount("v400_other_login_register",
                            "登录注册来源-文章最终页-读图模式评论");
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("pageTo", 1);
                    loginIntent.setClass(PictureContentActivity.this, OwnerSubActivity.class);
                    startActivityForResult(loginIntent, 1239);

                } else {
                    UMengConstants
                            .addUMengCount("v400_article_articlePage", "文章-文章最终页-读图模式-评论");
                    startComment();
                }
            }
            break;
        case R.id.cpc_savebtn:
            // Saving needs the network even though the file is read from the image loader's disk
            // cache.
            if (!NetUtil.CheckNetState()) {
                ToastUtils.showMessage(this, R.string.no_use_net, false);
                return;
            }
            
            // 判断车分类正在运行的线程
            if (fromType==4&&isThreadLoading) {
                Toast.makeText(this, "正在加载中...", Toast.LENGTH_SHORT).show();
                return;
            }
            addUmengDownClick();
            // getIsHaveSDCARD must return 1 for the save to proceed; otherwise a toast reports
            // that no SD card was found.
            if (DataCache.getIsHaveSDCARD() == 1) {
                if (!TextUtils.isEmpty(imgurl)) {
                    // The file name is the last URL segment, e.g. ".../x/y.jpg" gives "y.jpg".
                    filename = imgurl.substring(imgurl.lastIndexOf('/') + 1);
                    // Only an image already in the disk cache can be saved; when the file is
                    // absent or cannot be decoded, nothing happens and no toast is shown.
                    File file = ImageLoader.getInstance().getDiskCache().get(imgurl);
                    if (file != null && file.exists()) {
                        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (null != bmp) {
                            // saveBitmap returns an empty string on failure, which selects the
                            // failure toast.
                            final String path = saveBitmap(bmp, filename);
                            Toast.makeText(this, TextUtils.isEmpty(path) ? "图片保存失败" : "图片成功保存于:" + path,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                Toast.makeText(this, "未检测到SD卡", Toast.LENGTH_LONG).show();
            }

            break;
        case R.id.cpc_sharebtn:
            if (!NetUtil.CheckNetState()) {
                ToastUtils.showMessage(this, R.string.no_use_net, false);
                return;
            }
            // 判断车分类正在运行的线程
            if (fromType==4&&isThreadLoading) {
                Toast.makeText(this, "正在加载中...", Toast.LENGTH_SHORT).show();
                return;
            }
            // First records share analytics for the source. The common code after this switch then
            // opens the drawer once the current image has loaded.
            switch (fromType) {
            case 1:
            case 6:
                UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-读图模式-分享");
                // Source 1 records a share-click event for the current article image; source 6
                // only counts the tap.
                if (newsImageEntity != null && fromType == 1) {
                    shareCheckEntity(6,newsImageEntity.imageEnties,0);
                    break;
                    
                }
                break;
            case 3:
                UMengConstants.addUMengCount("v400_club_topicPage", "论坛-帖子最终页-读图模式分享");
                shareCheckEntity(10,null,newsId);
                break;
            case 8:
                UMengConstants.addUMengCount("v400_club_topicPage", "论坛-帖子最终页-读图模式分享");
                break;
            case 4:
                if (resultEntity != null) {
                    // The slot comes from the pager's fixed array and may be null while its page
                    // is still loading; the share info is then left as it was.
                    ImageEntity mImageEntity = pager.getImgs()[currentPage - 1];
                    // 车系、车型图片分享url
                    if (cartype == 1 || cartype == 3) {
                        if (null!=mImageEntity) {
                            shareUrl = ArticleRequestManager.getInstance().makeReadImagePageShareUrl( String.valueOf(seriesId),String.valueOf(mImageEntity.getSpecId()), "1", String.valueOf(mImageEntity.getId()));
                            ShareEventEntity mShareEvent=getShareEventEntity(8, 0, seriesId+"", mImageEntity.getSpecId()+"");
                            picShareDrawer.setShareInfo(mImageEntity.getSpecName(), mImageEntity.getSmallPic(), shareUrl, 8,mShareEvent);
                            RecordShareClickPV(8, "", seriesId, mImageEntity.getSpecId());

                        }    
                        UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式分享");
                       
                    } else if (cartype == 2) {
                        //车型库的图片
                        if (null!=mImageEntity) {
                            shareUrl = ArticleRequestManager.getInstance().makeReadImagePageShareUrl( String.valueOf(seriesId),String.valueOf(mImageEntity.getSpecId()), "1", String.valueOf(mImageEntity.getId()));
                            ShareEventEntity mShareEvent=getShareEventEntity(9, 0, "", mImageEntity.getSpecId()+"");
                            picShareDrawer.setShareInfo(mImageEntity.getSpecName(), mImageEntity.getSmallPic(), shareUrl, 7,mShareEvent);
                            RecordShareClickPV(9, "", seriesId, mImageEntity.getSpecId());
                        }
                        UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-读图模式-分享");
                    }
                    picShareDrawer.openDrawer();
                }
                break;
            case 10:
                // 图库分享
                UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式-分享");
                shareCheckEntity(11,imgList,0);
                break;
            case 12:
                // 图文资讯
                ImageEntity mTuwenEntity = imgList.get(currentPage - 1);
                RecordShareClickPV(12, newsId + "", seriesId,
                        mTuwenEntity.getSpecId());
                UMengConstants.addUMengCount("v495_article_picPage", "文章-图文资讯-分享"); 
                break;
            default:
                break;
            }
            // Looks up the current page view by an id equal to the current item index, then its
            // image view. Sharing needs both to exist and the image to have finished loading
            // (loadOK).
            ScaleImageView image = null;
            View child = pager.findViewById(pager.getCurrentItem());
            if (child != null) {
                image = (ScaleImageView) child.findViewById(R.id.konwledge_imginlist);
            }
            if (image != null && image.loadOK) {
                // The gallery builds its share info here because bitmapChanged skips this source.
                if (fromType == 10) {
                    ImageEntity entity = pager.getImgs()[currentPage - 1];
                    if (null!=entity) {
                        ShareEventEntity mShareEvent =getShareEventEntity(11, 0, picSeriesId, picSpecId);
                        picShareDrawer.setShareInfo(titleName, entity.getSmallPic(), shareUrl, 0,mShareEvent);
                        picShareDrawer.openDrawer();
                    }
                } else if (fromType == 12) {
                    // 图文资讯
                    ImageEntity entity = pager.getList().get(currentPage - 1);
                    PicTextEntity tity = picTextResult.getResult();
                    // The picture-text link is built from the article id; this local shareUrl
                    // hides the field of the same name.
                    String shareUrl = ArticleRequestManager.getInstance().makePicTextShareUrl(tity.getId() + "");
                    ShareEventEntity mShareEvent =getShareEventEntity(12, tity.getId(), "", "");

                    picShareDrawer.setShareInfo(tity.getTitle(), entity.getSmallPic(), shareUrl,
                            16,mShareEvent);
                    picShareDrawer.openDrawer();
                } else {
                    picShareDrawer.openDrawer();
                }
            } else {
                Toast.makeText(this, "数据还未加载完，请稍后", Toast.LENGTH_LONG).show();
            }
            break;
        // Each tab does something only if it has a label: it counts the tap, records the category
        // index and jumps to that category's first image.
        case R.id.pic_downtv1:
            String one = pic_downtv[0].getText().toString().trim();
            if (!one.equals("")) {
                addPicTextUmeng(one);
                // 友盟
                addNewsPicUmeng(one);
                cateIndex = 0;
                picBottomClick(0);
            }
            break;
        case R.id.pic_downtv2:
            String two = pic_downtv[1].getText().toString().trim();
            if (!two.equals("")) {
                addPicTextUmeng(two);
                // 友盟
                addNewsPicUmeng(two);
                cateIndex = 1;
                picBottomClick(1);
            }
            break;
        case R.id.pic_downtv3:
            String three = pic_downtv[2].getText().toString().trim();
            if (!three.equals("")) {
                addPicTextUmeng(three);
                // 友盟
                addNewsPicUmeng(three);
                cateIndex = 2;
                picBottomClick(2);
            }
            break;
        case R.id.pic_downtv4:
            String four = pic_downtv[3].getText().toString().trim();
            if (!four.equals("")) {
                addPicTextUmeng(four);
                // 友盟
                addNewsPicUmeng(four);
                cateIndex = 3;
                picBottomClick(3);
            }
            break;
        case R.id.pic_downtv5:
            String five = pic_downtv[4].getText().toString().trim();
            if (!five.equals("")) {
                addPicTextUmeng(five);
                addNewsPicUmeng(five);
                cateIndex = 4;
                picBottomClick(4);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Packs the share event fields that setShareInfo and the drawer carry along with the shared
     * content.
     */
    private ShareEventEntity getShareEventEntity(int objecttypeid,int objectid,String seriesid,String specid){
        ShareEventEntity mShareEntity =new ShareEventEntity();

        mShareEntity.objecttypeid = objecttypeid;
        mShareEntity.objectid =objectid;
        mShareEntity.seriesid =seriesid;
        mShareEntity.specid =specid;
        return mShareEntity;
                
    }


    /**
     * Records a "share_event" for the current image. Source 3 sends only the topic id. Source 10
     * reads the current fixed slot and parses picSeriesId and picSpecId as integers, so both must
     * be numeric strings. Other sources use imageEntityList entry currentPage - 1. Share types 8
     * and 9 send the page's series id, type 10 the image's id and series, and type 11 sends
     * nothing in that branch.
     */
    private void shareCheckEntity(int type,List<ImageEntity> imageEntityList ,int entityId){
        if (fromType == 3) { 
                RecordShareClickPV(type, entityId + "", 0, 0);
            
        } else if (fromType == 10) {
            ImageEntity entity = pager.getImgs()[currentPage - 1];
            if (entity != null) {
                RecordShareClickPV(type, entity.getId() + "", Integer.valueOf(picSeriesId), Integer.valueOf(picSpecId));
            }
        } else {
            if (imageEntityList != null && imageEntityList.size() > 0) {
                ImageEntity mImageEntity = imageEntityList.get(currentPage - 1);
                if (mImageEntity != null) {
                    if (type == 8 || type == 9) {
                        RecordShareClickPV(type, "", seriesId, mImageEntity.getSpecId());
                    } else if (type == 10) {
                            RecordShareClickPV(type, mImageEntity.getId() + "", mImageEntity.getSeriesId(),
                                    mImageEntity.getSpecId());

                    } else if (type != 11) {
                            RecordShareClickPV(type, "", mImageEntity.getSeriesId(), mImageEntity.getSpecId());
                    }
                }
            }
        }
    
    }
    /**
     * Builds the four positional parameters (type, object, series, spec) and posts them to the
     * analytics service under "share_event".
     */
    private void RecordShareClickPV(int objecttypeid, String objectid, int seriesid, int specid) {

        UmsParams pvParams = new UmsParams();
        pvParams.put("objecttypeid", String.valueOf(objecttypeid), 1);
        pvParams.put("objectid", objectid, 2);
        pvParams.put("seriesid", String.valueOf(seriesid), 3);
        pvParams.put("specid", String.valueOf(specid), 4);
        UmsAnalytics.postEventWithParams("share_event", pvParams);

    }

    /**
     * Counts a gallery category tap; only the five known tab labels are counted, and only for
     * source 10.
     */
    private void addNewsPicUmeng(String string) {

        if (fromType == 10) {
            if (string.equals("外观")) {
                UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式-外观");
            } else if (string.equals("中控")) {
                UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式-中控");
            } else if (string.equals("座椅")) {
                UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式-座椅");
            } else if (string.equals("细节")) {
                UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式-细节");
            } else if (string.equals("改装")) {
                UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式-改装");
            }

        }

    }

    /**
     * 读图模式车分类
     * 
     * @param string
     */
    private void addPicTextUmeng(String string) {
        // Counts a car category tap for car type 1 or 2; type 3 and unknown labels record nothing.
        if (fromType == 4) {
            if (cartype == 1) {
                if (string.equals("外观")) {
                    UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式-外观");
                } else if (string.equals("中控")) {
                    UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式-中控");
                } else if (string.equals("座椅")) {
                    UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式-座椅");
                } else if (string.equals("细节")) {
                    UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式-细节");
                } else if (string.equals("特点")) {
                    UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式-图解");
                }
            } else if (cartype == 2) {
                if (string.equals("外观")) {
                    UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-读图模式-外观");
                } else if (string.equals("中控")) {
                    UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-读图模式-中控");
                } else if (string.equals("座椅")) {
                    UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-读图模式-座椅");
                } else if (string.equals("细节")) {
                    UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-读图模式-细节");
                } else if (string.equals("特点")) {
                    UMengConstants.addUMengCount("v400_car_spec", " 找车-车型页-图片-读图模式-特点");

                }
            }
        
        }
    }

    /**
     * 进行实时切换图片
     * 
     * @param position
     */
    private void picBottomClick(int position) {
        // Jumps the pager to the first image of the tapped tab by adding up the counts of the tabs
        // before it. For source 4 the sum comes from pages, which excludes the total entry; other
        // sources sum picCateList directly. Example: gallery counts [12, 8, 5] and tab 2 give 12 +
        // 8 = 20. Nothing happens until picCateList has loaded.
        if (null != picCateList) {
            if (position == 0) {
                pager.setCurrentItem(0);
            } else {
                int count = 0;
                switch (fromType) {
                
                case 4:
                    // Resets the car page counter because the jump leaves the sequence that
                    // LoadMoreCarPicTask was advancing.
                    pageIndex = 0;
                    for (int i = 0; i < position; i++) {
                    
                        count += pages.get(i);
                    }
                    pager.setCurrentItem(count);// 跳到指定的分类
                    break;
                default:
                    for (int i = 0; i < position; i++) {
                        count += picCateList.get(i).getCount();
                    }
                    pager.setCurrentItem(count);// 跳到指定的分类
                    break;
                }
            
            }
        }
    
    }

    /**
     * 调起评论
     */
    private void startComment() {
        // 这里显示出键盘
        new Handler().postDelayed(new Runnable() {
            // Runs 100 ms later: opens the reply drawer, locks portrait (released by the drawer's
            // close listener), clears old text and forces the soft keyboard up for the edit field.
            public void run() {
                drawer.openDrawer();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                drawer.setEditText("");
                // 显示键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(drawer.getEdit(), InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    /**
     * 保存图片并登记到系统相册
     * 
     * @param bitmap 图片
     * @param filename 图片名字
     * @return 成功返回保存的路径，失败返回空字符串
     */
    private String saveBitmap(Bitmap bitmap, String filename) {
        // Writes the bitmap to the SD save folder, then registers it with MediaStore so it appears
        // in the system gallery. Returns an empty string if no file exists at the path or
        // registration throws. saveBitmap2 returns its path even when writing failed, so the
        // existence check is what detects a failed write.
        String filepath = saveBitmap2(bitmap, filename);
        try {
            File file = new File(filepath);

            if (!file.exists() || !file.isFile()) {
                return "";
            }
            Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Title, display name, date taken, MIME type, orientation, path and size: 7 columns,
            // matching the initial capacity.
            ContentValues values = new ContentValues(7);
            values.put(Images.Media.TITLE, "图片浏览器"); // 标题
            values.put(Images.Media.DISPLAY_NAME, "图片浏览器"); // 文件名称
            values.put(Images.Media.DATE_TAKEN, file.lastModified()); // 拍摄时间
            values.put(Images.Media.MIME_TYPE, "image/jpeg");// 文件的 MIME 类型
            values.put(Images.ImageColumns.ORIENTATION, 0);// 图片方向
            values.put(Images.Media.DATA, filepath);
            values.put(Images.Media.SIZE, file.length());// 文件总字节数
            ContentResolver cr = PictureContentActivity.this.getContentResolver();
            if (cr != null) {
                // 使用内容解析器访问资源
                cr.insert(STORAGE_URI, values);
            }
        } catch (Exception e) {
            return "";
        }
        return filepath;
    }

    /**
     * 保存图片的内部实现
     * 
     * @param bitmap 图片
     * @param filename 图片名字
     * @return String 保存的文件路径
     */
    private String saveBitmap2(Bitmap bitmap, String filename) {
        // Compresses the bitmap to JPEG at quality 100 into the SD save folder, or only shows a
        // low-space toast if there is no room. The bitmap is recycled on every path, so callers
        // must not use it afterwards. The path is returned even if nothing was written.
        File file = new File(DiskUtil.SaveDir.getSDCARD(), filename);
        if (DiskUtil.sdCardHaveSpace()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                    out.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(this, "SD卡空间不足，可能会影响使用，请清理SD卡！", Toast.LENGTH_SHORT).show();
        }
        bitmap.recycle();// 回收位图已经没有用了，所以需要回收掉
        return file.getPath();
    }

    @Override
    public void onDestroy() {
        // Clears the image loader's memory cache and drops the pager. NewsPicTask checks the pager
        // for null, and LoadMoreCarPicTask catches the NullPointerException, so late results are
        // discarded.
        ImageLoader.getInstance().clearMemoryCache();
        pager = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onSkinChangedActivity() {
    
    }

    /**
     * Fetches the image set for the current source; fillUI later reads the fields filled here. An
     * ApiException from sources 1, 4, 10, 12 and 13 propagates to the caller, while source 3
     * catches its own and reports it.
     */
    @Override
    public void loadData() throws ApiException {
        switch (fromType) {
        case 1: // 图片浏览 -- 来自文章
             mResultNewsImageEntity = ArticleRequestManager.getInstance().getNewsImage(this, newsId, imageUrl, false,
                    false);
            newsImageEntity = mResultNewsImageEntity.newsImageEntity;
            // The server index is zero-based: index 4 gives currentPage 5 and imgurl from entry 4.
            // Index -1 gives currentPage 0, which falls back to entry 0.
            currentPage = newsImageEntity.index + 1;
            totalPage = newsImageEntity.total;
            serial = newsImageEntity.serializeOrders;
            if (currentPage > 0) {
                imgurl = newsImageEntity.imageEnties.get(currentPage - 1).getSmallPic();
            } else {
                imgurl = newsImageEntity.imageEnties.get(0).getSmallPic();
            }
            createPvParamsForArticle();
            break;
        case 3: // 图片浏览 -- 来自论坛详情图片
            try {
                TopicImageDataResult topicImageList = ClubRequestManager.getInstance().getTopicImageList(this, newsId,
                        imageUrl, false, false);
                topicImageEntity = topicImageList.ImageEntity;
                // A negative index means the tapped image is not in the returned list, so it is
                // appended as an extra entry built from the intent URL.
                if (topicImageEntity.index < 0) {
                    ImageEntity imgEntity = new ImageEntity();
                    imgEntity.setSmallPic(imageUrl);
                    topicImageEntity.imageUrlList.add(imgEntity);
                }
                totalPage = topicImageEntity.total;
                currentPage = topicImageEntity.index + 1;
                topicType = topicImageEntity.topicType;
                if (topicImageEntity.imageUrlList.size() > 0) {
                    if (currentPage > 0) {
                        imgurl = topicImageEntity.imageUrlList.get(currentPage - 1).getSmallPic();
                    } else {
                        imgurl = topicImageEntity.imageUrlList.get(0).getSmallPic();
                    }
                }
            } catch (ApiException e) {
                e.printStackTrace();
                showException(e);
            }
            break;
        case 4: // 图片浏览 -- 来自车详情
            // The request starts after the images of the earlier categories (receiveTotalNum) and
            // asks for page pageIndex + 1 of pagesize images, passing the car type through.
            if(carFromSix){
                int receiveTotalNum = 0;
                // 当前分类之前各分类的图片总数，作为请求的起始索引
                if (cateIndex != 0) {
                    receiveTotalNum = getBeforeNum(cateIndex);
                }
                switch (cartype) {
                case 1:
                    resultEntity = CarRequestManager.getInstance().getCarPics(PictureContentActivity.this, null, seriesId, specId, categoryid,
                            colorId, pageIndex + 1, pagesize, 1, receiveTotalNum, neishiType);
                    break;
                case 2:
                    resultEntity = CarRequestManager.getInstance().getCarPics(PictureContentActivity.this, null, seriesId, specId, categoryid,
                            colorId, pageIndex + 1, pagesize, 2, receiveTotalNum, neishiType);
                    break;
                case 3:
                    resultEntity = CarRequestManager.getInstance().getCarPics(PictureContentActivity.this, null, seriesId, specId, categoryid,
                            colorId, pageIndex + 1, pagesize, 3, receiveTotalNum, neishiType);
                    break;
                default:
                    break;
                }
                // Each small-image prefix is replaced by the big-image prefix, so the pager loads
                // full-size images.
                List<ImageEntity> list = resultEntity.getPicList();
                for (ImageEntity entity : list) {
                    entity.setSmallPic(entity.getSmallPic().replace(resultEntity.getSmallPicPre(),
                            resultEntity.getBigpicPre()));
                }
                // The category list is taken from the first response only; later responses do not
                // replace it.
                if (picCateList == null) {
                    picCateList = resultEntity.getImgCates();
                }
            }else{
                // Without carFromSix the request always uses type 3 and an interior type of 0,
                // whatever cartype is.
                int receiveTotalNum = cateIndex != 0 ? getBeforeNum(cateIndex) : 0;
                resultEntity = CarRequestManager.getInstance().getCarPics(PictureContentActivity.this,null, seriesId, specId, categoryid, colorId, 
                                pageIndex + 1, pagesize, 3, receiveTotalNum, 0);
                List<ImageEntity> list = resultEntity.getPicList();
                for (ImageEntity entity : list) {
                    entity.setSmallPic(entity.getSmallPic().replace(resultEntity.getSmallPicPre(),
                            resultEntity.getBigpicPre()));
                }
                if (picCateList == null) {
                    picCateList = resultEntity.getImgCates();
                }
            }
            break;
        case 10: // 图片浏览 -- 来自图库列表
            // First gallery page: 60 images starting from picImgId, with no category filter.
            picResultEntity = new NewsPicRequest(PictureContentActivity.this, null, picSeriesId, picSpecId, picImgId + "",
                    1, 60, 0, null).getData(false,false);
            if (picCateList == null) {
                picCateList = picResultEntity.getCategoryList();
            }
            // The total row count is fixed by the first response, so later pages cannot change the
            // counter's denominator.
            if (pictotalCount == -1) {
                pictotalCount = picResultEntity.getRowCount();
            }
            break;
        case 12: // 图文资讯
            picTextResult = ArticleRequestManager.getInstance().getPicTextDatas(getApplicationContext(), newsId, false, false);
            break;
        case 13: // 图片浏览 -- 说客
             mResultNewsImageEntity = ArticleRequestManager.getInstance().getShuoKeImage(this, newsId, imageUrl, false,
                    false);
            newsImageEntity = mResultNewsImageEntity.newsImageEntity;
            currentPage = newsImageEntity.index + 1;
            totalPage = newsImageEntity.total;
            serial = newsImageEntity.serializeOrders;
            if (currentPage > 0) {
                imgurl = newsImageEntity.imageEnties.get(currentPage - 1).getSmallPic();
            } else {
                imgurl = newsImageEntity.imageEnties.get(0).getSmallPic();
            }
            createPvParamsForShuoke();
            break;

        default:

            break;
        }

    }

    /**
     * Pushes the loaded data into the pager and bars for the current source, then refreshes the
     * title. setCurrentItem to the pager's current item fires no onPageSelected, so when the start
     * page is the first one the page and share handlers are called here directly.
     */
    @Override
    public void fillUI() {
        switch (fromType) {
        case 1:
            LogUtil.d("TEST", "newsImageEntity.imageEnties 0:" + newsImageEntity.imageEnties.get(0));
            imgList.addAll(newsImageEntity.imageEnties);
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
            }
            pager.setCurrentItem(currentPage - 1, false);
            if (totalPage == 0) {
                tvTitle.setVisibility(View.INVISIBLE);
                picCount.setVisibility(View.INVISIBLE);
            }
            // A notallowcomment value of 0 means comments are allowed, so the reply bar is shown.
            if (newsEntity!=null) {
                int isVisible = newsEntity.getNotallowcomment();
                if(isVisible == 0){
                    replyLayout.setVisibility(View.VISIBLE);
                }else{
                    replyLayout.setVisibility(View.GONE);
                }
            }
            break;
        case 3:
            imgList.addAll(topicImageEntity.imageUrlList);
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
            }
            pager.setCurrentItem(currentPage - 1, false);
            if (totalPage == 0) {
                tvTitle.setVisibility(View.INVISIBLE);
                picCount.setVisibility(View.INVISIBLE);
            }
            break;
        case 4:
            // carFromSix mode sizes the pager with allCategoryPicNum fixed slots and fills in the
            // images fetched so far; the remaining slots stay null until fetched.
            if(carFromSix){
                if(resultEntity != null && resultEntity.getReturnCode() == 0) {
                    errorlayout.dismiss();
                    List<ImageEntity> carList = resultEntity.getPicList();
                    imgList.addAll(carList);
                    refreshAdapterData();
                    pager.setUseFixedCollection(true);
                    pager.setFixedImgCount(allCategoryPicNum);
                    pager.insertFixedImg(imgList);
                }
                    // An empty category list from the server is replaced by the list passed in the
                    // intent.
                    if(picCateList!=null&&picCateList.size()==0){
                        picCateList = imgCates;
                    }
                // Starts at 1 to skip the all-categories entry. Tab i - 1 gets entry i's short
                // name, categories with zero images are greyed out and disabled, and each count is
                // appended to pages.
                for (int i = 1; i < picCateList.size(); i++) {
                    String name = picCateList.get(i).getShortName();
                    int count = picCateList.get(i).getCount();
                    pic_downtv[i - 1].setText(name);
                    if (picCateList.get(i).getCount() == 0) {
                        pic_downtv[i - 1].setTextColor(getResources().getColor(R.color.c_gray));
                        pic_downtv[i - 1].setEnabled(false);
                        pic_downtv[i - 1].setFocusable(false);
                    }
                    pages.add(count);
                }
                if (null != pager.getAdapter()) {
                    pager.getAdapter().notifyDataSetChanged();
                    int beforeNum = getBeforeNum(cateIndex);
                    // Converts the index within a category to a pager position. Example: cateIndex
                    // 1, pages [30, ...] and index 4 give item 34.
                    pager.setCurrentItem(currentPage + beforeNum, false);
                }
            }else{
            // 处理已经加载到碎片上的图片资源
            if(resultEntity != null && resultEntity.getReturnCode() == 0) {
                errorlayout.dismiss();
                List<ImageEntity> carList = resultEntity.getPicList();
                imgList.addAll(carList);
                pager.setUseFixedCollection(true);
                // Entry 0 of the car category list is the total over all categories, so it sets
                // the number of fixed slots.
                int totalNum = picCateList.get(0).getCount();
                pager.setFixedImgCount(totalNum);
                pager.insertFixedImg(imgList);
            } else {
                // On a failed load the error view is shown, but the category tabs are still filled
                // from picCateList below.
                errorlayout.setErrorType(1);
                showException(new Exception());
            }

            // 存在划分好的图片分类
            for (int i = 1; i < picCateList.size(); i++) {
                String name = picCateList.get(i).getShortName();
                int count = picCateList.get(i).getCount();
                pic_downtv[i - 1].setText(name);
                if (picCateList.get(i).getCount() == 0) {
                    pic_downtv[i - 1].setTextColor(getResources().getColor(R.color.c_gray));
                    pic_downtv[i - 1].setEnabled(false);
                    pic_downtv[i - 1].setFocusable(false);
                }
                pages.add(count);
            }
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
                  pager.setCurrentItem(currentPage, false);
            }
            }
            break;
        case 5:
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
            }
            pager.setCurrentItem(currentPage - 1, false);
            break;
        case 7: // 新闻详情页来的会员头像
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setSmallPic(imageUrl);
            imgList.add(imageEntity);
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
            }
            pager.setCurrentItem(currentPage - 1, false);
            break;
        case 9:
            ImageEntity imageEntityCommentList = new ImageEntity();
            imageEntityCommentList.setSmallPic(imageUrl);
            imgList.add(imageEntityCommentList);
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
            }
            pager.setCurrentItem(currentPage - 1, false);
            break;
        case 10:
            // A missing response or a non-zero return code shows error style 1.
            if (picResultEntity == null || picResultEntity.getReturnCode() != 0) {
                errorlayout.setErrorType(1);
                showException(new Exception());

            }
            if (picResultEntity != null && picResultEntity.getReturnCode() == 0) {
                errorlayout.dismiss();
                // The gallery replaces imgList with the response list and sizes the pager to the
                // server's total row count.
                imgList = picResultEntity.getImgList();

                pager.setUseFixedCollection(true);
                pager.setFixedImgCount(picResultEntity.getRowCount());
                pager.insertFixedImg(imgList);

                if (null != pager.getAdapter()) {
                    pager.getAdapter().notifyDataSetChanged();
                }

                // The server's jumpTo is the starting pager position. At position 0 no page-change
                // event fires, so both handlers are called directly.
                pager.setCurrentItem(picResultEntity.getJumpTo(), false);
                if (picResultEntity.getJumpTo() == 0) {
                    bitmapChanged(0);
                    pageChanged(0);
                }
                // Gallery categories map to tabs from entry 0, unlike the car list, which has a
                // leading total entry.
                for (int i = 0; i < picCateList.size(); i++) {
                    pic_downtv[i].setText(picCateList.get(i).getName());
                    if (picCateList.get(i).getCount() == 0) {
                        pic_downtv[i].setTextColor(getResources().getColor(R.color.c_gray));

                        pic_downtv[i].setEnabled(false);
                    }
                }
            }

            break;
        case 11:
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
            }
            pager.setCurrentItem(currentPage - 1, false);
            break;
        case 12:
            // 图文资讯
            PicTextEntity pics = (PicTextEntity) picTextResult.getResult();
            final List<PicText> p = pics.getPicTexts();            
            final List<ImageEntity> temps = new ArrayList<ImageEntity>();
            for (int x = 0; x < p.size(); x++) {
                ImageEntity ie = new ImageEntity();
                PicText pic = p.get(x);
                ie.setSmallPic(pic.getImgUrl());
                ie.setImgDescription(pic.getDescription());
                ie.setImgTitle(pic.getImgTitle());
                temps.add(ie);
            }
            
            imgList.addAll(temps);
            if (null != pager.getAdapter()) {
                pager.getAdapter().notifyDataSetChanged();
            }
            if (imgList.size() == 0) {
                tvTitle.setVisibility(View.INVISIBLE);
                picCount.setVisibility(View.INVISIBLE);
            }
            //判断评论按钮是否显示
            PicTextEntity picTextEntity = picTextResult.getResult();
            // 0 means comments are allowed, so the reply bar is shown.
            int isVisible = picTextEntity.getNotAllowComment();
            if(isVisible == 0){
                replyLayout.setVisibility(View.VISIBLE);
            }else{
                replyLayout.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
        setTitle();
        if (fromType !=10) {
            // Source 10 was handled above with its own jumpTo check; for the rest, a starting page
            // of 0 or 1 means pager item 0, for which no selection event fires.
            if (currentPage == 0 || currentPage - 1 == 0) {
                bitmapChanged(0);   
                pageChanged(0);
            }
        
        }
        
    }

    @Override
    public void onResume() {
        // Once the first reputation view has been counted, page-view tracking is switched off
        // around super.onResume, so returning to the viewer is not counted as a new view.
        if (isLoadData&&fromType==5) {
            setPvEnabled(false);
            super.onResume();
            setPvEnabled(true);
        } else {
            super.onResume();
        }
        // mPvParams is cleared after the first car or reputation view, so it is rebuilt here for
        // the next endLastedBeginNext call.
        if (isLoadData) {
           
            switch (fromType) {

            case 4:
                createPvParamsForSeries(seriesId, userId);
                break;
            case 5:
                createPvParamsForKoubei(mKoubeiId, specId, userId);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Source 10 only updates the counter, against the server total. Source 4 is skipped because
     * pageChanged writes its title and per-category counter. All others show the title, the author
     * and "currentPage/totalPage".
     */
    private void setTitle() {
        if (fromType == 10) {
            picCount.setText(currentPage + "/" + pictotalCount);
        } else {
            if (fromType != 4) {
                if (isPortrait()) {
                    tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
                    tvAuthor.setText(TextUtils.isEmpty(author) ? "" : author);
                    picCount.setText(currentPage + "/" + totalPage);
                } else {
                    tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
                    tvAuthor.setText(TextUtils.isEmpty(author) ? "" : author);
                    picCount.setText(currentPage + "/" + totalPage);
                }
            }
        }
    }

    /**
     * Any orientation other than landscape, including an undefined one, counts as portrait.
     */
    private boolean isPortrait() {
        boolean isPortrait = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        }
        return isPortrait;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the page and redraws it with pageChanged, which uses the views from initView,
        // so those must already exist.
        currentPage = savedInstanceState.getInt("currentPage");
        pageChanged(currentPage - 1);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void getEditText(String text) {
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login started from the comment button continues straight into the reply
        // drawer.
        if (requestCode == 1239 && resultCode == Activity.RESULT_OK) {
            startComment();
        }
        UMSocialService controller = UMServiceFactory.getUMSocialService(
                "http://app.calbedor.com.cn/apps/1.html", RequestType.SOCIAL);
        // Every result is also offered to the social SSO handler registered for its request code,
        // so third-party login callbacks used by sharing can complete.
        UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            LogUtil.d("PictureContentActivity", "#### ssoHandler.authorizeCallBack");
        }

    }

    /**
     * Hides or shows the top and bottom bars with their slide animations; the gallery also toggles
     * its category bar and title with them.
     */
    public void changeTitleState() {
        if (mIsShowTitleBar) {
            ll_top.setVisibility(View.GONE);
            ll_top.startAnimation(AnimationUtils.loadAnimation(this, R.anim.title_out));
            ll_bottom.setVisibility(View.GONE);
            ll_bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));

            if (fromType == 10) {

                bottomLayoutPic.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                bottomLayoutPic.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
            }
            mIsShowTitleBar = false;
        } else {
            ll_top.setVisibility(View.VISIBLE);
            ll_top.startAnimation(AnimationUtils.loadAnimation(this, R.anim.title_in));
            ll_bottom.setVisibility(View.VISIBLE);
            ll_bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
            if (fromType == 10) {
                bottomLayoutPic.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                bottomLayoutPic.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
            }
            mIsShowTitleBar = true;
        }
    
    }
    /**
     * The drawer callbacks for page views need no action here.
     */
    @Override
    public void beginPvInDrawer() {
    
    }
    @Override
    public void endPvInDrawer() {
    
    }

    /**
     * Gallery lazy loading. The tabs are recoloured (empty ones grey and disabled, the current
     * category highlighted), then missing pages are requested. If the current slot is filled,
     * slots position to position + 4 and position down to position - 4 are checked; otherwise only
     * the current one. Position 0 never triggers a fetch here, since loadData already brought the
     * first page.
     */
    private void loadNewData(int position) {

        int typeIndex = getPositionTypeIndex(position);
        if (picCateList != null) {
            for (int i = 0; i < picCateList.size(); i++) {
                if (picCateList.get(i).getCount() == 0) {
                    pic_downtv[i].setTextColor(getResources().getColor(R.color.c_gray));
                    pic_downtv[i].setEnabled(false);
                    pic_downtv[i].setFocusable(false);
                } else {
                    pic_downtv[i].setTextColor(getResources().getColor(R.color.c_bg_sub_title));
                    pic_downtv[i].setFocusable(true);
                    pic_downtv[i].setClickable(true);
                }
            }
        }
        if(typeIndex!=-1){
            pic_downtv[typeIndex].setTextColor(getResources().getColor(R.color.c_text_title));
        }
        
        if (picCateList != null) {
       
            ImageEntity[] imgs = pager.getImgs();
            if ((position + 1) <= imgs.length&&position>0) {
                ImageEntity entity = imgs[position];
                if (entity != null) {
                    // 预加载当前图片前后各5张
                    for (int i = position; i < position + 5; i++) {
                        checkposition(i);
                    }
                    for (int i = position; i > position - 5; i--) {
                        checkposition(i);
                    }

                } else {
                    checkposition(position);
                }
            }
        }
    }
    
    /**
     * Keys "page#categoryId" of page requests already started, so the same page is not fetched
     * twice.
     */
    private List<String> requestKeyList = new ArrayList<String>();
    
    /**
     * 检查该位置是否已获取从服务端获取而添加到图库上
     * 
     * @param position
     */
    private void checkposition(int position) {

        // Maps a pager position to its gallery category by adding up the category counts, then to
        // a 1-based page of 60 by rounding up. Example: counts [50, 100] and position 119 give
        // 1-based position 120, category 1, catePos 70, page 2, key "2#<id>". A catePos of exactly
        // 60 stays on page 1.
        ImageEntity[] imgs = pager.getImgs();
          if(imgs==null){                                   
            return;
        }
        // Filters out negative positions from the backward scan, positions past the fixed array,
        // and position 0.
        if ((position + 1) <= imgs.length&&position>0) {
            ImageEntity entity = imgs[position];
            if (entity == null) {
                int count = 0;
                for (int i = 0; i < picCateList.size(); i++) {
                    ImgCate cate = picCateList.get(i);
                    if (position + 1 <= cate.getCount() + count) {
                        int type = cate.getId();
                        int catePos = ((position + 1) - count);
                        int pageNumber;
                        if ((catePos % 60) == 0) {
                            pageNumber = catePos / 60;
                        } else {
                            pageNumber = (catePos / 60) + 1;
                        }
                        String key = pageNumber + "#" + type;
                        if (!requestKeyList.contains(key)) {
                            requestKeyList.add(key);
                            new NewsPicTask(pageNumber, type).execute("");
                        }
                        break;
                    }
                    count = count + cate.getCount();
                }
            }
        }
    }
    /**
     * Fetches one more page of car images for a category into the pager. It shares resultEntity
     * and isThreadLoading with the activity while it runs.
     */
    private class  LoadMoreCarPicTask extends AsyncTask<String, String, String>{
        private int pIndex;
        private int startIndex;
        private int categoryid;
        private boolean loadFailed = false;

        public LoadMoreCarPicTask(int pIndex, int categoryid, int startIndex) {
            this.pIndex = pIndex;
            this.startIndex = startIndex;
            this.categoryid = categoryid;
        }
        
        @Override
        protected String doInBackground(String... params) {
            try {
                isThreadLoading = true;
                switch (cartype) {
                case 1:
                    resultEntity =   CarRequestManager.getInstance().getCarPics( PictureContentActivity.this,
                            null,seriesId, specId, categoryid, colorId, pIndex + 1,pagesize, 1, startIndex,neishiType);
                    break;
                case 2:
                    resultEntity =   CarRequestManager.getInstance().getCarPics(PictureContentActivity.this, 
                            null,seriesId, specId, categoryid, colorId, pIndex + 1,pagesize, 2, startIndex,neishiType);
                    break;
                case 3:
                    resultEntity =   CarRequestManager.getInstance().getCarPics(PictureContentActivity.this, 
                            null,seriesId, specId, categoryid, colorId, pIndex + 1,pagesize, 3, startIndex,neishiType);
                    break;
                default:
                    break;
                }
                    
                // Swaps small-image prefixes for big ones, as loadData does.
                List<ImageEntity> list = resultEntity.getPicList();
                for (ImageEntity entity : list) {
                    entity.setSmallPic(entity.getSmallPic().replace(resultEntity.getSmallPicPre(),
                            resultEntity.getBigpicPre()));
                }
            } catch (ApiException e) {
                // After a failure all pending keys are cleared, so any page can be requested again
                // on the next page change.
                requestKeyList.clear();
                loadFailed = true;
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            try {
                if (resultEntity != null && !loadFailed) {
                    // Each successful page advances the car page counter.
                    pageIndex ++;
                    List<ImageEntity> imgList = resultEntity.getPicList();

                    if (null != pager.getAdapter()) {
                        pager.insertFixedImg(imgList);
                        pager.getAdapter().notifyDataSetChanged();
                    }
               }
               // The loading flag is released even when the request failed. A pager nulled by
               // onDestroy raises a NullPointerException here, which is caught so the late result
               // is dropped.
               isThreadLoading = false;
               } catch (NullPointerException e) {
            }
        }
        
    }
    /**
     * Fetches one 60-image gallery page for one category and hands it to the pager's fixed slots.
     */
    private class NewsPicTask extends AsyncTask<String, String, String> {
        private int mPageindex, mPictype;
        private NewsPicResultEntity mResultEntity;
        private String key;

        public NewsPicTask(int pageindex, int pictype) {
            mPageindex = pageindex;
            mPictype = pictype;
        }

        @Override
        protected void onPreExecute() {
            // Rebuilds the same "page#type" key that checkposition registered, so it can be
            // removed on completion.
            key = mPageindex + "#" + mPictype;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                mResultEntity = new NewsPicRequest(PictureContentActivity.this, null, picSeriesId, picSpecId, "0",
                        mPageindex, 60, mPictype, picCateList).getData(false, false);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The key is dropped whether or not the request succeeded, so a failed page is
            // requested again the next time its slot is checked.
            requestKeyList.remove(key);
            
            if (null != mResultEntity
                    && (mResultEntity.getReturnCode() == 0)) {
                List<ImageEntity> imgList = mResultEntity.getImgList();
                if (pager != null) {
                    pager.insertFixedImg(imgList);
                    if (pager.getAdapter() != null) {
                        pager.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the gallery category that holds a position, counting from entry 0, or
     * -1. Example: counts [12, 8] and position 12 give 1-based 13, beyond 12 but within 20, so
     * index 1.
     */
    private int getPositionTypeIndex(int position) {
        if (picCateList != null) {
            int count = 0;
            for (int i = 0; i < picCateList.size(); i++) {
                ImgCate cate = picCateList.get(i);
                if (position + 1 <= cate.getCount() + count) {
                    return i;
                }
                count = count + cate.getCount();
            }

        }
        return -1;

    }

    /**
     * Asks whether to keep the unsent reply as a draft; only the confirm button saves it.
     */
    public void showAlertDialog() {
        new AlertDialog.Builder(this).setMessage("存入草稿箱吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        addReplyDB();
                        Toast.makeText(PictureContentActivity.this, "您输入的内容已经存入草稿箱!", Toast.LENGTH_SHORT).show();

                    }
                }).show();

    }

    /**
     * Stores the unsent reply as a draft tied to newsId and the current image. Empty text is
     * replaced by a placeholder. The draft count is raised and a broadcast announces it before the
     * insert, and the input is cleared afterwards.
     */
    private void addReplyDB() {
        String mReplyName = "楼主";
        String content = drawer.getEditString();
        if (TextUtils.isEmpty(content)) {
            content = "无数据";
        }
        SpHelper.increaseDraftCount();
        sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
        // The current time in milliseconds is the draft id; type 4 and a formatted timestamp are
        // stored with the text.
        RoughDraftDb.getInstance().addArticleReplyForPic(String.valueOf(System.currentTimeMillis()),
                String.valueOf(newsId), "0", content, "", DateTimeUtil.getCurrentTime("MM-dd HH:mm"),
                String.valueOf(4), mReplyName, imgurl);

        drawer.setEditText("");
    }
    
    /**
     * 检查是哪个分类
     * 
     * @param position
     */
    private void checkSeriesAndSpicposition(int position) {
        ImageEntity[] imgs = pager.getImgs();
        if (imgs != null && (position + 1) <= imgs.length) {
            ImageEntity entity = imgs[position];
            if (entity == null) {
                int count = 0;
                for (int i = 1; i < picCateList.size(); i++) {
                    ImgCate cate = picCateList.get(i);
                    if (position + 1 <= cate.getCount() + count) {
                        int categoryId = cate.getId();
                        int catePos = ((position) - count);//该分类下的索引
                        int pIndex = catePos / 60;
                        String key = pIndex + "#" + categoryId;
                        if (!requestKeyList.contains(key)) {
                            requestKeyList.add(key);
                            // This local cateIndex hides the field; the field is not changed here.
                            int cateIndex = getCategoryIndex(position);
                            int size = getBeforeNum(cateIndex);//该类别之前各分类的图片数
                            int startIndex = size + pIndex * 60;
                            new LoadMoreCarPicTask(pIndex, categoryId, startIndex).execute("");
                        }
                        break;
                    }
                    count = count + cate.getCount();
                }
            }
        }
    }

    

    /**
     * 车型图片切换的时候加载
     * 
     * @param position
     */
    private void checkNewData(int position) {
        int typeIndex = getCategoryIndex(position);
        if (picCateList != null) {
            for (int i = 1; i < picCateList.size(); i++) {
                if (picCateList.get(i).getCount() == 0) {
                    //该分类下图片为0
                    pic_downtv[i - 1].setTextColor(getResources().getColor(R.color.c_gray));
                    pic_downtv[i - 1].setEnabled(false);
                    pic_downtv[i - 1].setFocusable(false);
                } else {
                    //该分类下有图片
                    pic_downtv[i - 1].setTextColor(getResources().getColor(R.color.c_bg_sub_title));
                    pic_downtv[i - 1].setFocusable(true);
                    pic_downtv[i - 1].setClickable(true);
                }
            }
        }
        if (typeIndex != -1)
            pic_downtv[typeIndex].setTextColor(getResources().getColor(R.color.c_text_title));

        if (picCateList != null) {
            ImageEntity[] imgs = pager.getImgs();
            if ((position + 1) <= imgs.length) {
                ImageEntity entity = imgs[position];
                if (entity != null) {
                    // 检查当前图片前后各5张图片
                    for (int i = position; i < position + 5; i++) {
                        checkSeriesAndSpicposition(i);
                    }
                    for (int i = position; i > position - 5; i--) {
                        if (i >= 0) {
                            checkSeriesAndSpicposition(i);
                        }
                    }

                } else {
                    checkSeriesAndSpicposition(position);
                }
            }
        }
    }
    /**
     * Stores the article in the favorites table: fixed news type id, action 0, unsynced, with the
     * article summary as Gson JSON. The reply count is parsed only when non-empty, so it must then
     * be a numeric string.
     */
    public void addfavorite(int isfavorite, NewsEntity newsEntity) {
        FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
        fadbEntity.setTypeId(DBTypeEnum.News.value());
        fadbEntity.setAction(0);

        fadbEntity.setContentId(newsEntity.getId());

        fadbEntity.setIsHistory(isfavorite);
        fadbEntity.setIsSync(0);
        News news = new News();
        news.setId(newsEntity.getId());
        news.setImgURL(newsEntity.getIndexdetail());
        news.setTitle(newsEntity.getTitle());
        news.setPublishtime(newsEntity.getTime());
        news.setNewstype(newsEntity.getNewstype());
        news.setTypeId(2);
        if(!TextUtils.isEmpty(newsEntity.getReplycount()))
        news.setReplyCount(Integer.parseInt(newsEntity.getReplycount()));
        Gson gson = new Gson();
        fadbEntity.setContent(gson.toJson(news));
        FavoritesDb db = FavoritesDb.getInstance();
        db.insert(fadbEntity);
    
    }
    /**
     * 新版车详情图片添加PV参数
     */
    private void addPVPicCar() {
        if(cartype == 1) {
            createPvParamsForSeries(seriesId, userId);
        } else if(cartype == 2) {
            createPvParamsForSpec(seriesId,specId,userId);
        } else if(cartype==3){
            createPvParamsForSeries(seriesId, userId);
        }
        if (!isLoadData) {
			isLoadData = true;
            endLastedBeginNext(mPvParams);
            mPvParams = null;
            if(!carFromSix){
                setPvLabel(null);
            }
        }else{
            endLastedBeginNext(mPvParams);
        }
    }
    /**
     * Finds which real car category holds a position, skipping the total entry at index 0, and
     * returns its zero-based tab index or -1. Example: [total, 30, 20] maps position 29 to 0 and
     * position 30 to 1.
     */
    private int getCategoryIndex(int position) {
        if (picCateList != null) {
            int count = 0;
            for (int j = 1; j < picCateList.size(); j++) {
                ImgCate cate = picCateList.get(j);
                if (position + 1 <= cate.getCount() + count) {
					// 是第几个类别
                    return (j-1);
                }
                count = count + cate.getCount();
            }
            return -1;
        }
        return -1;
    }
    /**
     * Number of images in all categories before cateIndex; cateIndex must not exceed the size of
     * pages.
     */
    private int getBeforeNum(int cateIndex) {
        int count = 0;
        for (int x = 0; x < cateIndex; x++) {
            int currNum = pages.get(x);
            count = count + currNum;
        }
        return count;
    }
    /**
     * 1-based index of the position within its category, e.g. position 35 with 30 images before
     * gives 6.
     */
    private int getIndexByCurrCotegory(int position,int cateIndex){
        int beforeCount = getBeforeNum(cateIndex);
        int currPageindex = position + 1 - beforeCount;
        return currPageindex;
    }
    /**
     * 跳转到评论列表
     */
    private void jumpCommentListActivity() {
        UMengConstants.addUMengCount("v495_article_picPage", "文章-图文资讯-进评论列表");
        Intent intent = new Intent();
        switch (fromType) {
        case 12:
            // 图文资讯
            intent.putExtra("from", 8);
            intent.putExtra("pageTo", 8);
            break;
        default:
            intent.putExtra("pageTo", 4);
            intent.putExtra("from", 5);
            intent.putExtra("picUrl", commentUrl);
            break;
        }
        intent.putExtra("newsinfo", newsEntity);
        intent.setClass(this, ArticleSubActivity.class);
        startActivity(intent);

    }

    /**
     * Counts a download under the label of the source; avatar downloads count only when opened
     * from the user's own page.
     */
    private void addUmengDownClick() {
        switch (fromType) {
        case 1:
        case 5:
        case 6:
            UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-读图模式-下载");
            break;
        case 3:
            UMengConstants.addUMengCount("v400_club_topicPage", "论坛-帖子最终页-读图模式下载");
            break;
        case 4:
            if (cartype == 1) {
                UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式下载");
            } else if (cartype == 2) {
                UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-读图模式-下载");
            }
            break;
        case 7:
            if (isFromOwnerUser) {
                UMengConstants.addUMengCount("v400_userCenter", "个人中心-查看头像-下载");
            }
            break;
        case 8:
            UMengConstants.addUMengCount("v400_club_topicPage", "论坛-帖子最终页-读图模式下载");
            break;
        case 10:
            UMengConstants.addUMengCount("v410_article_pictureGroup", "文章-最新推荐图库-读图模式-下载");
            break;
        case 12:
            UMengConstants.addUMengCount("v495_article_picPage", "文章-图文资讯-下载");
            break;
        default:
            break;
        }
    }
    /**
     * Redraws the pager when both it and its adapter exist.
     */
    private void refreshAdapterData() {
        if (pager != null) {
            if (pager.getAdapter() != null) {
                pager.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
