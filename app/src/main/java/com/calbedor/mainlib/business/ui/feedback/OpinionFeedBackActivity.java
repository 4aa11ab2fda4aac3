/*
 * Hosts a web feedback page in a CommonBrowserFragment, taking its title, buttons and URL from the
 * two int extras that launch puts on the intent. With the exit extra set to 1, the page shows a
 * clean-data button. After the user confirms, it deletes the directory trees above the two
 * StorageUtils directories. The process is then ended once the page finishes. onCreate and
 * onDestroy report to VisitPathTracer before running the usual lifecycle steps.
 */
package com.calbedor.mainlib.business.ui.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.miravex.autohome.logsystem.AHLogSystemGetter;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpinionFeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Stays empty on the reply page, because that case sets no URL before the fragment is built.
	 */
	private String loadUrl = "";
	/**
	 * Values of the PAGE_FROM extra; onClick also passes FEED_BACK (0) as the EXIT_PAGE value,
	 * where it means no close or exit behaviour.
	 */
	public static final int FEED_BACK = 0;
	public static final int HISTORY_FEED_BACK = 1;
	public static final int HISTORY_FEED_BACK_REPLAY = 2;
	private static final String PAGE_FROM = "page_from";
	private static final String EXIT_PAGE = "exit_page";
	private int exitPage;
	private static final JoinPoint.StaticPart CREATE_JOIN_POINT;
	private static final JoinPoint.StaticPart DESTROY_JOIN_POINT;

	// join point descriptions handed to the visit path tracer
	static {
		Factory factory = new Factory("OpinionFeedBackActivity.java", OpinionFeedBackActivity.class);
		CREATE_JOIN_POINT = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate",
						"com.calbedor.mainlib.business.ui.feedback.OpinionFeedBackActivity", "android.os.Bundle", "bundle", "",
						"void"), 43);
		DESTROY_JOIN_POINT = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onDestroy",
						"com.calbedor.mainlib.business.ui.feedback.OpinionFeedBackActivity", "", "", "", "void"), 131);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The tracer runs before super.onCreate; any Throwable it raises is rethrown unchecked, so
		// a tracer failure stops the page from being created.
		JoinPoint point = Factory.makeJP(CREATE_JOIN_POINT, this, this, bundle);
		try {
			VisitPathTracer.aspectOf().onActivityCreateBefore(point);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
		super.onCreate(bundle);
		setContentView(R.layout.ahlib_opinion_feedback_layout);
		// initView must run before the fragment is built, since it sets the loadUrl that
		// getCommonBrowserFragment reads.
		initView();
		// A new browser fragment replaces the container on every onCreate, recreation included;
		// commitAllowingStateLoss commits without throwing even after state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.feedback_main_layout, getCommonBrowserFragment()).commitAllowingStateLoss();
	}

	@Override
	public void onSkinChangedFragmentActivity() {
	}

	private void initView() {
		AHDrawableLeftCenterTextView backView = (AHDrawableLeftCenterTextView) findViewById(R.id.comment_back_TextView);
		backView.setOnClickListener(this);
		TextView rightView1 = (TextView) findViewById(R.id.navigation_right_TextView);
		rightView1.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.navigation_title_TextView);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.function_layout);
		// EXIT_PAGE == 1 switches to a close button and a data-cleaning button. It also makes
		// onDestroy exit the process once the page is closed.
		exitPage = getIntent().getIntExtra(EXIT_PAGE, 0);
		if (exitPage == 1) {
			backView.setText("关闭");
			TextView rightView2 = (TextView) findViewById(R.id.navigation_right2_TextView);
			rightView2.setOnClickListener(this);
			rightView2.setText("清理数据");
		} else {
			backView.setText("返回");
		}
		// Unknown PAGE_FROM values fall through to the default branch and show the feedback form.
		int type = getIntent().getIntExtra(PAGE_FROM, 0);
		switch (type) {
		case HISTORY_FEED_BACK:
			textView.setText(R.string.ahlib_feedback_label_history);
			linearLayout.setVisibility(View.GONE);
			loadUrl = UrlConstant.USER_ANSWER;
			break;
		case HISTORY_FEED_BACK_REPLAY:
			textView.setText(R.string.ahlib_replay);
			linearLayout.setVisibility(View.GONE);
			break;
		case FEED_BACK:
		default:
			// Only this branch labels the right button, which opens the history page.
			loadUrl = UrlConstant.USER_ASK_PAGE+"?crashCode=170";
			textView.setText(R.string.ahlib_opinion_feedback);
			rightView1.setText(R.string.ahlib_feedback_label_history);
			break;
		}
	}

	@NonNull
	private CommonBrowserFragment getCommonBrowserFragment() {
		CommonBrowserFragment browserFragment = new CommonBrowserFragment();
		browserFragment.setCurrentPageIdenty(CommonBrowserFragment.PAGE_IDENTY.HELP_FEED);
		browserFragment.setLoadUrl(loadUrl);
		return browserFragment;
	}

	/**
	 * type goes to PAGE_FROM and pageType to EXIT_PAGE; pass 1 as pageType for the close and exit
	 * behaviour.
	 */
	public static void launch(Context context, int type, int pageType) {
		Intent innerIntent = new Intent();
		innerIntent.putExtra(PAGE_FROM, type);
		innerIntent.putExtra(EXIT_PAGE, pageType);
		innerIntent.setClass(context, OpinionFeedBackActivity.class);
		context.startActivity(innerIntent);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.comment_back_TextView) {
			finish();
			// Passing 0 for both animations closes the page without a transition.
			overridePendingTransition(0, 0);
		} else if (viewId == R.id.navigation_right_TextView) {
			// Opens the history page on top with exit value 0, so closing it does not end the
			// process.
			launch(this, HISTORY_FEED_BACK, FEED_BACK);
		} else if (viewId == R.id.navigation_right2_TextView) {
			pop(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Same tracer pattern as onCreate, and it runs before super.onDestroy; killProcess comes
		// last.
		JoinPoint point = Factory.makeJP(DESTROY_JOIN_POINT, this, this);
		try {
			VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
		super.onDestroy();
		killProcess();
	}

	private void killProcess() {
		int exitPage = getIntent().getIntExtra(EXIT_PAGE, 0);
		// A page destroyed only to be recreated, as on rotation, keeps the process.
		if (exitPage == 1 && isFinishing()) {
			System.exit(0);
		}
	}

	/**
	 * A null context falls back to the application context. For a non-Activity context the dialog
	 * window gets a type that depends on the SDK level, 26 and above or below. onClick passes the
	 * Activity, so that branch is skipped there.
	 */
	public void pop(Context context) {
		if (context == null) {
			context = AHBaseApplication.getContext();
		}
		AHCustomDialog ahCustomDialog = new AHCustomDialog(context);
		ahCustomDialog.setTitle("温馨提示");
		ahCustomDialog.setMessage("您，确认删除应用数据么?");
		ahCustomDialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ahCustomDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "开始执行指令...", Toast.LENGTH_SHORT).show();
				cleanAppData();
			}
		});
		if (!(context instanceof Activity) && ahCustomDialog.getWindow() != null) {
			if (Build.VERSION.SDK_INT >= 26) {
				ahCustomDialog.getWindow().setType(2038);
			} else {
				ahCustomDialog.getWindow().setType(2003);
			}
		}
		ahCustomDialog.show();
	}

	/**
	 * 用户自己主动删除所有应用相关的数据
	 */
	private void cleanAppData() {
		// The wipe is logged before any file is removed.
		reportAHSystemLog(137200, 137213, "clean all app files by user at FeedBack Page");
		// Deletion starts at the parent of each StorageUtils directory, so sibling directories
		// under that parent go too.
		File external = new File(StorageUtils.getExternalFileDirectory(getApplicationContext()).getParent());
		File data = new File(StorageUtils.getFileDirectory(getApplicationContext()).getParent());
		clearAppData(external);
		clearAppData(data);
	}

	/**
	 * Removes depth-first: files first, then each subdirectory through recursion, and finally the
	 * directory itself. The result is only that last delete; failures inside are ignored. A null
	 * or non-directory argument returns false.
	 */
	private boolean clearAppData(File appDir) {
		if (appDir == null || !appDir.isDirectory() || !appDir.exists()) {
			return false;
		}
		for (File file : appDir.listFiles()) {
			if (file == null) {
				continue;
			}
			if (file.isFile() && file.exists()) {
				file.delete();
			} else if (file.isDirectory() && file.exists()) {
				clearAppData(file);
			}
		}
		Log.e("SafeGuard", "delete " + appDir.getAbsolutePath());
		return appDir.delete();
	}

	/**
	 * Sends MID, CODE and the text with every other field empty; any exception is swallowed so
	 * reporting never stops the wipe.
	 */
	void reportAHSystemLog(int MID, int CODE, String logInfo) {
		try {
			AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, MID, CODE, logInfo, "");
		} catch (Exception e) {

		}
	}

}
