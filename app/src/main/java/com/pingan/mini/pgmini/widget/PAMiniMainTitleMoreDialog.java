/*
 * Shows a full-width dialog pinned to the top of the screen, with a close icon, a title, a
 * subtitle and a grid of menu items drawn by a MenuAdapter subclass. Callers may set the title,
 * subtitle, adapter and listeners before or after the dialog is created. Each setter stores its
 * value in a field and applies it to the view at once if the view exists; otherwise initView
 * applies the stored values when onCreate inflates the layout. Grid taps go through onItemClick,
 * which drops taps on items the adapter marks disabled and forwards the rest to the menu listener.
 */
package com.pingan.mini.pgmini.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can override getLayoutResID, initView and setWindowAttr. closeOnClickListener is
 * protected so that an overriding initView can bind it to its own close view.
 */
public class PAMiniMainTitleMoreDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private ImageView iv_mini_main_more_dialog_close;
    private TextView tv_mini_main_more_dialog_title,tv_rn_mini_main_more_dialog_title_mini;

    private GridView menuGridView;

    protected View.OnClickListener closeOnClickListener;
    private AdapterView.OnItemClickListener menuOnItemClickListener;

    /**
     * The title and subtitle are cached here so that values set before onCreate still reach the
     * TextViews once initView runs.
     */
    private CharSequence title,subTitle;
    private MenuAdapter adapter;

    private static final String JGJ_APP_ID = "YOUR_APP_ID";

    private static final String PAGE_ABOUT = "https://res.example/web/about_mina/index.html#/advice";
    private static final String PAGE_FEEDBACK = "https://res.example/web/about_mina/index.html#/advice";
    private static final String PAGE_TIMEOUT = "http://res.example/web/about_mina/index.html#/timeout";

    public PAMiniMainTitleMoreDialog(Context context) {
        super(context);
    }

    /**
     * When gjgStyle is true this returns a GjgMoreDialog instance; otherwise it returns this base
     * dialog.
     */
    public static PAMiniMainTitleMoreDialog getInstance(Context context, boolean gjgStyle) {
        return gjgStyle ? new GjgMoreDialog(context) : new PAMiniMainTitleMoreDialog(context);
    }

    protected int getLayoutResID() {
        return R.layout.pamini_dialog_mini_page_title_more;
    }

    /**
     * Precondition: the layout from getLayoutResID must contain all four ids, or the first call on
     * a missing view throws a NullPointerException. The adapter may still be null at this point;
     * setAdapter fills it in later.
     */
    protected void initView() {
        iv_mini_main_more_dialog_close = (ImageView) findViewById(R.id.iv_rn_mini_main_more_dialog_close);
        iv_mini_main_more_dialog_close.setOnClickListener(closeOnClickListener);
        tv_mini_main_more_dialog_title = (TextView) findViewById(R.id.tv_rn_mini_main_more_dialog_title);
        tv_mini_main_more_dialog_title.setText(title);
        tv_rn_mini_main_more_dialog_title_mini = (TextView) findViewById(R.id.tv_rn_mini_main_more_dialog_title_mini);
        tv_rn_mini_main_more_dialog_title_mini.setText(subTitle);

        menuGridView = (GridView) findViewById(R.id.menuGridView);
        menuGridView.setAdapter(adapter);
        menuGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because findViewById only searches the
        // installed content.
        setContentView(getLayoutResID());
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on disabled items are swallowed, so the listener never sees them. For example,
        // after setItemEnable(2, false), a tap at position 2 returns here. With no adapter set,
        // every tap is forwarded.
        if (adapter != null && !adapter.getItemEnable(position)) return;

        if (menuOnItemClickListener != null) {
            menuOnItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Before onCreate the adapter is only stored; after it, the adapter is pushed straight to the
     * live grid.
     */
    public void setAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
        if(menuGridView != null) {
            menuGridView.setAdapter(adapter);
        }
    }

    public void setCloseOnClickListener(View.OnClickListener closeOnClickListener) {
        this.closeOnClickListener = closeOnClickListener;
        if(iv_mini_main_more_dialog_close != null) {
            iv_mini_main_more_dialog_close.setOnClickListener(closeOnClickListener);
        }
    }

    /**
     * No view needs updating, because onItemClick reads this field at the moment of each tap.
     */
    public void setMenuOnItemClickListener(AdapterView.OnItemClickListener menuOnItemClickListener) {
        this.menuOnItemClickListener = menuOnItemClickListener;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        if(tv_rn_mini_main_more_dialog_title_mini != null) {
            tv_rn_mini_main_more_dialog_title_mini.setText(subTitle);
        }
    }

    /**
     * This does not call super, so the text goes only to the custom title TextView and never to
     * AlertDialog's built-in title area.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if(tv_mini_main_more_dialog_title != null) {
            tv_mini_main_more_dialog_title.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource through the context and then follows the CharSequence path
        // above.
        setTitle(getContext().getText(titleId));
    }

    /**
     * Needs a live window, which is why show() calls this only after super.show(). The edited
     * params reach the window only through the final setAttributes call.
     */
    protected void setWindowAttr() {
        WindowManager.LayoutParams wmLayoutParams = this.getWindow().getAttributes();
        if (wmLayoutParams == null) {
            return;
        }
        //设置窗口位置在顶部
        wmLayoutParams.gravity = Gravity.TOP;
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.horizontalMargin = 0.0f;
        // The white background and zero padding on the decor view let the content run edge to edge
        // across the width set above.
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        this.getWindow().getDecorView().setPadding(0,0,0,0);

        this.getWindow().setAttributes(wmLayoutParams);
    }

    @Override
    public void show() {
        super.show();
        setWindowAttr();
    }

    /**
     * A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
     * Enabled flags are keyed by position, not by item, so if the data is reordered the flags stay
     * with the old positions.
     */
    public static abstract class MenuAdapter<T> extends BaseAdapter {

        private List<T> data;
        private SparseBooleanArray enableMap;

        public MenuAdapter(List<T> data) {
            this.data = data == null ? new ArrayList<T>() : data;
            enableMap = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        public boolean getItemEnable(int position) {
            // Positions that were never set default to enabled.
            return enableMap.get(position, true);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItemEnable(int position, boolean enable) {
            enableMap.put(position, enable);
            // notifyDataSetChanged makes the grid rebind its views, so the label's enabled state
            // in getView reflects the new flag.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            // Uses the view-holder pattern: it inflates and tags a holder only when no recycled
            // view is supplied, and otherwise reuses the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.__pamini_item_more_dialog_menu, parent, false);
                holder = new MenuViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.menuImageView);
                holder.label = (TextView) convertView.findViewById(R.id.menuTextView);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }

            setupMenuItem(position, data.get(position), holder.icon, holder.label);
            final boolean enable = enableMap.get(position, true);
            // The label's enabled state is set after setupMenuItem, so it overrides any enabled
            // state the subclass set on the label.
            holder.label.setEnabled(enable);

            // The runnable is posted to the icon's message queue, so it runs after this bind
            // returns rather than during getView.
            holder.icon.post(new MenuItemRunnable(this, holder, enable));

            return convertView;
        }

        /**
         * 自定义控件内容
         */
        protected abstract void setupMenuItem(int position, T item, ImageView icon, TextView label);

        static class MenuViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}
