/*
 * Binds notice entities to rows that show content text, elapsed time and a rounded icon with a
 * default image. Tapping a row reports the click by category, uploads a read mark through
 * AHIMSocketUtil, then opens the entity's scheme URL if one is set. setData replaces the whole
 * list and triggers a full refresh. The constructor converts a 6dp corner radius to pixels once,
 * and every bind reuses it.
 */
package com.calbedor.mainlib.business.ui.notice.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.AHPopNoticePvUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.notice.entity.AHPopNoticeEntity;
import com.calbedor.mainlib.utils.im.AHIMSocketUtil;
import com.calbedor.uikit.picture.view.imageview.AHDisplayOptions;
import com.calbedor.uikit.picture.view.imageview.AHPictureView;
import com.calbedor.uikit.picture.view.imageview.AHRoundingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表adapter
 */
public class AHNoticeListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<AHPopNoticeEntity> list = new ArrayList<>();

    private Context mContext;
    private float radius ;

    public AHNoticeListItemAdapter(Context context){
        this.mContext = context;
        radius = ScreenUtils.dpToPxInt(context, 6);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout_* attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ahlib_pop_notice_item, null);
        return new NoticeItemViewHolder(view);
    }

    public void setData(List<AHPopNoticeEntity> list){
        // Keeps the caller's list reference rather than a copy; null becomes an empty list so
        // getItemCount and onBindViewHolder never see null.
        this.list = (list == null) ? new ArrayList<AHPopNoticeEntity>() : list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates NoticeItemViewHolder, so this check passes for
        // every bound row.
        if (holder instanceof NoticeItemViewHolder){
            NoticeItemViewHolder mHolder = (NoticeItemViewHolder)holder;
            final AHPopNoticeEntity entity = list.get(position);
            // Removes every occurrence of that one character from the content; getContent must not
            // be null, because replace runs before setText's empty check.
            setText(mHolder.title,entity.getContent().replace("\u32a3",""));
            setText(mHolder.time,entity.getElapsedTime());

            //设置圆角和默认图
            AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(mContext.getResources());
            // New display options are built on each bind, using the radius precomputed in the
            // constructor.
            displayOptions.setRoundingParams(AHRoundingParams.fromCornersRadius(radius));
            displayOptions.setPlaceholderImage(R.drawable.ahlib_notice_default_icon);
            // The same default icon is shown while loading and when loading fails.
            displayOptions.setFailureImage(R.drawable.ahlib_notice_default_icon);
            mHolder.photo.setDisplayOptions(displayOptions);
            mHolder.photo.setPictureUrl(entity.getIcon());

            // A new listener is set on every bind, replacing the one left by a recycled row, so a
            // tap always uses this position's entity.
            mHolder.reRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click reporting and the read upload happen before the URL check, so they run
                    // even for notices with no link.
                    AHPopNoticePvUtil.getInstance().reportNoticeListItemClick(entity.getMsgCategory());
                    AHIMSocketUtil.getInstance().uploadPopMsgRead(mContext, entity);

                    String schemeUrl = entity.getSchemeUrl();
                    if (TextUtils.isEmpty(schemeUrl)) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The intent carries only the parsed URI as its data, with no explicit
                    // component.
                    intent.setData(Uri.parse(schemeUrl));
                    IntentHelper.invokeActivity(mContext,intent);
                }
            });
        }
    }

    /**
     * 设置文本信息
     * @param textView
     * @param content
     */
    private void setText(TextView textView,String content){
        // Null and "" both clear the view, so a recycled row never keeps the previous notice's
        // text.
        if (TextUtils.isEmpty(content)){
            textView.setText("");
        }else {
            textView.setText(content);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row root, icon and two text views once, so binding skips repeated lookups.
     */
    class NoticeItemViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout reRoot;
        private AHPictureView photo;
        private TextView title;
        private TextView time;

        public NoticeItemViewHolder(View itemView) {
            super(itemView);

            reRoot = (RelativeLayout) itemView.findViewById(R.id.re_notice_item);
            photo = (AHPictureView) itemView.findViewById(R.id.img_item_photo);
            title = (TextView) itemView.findViewById(R.id.tv_item_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
