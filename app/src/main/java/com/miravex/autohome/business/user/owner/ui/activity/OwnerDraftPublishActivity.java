/*
 * Edits and sends a saved reply draft. onCreate reads the topic, reply target, article type and
 * draft id from the intent. loadData fetches the stored draft text, and fillUI puts it in the
 * editor and enables typing and sending, which stay locked until then. Send maps the article type
 * to an app id and posts the comment in the background. On success it deletes the draft and
 * returns RESULT_OK. Cancel and back save changed text back to the draft store, either as a new
 * draft or as an update to the existing one.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.BaseFragment;

/**
 * 回复草稿页面
 */
public class OwnerDraftPublishActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView mSendButton;
    
    private TextView mCancelButton;
    
    private EditText mEditText;
    
    /**
     * Draft text from loadData; it is later replaced by the saved editor text, so an unchanged
     * second save is skipped. Marked volatile so that a write from another thread is visible to
     * the UI thread.
     */
    private volatile String mContent;
    
    private String mReplyName;
    
    private String mReplyTitle;
    
    private String mTopicId;
    
    private int mArticleType;
    
    private String mTargetReplyId;
    
    private RoughDraftDb mRoughDraftDb;
    
    private String mDraftId;
    
    private String mPicUrl;
    
    /**
     * Set before finish in success(), so addReplyDB will not save the sent text again as a draft.
     */
    private boolean isSuccess = false;
    
    /**
     * Guards publishCommment so that repeated taps start only one send until onPostExecute clears
     * it.
     */
    private boolean isRunning = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoughDraftDb = RoughDraftDb.getInstance();
        Intent intent = getIntent();
        mTargetReplyId = intent.getStringExtra("targetReplyId");
        mArticleType = intent.getIntExtra("articleType", 0);
        mTopicId = intent.getStringExtra("topicId");
        mReplyName = intent.getStringExtra("replyName");
        mReplyTitle = intent.getStringExtra("replyTitle");
        mDraftId = intent.getStringExtra("draftId");
        mPicUrl = intent.getStringExtra("picUrl");
        // Field inherited from BaseActivity.
        openThreadInActivity = true;
        setContentView(R.layout.activity_owner_draftpublish);
    }
    
    @Override
    public void onSkinChangedActivity() {
        findViewById(R.id.owner_draftpublish).setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        findViewById(R.id.navigation_bar).setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        mEditText.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        mEditText.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
        mEditText.setHintTextColor(SkinsUtil.getColor(this, "textcolor01"));
        mSendButton.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        mCancelButton.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
    }
    
    @Override
    public void fillStaticUIData() {
        mSendButton = (TextView) findViewById(R.id.owner_draftpublish_send);
        mSendButton.setOnClickListener(this);
        // Send and editing stay disabled until fillUI, so nothing can be typed or sent before the
        // loaded draft fills the editor.
        mSendButton.setEnabled(false);
        mCancelButton = (TextView) findViewById(R.id.owner_draftpublish_cancel);
        mCancelButton.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.owner_draftpublish_content);
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        onSkinChangedActivity();
    }
    
    @Override
    public void loadData() throws ApiException {
        // Looks up the draft by topic id, target reply id and article type as a string.
        mContent = mRoughDraftDb.getArticleInfo(mTopicId, mTargetReplyId, String.valueOf(mArticleType));
    }
    
    @Override
    public void fillUI() {
        mEditText.setFocusableInTouchMode(true);
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        mEditText.setText(TextUtils.isEmpty(mContent) ? "" : mContent);
        mSendButton.setEnabled(true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.owner_draftpublish_send:
                // Maps the article type to the app id sent with the comment. Type 2 uses "7" when
                // the target reply id is "3", otherwise "1". For example, type 5 sends "17". Any
                // type not listed sends nothing.
                switch (mArticleType) {
                    case 2:
                        publishCommment("3".equals(mTargetReplyId) ? "7" : "1");
                        break;
                    case 3:
                        publishCommment("4");
                        break;
                    case 4:
                        publishCommment("1");
                        break;
                    case 5:
                        publishCommment("17");
                        break;
                    case 6:
                        publishCommment("7");
                        break;
                    case 7:
                        publishCommment("5");
                        break;
                }
                break;
            case R.id.owner_draftpublish_cancel:
                // Saves the draft with a toast before closing.
                addReplyDB(true);
                finish();
                break;
        }
    }
    
    private void publishCommment(final String appid) {
        if (!isRunning) {
            isRunning = true;
            doAsyncTask(this, "发送中", new BaseFragment.DoInBackground() {
                
                @Override
                public Object doInBackground() {
                    ListDataResult<Comment> entity = null;
                    try {
                        entity = OwnerRequestManager.getInstance().publishCommment(OwnerDraftPublishActivity.this, appid,
                            mTargetReplyId, mTopicId, mEditText.getText().toString(), mPicUrl);
                    } catch (ApiException e) {
                        // On an API error the task returns null, so onPostExecute only clears
                        // isRunning and the draft stays open for another try.
                        showException(e);
                        LogUtil.e("OwnerDraftPublishActivity", e.toString());
                    }
                    return entity;
                }
            }, null, new BaseFragment.OnPostExecute() {
                
                @Override
                public void onPostExecute(Object data) {
                    isRunning = false;
                    if (data != null) {
                        @SuppressWarnings("unchecked")
                        ListDataResult<Comment> entity = (ListDataResult<Comment>) data;
                        // A non-zero success code counts as a failure; the server message is shown
                        // and the screen stays open.
                        if (entity.success != 0) {
                            showException(entity.message);
                        }
                        else {
                            success();
                        }
                    }
                }
            });
        }
    }
    
    private void success() {
        isSuccess = true;
        deleteReplyDB();
        showToast("发布成功");
        setResult(RESULT_OK);
        finish();
    }
    
    private void deleteReplyDB() {
        // Only a screen opened with a draft id has a stored draft to remove.
        if (mDraftId != null) {
            mRoughDraftDb.deleteTopicNew(mDraftId);
        }
    }
    
    @Override
    public void onBackPressed() {
        addReplyDB(true);
        super.onBackPressed();
    }
    
    private void addReplyDB(boolean isShowToast) {
        // Saves only when a draft was loaded (non-null), the text differs from the last saved
        // text, and no send has succeeded. Example: the draft was "hi" and the user typed "hi!".
        // With no draft id, a new row is inserted under the current time in milliseconds, and that
        // id is kept. Pressing back again with "hi!" then finds the text equal to mContent and
        // skips the save.
        if (mContent != null && !mEditText.getText().toString().equals(mContent) && !isSuccess) {
            mContent = mEditText.getText().toString();
            String draftId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            if (mDraftId == null) {
                mRoughDraftDb.addArticleReply(draftId, mTopicId, mTargetReplyId, mContent, mReplyTitle,
                    DateTimeUtil.getCurrentTime("MM-dd   HH:mm"), String.valueOf(mArticleType), mReplyName);
                mDraftId = draftId;
            }
            else {
                mRoughDraftDb.updateTopic(mDraftId, mContent);
            }
            if (isShowToast) {
                showToast("您输入的内容已经存入草稿箱!");
            }
            // Tells the caller that the draft store changed even though nothing was sent.
            setResult(RESULT_OK);
        }
    }
    
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
