/*
 * Drives the second editing step of posting a car review: four free-text answers, eight rating
 * views (each a score plus a comment) and an image picker. All input lives in the
 * KoubeiPublishEntity owned by the host activity. updateUiInputToEntity copies the screen into
 * that entity, and updateEntityToUiInput fills the screen from it when a draft is reopened.
 * Pressing publish copies the input first, then checks it field by field and submits it on a
 * background task. Whatever the outcome, the result handler deletes or saves the draft and
 * finishes the host activity.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.KoubeiPublishEntity;
import com.miravex.autohome.business.car.bean.KoubeiPublishResultEntity;
import com.miravex.autohome.business.car.dataService.request.KoubeiPublishManager;
import com.miravex.autohome.business.car.ui.activity.KoubeiPublishMainActivity;
import com.miravex.autohome.business.car.ui.view.ImagesAddFlowView;
import com.miravex.autohome.business.car.ui.view.KoubeiCarPingfenView;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.SelectImagesDirectoryActivity;

import java.util.ArrayList;
import java.util.List;

public class KoubeiPublishStepTwoFragment extends BaseFragment implements View.OnClickListener, ImagesAddFlowView.OnAddListener {
    /**
     * Inflated once and kept across view recreation, so onCreateView can reattach the same tree
     * with the user's input still in it.
     */
    private View mainView;
    /**
     * Host activity that owns the shared entity, the draft actions, the input counter and the
     * activity result; every step of this fragment goes through it.
     */
    private KoubeiPublishMainActivity mPublishMain;

    private TextView tvfeeltitlelab, tvfeellab, tvfeelcontent;
    private TextView tvgoodlab, tvgoodcontent, tvnogoodlab, tvnogoodcontent, tvchoosereasonlab, tvchoosereasoncontent;
    private TextView tvcarpingfenlab, tvpiclab;
    private KoubeiCarPingfenView cpfspace, cpfdongli, cpfcaokong, cpfoil, cpfshushixing, cpfwaiguan, cpfneishi, cpfxingjiabi;

    private View sllayout, line1, line2, line3;
    private Button btpublish;
    private ImagesAddFlowView ivaddview;

    /**
     * The host must be supplied here, because initView, onClick, publish and addPv all dereference
     * mPublishMain without a null check.
     */
    public KoubeiPublishStepTwoFragment(KoubeiPublishMainActivity publishMain) {
        mPublishMain = publishMain;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation inflates and wires the views. Later calls detach the cached tree from its
        // old parent before adding it to the new container, since a view can have only one parent.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_koubeipublishsteptwo, null);
            container.addView(mainView);
            initView();
            UMengConstants.addUMengCount("V481_KOUBEI_POSTEVALUATE", "口碑-口碑发表-第二步编辑页");
        } else {
            ((ViewGroup) mainView.getParent()).removeView(mainView);
            container.addView(mainView);
        }

        // The inflated tree has already been added to the container by hand, so the layout is
        // shown whatever super returns.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    private void initView() {
        // sllayout, btpublish and ivaddview are resolved through the activity's view tree rather
        // than mainView, so this relies on mainView having been added to the container before
        // initView runs.
        sllayout = getActivity().findViewById(R.id.sllayout);

        tvfeeltitlelab = tv(R.id.tvfeeltitlelab);
        tvfeellab = tv(R.id.tvfeellab);
        tvfeelcontent = tv(R.id.tvfeelcontent);
        tvgoodlab = tv(R.id.tvgoodlab);
        tvgoodcontent = tv(R.id.tvgoodcontent);
        tvnogoodlab = tv(R.id.tvnogoodlab);
        tvnogoodcontent = tv(R.id.tvnogoodcontent);
        tvchoosereasonlab = tv(R.id.tvchoosereasonlab);
        tvchoosereasoncontent = tv(R.id.tvchoosereasoncontent);
        tvcarpingfenlab = tv(R.id.tvcarpingfenlab);
        tvpiclab = tv(R.id.tvpiclab);

        line1 = tv(R.id.line1);
        line2 = tv(R.id.line2);
        line3 = tv(R.id.line3);

        btpublish = (Button) getActivity().findViewById(R.id.btpublish);

        ivaddview = (ImagesAddFlowView) getActivity().findViewById(R.id.ivaddview);

        cpfspace = cpf(R.id.cpfspace);
        cpfdongli = cpf(R.id.cpfdongli);
        cpfcaokong = cpf(R.id.cpfcaokong);
        cpfoil = cpf(R.id.cpfoil);
        cpfshushixing = cpf(R.id.cpfshushixing);
        cpfwaiguan = cpf(R.id.cpfwaiguan);
        cpfneishi = cpf(R.id.cpfneishi);
        cpfxingjiabi = cpf(R.id.cpfxingjiabi);

        cpfspace.setLab("空间", "乘坐空间及载物空间大小如何？");
        cpfdongli.setLab("动力", "谈谈加速能力");
        cpfcaokong.setLab("操控", "转向精准度、路感反馈和悬挂支撑的综合性能怎么样？");
        cpfoil.setLab("油耗", "油耗是否满足预期？");
        cpfshushixing.setLab("舒适性", "座椅舒适性及车内隔音的满意度如何？");
        cpfwaiguan.setLab("外观", "外观设计是否满意？");
        cpfneishi.setLab("内饰", "说说用料及做工？");
        cpfxingjiabi.setLab("性价比", "谈谈对车辆总体性能配置和价格的看法？");

        // The last rating row hides its divider line.
        cpfxingjiabi.setLineGone();

        btpublish.setOnClickListener(this);
        ivaddview.setOnAddClickListener(this);

        // All these fields share one watcher, so an edit in any of them asks the host to refresh
        // its input count notice.
        addTextWatcher(tvgoodcontent, tvnogoodcontent, tvchoosereasoncontent,
                cpfspace.getContentEditText(), cpfdongli.getContentEditText(), cpfcaokong.getContentEditText(),
                cpfoil.getContentEditText(), cpfshushixing.getContentEditText(), cpfwaiguan.getContentEditText(), cpfneishi.getContentEditText(), cpfxingjiabi.getContentEditText());


        // Colours are applied only after every view field is assigned, because changeUIMode
        // dereferences all of them.
        changeUIMode();

        // When the host was opened from the drafts page, the saved entity is pushed back into the
        // freshly built views.
        if (mPublishMain.fromDraftsPage) {
            updateEntityToUiInput(mPublishMain.getKoubeiPublishEntity());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btpublish:
                UMengConstants.addUMengCount("V481_KOUBEI_POSTEVALUATE", "口碑-口碑发表-第二步完成提交");
                // The screen is copied into the shared entity first, so every check below reads
                // what is currently typed rather than stale entity values.
                updateUiInputToEntity();
                KoubeiPublishEntity e = mPublishMain.getKoubeiPublishEntity();

                // Checks run in a fixed order and stop at the first failure with a single toast
                // via break. For example, empty text and a space score of 0 both fail, but only
                // the text message is shown.
                if (uninitialized(e.getFeelContent())) {
                    toast("请填写用车感受");
                    break;
                }

                // Length counts Java chars after the emptiness check. "很好开" (3 chars) is rejected,
                // while "很好开车" (4 chars) passes.
                if (e.getFeelContent().length() < 4) {
                    toast("用车感受不能少于4个字");
                    break;
                }


                if (uninitialized(e.getFeelGood())) {
                    toast("请填写最满意");
                    break;
                }

                if (uninitialized(e.getFeelNotGood())) {
                    toast("请填写最不满意");
                    break;
                }

                if (uninitialized(e.getChooseReason())) {
                    toast("请填写选择这款车的理由");
                    break;
                }

                // A score of 0 means the category was never rated, so each of the eight ratings
                // must be non-zero.
                if (e.getSpaceValue() == 0) {
                    toast("请对空间评分");
                    break;
                }

                if (e.getDongLiValue() == 0) {
                    toast("请对动力评分");
                    break;
                }

                if (e.getCaoKongValue() == 0) {
                    toast("请对操控评分");
                    break;
                }
                if (e.getOilUseValue() == 0) {
                    toast("请对油耗评分");
                    break;
                }
                if (e.getShuShiValue() == 0) {
                    toast("请对舒适性评分");
                    break;
                }
                if (e.getWaiGuanValue() == 0) {
                    toast("请对外观评分");
                    break;
                }
                if (e.getNeiShiValue() == 0) {
                    toast("请对内饰评分");
                    break;
                }
                if (e.getXinJiaBiValue() == 0) {
                    toast("请对性价比评分");
                    break;
                }

                // The total length must exceed 200, not merely reach it. A getFeelContentLength of
                // 200 is still rejected, and 201 passes.
                if (mPublishMain.getKoubeiPublishEntity().getFeelContentLength() <= 200) {
                    toast("最少输入200字才能提交，再写些文字吧～");
                    break;
                }

                // Only reached when every check above passed. The image list is taken straight
                // from the picker view.
                publish(e, ivaddview.getImages());

                break;
        }
    }

    /**
     * Builds a single watcher instance and attaches it to every given view. Only afterTextChanged
     * does work.
     */
    private void addTextWatcher(TextView... tvs) {
        TextWatcher editWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPublishMain.upateInputNumberNotice();
            }
        };


        for (TextView tv : tvs) {
            tv.addTextChangedListener(editWatcher);
        }
    }

    /**
     * Sends the entity and image paths through KoubeiPublishManager off the main thread, under a
     * "submitting" progress label, then handles the outcome on the post-execute callback.
     */
    private void publish(KoubeiPublishEntity publishEntity, List<String> imagePaths) {
        doAsyncTask(getActivity(), "正在提交", new DoInBackground() {
            @Override
            public KoubeiPublishResultEntity doInBackground() {
                KoubeiPublishResultEntity entity = null;
                try {
                    entity = KoubeiPublishManager.publishKoubei(getActivity(), publishEntity, imagePaths);
                } catch (ApiException e) {
                    e.printStackTrace();
                }

                return entity;
            }
        }, null, new OnPostExecute() {
            @Override
            public void onPostExecute(Object result) {
                KoubeiPublishResultEntity e = (KoubeiPublishResultEntity) result;

                // There are three outcomes. A success reply deletes the draft. A reply with a
                // failure flag saves a draft and shows the server's message. A null reply, meaning
                // no reply or an exception, saves a draft with a generic failure message.
                if (e != null && e.isSucceed()) {
                    //删除草稿箱记录
                    mPublishMain.deleteKoubeiFromDraft();
                    ToastUtils.showMessage(getActivity(), "发口碑成功", true);
                } else if (e != null && !e.isSucceed()) {
                    //保存到草稿箱
                    mPublishMain.saveToDraft();
                    ToastUtils.showMessage(getActivity(), e.getMsg(), false);
                } else {
                    //保存到草稿箱
                    mPublishMain.saveToDraft();
                    ToastUtils.showMessage(getActivity(), "发口碑失败，保存至草稿箱", false);
                }
                // RESULT_OK is set and the host is finished in all three branches, so the user
                // leaves the editor whether or not the post went through.
                mPublishMain.setResult(Activity.RESULT_OK, new Intent());
                mPublishMain.finish();
            }
        });
    }

    @Override
    public void onSkinChangedFragment() {
        changeUIMode();
    }

    /**
     * Applies the current skin by looking up each colour key through SkinsUtil. It is run at setup
     * and again on every skin change, so each view must already be bound. The rating views repaint
     * themselves through their own onSkinChanged.
     */
    private void changeUIMode() {
        bgcolor(sllayout, "bgcolor01");

        bgcolor(tvfeeltitlelab, "bgcolor28");
        bgcolor(tvfeelcontent, "bgcolor01");
        bgcolor(tvgoodcontent, "bgcolor01");
        bgcolor(tvnogoodcontent, "bgcolor01");
        bgcolor(tvchoosereasoncontent, "bgcolor01");
        bgcolor(tvcarpingfenlab, "bgcolor28");
        tvcolor(tvcarpingfenlab, "textcolor03");
        bgcolor(tvpiclab, "bgcolor28");
        tvcolor(tvpiclab, "textcolor03");

        tvcolor(tvfeeltitlelab, "textcolor03");
        tvcolor(tvfeellab, "textcolor04");
        tvcolor(tvfeelcontent, "textcolor03");
        tvcolor(tvgoodlab, "textcolor04");
        tvcolor(tvgoodcontent, "textcolor03");
        tvcolor(tvnogoodlab, "textcolor04");
        tvcolor(tvnogoodcontent, "textcolor03");
        tvcolor(tvchoosereasonlab, "textcolor04");
        tvcolor(tvchoosereasoncontent, "textcolor03");

        bgcolor(line1, "bgcolor33");
        bgcolor(line2, "bgcolor33");
        bgcolor(line3, "bgcolor33");

        tvcolor(btpublish, "textcolor09");

        thcolor(tvfeelcontent);
        thcolor(tvgoodcontent);
        thcolor(tvnogoodcontent);
        thcolor(tvchoosereasoncontent);


        thcolor(tvfeelcontent);
        thcolor(tvgoodcontent);
        thcolor(tvnogoodcontent);
        thcolor(tvchoosereasoncontent);

        cpfspace.onSkinChanged();
        cpfdongli.onSkinChanged();
        cpfcaokong.onSkinChanged();
        cpfoil.onSkinChanged();
        cpfshushixing.onSkinChanged();
        cpfwaiguan.onSkinChanged();
        cpfneishi.onSkinChanged();
        cpfxingjiabi.onSkinChanged();
    }

    /**
     * Treats null, the empty string and the literal "0" as no input. Whitespace is not trimmed, so
     * " " counts as filled in.
     */
    private boolean uninitialized(String param) {
        if (param == null || "".equals(param) || "0".equals(param))
            return true;

        return false;
    }

    private void toast(String msg) {
        ToastUtils.showMessage(getActivity(), msg, false);
    }

    @Override
    public void onAddClick() {
        SelectImagesDirectoryActivity.invoke(getActivity(), 0, 12, ivaddview.getImages());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 matches the picker launched in onAddClick. A cancelled pick, or any
            // code other than RESULT_OK, leaves the images unchanged.
            case 0:
                if (resultCode != Activity.RESULT_OK)
                    return;

                if (data != null) {
                    // The picker returns its selection under the "bundle_select_images" extra, and
                    // addImages keeps the same cap of 12 used when the picker was launched.
                    ArrayList<String> images = data.getStringArrayListExtra("bundle_select_images");
                    ivaddview.addImages(images, 12);

                    for (String str : images)
                        LogUtil.i(KoubeiPublishStepTwoFragment.class.getSimpleName(), "select images :" + str);
                }
                break;
        }
    }

    /**
     * Overwrites every text, score, comment and image field of the host's entity with the current
     * screen values. It is synchronized on this fragment so that two callers cannot interleave
     * their writes to the shared entity.
     */
    public synchronized void updateUiInputToEntity() {
        String feelContent = tvfeelcontent.getText().toString();
        String feelGood = tvgoodcontent.getText().toString();
        String feelNotGood = tvnogoodcontent.getText().toString();
        String chooseReason = tvchoosereasoncontent.getText().toString();

        int spaceValue = cpfspace.getPingFenValue();
        int dongLiValue = cpfdongli.getPingFenValue();
        int caoKongValue = cpfcaokong.getPingFenValue();
        int oilUseValue = cpfoil.getPingFenValue();
        int shuShiValue = cpfshushixing.getPingFenValue();
        int waiGuanValue = cpfwaiguan.getPingFenValue();
        int neiShiValue = cpfneishi.getPingFenValue();
        int xingJiaBiValue = cpfxingjiabi.getPingFenValue();

        String spaceContent = cpfspace.getContent();
        String dongLiContent = cpfdongli.getContent();
        String caoKongContent = cpfcaokong.getContent();
        String oilUseContent = cpfoil.getContent();
        String shuShiContent = cpfshushixing.getContent();
        String waiGuanContent = cpfwaiguan.getContent();
        String neiShiContent = cpfneishi.getContent();
        String xingJiaBiContent = cpfxingjiabi.getContent();


        KoubeiPublishEntity e = mPublishMain.getKoubeiPublishEntity();
        e.setFeelContent(feelContent);
        e.setFeelGood(feelGood);
        e.setFeelNotGood(feelNotGood);
        e.setChooseReason(chooseReason);

        e.setSpaceValue(spaceValue);
        e.setDongLiValue(dongLiValue);
        e.setCaoKongValue(caoKongValue);
        e.setOilUseValue(oilUseValue);
        e.setShuShiValue(shuShiValue);
        e.setWaiGuanValue(waiGuanValue);
        e.setNeiShiValue(neiShiValue);
        e.setXinJiaBiValue(xingJiaBiValue);

        e.setSpaceContent(spaceContent);
        e.setDongLiContent(dongLiContent);
        e.setCaoKongContent(caoKongContent);
        e.setOilUseContent(oilUseContent);
        e.setShuShiContent(shuShiContent);
        e.setWaiGuanContent(waiGuanContent);
        e.setNeiShiContent(neiShiContent);
        e.setXinJiaBiContent(xingJiaBiContent);

        e.setImages(ivaddview.getImages());
    }

    public void updateEntityToUiInput(KoubeiPublishEntity entity) {
        // Text fields are only set when the saved value counts as input, so a stored "0" or empty
        // value leaves the hint visible instead of showing literal text.
        if (!uninitialized(entity.getFeelContent())) {
            tvfeelcontent.setText(entity.getFeelContent());
        }

        if (!uninitialized(entity.getFeelGood())) {
            tvgoodcontent.setText(entity.getFeelGood());
        }

        if (!uninitialized(entity.getFeelNotGood())) {
            tvnogoodcontent.setText(entity.getFeelNotGood());
        }

        if (!uninitialized(entity.getChooseReason())) {
            tvchoosereasoncontent.setText(entity.getChooseReason());
        }

        // Scores and per-category comments are written back without any check, so a saved 0 leaves
        // that category shown as unrated.
        cpfspace.setPinFenValue(entity.getSpaceValue());
        cpfdongli.setPinFenValue(entity.getDongLiValue());
        cpfcaokong.setPinFenValue(entity.getCaoKongValue());
        cpfoil.setPinFenValue(entity.getOilUseValue());
        cpfshushixing.setPinFenValue(entity.getShuShiValue());
        cpfwaiguan.setPinFenValue(entity.getWaiGuanValue());
        cpfneishi.setPinFenValue(entity.getNeiShiValue());
        cpfxingjiabi.setPinFenValue(entity.getXinJiaBiValue());

        cpfspace.setContent(entity.getSpaceContent());
        cpfdongli.setContent(entity.getDongLiContent());
        cpfcaokong.setContent(entity.getCaoKongContent());
        cpfoil.setContent(entity.getOilUseContent());
        cpfshushixing.setContent(entity.getShuShiContent());
        cpfwaiguan.setContent(entity.getWaiGuanContent());
        cpfneishi.setContent(entity.getNeiShiContent());
        cpfxingjiabi.setContent(entity.getXinJiaBiContent());

        // Saved images are passed to the picker view's addImages under the same limit of 12.
        ivaddview.addImages(entity.getImages(), 12);
    }

    private void tvcolor(TextView tv, String color) {
        // Colour keys are skin resource names resolved at call time, so repeating the call after a
        // skin change picks up the new palette.
        tv.setTextColor(SkinsUtil.getColor(getActivity(), color));
    }

    private void thcolor(TextView tv) {
        // All input hints share the same "textcolor05" skin key.
        tv.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
    }

    private void bgcolor(View v, String color) {
        v.setBackgroundColor(SkinsUtil.getColor(getActivity(), color));
    }

    private TextView tv(int id) {
        // Looks up ids inside this fragment's own inflated tree, so it only works after mainView
        // has been inflated.
        return (TextView) mainView.findViewById(id);
    }

    private KoubeiCarPingfenView cpf(int id) {
        return (KoubeiCarPingfenView) mainView.findViewById(id);
    }

    @Override
    public void onResume() {
        // The page view is recorded on every resume, before the superclass runs its own resume
        // work.
        addPv();
        super.onResume();
    }

    public void addPv() {
        UmsParams params = new UmsParams();
        // Series and spec ids are sent only when the host already holds an entity. The user id is
        // always sent, at position 3.
        if (mPublishMain.getKoubeiPublishEntity() != null) {
            params.put("seriesid", String.valueOf(mPublishMain.getKoubeiPublishEntity().getSeriesid()), 1);
            params.put("specid", String.valueOf(mPublishMain.getKoubeiPublishEntity().getSpecid()), 2);
        }
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 3);
        setPvLabel("reputation_post_new");
        // Stored in the inherited mPvParams field and then passed to endCurrentDataBeginPv, which
        // starts the page-view record under the "reputation_post_new" label.
        mPvParams = params;
        endCurrentDataBeginPv(mPvParams);
    }
}
