/*
 * Fragment that lists the favorite window entries from SpUtil and opens the tapped entry's schema.
 * Its lifecycle callbacks build AspectJ join points and hand them to VisitPathTracer, and
 * onCreateView lets AHUIInjector's around advice produce the view. The advice runs a
 * FragmentViewClosure, which calls createFragmentView to inflate the layout and wire the list in
 * initView. Data is reloaded from storage in onResume, and in setUserVisibleHint when the
 * shouldUpdated flag allows it. A tap launches the entry and finishes the host activity. A removal
 * either finishes the activity, when all four stored lists are empty, or shows the empty-state
 * layout.
 */
package com.calbedor.floatingball.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.ui.adapter.FloatBrowserListAdapter;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.PVUtils;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.uianalysis.AHUIInjector;
import com.calbedor.uikit.loading.AHUILoadingView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AHFloatBrowserFragment extends AHFloatBaseFragment {

    /**
     * Built once in the static initializer and reused on every lifecycle call, so each call only
     * creates the dynamic join point.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onCreateViewJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;

    private AHUILoadingView errorLayout;
    private AHRefreshableListView listView;
    private FloatBrowserListAdapter listAdapter;
    /**
     * Starts false and is cleared by every initData call; setUserVisibleHint sets it when it does
     * not reload.
     */
    private boolean shouldUpdated = false;
    private ClickUtil clickUtil;

    static {
        initJoinPoints();
    }

    // 为页面埋点准备切点描述
    private static void initJoinPoints() {
        Factory factory = new Factory("AHFloatBrowserFragment.java", AHFloatBrowserFragment.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.floatingball.ui.fragment.AHFloatBrowserFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 47);
        onCreateViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.calbedor.floatingball.ui.fragment.AHFloatBrowserFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 52);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.floatingball.ui.fragment.AHFloatBrowserFragment",
                "", "", "", "void"), 59);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The tracer is notified before super.onCreate runs, so it sees the creation before
            // the base fragment does.
            JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
            super.onCreate(savedInstanceState);
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged, checked exceptions included,
            // without wrapping it or declaring it.
            throw rethrow(thrown);
        }
    }


    /**
     * Static, with the fragment passed in explicitly, so FragmentViewClosure can call it from the
     * state array it holds.
     */
    static final View createFragmentView(AHFloatBrowserFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View v = inflater.inflate(R.layout.fragment_float_favorite, container, false);
        fragment.initView(v);
        return v;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateViewJoinPoint, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            AHUIInjector injector = AHUIInjector.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, point};
            // The view exists only if the injector's around advice runs the closure; whatever the
            // advice returns becomes this fragment's view.
            return injector.aroundAllFragmentCreateView(new FragmentViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }



    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(onResumeJoinPoint, this, this);
            VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
            super.onResume();
            // Runs after super.onResume, so the list is reloaded from storage every time the
            // fragment resumes.
            initData();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A reload happens only when the fragment becomes visible after an earlier call has set
        // the flag. For example, hint(false) sets the flag, then hint(true) calls initData, which
        // clears it. A hint(true) with the flag clear only sets the flag.
        if (isVisibleToUser && shouldUpdated) {
            initData();
        } else {
            shouldUpdated = true;
        }
    }


    private void initView(View v) {

        clickUtil = new ClickUtil();

        listView = (AHRefreshableListView) v.findViewById(R.id.list_view);
        errorLayout = (AHUILoadingView) v.findViewById(R.id.error_layout);
        // Hidden at first; the remove listener shows it once the favorites list becomes empty.
        errorLayout.setVisibility(View.GONE);

        // The list only shows what is in storage, so pull-to-refresh and load-more are turned off.
        listView.setPullRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap within 400 ms of the previous one is ignored, so one entry cannot be
                // launched twice.
                if (clickUtil.isFastDoubleClick(400L)) {
                    return;
                }
                startBrowserActivity(position);
                getActivity().finish();

                // The topic id is read from the adapter, not the activity, so it is still
                // available after finish has been called.
                PVUtils.floatBrowserItemClickEvent(getTopiceId(position));
            }
        });


        listAdapter = new FloatBrowserListAdapter(getActivity(), new FloatBrowserListAdapter.RemoveListener() {
            @Override
            public void onRemove() {
                // All four stored lists are read again after each removal. The activity is closed
                // only when every one is empty. Otherwise an empty favorites list shows the error
                // layout.
                List<FloatWindowInfo> list_notice = SpUtil.getNoticeWindowInfos();
                List<FloatWindowInfo> list_car = SpUtil.getCarWindowInfos();
                List<FloatWindowInfo> list_chat = SpUtil.getChatWindowInfos();
                List<FloatWindowInfo> list_float = SpUtil.getFavoriteWindowInfos();
                if (list_notice.isEmpty() && list_car.isEmpty() && list_chat.isEmpty() && list_float.isEmpty()) {
                    getActivity().finish();
                    return;
                }

                if (list_float.isEmpty()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setLoadingType(3);
                }
            }
        });
        listView.setAdapter(listAdapter);

    }



    private void initData() {
        shouldUpdated = false;
        // Storage is read and the flag cleared even if the adapter does not exist yet, that is,
        // before onCreateView has run.
        List<FloatWindowInfo> list = SpUtil.getFavoriteWindowInfos();
        if (null == listAdapter) {
            return;
        }
        listAdapter.setList(list);
    }


    // 启动浏览器
    private void startBrowserActivity(int index) {
        if (listAdapter == null) {
            L.e("==> startBrowserActivity listAdapter is null, return");
            return;
        }

        FloatWindowInfo windowInfo = (FloatWindowInfo) listAdapter.getItem(index);
        if (windowInfo == null) {
            L.e("==> startBrowserActivity windowInfo is null, return");
            return;
        }

        String schema = windowInfo.getSchema();
        String extra = windowInfo.getExtra();
        if (TextUtils.isEmpty(schema)) {
            L.e("==> startBrowserActivity schema is null, return");
            return;
        }

        // 非sdk内的scheme，encode处理。
        if (schema.startsWith("http://") || schema.startsWith("https://")) {
            try {
                schema = URLEncoder.encode(schema, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            schema = AHFloatingBall.sAppScheme + "insidebrowser?url=" + schema;

        }

        Activity activity = getActivity();
        if (activity == null) {
            L.e("==> startBrowserActivity activity is null, return");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(schema));
        // Needed because the intent may leave this task; the caller also finishes the activity
        // right after this method returns.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The total stored count is always attached, and "extra" is attached only when it is
        // non-empty.
        int count = SpUtil.getWindowInfosCount();
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("extra", extra);
        }
        intent.putExtra("count", count);


        // The intent is started only if some activity resolves it; otherwise nothing launches,
        // though the caller still finishes the activity.
        if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            IntentHelper.invokeActivity(activity, intent);
        }
    }



    // 读取点击项 schema 中的 topicid
    private String getTopiceId(int index) {
        if (listAdapter == null) {
            L.e("==> startBrowserActivity listAdapter is null, return");
            return "";
        }

        FloatWindowInfo windowInfo = (FloatWindowInfo) listAdapter.getItem(index);
        if (windowInfo == null) {
            L.e("==> startBrowserActivity windowInfo is null, return");
            return "";
        }

        String schema = windowInfo.getSchema();
        if (TextUtils.isEmpty(schema)) {
            L.e("==> startBrowserActivity schema is null, return");
            return "";
        }

        // Returns null when the schema has no topicid query parameter; the empty string is
        // returned only for the earlier failures.
        String topiceId = Uri.parse(schema).getQueryParameter("topicid");
        return topiceId;


    }

    // 原样抛出捕获的异常，不需要声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so a checked Throwable gets past
        // without a throws clause. The RuntimeException return type lets callers write "throw
        // rethrow(...)" so that every branch ends in a throw.
        throw (T) thrown;
    }

}
