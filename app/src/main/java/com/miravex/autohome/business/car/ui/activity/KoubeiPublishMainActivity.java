/*
 * Runs a two-step form for writing a review, where both step fragments read and write one shared
 * KoubeiPublishEntity through getKoubeiPublishEntity. Each fragment copies its screen input into
 * that entity with updateUiInputToEntity before it is swapped out, and the autosave timer does the
 * same for whichever step is resumed. Every 30 seconds the timer stores the entity as JSON in the
 * draft database, but only once some field holds input. Back presses and the return button share
 * one listener, replaced on each step switch. On step two it goes back to step one; on step one it
 * leaves, saves silently, or asks whether to keep the draft.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.business.car.bean.KoubeiPublishEntity;
import com.miravex.autohome.business.car.ui.fragment.KoubeiPublishStepOneFragment;
import com.miravex.autohome.business.car.ui.fragment.KoubeiPublishStepTwoFragment;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发布口碑,分两步填写
 */
public class KoubeiPublishMainActivity extends BaseFragmentActivity {
	private FrameLayout mContainer;
	private TextView mainReturn, mTxtSTitle;
	private View publishstepbar, mainlayout;
	private TextView tvsavetime, line01, tvnumberone, tvonesteptext,
			tvnumbertwo, tvtwosteptext;
	/** 口碑发布第一步 */
	private KoubeiPublishStepOneFragment steponeFragment;
	/** 口碑发布第二步 */
	private KoubeiPublishStepTwoFragment steptwoFragment;

	/** 口碑实体数据 */
	private KoubeiPublishEntity koubeiPublishEntity;

	/**
	 * @return 如果口碑实体数据为空,则会重新创建
	 */
	public synchronized KoubeiPublishEntity getKoubeiPublishEntity() {
		// Synchronized because the autosave timer thread calls this too. The lazy creation gives
		// both steps the same instance, unless onCreate replaces it with a loaded draft.
		if (koubeiPublishEntity == null) {
			koubeiPublishEntity = new KoubeiPublishEntity();
		}
		return koubeiPublishEntity;
	}

