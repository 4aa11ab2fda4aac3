/*
 * Shows the locally saved drafts, lets the user reopen, delete or clear them, and reflects the
 * progress of a draft being uploaded. fillStaticUIData builds the views and shows a progress
 * dialog. loadData reads every draft from the draft database and converts old-format topic and
 * reply drafts to a Gson-written list. fillUI then shows either the list or the empty view.
 * Tapping a row routes the draft by its type code to a matching publish screen, always with
 * request code 10, and the returning result triggers a reload. The first job in the upload queue
 * counts as the draft being sent, and it is kept out of opening, single deletion and clearing.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.ui.activity.KoubeiPublishMainActivity;
import com.miravex.autohome.business.car.ui.activity.PricePublishActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.FileUploader;
import com.miravex.autohome.business.club.bean.NewPublishTopic;
import com.miravex.autohome.business.club.bean.NewTopicCard;
import com.miravex.autohome.business.club.bean.NewTopicMain;
import com.miravex.autohome.business.club.bean.NewTopicext;
import com.miravex.autohome.business.club.bean.Otherattributes;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.bean.UploadJobManager;
import com.miravex.autohome.business.club.ui.activity.PublishTopicActivity;
import com.miravex.autohome.business.user.owner.bean.DraftsEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerDraftPublishActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerDraftAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.ClearDraftVideoAndImageTask;
import com.miravex.autohome.common.dataservice.DeleteDraftDataTask;
import com.miravex.autohome.common.dataservice.clearDeleteDraftDataExceptsendDataTask;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：草稿箱页面
 */
public class OwnerDraftFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, UploadJobManager.UploadListener {

    /**
     * Inflated root view; its background is recolored on every skin change.
     */
    private View mRootView;

    /**
     * Title-bar button owned by the host activity, not by this fragment's layout; it is made
     * clickable only while there are drafts to clear.
     */
    private TextView mClearButton;

    /**
     * Shown in place of the list whenever there is nothing to display.
     */
    private AHErrorLayout mEnptyView;

    private ListView mDraftsListView;

    private Activity mActivity;

    private ProgressDialog mProgressDialog;

    private OwnerDraftAdapter mOwnerDraftAdapter;

    /**
     * Drafts produced by loadData, minus those that failed conversion, and handed to the adapter
     * in fillUI. Delete and clear later replace the adapter's list straight from the database, so
     * this field is not refreshed by them.
     */
    private ArrayList<DraftsEntity> mDraftsData;

    /**
     * Read once at creation and used only to build the page-view parameters.
     */
    private int userId;

    /**
     * Singleton assigned in onActivityCreated; loadData and the clear handler read it, so it must
     * be set before either runs.
     */
    private RoughDraftDb mRoughDraftDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for upload callbacks; paired with removeReceive in onDestroyView so this
        // fragment is not notified after its view is gone.
        UploadJobManager.getInstance().OnReceive(this);
        mRootView = inflater.inflate(2130903351, null);
        //开启线程
        openThread = true;
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Cached because fillStaticUIData, the dialogs and the intents all use mActivity rather
        // than calling getActivity again.
        mActivity = getActivity();
        mRoughDraftDb = RoughDraftDb.getInstance();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSkinChangedFragment() {
        changeBgColorAndDrawable();
        mOwnerDraftAdapter.notifyDataSetChanged();
    }

