package com.calbedor.videodlna.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.common.player.ui.VideoPlayerBaseActivity;

/**
 * 投屏帮助: what to check when no TV shows up in the screen projection search. Opened from the
 * discovery page's help button, in the same orientation as that page (KEY_ORIENTATION: 0
 * portrait, 1 reverse landscape, 3 landscape).
 */
public class DlNAHelpActivty extends VideoPlayerBaseActivity {

    /**
     * The same extra as ScreenProjectionDiscoveryActivity.KEY_ORIENTATION.
     */
    public static final String KEY_ORIENTATION = "KEY_ORIENTATION";

    static final String[] HELP = {
            "1. 请确认手机和电视（或盒子）连接在同一个 Wi-Fi 网络下。",
            "2. 请确认电视已开机，并已打开支持投屏（DLNA）的应用，例如电视自带的投屏功能或乐播投屏。",
            "3. 部分路由器开启了“AP 隔离”，会导致设备之间无法发现，请在路由器设置中关闭。",
            "4. 如仍搜索不到设备，可尝试重启电视、路由器或重新打开 Wi-Fi 后再次搜索。",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        switchScreenOrientation(getIntent().getIntExtra(KEY_ORIENTATION, -1));
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
    }

    private View buildContent() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, pad, 0);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.parseColor("#3C7CF0"));
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText("投屏帮助");
        title.setTextColor(Color.parseColor("#111E36"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        ScrollView scroll = new ScrollView(this);
        LinearLayout items = new LinearLayout(this);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setPadding(pad, pad, pad, pad);
        for (String line : HELP) {
            TextView text = new TextView(this);
            text.setText(line);
            text.setTextColor(Color.parseColor("#464E61"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setLineSpacing(dp(4), 1f);
            text.setPadding(0, 0, 0, pad);
            items.addView(text);
        }
        scroll.addView(items);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void switchScreenOrientation(int orientation) {
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }
}
