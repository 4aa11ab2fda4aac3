/*
 * A satisfaction-survey dialog driven by survey JSON cached in SharedPreferences under
 * "key_sp_satisfy". The four-argument constructor inflates the layout, picks the survey whose type
 * matches, and wires the listeners. show() displays it only when that survey exists, only once per
 * type across launches, and only once per process. Picking a star loads that star's labels into
 * the grid, tapping labels toggles them into mChooseLable, and submit sends the star index,
 * labels, free text, series id and spec id through SatisfySubmitServant. A global-layout listener
 * detects the soft keyboard and shrinks the scroll area while it is open.
 */
package com.calbedor.mainlib.business.view.satisfywidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.satisfywidget.bean.NpsLable;
import com.calbedor.mainlib.business.view.satisfywidget.bean.NpsStar;
import com.calbedor.mainlib.business.view.satisfywidget.bean.NpsSurvey;
import com.calbedor.mainlib.business.view.satisfywidget.net.SatisfySubmitServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.calbedor.uikit.toast.AHUIToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SatisfyDialog extends Dialog {
    private static final String TAG = "SatisfyDialog";

    StarBar starbar_satisfy;
    LinearLayout ll_satify_close;
    TextView tv_tip;
    MyGridView gv_content;
    Button bt_submit;
    TextView tv_title;
    LinearLayout ll_root;
    LinearLayout ll_dialog;
    EditText et_satisfy;
    View v_divide;
    ScrollView sv;

    Context mContext;

    int mType;

    /**
     * Set true only by initData when a cached survey has this dialog's type. The two protected
     * constructors never call initView, so for them it stays false and show() does nothing.
     */
    boolean mTypeIsExit;

    NpsStar mNpsStar;
    SatisfyAdapter mSatisfyAdapter;
    LinearLayout view;
    private int mWindowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_APPLICATION;
    List<NpsLable> mNpsLables;
    NpsSurvey mNpsSurvey = null;
    /**
     * Label texts of the currently chosen labels, in the order they were tapped. Submit joins them
     * with commas.
     */
    List<String> mChooseLable = new ArrayList<>();

    List<NpsSurvey> mNpsSurveys;
    /**
     * Refreshed on every global layout pass. It is true while the keyboard is judged open, and
     * click handlers use it to decide whether to hide the keyboard.
     */
    boolean wasOpened;

    String mSeriesId;

    String mSpecId;

    /**
     * Prefix of the per-type "already shown" preference key; type 3 gives
     * "flagSatisfyTypeIsShow3".
     */
    String mKeySpType = "flagSatisfyTypeIsShow";

    /**
     * Zero-based index of the chosen star, for example 3 for a mark of 4. It is sent as the index
     * when submitting.
     */
    int mChooseStar;


    protected SatisfyDialog(Context context, int themeResId, int unused) {
        super(context, R.style.satisfy_dialog);
        this.mContext = context;
    }

    public SatisfyDialog(@NonNull Context context, int type, String seriesId, String specId) {
        super(context, R.style.satisfy_dialog);

        this.mContext = context;

        this.mType = type;
        this.mSeriesId = seriesId;
        this.mSpecId = specId;
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,SatisfyDialog#type:" + type + ",,,,seriesId:" + mSeriesId + ",,,,specId:" + mSpecId);
        }

        // Must run in the constructor: it sets mTypeIsExit, which show() checks later.
        initView(mType);
    }

    protected SatisfyDialog(@NonNull Context context, boolean cancelable, @Nullable
            DialogInterface.OnCancelListener cancelListener, Context mContext) {
        super(context, R.style.satisfy_dialog);


        this.mContext = mContext;
    }

    /**
     * Static, so it is shared by every instance in the process. Once any survey dialog has been
     * shown, no other appears until the process restarts.
     */
    private static boolean mAppStartShowDialog;

    /**
     * Each guard returns silently, so the caller cannot tell whether the dialog appeared. The
     * checks require cached data, a survey matching this type, nothing shown yet in this process,
     * and nothing shown before for this type.
     */
    @Override
    public void show() {

        boolean flagTypeIsShow = SpHelper.getBoolean(mKeySpType + mType, false);
        String apiData = SpHelper.getString("key_sp_satisfy");

        if (LogUtil.isDebug) {
            LogUtil.d(TAG, ",,,,flagTypeIsShow:" + flagTypeIsShow +
                    ",,,type:" + mType +
                    ",,,mAppStartShowDialog:" + mAppStartShowDialog +
                    ",,,,apiData:" + apiData +
                    ",,,,mTypeIsExit:" + mTypeIsExit);
        }

        if (CheckUtil.isEmpty(apiData)) {

            return;
        }

        if (!mTypeIsExit) {

            return;
        }

        if (mAppStartShowDialog) {

            return;
        }

        if (flagTypeIsShow) {

            return;
        }


        // The flags are written only after a successful super.show(). From then on this type is
        // never offered again, even if the user closes the dialog without submitting.
        super.show();
        SpHelper.commitBoolean(mKeySpType + mType, true);
        mAppStartShowDialog = true;
    }

    private void initView(int type) {

        view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_satisfy_dialog, null, false);


        starbar_satisfy = (StarBar) view.findViewById(R.id.starbar_satisfy);
        starbar_satisfy.setIntegerMark(true);
        ll_satify_close = (LinearLayout) view.findViewById(R.id.ll_satify_close);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
        gv_content = (MyGridView) view.findViewById(R.id.gv_content);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        et_satisfy = (EditText) view.findViewById(R.id.et_satisfy);
        v_divide = view.findViewById(R.id.v_divide);
        sv = (ScrollView) view.findViewById(R.id.sv);

        // requestFeature must come before setContentView; Android throws if it is called after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Match-parent sizing makes the window cover the screen, so ll_root acts as a full-screen
        // backdrop whose clicks hide the keyboard.
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        // initData runs before the adapter exists; this is fine because it only reads the JSON and
        // sets the title. The listeners read mSatisfyAdapter only when events fire.
        initData(type);
        initListener();

        // The adapter needs an Activity for inflation, so it is created only when the context is
        // one. Otherwise the grid has no adapter.
        if (null != mContext && mContext instanceof Activity) {
            mSatisfyAdapter = new SatisfyAdapter((Activity) mContext);
            gv_content.setAdapter(mSatisfyAdapter);
            gv_content.setNumColumns(2);
            //设置行之间的空隙
            gv_content.setVerticalSpacing(ScreenUtils.dpToPxInt(mContext, 7));
            //设置列之间的空隙
            gv_content.setHorizontalSpacing(ScreenUtils.dpToPxInt(mContext, 8));
        }
    }

    private void initData(int type) {
        // A parse failure is only logged; mNpsSurveys stays null, so no survey matches and show()
        // never displays the dialog.
        try {
            Gson gson = new Gson();
            Type typeT = new TypeToken<List<NpsSurvey>>() {
            }.getType();
            mNpsSurveys = gson.fromJson(SpHelper.getString("key_sp_satisfy"), typeT);
        } catch (Exception e) {
            LogUtils.e(TAG, ",,,initData(E):" + e.getMessage());
        }

        if (!CheckUtil.isEmpty(mNpsSurveys)) {

            // The first survey whose type matches wins; any later duplicates are ignored.
            for (NpsSurvey npsSurvey : mNpsSurveys) {
                if (!CheckUtil.isEmpty(npsSurvey)) {
                    if (npsSurvey.getType() == type) {
                        mTypeIsExit = true;
                        mNpsSurvey = npsSurvey;
                        break;
                    }
                }
            }

        }

        if (!CheckUtil.isEmpty(mNpsSurvey)) {
            tv_title.setText(mNpsSurvey.getTitle());
        }
    }

    private void initListener() {


        if (ActivityStack.getStackTop() != null) {

            final View activityRoot = getWindow().getDecorView();
            if (activityRoot == null) {
                LogUtils.d(TAG, ",,,,,activityRoot ==null");
                return;
            } else {
                // Both the Rect and the threshold are created once per listener, so each layout
                // pass reuses them. The threshold is 100dp, roughly 300px at 3x density.
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Rect r = new Rect();
                    private final int visibleThreshold = ScreenUtils.dpToPxInt
                            (AHBaseApplication.getContext(), 100);

                    @Override
                    public void onGlobalLayout() {

                        activityRoot.getWindowVisibleDisplayFrame(r);

                        // The difference between the root height and the visible frame height
                        // estimates the keyboard height. For example, a 2000px root with 1200px
                        // visible gives 800, which exceeds the threshold and counts as open;
                        // status and navigation bars alone stay below it.
                        int heightDiff = Math.abs(activityRoot.getRootView().getHeight() - r.height());

                        LogUtil.d(TAG, ",,,,heightDiff:" + heightDiff +
                                "，，，，RootView().getHeight()：" + activityRoot.getRootView()
                                .getHeight() +
                                "，，，，，，，r.height:" + r.height());
                        final boolean isOpen = heightDiff > visibleThreshold;
                        wasOpened = isOpen;

                        LogUtils.d(TAG, ",,,,onGlobalLayout#isOpen:" + isOpen);

                        if (null != mContext) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sv
                                    .getLayoutParams();
                            // The scroll area shrinks to 100dp while the keyboard is open and
                            // returns to 215dp when it closes, keeping the input and submit button
                            // on screen.
                            layoutParams.height = ScreenUtils.dpToPxInt(mContext, isOpen ? 100 :
                                    215);
                            sv.setLayoutParams(layoutParams);
                        }


                    }
                };
                // Registered only when an Activity is on the stack; otherwise keyboard detection
                // is off and wasOpened stays false.
                activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(listener);


            }


        }


        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wasOpened) {
                    hiddenKeyBoardNew();
                }

            }
        });

        ll_satify_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each star change reveals the bottom section, clears the previous labels, and loads the
        // labels of the star whose index + 1 equals the mark; for example, mark 3.0 matches index
        // 2. Marks are compared as floats, so a mark with no exact match leaves the previous
        // star's state in place.
        starbar_satisfy.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {

                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,,onStarChange:" + mark);
                }

                setBottomVisible();

                if (!CheckUtil.isEmpty(mNpsSurvey) && !CheckUtil.isEmpty(mNpsSurvey.getNpsStars())) {


                    for (NpsStar npsStar : mNpsSurvey.getNpsStars()) {
                        if (!CheckUtil.isEmpty(npsStar)) {
                            if (npsStar.getIndex() + 1 == mark) {

                                mNpsStar = npsStar;
                                mChooseStar = mNpsStar.getIndex();

                                // Clears the old selection before the list is swapped, so labels
                                // chosen under another star are never submitted.
                                setLablesDefault();

                                mNpsLables = mNpsStar.getNpsLables();
                                if (mNpsLables == null) {
                                    mNpsLables = new ArrayList<>();
                                }

                                // More than 8 labels means more than 4 rows at 2 columns. The grid
                                // is then capped at 135dp instead of growing through MyGridView's
                                // unbounded measure.
                                if (mNpsLables.size() > 8) {
                                    ViewGroup.LayoutParams layoutParams = gv_content
                                            .getLayoutParams();
                                    if (null != mContext) {
                                        layoutParams.height = ScreenUtils.dpToPxInt(mContext, 135);
                                    }
                                }
                                tv_tip.setText(mNpsStar.getDesc());

                                mSatisfyAdapter.setList(mNpsLables);

                            }
                        }
                    }

                }

                if (ActivityStack.getStackTop() != null) {
                    LogUtils.d(TAG, ",,,,,setOnStarChangeListener#wasOpened:" + wasOpened);
                    if (wasOpened) {
                        hiddenKeyBoardNew();
                    }
                }


            }
        });

        // The dialog is dismissed and the thank-you toast shown before validation. The toast
        // appears even when nothing is sent because no star was picked.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                if (null != mContext) {
                    AHUIToast.makeTopIconText(mContext, 1, "评价成功", "你的声音,我们的动力", 1);
                }

                if (CheckUtil.isEmpty(mNpsStar)) {
                    LogUtils.d(TAG, ",,,,mNpsStar is null");
                    return;
                }

                if (CheckUtil.isEmpty(mNpsSurvey)) {
                    LogUtils.d(TAG, ",,,,mNpsSurvey is null");
                    return;
                }

                String satisfy = null;

                if (!CheckUtil.isEmpty(et_satisfy.getText())) {
                    satisfy = et_satisfy.getText().toString();

                }

                SatisfySubmitServant mSatisfySubmitServant = new SatisfySubmitServant(); //提交
                // String concatenation turns the numeric ids into request parameters.
                String surveyid = "" + mNpsStar.getSurveyId();
                String typeid = "" + mNpsSurvey.getType();
                String index = String.valueOf(mChooseStar);
                String label_matched_id = null;
                // Joined as, for example, ["A","B"] to "A,B"; it stays null when no label is
                // chosen, and satisfy stays null when the text box is empty.
                if (!CheckUtil.isEmpty(mChooseLable)) {
                    label_matched_id = listToString(mChooseLable, ',');
                }
                mSatisfySubmitServant.requestSubmit(surveyid, typeid, index, label_matched_id
                        , satisfy, mSeriesId, mSpecId, new ResponseListener<Integer>() {
                            @Override
                            public void onReceiveData(Integer result, EDataFrom eDataFrom, Object
                                    o) {
                                if (null != result) {
                                    result.intValue();
                                }
                            }
                        });
            }
        });

        gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guards against a stale position from the adapter's list before reading
                // mNpsLables at the same index.
                if (position >= mSatisfyAdapter.getList().size()) {
                    LogUtil.d(TAG, ",,,,越界");
                    return;
                }


                if (CheckUtil.isEmpty(mNpsLables) || CheckUtil.isEmpty(mNpsLables.get(position))) {
                    LogUtil.d(TAG, ",,,,mNpsLables is null ||mNpsLables.get(position) is null ");
                    return;
                }


                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,setOnItemClickListener:" + position +
                            ",,content:" + mNpsLables.get(position).getLable());
                }

                // isChoose is read before it is flipped below, so the label is added when becoming
                // chosen and removed when becoming unchosen. Removal goes by text and drops the
                // first equal entry.
                if (mNpsLables.get(position).isChoose()) {
                    mChooseLable.remove(mNpsLables.get(position).getLable());
                } else {
                    mChooseLable.add(mNpsLables.get(position).getLable());
                }


                mNpsLables.get(position).setChoose(!mNpsLables.get(position).isChoose());

                mSatisfyAdapter.notifyDataSetChanged();


            }
        });

        // Whenever the app goes to the background while this dialog's Activity was started by an
        // intent whose data URI begins with the scheme checked below, the dialog is dismissed.
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis
                .AppForeBackSwitchListener() {
            @Override
            public void onAppSwitchToForeground() {
                LogUtils.d(TAG, ",,,，，，onAppSwitchToForeground   切前台");
            }

            @Override
            public void onAppSwitchToBackground() {
                LogUtils.d(TAG, ",,,，，，onAppSwitchToBackground   切后台");

                // Both the cast and the intent reads sit inside the try. A context that is not an
                // Activity throws and is silently ignored.
                try {
                    Activity curActivity = (Activity) mContext;
                    Intent intent = curActivity.getIntent();
                    if (intent != null && intent.getData() != null) {
                        String uri = intent.getData().toString();
                        LogUtil.d(TAG, "uri:" + uri);
                        String scheme = intent.getData().getScheme();


                        if (!TextUtils.isEmpty(scheme) && uri.startsWith("autohome://")) {
                            // 被第三方拉起APP
                            LogUtils.d(TAG, ",,,,APP 在后台，第三方调起app  dialog 关闭");
                            dismiss();
                        }

                    }
                } catch (Exception e) {

                }


            }
        });


    }

    /**
     * Focuses the edit text and hides the keyboard using its window token. Before the view is
     * attached there is no token, and nothing happens.
     */
    private void hiddenKeyBoardNew() {
        if (et_satisfy != null) {
            et_satisfy.requestFocus();
            IBinder windowToken = et_satisfy.getWindowToken();
            if (windowToken != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) et_satisfy.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }


    /**
     * Acts only when the Activity has a focused view, because it hides the keyboard through that
     * view's window token.
     */
    private void hideKeyBoard(Activity activity) {

        LogUtils.d(TAG, ",,,hidden_keyboad start activity:" + activity);
        if (null != activity) {
            LogUtils.d(TAG, ",,,hidden_keyboad start activity.getCurrentFocus():" + activity
                    .getCurrentFocus());
        }

        if (null != activity && activity.getCurrentFocus() != null) {
            LogUtils.d(TAG, ",,,hidden_keyboad exe");
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            0);

        }

    }

    /**
     * Runs only when the adapter holds labels. mChooseLable is filled only from those labels, so
     * when the list is empty there is nothing to clear.
     */
    private void setLablesDefault() {

        if (null != mSatisfyAdapter && !CheckUtil.isEmpty(mSatisfyAdapter.getList())) {

            for (NpsLable npsLable : mSatisfyAdapter.getList()) {
                if (!CheckUtil.isEmpty(npsLable)) {
                    npsLable.setChoose(false);
                }
            }

            mSatisfyAdapter.notifyDataSetChanged();

            if (!CheckUtil.isEmpty(mChooseLable)) {
                mChooseLable.clear();
            }

        }
    }

    /**
     * The separator goes between items and never after the last; an empty list yields an empty
     * string.
     */
    private String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Called on every star change, so the tip, grid, text box and submit button appear as soon as
     * any star is picked.
     */
    private void setBottomVisible() {
        sv.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.VISIBLE);
        gv_content.setVisibility(View.VISIBLE);
        et_satisfy.setVisibility(View.VISIBLE);
        bt_submit.setVisibility(View.VISIBLE);
    }


}
