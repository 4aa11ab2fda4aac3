/*
 * Shows an overlay in which the user previews a bitmap under one of sixteen colour matrices and
 * then confirms or cancels. initView inflates the layout, builds the filter list and the
 * horizontal thumbnail strip, and leaves the overlay hidden. show makes it visible, loads the
 * bitmap with the original matrix and slides the bottom panel up. Tapping a thumbnail stores
 * selectIndex, applies that matrix to fImage and reports the result to the listener. Confirm or
 * cancel notifies the listener and calls hide, which slides the panel down, hides the overlay and
 * resets the selection to the first entry. beenList, selectIndex, itemBitmap and listener are
 * shared by the outer view and the adapter.
 */
package com.calbedor.mainlib.business.view.colorfilter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.colorfilter.bean.FilterBean;
import com.calbedor.mainlib.business.view.colorfilter.constant.ColorMatrixValue;
import com.calbedor.mainlib.business.view.colorfilter.filter.FilterItemView;
import com.calbedor.mainlib.business.view.colorfilter.inf.ColorFilterListener;
import com.calbedor.mainlib.business.view.colorfilter.util.RecyclerViewSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AHColorFilterView extends RelativeLayout implements View.OnClickListener {


    private final static String TAG = AHColorFilterView.class.getSimpleName();
    private Context context;
    private View rootView;
    private RelativeLayout reHeader;
    private AHFilterImageView fImage;
    private RecyclerView matrixSelect;
    public List<FilterBean> beenList = new ArrayList<>();
    /**
     * Adapter position of the highlighted filter; 0 is the first entry, which the hide animation
     * restores when it ends.
     */
    private int selectIndex = 0;
    private ColorFilterAdapter adapter;
    private RelativeLayout reBottom;
    /**
     * The bitmap last passed to show; cleared when the hide animation ends.
     */
    private Bitmap bitmap;
    /**
     * One source bitmap drawn by every thumbnail, each with its own matrix.
     */
    public Bitmap itemBitmap;
    private ColorFilterListener listener;
    private View transparentArea;
    //点击透明区域时是否隐藏
    private boolean isClickTransparentAreaHide;


    public AHColorFilterView(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    public AHColorFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }


    /**
     * Both constructors run this, so each instance inflates its own layout and decodes its own
     * thumbnail resource.
     */
    public void initView(Context activity) {
        this.context = activity;

        rootView = LayoutInflater.from(context).inflate(R.layout.activity_color_filter, null);
        reHeader = rootView.findViewById(R.id.re_header);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        TextView tv_ensure = rootView.findViewById(R.id.tv_ensure);
        fImage = rootView.findViewById(R.id.fImage);
        reBottom = rootView.findViewById(R.id.re_bottom_color_filter);
        matrixSelect = rootView.findViewById(R.id.matrixSelect);
        transparentArea = rootView.findViewById(R.id.view_transparent);

        // Decoded before the adapter is created, because bindItemView draws this bitmap on every
        // item.
        itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ahlib_orginal);
        // beenList must be filled before the adapter is attached, because getItemCount reads its
        // size.
        getFilterDatas();
        //设置Recyclerview 横向排列
        matrixSelect.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        HashMap<String, Integer> map = new HashMap<>();
        map.put("right_decoration", 15);
        RecyclerViewSpacesItemDecoration recyclerViewSpacesItemDecoration = new RecyclerViewSpacesItemDecoration(map);
        matrixSelect.addItemDecoration(recyclerViewSpacesItemDecoration);
        adapter = new ColorFilterAdapter();
        matrixSelect.setAdapter(adapter);
        tv_cancel.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);
        transparentArea.setOnClickListener(this);
        reBottom.setOnClickListener(this);
        // Hidden until show is called, so the host sees nothing while no filter session is open.
        rootView.setVisibility(GONE);
        this.addView(rootView);
    }


    /**
     * Makes the overlay visible first so that the upward slide of the bottom panel can be seen,
     * then loads the bitmap with the original matrix.
     */
    public void show(Context context, Bitmap bitmap) {
        rootView.setVisibility(VISIBLE);
        this.setImageBitmap(bitmap);
        toTopAnimal();
    }

    public void setHeaderBarHeight(int dptPxHeight) {
        // The new params replace the header's current ones: width becomes MATCH_PARENT, and any
        // RelativeLayout rules set on the header in XML are not carried over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dptPxHeight);
        reHeader.setLayoutParams(layoutParams);
    }

    /**
     * When this is false, taps on the transparent area do nothing; the field starts as false.
     */
    public void setClickTransparentAreaHide(boolean isHide) {
        this.isClickTransparentAreaHide = isHide;
    }

    public void setHeaderBarVisible(boolean isVisible) {
        reHeader.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public RelativeLayout getHeaderView() {
        return reHeader;
    }

    //图片设置原始矩阵
    private void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fImage.setImageBitmap(bitmap);

        // Resetting to the original matrix means a new bitmap never starts with the last selected
        // filter; selectIndex is reset separately when hide finishes.
        fImage.setFloat(ColorMatrixValue.colorMatrixYuanTu);

    }

    /**
     * Returns at once. The overlay stays visible for the 200 ms slide and is hidden only in the
     * animation's end callback.
     */
    public void hide() {
        toBottomAnimal();
    }

    //获取滤镜数据
    public void getFilterDatas() {
        // Cleared first, so repeated calls rebuild the list instead of appending to it. List order
        // is thumbnail order, and index 0 must stay the original matrix: hide resets selectIndex
        // to 0, while show applies colorMatrixYuanTu directly.
        beenList.clear();
        beenList.add(new FilterBean("原图", ColorMatrixValue.colorMatrixYuanTu));//origin
        beenList.add(new FilterBean("LOMO", ColorMatrixValue.colorMatrixLoMo));
        beenList.add(new FilterBean("森系", ColorMatrixValue.colorMatrixGeTe));
        beenList.add(new FilterBean("淡雅", ColorMatrixValue.colorMatrixDanYa));
        beenList.add(new FilterBean("反色", ColorMatrixValue.colorMatrixFanSe));
        beenList.add(new FilterBean("法式", ColorMatrixValue.colorMatrixLangMan));
        beenList.add(new FilterBean("海洋", ColorMatrixValue.colorMatrixLanDiao));
        beenList.add(new FilterBean("怀旧", ColorMatrixValue.colorMatrixHeiBai));
        beenList.add(new FilterBean("迷雾", ColorMatrixValue.colorMatrixFuGu));
        beenList.add(new FilterBean("灰度", ColorMatrixValue.colorMatrixHuiDu));
        beenList.add(new FilterBean("梦幻", ColorMatrixValue.colorMatrixMengHuan));
        beenList.add(new FilterBean("奶白", ColorMatrixValue.colorMatrixGuangYun));
        beenList.add(new FilterBean("强烈", ColorMatrixValue.colorMatrixRuiSe));
        beenList.add(new FilterBean("青柠", ColorMatrixValue.colorMatrixQingNing));
        beenList.add(new FilterBean("温柔", ColorMatrixValue.colorMatrixJiuHong));
        beenList.add(new FilterBean("夜色", ColorMatrixValue.colorMatrixYeSe));
    }


    @Override
    public void onClick(View view) {
        // Cancel and confirm both notify the listener before hiding, so the callback runs while
        // the current selection is still in place.
        if (view.getId() == R.id.tv_cancel) {
            if (this.listener != null) {
                this.listener.onCancel();
            }
            hide();
        } else if (view.getId() == R.id.tv_ensure) {
            if (this.listener != null) {
                // Reports what fImage produces for the current matrix, not the bitmap that was
                // passed to show.
                this.listener.onSuccess(fImage.getChangeBitmap());
            }
            hide();
        } else if (view.getId() == R.id.view_transparent) {
            // A tap here closes the overlay only after setClickTransparentAreaHide(true), and it
            // makes no listener callback.
            if (isClickTransparentAreaHide) {
                this.hide();
            }
        } else if (view.getId() == R.id.re_bottom_color_filter) {
        }
    }

    public void setListener(ColorFilterListener listener) {
        this.listener = listener;
    }


    //Recyclerview适配器
    public class ColorFilterAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the item's XML layout params
            // apply and RecyclerView adds the view itself.
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.ahlib_item_color_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return beenList.size();
        }

        public void bindItemView(ItemViewHolder holder, int position) {
            FilterBean bean = beenList.get(position);
            // Every thumbnail shares itemBitmap and differs only in the matrix applied to it.
            holder.itemImg.setImageBitmap(itemBitmap);
            holder.itemImg.setFloat(bean.getFilterFloats());
            holder.itemText.setText(bean.getName());

            // Only the item at selectIndex gets the highlight drawable and blue text. Every other
            // item is reset explicitly, because holders are reused across positions.
            if (position == selectIndex) {
                holder.frameLayout.setBackgroundResource(R.drawable.ahlib_filter_item);
                holder.itemText.setTextColor(Color.parseColor("#0055ff"));
            } else {
                holder.frameLayout.setBackgroundResource(0);
                holder.itemText.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private FilterItemView itemImg;
            private TextView itemText;
            private RelativeLayout frameLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemImg = itemView.findViewById(R.id.itemImg);
                frameLayout = itemView.findViewById(R.id.itemContent);
                itemText = itemView.findViewById(R.id.itemName);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is negative (NO_POSITION) while the holder has no
                        // valid position, and such clicks are ignored.
                        int pos = getAdapterPosition();

                        if (pos >= 0) {
                            itemView.setBackgroundResource(R.drawable.ahlib_filter_item);
                            // selectIndex and the matrix are set before onSelect, so the listener
                            // gets the bitmap with this filter applied. The full rebind afterwards
                            // moves the highlight from the old item to this one.
                            selectIndex = pos;
                            FilterBean bean = beenList.get(pos);
                            //赋值
                            fImage.setFloat(bean.getFilterFloats());
                            //补上当前的bitmap
                            if (listener != null) {
                                listener.onSelect(fImage.getChangeBitmap());
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }
    }


    public void toTopAnimal() {
        // Slides the bottom panel from 50 dp below its resting place up to 0 over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(reBottom, "translationY", ScreenUtils.dpToPx(context, 50), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(objectAnimator);
        animatorSet.start();
    }

    public void toBottomAnimal() {
        // The mirror of toTopAnimal: the panel moves from 0 down to 50 dp over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(reBottom, "translationY", 0, ScreenUtils.dpToPx(context, 50));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(objectAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(TAG, "--------------->START");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // All cleanup waits for the slide to finish. The overlay is then hidden and the
                // strip is scrolled back to a highlighted first entry, ready for the next show.
                rootView.setVisibility(GONE);
                //重置
                selectIndex = 0;
                matrixSelect.scrollToPosition(0);
                adapter.notifyDataSetChanged();
                bitmap = null;
                LogUtils.d(TAG, "--------------->END");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