    /**
     * The divider is 1dp converted to whole pixels for the current screen density, so its
     * thickness looks the same across devices.
     */
    private void changeBgColorAndDrawable() {
        mRootView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
        mDraftsListView.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(), "bgcolor04")));
        mDraftsListView.setDividerHeight(ScreenUtils.dpToPxInt(getActivity(), 1));
    }

    @Override
    public void fillStaticUIData() {
        // The dialog is created once and reused on later calls; fillUI dismisses it once the data
        // is shown.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mActivity, 2130903450, "", false);
        } else {
            mProgressDialog.show();
        }
        // The clear button lives in the activity's title bar, so it is found through the activity,
        // and the dialog and listener are attached here as well.
        mClearButton = (TextView) mActivity.findViewById(R.id.titlebar_button_2);
        mClearButton.setVisibility(View.VISIBLE);
        mClearButton.setText("清空");
        mClearButton.setOnClickListener(this);
        mEnptyView = (AHErrorLayout) mRootView.findViewById(R.id.ownercollect_emptyview);
        mEnptyView.setErrorType(3);
        mEnptyView.setNoDataContent("暂无草稿");
        // A null listener means tapping the empty view does nothing, so no reload is offered from
        // the empty state.
        mEnptyView.setOnLayoutClickListener(null);
        mDraftsListView = (ListView) mRootView.findViewById(R.id.ownercollect_listview);
        mDraftsListView.setOnItemClickListener(this);
        mDraftsListView.setOnItemLongClickListener(this);
        mOwnerDraftAdapter = new OwnerDraftAdapter(mActivity);
        mDraftsListView.setAdapter(mOwnerDraftAdapter);
        changeBgColorAndDrawable();
    }

    @Override
    public void onDestroyView() {
        UploadJobManager.getInstance().removeReceive(this);
        super.onDestroyView();
    }

    /**
     * Hides both the list and the empty view and disables clearing while loading; fillUI restores
     * whichever one applies.
     */
    @Override
    public void LoadDataBegin() {
        mDraftsListView.setVisibility(View.GONE);
        mEnptyView.setVisibility(View.GONE);
        mClearButton.setClickable(false);
        super.LoadDataBegin();
    }


    @Override
    public void loadData() throws ApiException {
        // The database list becomes the displayed list directly, so the removals below only affect
        // what is shown, not the stored rows.
        mDraftsData = (ArrayList<DraftsEntity>) mRoughDraftDb.getAllTopic();
        List<DraftsEntity> tempList = null;
        for (DraftsEntity draft : mDraftsData) {
            // 旧格式的帖子/回复草稿转换为新格式，转换失败的不显示
            if (((draft.getType() == 0) || (draft.getType() == 1)) && (draft.getIsnewdata() == 0)) {
                JsonReflectMapper mapper = new JsonReflectMapper();
                Gson gson = new Gson();
                String json = draft.getContent();
                try {
                    // The reflection mapper reads the old JSON into a PublishEntity list, which
                    // Gson then writes out again in the new form.
                    List<PublishEntity> lst = (List<PublishEntity>) mapper.readValue(json, ArrayList.class, PublishEntity.class);

                    String newJson = gson.toJson(lst);
                    mRoughDraftDb.updateTopicFor470(draft.getId(), newJson);
                } catch (JsonReflectMapper.JsonSerializeException e) {
                    e.printStackTrace();
                    if (tempList == null) tempList = new ArrayList<DraftsEntity>();
                    tempList.add(draft);
                }
            }
        }
        // Removal happens after the loop because removing from mDraftsData inside the for-each
        // would throw ConcurrentModificationException.
        if (tempList != null) {
            for (DraftsEntity draft : tempList) {
                mDraftsData.remove(draft);
            }
        }

    }

    /**
     * Builds page-view parameters with the user id under the key userid and labels the page for
     * the analytics report.
     */
    private void createPvParams(int userid) {
        UmsParams umsparams = new UmsParams();
        umsparams.put("userid", String.valueOf(userid), 1);
        this.mPvParams = umsparams;
        this.setPvLabel("owner_draft_box");
    }

    private void addPv() {
        createPvParams(userId);
        endCurrentDataBeginPv(mPvParams);
        // Cleared after reporting so that the next fillUI builds fresh parameters.
        mPvParams = null;
    }

    @Override
    public void fillUI() {
        dismissDialog();
        // A null list and an empty list are treated the same: the empty view is shown and the
        // clear button is disabled.
        if (mDraftsData != null && mDraftsData.size() > 0) {
            mDraftsListView.setVisibility(View.VISIBLE);
            mOwnerDraftAdapter.setList(mDraftsData);
            mEnptyView.setVisibility(View.GONE);
            mClearButton.setClickable(true);
        } else {
            mDraftsListView.setVisibility(View.GONE);
            mEnptyView.setVisibility(View.VISIBLE);
            mClearButton.setClickable(false);
        }
        addPv();
        // After the drafts are shown, the stored draft count is cleared and the message-count
        // action is broadcast with type draft.
        SpHelper.clearDraftCount();
        getActivity().sendBroadcast(new Intent("com.cublic.autohome.msgcount.action").putExtra("type", "draft"));
    }

    private void dismissDialog() {
        // The guard skips dismissing when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_button_2:
                // With nothing in the adapter, no confirmation is asked; the empty view is shown
                // and the button is disabled.
                if (mOwnerDraftAdapter.mList.size() == 0) {
                    mEnptyView.setVisibility(View.VISIBLE);
                    mClearButton.setClickable(false);
                } else {
                    new AlertDialog.Builder(mActivity)
                            .setMessage("清空草稿箱所有信息吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new AlertDialog.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When a job is queued, its draft id goes to deleteDrafts and
                                    // its content list goes to the media cleanup task. The adapter
                                    // is then reloaded from the database.
                                    int sizeJob = UploadJobManager.getInstance().getJobList().size();
                                    if (sizeJob > 0) {
                                        FileUploader uploader = UploadJobManager.getInstance()
                                                .getJobList().get(0);
                                        String noDraftsId = uploader.getDraftId();
                                        List<PublishEntity> list = uploader.getImageAndTextList();
                                        mRoughDraftDb.deleteDrafts(noDraftsId);
                                        mOwnerDraftAdapter.mList = (ArrayList<DraftsEntity>) mRoughDraftDb.getAllTopic();
                                        mOwnerDraftAdapter.notifyDataSetChanged();
                                        // 传入正在上传的草稿内容，清理时将其排除
                                        new clearDeleteDraftDataExceptsendDataTask(getActivity()).execute(list);
                                    } else {
                                        // With no upload running, every draft row is deleted and
                                        // the media cleanup task runs. The list is then rebuilt
                                        // from what the database still returns.
                                        mRoughDraftDb.deleteAllDrafts();
                                        new ClearDraftVideoAndImageTask(getActivity()).execute("");
                                        mOwnerDraftAdapter.mList = (ArrayList<DraftsEntity>) mRoughDraftDb.getAllTopic();
                                        mOwnerDraftAdapter.notifyDataSetChanged();
                                        if (mOwnerDraftAdapter.mList.size() == 0) {
                                            mEnptyView.setVisibility(View.VISIBLE);
                                        }
                                        mClearButton.setClickable(false);
                                    }
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        UMengConstants.addUMengCount("v400_userCenter", "个人中心-草稿箱-删除");
        DraftsEntity entity = (DraftsEntity) mOwnerDraftAdapter.getItem(position);
        // Only the first queued job is checked. If it belongs to this row, false is returned, so
        // the long press is not consumed and no dialog appears.
        if (UploadJobManager.getInstance().getJobList().size() > 0) {
            FileUploader uploader = UploadJobManager.getInstance().getJobList().get(0);
            if (uploader.getDraftId().equals(entity.getId())) {
                return false;
            }
        }
        new AlertDialog.Builder(mActivity).setMessage("删除草稿箱信息吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RoughDraftDb db = RoughDraftDb.getInstance();
                        // Types 0, 1 and 15 are removed with deleteTopicNew and types 2 to 9 with
                        // deleteArticleReplyNew. Any other type deletes no row, but its media
                        // cleanup and the list reload still run.
                        if (entity.getType() == 0) {
                            db.deleteTopicNew(entity.getId());
                        } else if (entity.getType() == 1) {
                            db.deleteTopicNew(entity.getId());
                        } else if (entity.getType() == 2 || entity.getType() == 3 || entity.getType() == 4 || entity.getType() == 5 || entity.getType() == 6 || entity.getType() == 7 || entity.getType() == 8 || entity.getType() == 9) {
                            db.deleteArticleReplyNew(entity.getId());
                        }
                        else if (entity.getType() == 15) {
                            db.deleteTopicNew(entity.getId());
                        }
                        if (entity != null) {
                            // The content is parsed into a PublishEntity list for
                            // DeleteDraftDataTask; if parsing throws, the task receives null.
                            new DeleteDraftDataTask(getActivity()).execute(parseJsonForNewTopic(entity.getContent()));
                        }
                        // The adapter list is replaced from the database instead of removing one
                        // item, so the rows always mirror what is stored.
                        mOwnerDraftAdapter.mList = (ArrayList<DraftsEntity>) db.getAllTopic();
                        mOwnerDraftAdapter.notifyDataSetChanged();
                        if (mOwnerDraftAdapter.mList.size() == 0) {
                            mEnptyView.setVisibility(View.VISIBLE);
                            mClearButton.setClickable(false);
                        }
                        Toast.makeText(mActivity, "删除完成!", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
        return true;
    }

    /**
     * Parses draft content with Gson, using a TypeToken so the element type PublishEntity is kept
     * for the generic list. Any exception is printed and null is returned, and callers must accept
     * null.
     */
    private List<PublishEntity> parseJsonForNewTopic(String ContentJson) {
        List<PublishEntity> lst = null;
        Gson gson = new Gson();
        try {
            lst = gson.fromJson(ContentJson, new TypeToken<List<PublishEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        UMengConstants.addUMengCount("v400_userCenter", "个人中心-草稿箱-点击内容");
        final DraftsEntity draftsEntity = (DraftsEntity) mOwnerDraftAdapter.getItem(position);
        // For a type 0 draft, the tap is ignored if its content has any non-null entry while
        // DataCache.isAction is 0. For example, content with two entries and isAction 0 returns on
        // the first entry. onUploadFinish moves isAction from 0 to -1, which allows the tap again.
        if (draftsEntity.getType() == 0) {
            List<PublishEntity> list = parseJsonForNewTopic(draftsEntity.getContent());
            for (int i = 0; list != null && i < list.size(); i++) {
                PublishEntity publish = list.get(i);
                if (publish != null && DataCache.isAction == 0) {
                    return;
                }
            }
        }
        // The draft being sent by the first upload job cannot be opened for editing.
        if (UploadJobManager.getInstance().getJobList().size() > 0) {
            FileUploader uploader = UploadJobManager.getInstance().getJobList().get(0);
            if (draftsEntity.getId().equals(uploader.getDraftId())) {
                return;
            }
        }
        // Logged-out users are sent to the login page (pageTo 1) instead of an editor. A type 9
        // draft also passes extras that mark where the login request came from.
        if (!MyApplication.getInstance().getIsLogin()) {
            if (9 == draftsEntity.getType()) {
                Intent loginIntent = new Intent(getActivity(), OwnerSubActivity.class);
                loginIntent.putExtra("pageTo", 1);
                loginIntent.putExtra("pageFrom", "OwnerGuestFragment");
                loginIntent.putExtra("bundle_login_from_owner", true);
                startActivity(loginIntent);
            } else {
                startActivity(new Intent(mActivity, OwnerSubActivity.class).putExtra("pageTo", 1));
            }
        } else {
            if (draftsEntity.getType() == 0) {
                ClubEntity clubinfo = new ClubEntity();
                // The bbs id is stored as text and parsed with Integer.parseInt, so it must be
                // numeric or a NumberFormatException is thrown.
                clubinfo.setBbsId(Integer.parseInt(draftsEntity.getBbsID()));
                clubinfo.setBbsName(draftsEntity.getBbsTitle());
                clubinfo.setBbsType(draftsEntity.getBbsType());
                Intent intent = new Intent(mActivity, PublishTopicActivity.class);
                intent.removeExtra("topic");
                intent.putExtra("club", clubinfo);
                // Type 2 on the publish screen, together with draftId, opens this club topic draft
                // for editing.
                intent.putExtra("type", 2);
                intent.putExtra("draftId", draftsEntity.getId());
                startActivityForResult(intent, 10);
            } else if (draftsEntity.getType() == 1) {
                TopicEntity topic = new TopicEntity();
                topic.setBbsId(Integer.parseInt(draftsEntity.getBbsID()));
                topic.setBbsType(draftsEntity.getBbsType());
                // The reply draft's topic id must also be numeric text. This request opens the
                // publish screen with type 3 and the floor and reply target.
                topic.setTopicId(Integer.parseInt(draftsEntity.getTopicId()));
                topic.setTitle(draftsEntity.getBbsTitle());
                Intent intent = new Intent(mActivity, PublishTopicActivity.class);
                intent.putExtra("floor", draftsEntity.getFloor());
                intent.putExtra("replyName", draftsEntity.getReplyName());
                intent.putExtra("targetReplyId", draftsEntity.getTargetReplyId());
                intent.putExtra("topic", topic);
                intent.putExtra("type", 3);
                intent.putExtra("draftId", draftsEntity.getId());
                intent.removeExtra("club");
                startActivityForResult(intent, 10);
            } else if (draftsEntity.getType() == 2 || draftsEntity.getType() == 3 || draftsEntity.getType() == 4 || draftsEntity.getType() == 5 || draftsEntity.getType() == 6 || draftsEntity.getType() == 7) {
                Intent intent = new Intent(mActivity, OwnerDraftPublishActivity.class);
                intent.putExtra("articleType", draftsEntity.getType());
                intent.putExtra("topicId", draftsEntity.getTopicId());
                intent.putExtra("replyName", draftsEntity.getReplyName());
                intent.putExtra("replyTitle", draftsEntity.getBbsTitle());
                intent.putExtra("targetReplyId", draftsEntity.getTargetReplyId());
                intent.putExtra("draftId", draftsEntity.getId());
                String picUrl = draftsEntity.getPicUrl();
                if (picUrl == null) {
                    picUrl = "";
                }
                intent.putExtra("picUrl", picUrl);
                startActivityForResult(intent, 10);
            } else if (draftsEntity.getType() == 8) {
                Intent intent = new Intent(getActivity(), KoubeiPublishMainActivity.class);
                intent.putExtra("fromDraftPage", true);
                // This editor reads the id under the lowercase key draftid, together with
                // fromDraftPage.
                intent.putExtra("draftid", draftsEntity.getId());
                startActivityForResult(intent, 10);
                UMengConstants.addUMengCount("v400_userCenter", "个人中心-草稿箱-口碑编辑");
            } else if (draftsEntity.getType() == 9) {
                Intent intent = new Intent(getActivity(), PricePublishActivity.class);
                // The price editor takes FROM_TYPE 1 and the id under DRAFT_ID.
                intent.putExtra("FROM_TYPE", 1);
                intent.putExtra("DRAFT_ID", draftsEntity.getId());
                startActivityForResult(intent, 10);
            }
            else if (draftsEntity.getType() == 15) {
                String json = draftsEntity.getContent();
                Log.d("dyf", "json：===" + json);
                try {
                    NewPublishTopic result = getNewPublishTopic(json);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PublishTopicActivity.class);
                    intent.putExtra("modifytopic", result);
                    intent.putExtra("type", 16);
                    intent.putExtra("draftId", draftsEntity.getId());
                    startActivityForResult(intent, 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUploadStart(String draftId, int topicId) {
    }

    @Override
    public void onUploading(String draftId, String percent) {
        // Updates only the first row whose id matches. For example, a percent of 45 becomes the
        // text 发送中...(45).
        for (int i = 0; i < mOwnerDraftAdapter.getList().size(); i++) {
            DraftsEntity entity = mOwnerDraftAdapter.getList().get(i);
            if (entity.getId().equals(draftId)) {
                entity.setUploadText("发送中...(" + percent + ")");
                mOwnerDraftAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onUploadFinish(String draftId, int topicid, boolean success) {
        if (success) {
            for (int i = 0; i < mOwnerDraftAdapter.getList().size(); i++) {
                DraftsEntity entity = mOwnerDraftAdapter.getList().get(i);
                // On success the row is removed only from the adapter's list, not from the
                // database. Removing inside the index loop is fine because the loop breaks right
                // after.
                if (entity.getId().equals(draftId)) {
                    mOwnerDraftAdapter.getList().remove(entity);
                    mOwnerDraftAdapter.notifyDataSetChanged();
                    if (mOwnerDraftAdapter.getCount() == 0) {
                        mEnptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEnptyView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else {
            for (int i = 0; i < mOwnerDraftAdapter.getList().size(); i++) {
                DraftsEntity entity = mOwnerDraftAdapter.getList().get(i);
                if (entity.getId().equals(draftId)) {
                    // On failure the row stays and its label changes to the failed text.
                    entity.setUploadText("发送失败");
                    mOwnerDraftAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // Runs whether the upload succeeded or not, and moves the flag from 0 to -1 so that type 0
        // drafts blocked in onItemClick can be opened again.
        if (DataCache.isAction == 0) {
            DataCache.isAction = -1;
        }
    }

    @Override
    public void onNotifyList() {
    }

    @Override
    public void onBackReplyJson(String json) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every editor is started with request code 10, so returning from any of them reloads the
        // drafts even when the result is not RESULT_OK.
        if (resultCode == Activity.RESULT_OK || requestCode == 10) {
            reLoadData();
        }
    }

    /**
     * Returns null for null or empty text. Otherwise it builds the topic from the topicmain
     * object, the topicext object and the topiccards array, each of which may be missing and then
     * set as null. The topic id from topicmain, or 0 without it, is passed to both helpers.
     */
    private NewPublishTopic getNewPublishTopic(String json) throws JSONException {
        // 返回修改的topic对象，json为空时返回null；把拿到的json封装成对象
        NewPublishTopic topic = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject resultObj = new JSONObject(json);
            if (resultObj != null) {
                topic = new NewPublishTopic();

                JSONObject topicmainObj = resultObj.optJSONObject("topicmain");
                topic.setTopicmain(getTopicMain(topicmainObj));

                int topicid = topicmainObj != null ? topicmainObj.optInt("topicid")
                        : 0;

                JSONObject topicextObj = resultObj.optJSONObject("topicext");
                topic.setTopicext(getTopicExt(topicextObj, topicid));

                JSONArray topiccardsList = resultObj.optJSONArray("topiccards");
                topic.setTopiccards(getTopicCards(topiccardsList, topicid));
            }
        }
        return topic;
    }

    /**
     * Returns null when topicmain is missing. Absent keys fall back to the org.json opt defaults:
     * 0 for numbers and an empty string for text.
     */
    private NewTopicMain getTopicMain(JSONObject topicmainObj) {
        NewTopicMain newTopicMain = null;
        if (topicmainObj != null) {
            newTopicMain = new NewTopicMain();
            newTopicMain.setTopicid(topicmainObj.optInt("topicid"));
            newTopicMain.setMemberid(topicmainObj.optInt("memberid"));
            newTopicMain.setBbsid(topicmainObj.optInt("bbsid"));
            newTopicMain.setBbs(topicmainObj.optString("bbs"));
            newTopicMain.setTitle(topicmainObj.optString("title"));
            newTopicMain.setInformfriends(topicmainObj.optInt("informfriends"));
        }
        return newTopicMain;
    }

    /**
     * Returns null when topicext is absent. A missing lat or lon becomes NaN through optDouble
     * rather than 0.
     */
    private NewTopicext getTopicExt(JSONObject topicextObj, int topicid) {
        NewTopicext newTopicext = null;
        if (topicextObj != null) {
            newTopicext = new NewTopicext();
            newTopicext.setLandmark(topicextObj.optString("landmark"));
            newTopicext.setLat(topicextObj.optDouble("lat"));
            newTopicext.setLon(topicextObj.optDouble("lon"));
            newTopicext.setPostaddress(topicextObj.optString("postaddress"));
        }
        return newTopicext;
    }

    /**
     * Returns null for a missing array; otherwise it returns a list presized to the array length,
     * with one card per element in order.
     */
    private ArrayList<NewTopicCard> getTopicCards(JSONArray topiccardsList, int topicid) {
        ArrayList<NewTopicCard> topiccards = null;
        if (topiccardsList != null) {
            int listSize = topiccardsList.length();
            topiccards = new ArrayList<NewTopicCard>(listSize);

            for (int i = 0; i < listSize; i++) {
                JSONObject cardObj = topiccardsList.optJSONObject(i);
                NewTopicCard topicCard = new NewTopicCard();
                topicCard.setCardid(cardObj.optInt("cardid"));
                topicCard.setUrl(cardObj.optString("url"));
                topicCard.setDes(cardObj.optString("des"));
                topicCard.setCtype(cardObj.optInt("ctype"));

                // Extra attributes depend on the card type: ctype 1 reads width and height, and
                // ctype 4 reads _vid and _type. Any other ctype sets null attributes, and without
                // the otherattributes object the setter is not called at all.
                JSONObject otherAttributes = cardObj.optJSONObject("otherattributes");
                if (otherAttributes != null) {
                    Otherattributes attributes = null;
                    if (topicCard.getCtype() == 1) {
                        int width = otherAttributes.optInt("width");
                        int height = otherAttributes.optInt("height");
                        attributes = new Otherattributes(width, height);
                    } else if (topicCard.getCtype() == 4) {
                        String _vid = otherAttributes.optString("_vid");
                        String _type = otherAttributes.optString("_type");
                        attributes = new Otherattributes(_vid, _type);
                    }
                    topicCard.setOtherAttributes(attributes);
                }

                topiccards.add(topicCard);
            }
        }
        return topiccards;
    }
}