	/** 自动存草稿的定时器 */
	private Timer saveToDraftTimer = new Timer();
	/** 输入说明(已输入的字数，超过200字才可以发表) */
	private TextView tvInputCountNotice;
	/** 是否从草稿管理箱里面过来 */
	public boolean fromDraftsPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903289);
		mContainer = (FrameLayout) findViewById(2131362417);
		mainReturn = (TextView) findViewById(2131363039);
		mTxtSTitle = (TextView) findViewById(2131363040);
		publishstepbar = findViewById(2131363073);
		tvsavetime = (TextView) findViewById(2131363070);
		mainlayout = findViewById(2131362210);

		line01 = (TextView) findViewById(2131363071);
		tvnumberone = (TextView) findViewById(2131363075);
		tvonesteptext = (TextView) findViewById(2131363076);
		tvnumbertwo = (TextView) findViewById(2131363078);
		tvtwosteptext = (TextView) findViewById(2131363079);
		tvInputCountNotice = (TextView) findViewById(2131363072);
		// Missing extras fall back to 0, null or false.
		int seriesid = getIntent().getIntExtra("seriesid", 0);
		String seriesname = getIntent().getStringExtra("seriesname");
		int specid = getIntent().getIntExtra("specid", 0);
		String specname = getIntent().getStringExtra("specname");
		boolean isElectric = getIntent().getBooleanExtra("ELECTRIC", false);

		// Both fragments are built once and reused by every step switch, so the same two instances
		// back the whole session.
		steponeFragment = new KoubeiPublishStepOneFragment(this, seriesid,
				seriesname, specid, specname, isElectric);
		steptwoFragment = new KoubeiPublishStepTwoFragment(this);

		// Besides showing step one, this installs backClick, so back presses are handled from the
		// start.
		toStepOneFragment();
		changeUIMode();
		// The first run comes 30 s later, by which time the draft load below has already replaced
		// the entity.
		startSaveKoubeiToDraftTask();
		this.fromDraftsPage = getIntent().getBooleanExtra("fromDraftPage",
				false);
		// A loaded draft replaces the entity wholesale. If Gson returns null, for example on null
		// or empty content, the next getKoubeiPublishEntity call creates a blank entity.
		if (fromDraftsPage) {
			String draftid = getIntent().getStringExtra("draftid");
			String content = RoughDraftDb.getInstance().getKoubeiContent(
					draftid);
			koubeiPublishEntity = gson.fromJson(content,
					KoubeiPublishEntity.class);
		}
		// Step two is not resumed yet, so the count comes straight from the entity, which for a
		// loaded draft already holds its text.
		upateInputNumberNotice();
	}

	@Override
	public void onSkinChangedFragmentActivity() {
		changeUIMode();
	}

	/**
	 * The step indicators here take the step-one palette, the same set toStepOneFragment applies.
	 */
	private void changeUIMode() {
		tvnumberone.setTextColor(SkinsUtil.getColor(this, "textcolor20"));
		tvnumberone
				.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor12"));
		line01.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor33"));
		tvonesteptext.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		tvnumbertwo.setTextColor(SkinsUtil.getColor(this, "textcolor19"));
		tvnumbertwo.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor43"));
		tvtwosteptext.setTextColor(SkinsUtil.getColor(this, "textcolor18"));
		mTxtSTitle.setTextColor(SkinsUtil.getColor(this, "textcolor06"));
		Drawable d = SkinsUtil.getDrawable(this, "publish_stepone_bg");
		LogUtil.i(getClass().getSimpleName(), "drawable:" + d);
		publishstepbar.setBackgroundDrawable(d);
		mainlayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		mContainer.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		mainReturn.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		mTxtSTitle.setTextColor(SkinsUtil.getColor(this, "textcolor06"));
		tvInputCountNotice
				.setTextColor(SkinsUtil.getColor(this, "textcolor09"));
		tvInputCountNotice.setBackgroundColor(SkinsUtil.getColor(this,
				"bgcolor12"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Every result goes to step two, whatever request it answers; step one is not handed
		// results here.
		steptwoFragment.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 开启自动保存口碑到草稿的定时任务
	 */
	private void startSaveKoubeiToDraftTask() {
		// The task runs on the Timer's own background thread, which is why the label update below
		// is posted to the view.
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// Only a resumed step is read. A step that is not showing already pushed its input
				// into the entity when it was switched away.
				if (steponeFragment.isResumed()) {
					steponeFragment.updateUiInputToEntity();
				}
				if (steptwoFragment.isResumed()) {
					steptwoFragment.updateUiInputToEntity();
				}
				// An untouched form never creates a draft row.
				if (!hasInputNohing()) {// 假如有填写一点东西
					saveToDraft();
					tvsavetime.post(new Runnable() {

						@Override
						public void run() {

							// Shows the current time, e.g. "14:30 已自动保存".
							tvsavetime.setText(new StringBuilder(String.valueOf(DateTimeUtil
									.getCurrentTime("HH:mm"))).append(" 已自动保存")
									.toString());
						}
					});
				}
			}

		};
		// purge drops cancelled tasks; the task then starts after 30 * 1000 = 30000 ms and repeats
		// every 30000 ms.
		saveToDraftTimer.purge();
		saveToDraftTimer.schedule(timerTask, 30 * 1000, 30 * 1000);
	}

	/**
	 * 将口碑发布内容保存到草稿箱.将KoubeiPublishEntity对象转换成json
	 */
	public synchronized void saveToDraft() {
		// Existence is checked before addKoubei stores the row. In the reverse order every save
		// would look like an existing row, and the draft count would never rise.
		KoubeiPublishEntity data = getKoubeiPublishEntity();
		RoughDraftDb roughDeaftDb = RoughDraftDb.getInstance();
		boolean isExist = roughDeaftDb.isExistOldData(data.getDraftId());
		roughDeaftDb.addKoubei(data.getDraftId(), data.getSeriesname(),
				data.getSpecname(), gson.toJson(data));
		if (!isExist) {// 新增数据
			// 口碑草稿箱数量加1,并发广播
			SpHelper.increaseDraftCount();
			// Tells listeners that the draft count changed.
			sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
		}
	}

	/**
	 * 删除草稿箱里面的该口碑草稿数据
	 */
	public synchronized void deleteKoubeiFromDraft() {
		// Checked before the delete, since afterwards the row is gone and the count would never
		// drop.
		RoughDraftDb roughDeaftDb = RoughDraftDb.getInstance();
		boolean isExist = roughDeaftDb.isExistOldData(getKoubeiPublishEntity().getDraftId());
		roughDeaftDb.deleteKoubei(getKoubeiPublishEntity().getDraftId());
		// Only a stored draft lowers the count; input left before the first save stored none.
		if (isExist) {
			SpHelper.reduceDraftCount();
			sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
		}
	}

	/**
	 * @return true - 假如2个fragment都没有填写一点东西
	 */
	private boolean hasInputNohing() {
		// True only when both steps are empty; a single filled field on either step counts as
		// input.
		return stepOneHasInputNothing() && stepTwoHasInputNothing();
	}

	public void toStepTwoFragment() {
		// Step one's input is pulled before the replace below tears down its view; without this,
		// step-one edits made since the last autosave would be lost.
		steponeFragment.updateUiInputToEntity();
		mainReturn.setText("返回");

		publishstepbar.setBackgroundDrawable(SkinsUtil.getDrawable(this,
				"publish_steptwo_bg"));

		tvnumberone.setTextColor(SkinsUtil.getColor(this, "textcolor19"));
		tvnumberone.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor43"));
		tvonesteptext.setTextColor(SkinsUtil.getColor(this, "textcolor18"));
		tvnumbertwo.setTextColor(SkinsUtil.getColor(this, "textcolor20"));
		tvnumbertwo.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor12"));
		tvtwosteptext.setTextColor(SkinsUtil.getColor(this, "textcolor02"));

		// On step two, back saves step two's input and returns to step one instead of leaving.
		backClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				steptwoFragment.updateUiInputToEntity();
				toStepOneFragment();
				// 友盟统计- 口碑发表-返回
				UMengConstants.addUMengCount("V481_KOUBEI_POSTEVALUATE",
						"口碑-口碑发表-返回");
			}
		};
		mainReturn.setOnClickListener(backClick);
		getSupportFragmentManager().beginTransaction()
				.replace(2131362417, steptwoFragment)
				.commit();
		// The notice counts the step-two text, so it is only shown on step two.
		tvInputCountNotice.setVisibility(View.VISIBLE);
	}

	public void toStepOneFragment() {
		mainReturn.setText("取消");

		publishstepbar.setBackgroundDrawable(SkinsUtil.getDrawable(this,
				"publish_stepone_bg"));

		tvnumberone.setTextColor(SkinsUtil.getColor(this, "textcolor20"));
		tvnumberone.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor12"));
		tvonesteptext.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		tvnumbertwo.setTextColor(SkinsUtil.getColor(this, "textcolor19"));
		tvnumbertwo.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor43"));
		tvtwosteptext.setTextColor(SkinsUtil.getColor(this, "textcolor18"));
		// On step one, back leaves. An empty form closes at once; a form opened from the drafts
		// box is saved silently; any other form asks whether to keep a draft.
		backClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				steponeFragment.updateUiInputToEntity();
				if (hasInputNohing()) {// 假如2个fragment都没有填写一点东西
					finish();
				} else {
					if (fromDraftsPage) {
						saveToDraft();
						finish();
					} else {
						showAlertDialog(getKoubeiPublishEntity().getDraftId());
					}
				}
			}
		};
		mainReturn.setOnClickListener(backClick);
		getSupportFragmentManager().beginTransaction()
				.replace(2131362417, steponeFragment).commit();
		tvInputCountNotice.setVisibility(View.GONE);
	}

	private View.OnClickListener backClick;

	/**
	 * Hardware back runs the same listener as the return button. super is not called, so the
	 * activity closes only where that listener calls finish.
	 */
	@Override
	public void onBackPressed() {
		if (backClick != null)
			backClick.onClick(mainReturn);
	}

	@Override
	protected void onDestroy() {
		// Once cancelled, the timer runs no further autosaves.
		saveToDraftTimer.purge();
		saveToDraftTimer.cancel();
		super.onDestroy();
	}

	/**
	 * @param draftId
	 *            口碑草稿id
	 */
	public void showAlertDialog(final String draftId) {
		AlertDialog.Builder alertDialogDraft = new AlertDialog.Builder(this);
		alertDialogDraft.setMessage("尚未发送，是否保存到草稿箱？");
		// "否" also removes any row that an earlier autosave may have stored, so declining leaves
		// no draft behind.
		alertDialogDraft.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteKoubeiFromDraft();
				dialog.dismiss();
				finish();
			}
		});
		alertDialogDraft.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 友盟统计-口碑发表-存到草稿箱
				UMengConstants
						.addUMengCount("V481_KOUBEI_POSTEVALUATE", "口碑-口碑发表-存到草稿箱");
				// The form is stored even if no autosave has run yet.
				saveToDraft();
				Toast.makeText(getBaseContext(), "您输入的内容已经存入草稿箱!",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog alertDraft = alertDialogDraft.create();
		alertDraft.show();
	};

	/**
	 * 刷新用户输入了多少字
	 */
	public void upateInputNumberNotice() {
		// Step two's current text is pulled first when it is showing, so the count matches what is
		// typed. For example, 150 characters gives "已输入150字，超过200字才可以发表成功哦～".
		if (steptwoFragment.isResumed()) {
			steptwoFragment.updateUiInputToEntity();
		}
		int hasInputLength = getKoubeiPublishEntity().getFeelContentLength();
		tvInputCountNotice.setText(String.format("已输入%d字，超过200字才可以发表成功哦～",
				hasInputLength));
	}

	/**
	 * Initialized when the activity is constructed, so it is ready by the time onCreate loads a
	 * draft.
	 */
	private Gson gson = new Gson();

	/**
	 * Empty means every text field is null, "" or "0", every rating is 0, and the image list is
	 * empty. getImages must not return null here.
	 */
	public boolean stepTwoHasInputNothing() {
		KoubeiPublishEntity data = getKoubeiPublishEntity();
		return uninitialized(data.getFeelContent())
				&& uninitialized(data.getFeelGood())
				&& uninitialized(data.getFeelNotGood())
				&& uninitialized(data.getChooseReason())

				&& data.getSpaceValue() == 0 && data.getDongLiValue() == 0
				&& data.getCaoKongValue() == 0 && data.getOilUseValue() == 0
				&& data.getShuShiValue() == 0 && data.getWaiGuanValue() == 0
				&& data.getNeiShiValue() == 0 && data.getXinJiaBiValue() == 0

				&& uninitialized(data.getSpaceContent())
				&& uninitialized(data.getDongLiContent())
				&& uninitialized(data.getCaoKongContent())
				&& uninitialized(data.getOilUseContent())
				&& uninitialized(data.getShuShiContent())
				&& uninitialized(data.getWaiGuanContent())
				&& uninitialized(data.getNeiShiContent())
				&& uninitialized(data.getXinJiaBiContent())
				&& data.getImages().size() == 0
		;

	}

	public boolean stepOneHasInputNothing() {
		KoubeiPublishEntity data = getKoubeiPublishEntity();
		// Mileage, fuel use and electricity use treat -1 as unset, while other fields use 0. A
		// mileage of 0 therefore counts as input, because 0 differs from -1.
		return data.getSpecid() == 0// 车型
				&& data.getLuochePrice() == 0// 裸车价格
				&& data.getXingShiGongLi() == -1// 行驶公里数 
				&& uninitialized(data.getBuyTime())// 买车时间
				&& !data.isSelectCity()// 买车城市
				&& data.getDealerid() == 0// 车商id
				&& data.getManYiValue() == 0
				&& uninitialized(data.getPurposeIds())// 购车用途
				&& data.getOilUse() == -1 // 最近百公里油耗
				&& data.getElectricityUse() == -1 //最近百公里电耗
		;

	}

	/**
	 * True when any argument is null, "" or "0", and false when none are. Example:
	 * uninitialized("0") is true and uninitialized("12") is false. Each caller passes a single
	 * value.
	 */
	private boolean uninitialized(String... args) {
		for (String arg : args) {
			if (arg == null || "".equals(arg) || "0".equals(arg)) 
				return true;
		}
		return false;
	};
}
