/*
 * Shows the bulletin comment page by putting a BulletinCommentPageFragment into the layout's
 * container. invokeForBulletinCommentPage is the entry point: it packs the bulletin and message
 * data into the extras of the starting intent. Back presses go to the fragment first and reach the
 * activity only when the fragment reports them as unhandled.
 */
package com.miravex.autohome.business.article.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.ui.fragment.BulletinCommentPageFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 功能描述：公告评论页
 */
public class BulletinCommentPageActivity extends BaseFragmentActivity {

	private RelativeLayout mLayout;

	private BulletinCommentPageFragment mBulletinCommentPageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlesub_reminderfrm);

		mLayout = (RelativeLayout) findViewById(R.id.bulletincomment_page_layout);
		//初始化fragement
		mBulletinCommentPageFragment = new BulletinCommentPageFragment();
		// Because the transaction is on the back stack, the first back press the fragment doesn't
		// handle pops it and empties the container. A later one finishes the activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.bulletincomment_page_layout, mBulletinCommentPageFragment).addToBackStack(null).commit();

	}

	/**
	* 功能描述：跳转到这个页面
	* @param  context
	* @param  bulletinId  公告id
	* @param  messageId   消息id
	* @param  bulletinTypeName  公告类型
	* @param  bulletinTitle  公告标题
	* @param  bulletinImg  边标
	* @param  lastId   消息lastId
	* @param  position   消息位置
	*/
	public static void invokeForBulletinCommentPage(Context context, String bulletinId, String messageId, String bulletinTypeName, String bulletinTitle, String bulletinImg, String lastId, int position) {
		Intent intent = new Intent();
		// messageId must be a decimal int string, or Integer.valueOf throws NumberFormatException
		// before anything starts. It is stored as an Integer extra, while the other IDs stay
		// strings.
		intent.putExtra("messageId", Integer.valueOf(messageId));
		intent.putExtra("bulletinTypeName", bulletinTypeName);
		intent.putExtra("bulletinTitle", bulletinTitle);
		intent.putExtra("bulletinId", bulletinId);
		intent.putExtra("bulletin_image_url", bulletinImg);
		intent.putExtra("bulletin_position", position);
		intent.putExtra("lastId", lastId);
		intent.setClass(context, BulletinCommentPageActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		if (mLayout != null) {
			mLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		}
	}

	@Override
	public void finish() {
		// Repaints the container with the current skin background before finishing, the same way a
		// skin change does.
		if (mLayout != null) {
			mLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// The fragment returns true when it consumed the press, which skips the activity's default
		// back handling.
		if(!mBulletinCommentPageFragment.onBackPressed()){
			super.onBackPressed();
		}
	}
}
