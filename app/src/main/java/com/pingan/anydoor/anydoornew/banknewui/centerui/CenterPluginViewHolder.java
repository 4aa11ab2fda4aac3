/*
 * Renders one centre-grid cell from a PluginModel2 and wires its tap to the PluginClickListener.
 * bind sizes the cell, letting the first position span several columns. It then switches between
 * the normal icon-and-title layout and a four-image grid for TOOL items, and styles corners,
 * border and shadow by type. Next it sets the texts, loads the icon and, for COMMON items, an
 * animated marketing image. Image loads are asynchronous: their callbacks post view changes back
 * to the views, and below API 21 they round the bitmaps on the thread pool, since view outline
 * clipping needs API 21. Most per-type views are reset on each bind because a holder can be bound
 * again.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.anydoornew.R;
import com.pingan.anydoor.anydoorui.nativeui.utils.ColorTools;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.ClickThrottle;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.common.view.AnyShadowView;
import com.pingan.anydoor.sdk.common.view.BitmapFilletUtils;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中间区域插件条目的 ViewHolder
 */
public class CenterPluginViewHolder extends RecyclerView.ViewHolder {
    private View itemLayout;
    private ImageView iconImage;
    private View iconForeground;
    private ImageView marketingImage;
    private TextView titleView;
    private TextView detailView;
    private View guideView;
    private PluginClickListener clickListener;
    private ViewGroup itemContainer;
    private AnyShadowView shadowView;
    private View toolGridLayout; //自定义种类的Tool类型对应的布局
    private ImageView toolImage1, toolImage2, toolImage3, toolImage4;
    /**
     * Rebuilt in fixed order on each TOOL bind, so index i holds toolImage(i+1); the load
     * callbacks read it by index.
     */
    List<ImageView> toolImageViews;

    public CenterPluginViewHolder(ViewGroup itemParent, PluginClickListener clickListener) {
        super(itemParent);
        this.itemContainer = itemParent;
        itemLayout = itemParent.findViewById(R.id.rym_anydoor_center_itme_rl);
        shadowView = (AnyShadowView) itemParent.findViewById(R.id.rym_bk_center_item_shadow);
        iconImage = (ImageView) itemParent.findViewById(R.id.rym_bk_center_image);
        iconForeground = itemParent.findViewById(R.id.rym_bk_center_image_fg);
        marketingImage = (ImageView) itemParent.findViewById(R.id.rym_bk_center_image_marketing);
        titleView = (TextView) itemParent.findViewById(R.id.rym_bk_center_item_title);
        detailView = (TextView) itemParent.findViewById(R.id.rym_bk_item_title_detail);
        //自定义种类的Tool类型对应的布局的控件
        toolGridLayout = itemParent.findViewById(R.id.rym_bk_center_image_grid_layout);
        toolImage1 = (ImageView) itemParent.findViewById(R.id.rym_bk_center_image_item1);
        toolImage2 = (ImageView) itemParent.findViewById(R.id.rym_bk_center_image_item2);
        toolImage3 = (ImageView) itemParent.findViewById(R.id.rym_bk_center_image_item3);
        toolImage4 = (ImageView) itemParent.findViewById(R.id.rym_bk_center_image_item4);
        this.clickListener = clickListener;
        // Shadow settings are fixed once per holder; bind changes only the shadow's size and
        // visibility.
        shadowView.setConfig(Color.parseColor("#1A000000"), ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext(), 4.0f), 40, 4352, 256, 4368);
        // Detail text is drawn at 40% opacity on top of any colour set in bind.
        detailView.setAlpha(0.4f);
    }

    /**
     * Does nothing for a null plugin. Runs in this order: cell size, visibility by type, shadow,
     * texts, icon, click handler, marketing image.
     */
    public void bind(final PluginModel2 plugin, final int position) {
        if (plugin == null) {
            return;
        }
        if (itemContainer == null) {
            return;
        }
        int paddingH = ScreenAdapter.getInstance().getMarginSmall();
        Logger.d("Data ---View", "newCenterPlugin.paddingH=" + paddingH);

        int itemWidth = ScreenAdapter.getInstance().getItemWidth();
        RecyclerView.LayoutParams containerParams = (RecyclerView.LayoutParams) itemContainer.getLayoutParams();

        // Parsed for every item but used only for the width of position 0. An empty or unparsable
        // colSpan means 1, and the value is not clamped here.
        int spanCount = 1;
        try {
            String span = plugin.colSpan;
            if (!TextUtils.isEmpty(span)) {
                spanCount = Integer.parseInt(span);
            }
        } catch (Exception t) {

        }

        Logger.d("Data ---View", "newCenterPlugin.pluginUid=" + plugin.toString());
        containerParams.leftMargin = paddingH;

        // The cell's height equals the item width, and the spare height of a grid unit is split
        // evenly above and below. Example: a 120 px grid unit and a 100 px item width give 10 px
        // top and bottom margins.
        containerParams.height = itemWidth;
        containerParams.bottomMargin = (ScreenAdapter.getInstance().getGridUnit() - itemWidth) / 2;
        containerParams.topMargin = containerParams.bottomMargin;

        // GUIDE items skip the type styling and width setup and keep the width already in their
        // layout params.
        if (!"GUIDE".equalsIgnoreCase(plugin.type)) {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
            iconImage.setVisibility(View.VISIBLE);
            ViewTools.setBackgroundCompat(iconImage, null);
            // Items of type "null" get no outline, border or shadow; every other type gets rounded
            // corners of the cached spacing size.
            if (!"null".equalsIgnoreCase(plugin.type)) {
                ViewTools.setRoundRectOutlineWithAlpha(itemContainer, 2.0f, ScreenAdapter.getInstance().getCachedSpacing(), 1, 2);
                int corner = ScreenAdapter.getInstance().getCachedSpacing(); // 圆角尺寸

                ViewTools.setClipRoundRectOutline(iconImage, corner);
                ViewTools.setClipRoundRectOutline(marketingImage, corner);

                // From API 21 the foreground view draws a rounded border with a translucent black
                // stroke over the icon; below 21 it is hidden.
                if (Build.VERSION.SDK_INT >= 21) {
                    iconForeground.setVisibility(View.VISIBLE);
                    float cr = corner;
                    float[] conorderRadius = new float[]{cr, cr, cr, cr, cr, cr, cr, cr};
                    GradientDrawable borderDrawable = ViewTools.createStrokedRoundRectDrawable(Color.TRANSPARENT, conorderRadius, 255, 1, Color.parseColor("#33000000"));
                    ViewTools.setBackgroundCompat(iconForeground, borderDrawable);
                } else {
                    iconForeground.setVisibility(View.GONE);
                }

                shadowView.setVisibility(View.VISIBLE);
            } else {
                iconForeground.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
            //自定义种类的Tool类型的特殊布局
            if ("TOOL".equalsIgnoreCase(plugin.type)) {
                itemLayout.setVisibility(View.GONE);
                toolGridLayout.setVisibility(View.VISIBLE);
                // All four images are cleared before reloading, so a rebound holder never shows
                // the previous item's tool images.
                if (toolImageViews == null) {
                    toolImageViews = new ArrayList<>();
                } else {
                    toolImageViews.clear();
                }
                toolImage1.setImageDrawable(null);
                toolImage2.setImageDrawable(null);
                toolImage3.setImageDrawable(null);
                toolImage4.setImageDrawable(null);
                toolImageViews.add(toolImage1);
                toolImageViews.add(toolImage2);
                toolImageViews.add(toolImage3);
                toolImageViews.add(toolImage4);
                bindToolImages(plugin);
            } else {
                itemLayout.setVisibility(View.VISIBLE);
                toolGridLayout.setVisibility(View.GONE);
            }

            // Position 0 spans spanCount columns plus the gaps between them. Example: a 100 px
            // item width, 10 px small margin and spanCount 2 give 100*2 + 10*1 = 210 px. Every
            // other position is one item wide.
            if (position == 0) {
                int fullWidth = itemWidth * spanCount;
                int margin = paddingH * (spanCount - 1);
                containerParams.width = fullWidth + margin;
            } else containerParams.width = itemWidth;
            containerParams.rightMargin = 0;
        }

        itemContainer.setLayoutParams(containerParams);
        //shadow
        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        // The shadow is 4 dp larger than the cell in each direction. It uses the width just
        // computed, or the unchanged width for GUIDE items.
        final int shadowPadding = ViewTools.dpToPx(PAAnydoorInternal.getInstance().getContext(), 4.0f);
        shadowParams.width = containerParams.width + shadowPadding;
        shadowParams.height = itemWidth + shadowPadding;
        shadowView.setLayoutParams(shadowParams);

        bindTexts(plugin);

        // Colours change only when given, so an item without one keeps the colour already on the
        // view.
        if (!TextUtils.isEmpty(plugin.detailColor)) {
            detailView.setTextColor(ColorTools.parseRGBColor(plugin.detailColor));
        }
        if (!TextUtils.isEmpty(plugin.titleColor)) {
            Logger.d("Data ---View", "titleColor=" + plugin.titleColor);
            titleView.setTextColor(ColorTools.parseRGBColor(plugin.titleColor));
        }

        // Sets a placeholder background under the icon until the remote image loads. TOOL items,
        // and a "default" item at position 3, get the tools icon; other non-"null" items get the
        // common icon.
        if (!"null".equalsIgnoreCase(plugin.type)) {
            if ("TOOL".equalsIgnoreCase(plugin.type) || ("default".equalsIgnoreCase(plugin.type) && position == 3)) {
                /*此处添加默认的图*/
                iconImage.setBackgroundResource(R.drawable.rym_bk_left_tools_icon);
            } else {
                iconImage.setBackgroundResource(R.drawable.rym_bk_left_common_icon);
            }
        }
        if (!TextUtils.isEmpty(plugin.imageUrl)) {
            Logger.d("ItemHolder-----", "newCenterPlugin.imgUrl=" + plugin.imageUrl);
            PicLoaderProvider.getPicLoader().loadPic(PAAnydoorInternal.getInstance().getContext(), plugin.imageUrl, iconImage,
                    new IPicCallBack() {
                        @Override
                        public void onPicLoadSuccess(final Drawable drawable) {

                            // Removes the placeholder once the image arrives. It is posted to the
                            // main looper because the callback may run on another thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iconImage != null) {
                                        iconImage.setBackgroundResource(0);
                                    }
                                }
                            });

                            // From API 21 the outline clip already rounds the image, so it is used
                            // as loaded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                return;
                            }
                            if (drawable == null) return;
                            // Below API 21 the corners are rounded into a new bitmap on the thread
                            // pool, then set through a post on the view, replacing the loader's
                            // image.
                            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = BitmapFilletUtils.fillet(
                                            BitmapFilletUtils.drawableToBitmap(drawable),
                                            24, 15);
                                    if (bitmap != null && iconImage != null) {
                                        iconImage.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                iconImage.setImageBitmap(bitmap);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onPicLoadFaild() {

                        }
                    });
        } else {
            // With no URL, any image left from an earlier bind is cleared while the placeholder
            // background stays.
            iconImage.setImageDrawable(null);
        }
        // Taps within 500 ms of an earlier one are ignored by ClickThrottle. The plugin and
        // position passed on are the ones captured by this bind.
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) return;
                if (ClickThrottle.isRapidClick(500)) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onItemClick(plugin, v, position);
                }
            }
        });

        // The marketing image is stopped and hidden on every bind, so only a COMMON item with both
        // dynamicForm and marketImg shows it.
        marketingImage.clearAnimation();
        marketingImage.setVisibility(View.GONE);
        if ("COMMON".equalsIgnoreCase(plugin.type)) {
            if (!TextUtils.isEmpty(plugin.dynamicForm)
                    && !TextUtils.isEmpty(plugin.marketImg)) {
                PicLoaderProvider.getPicLoader().loadPic(PAAnydoorInternal.getInstance().getContext(), plugin.marketImg, marketingImage,
                        new IPicCallBack() {
                            @Override
                            public void onPicLoadSuccess(final Drawable drawable) {
                                // Re-reads the type when the callback runs; if the model's type
                                // has changed since bind, no animation starts.
                                if ("COMMON".equalsIgnoreCase(plugin.type)) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && drawable != null) {
                                        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap bitmap = BitmapFilletUtils.fillet(
                                                        BitmapFilletUtils.drawableToBitmap(drawable),
                                                        24, 15);
                                                if (bitmap != null && marketingImage != null) {
                                                    marketingImage.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            marketingImage.setImageBitmap(bitmap);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }

                                    Logger.d("ItemHolder-----", "newCenterPlugin.dynamicForm start animation...");
                                    // The animation uses the cell height set in this bind and the
                                    // item's loop count.
                                    AnydoorBKCenterAnimHelper.getInstance().playAnimation(plugin.dynamicForm, marketingImage, containerParams.height, plugin.loopCount);
                                } else {
                                    Logger.d("ItemHolder-----", "newCenterPlugin.dynamicForm dirty animation...");
                                }
                            }

                            @Override
                            public void onPicLoadFaild() {

                            }
                        });
                // Made visible as soon as loading is requested, before the image arrives.
                marketingImage.setVisibility(View.VISIBLE);
            } else {
                marketingImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定工具栏类型，所需要的4个子元素的图。
     */
    private void bindToolImages(PluginModel2 plugin) {
        // Expects JSON such as {"imgs":["url1",...]}. Up to the first four entries load into the
        // four grid views in order; empty entries leave their view blank.
        String toolJsonString = plugin.toolImgs;

        // Clears the normal icon's bitmap; the TOOL grid is shown in place of that layout.
        if (iconImage != null)
            iconImage.setImageBitmap(null);
        Logger.d("CenterBKViewListItemHolder", "toolImgs:" + toolJsonString);

        // A null or malformed string, or a missing "imgs" array, throws and is caught, leaving the
        // four views as bind cleared them.
        try {
            JSONObject toolObject = new JSONObject(toolJsonString);
            JSONArray imgsArray = toolObject.optJSONArray("imgs");
            for (int i = 0; i < imgsArray.length() && i < 4; i++) {

                if (!TextUtils.isEmpty(imgsArray.getString(i))
                        && toolImageViews != null && toolImageViews.get(i) != null) {
                    final int index = i;
                    PicLoaderProvider.getPicLoader().loadPic(PAAnydoorInternal.getInstance().getContext(), imgsArray.getString(i), toolImageViews.get(i),
                            new IPicCallBack() {
                                @Override
                                public void onPicLoadSuccess(Drawable drawable) {
                                    if (toolImageViews != null) {
                                        // On load, the background of the view at this entry's
                                        // captured index is cleared.
                                        ViewTools.setBackgroundCompat(toolImageViews.get(index), null);
                                    }
                                }

                                @Override
                                public void onPicLoadFaild() {

                                }
                            });
                }
            }
        } catch (Exception t) {

        }
    }

    /**
     * A null plugin or an empty title or detail yields empty text, so text from an earlier bind
     * does not remain. Sizes are px values from the two helpers below.
     */
    private void bindTexts(final PluginModel2 plugin) {
        if (plugin != null && !TextUtils.isEmpty(plugin.title)) {
            titleView.setText(plugin.title);
        } else {
            titleView.setText("");
        }
        //Font
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDetailTextSize());

        if (plugin != null && !TextUtils.isEmpty(plugin.detail)) {
            detailView.setText(plugin.detail);
        } else {
            detailView.setText("");
        }
    }

    /**
     * Uses the dimension resource, except on screens 451–599 px wide that are also strictly
     * between 358 and 370 dp wide, which get 22 px. Example: 540 px at density 1.5 is 360 dp, so
     * 22 px is used.
     */
    private float getTitleTextSize() {
        float itemTitle = ScreenAdapter.getInstance().dimenToPx(R.dimen.rym_newbkfault_title_size);
        Logger.d("CenterBKView", "changed itemTitle1=" + itemTitle);
        int screenWidth = ViewTools.getScreenWidth(PAAnydoorInternal.getInstance().getContext());
        float screenDp = ViewTools.pxToDp(PAAnydoorInternal.getInstance().getContext(), screenWidth);
        if (screenWidth < 600 && screenWidth > 450 && screenDp > 358f && screenDp < 370f) {
            itemTitle = 22f;
        }
        Logger.d("CenterBKView", "changed itemTitle2=" + itemTitle);
        return itemTitle;
    }

    /**
     * Uses the same screen test as getTitleTextSize; matching screens get 14 px.
     */
    private float getDetailTextSize() {
        float detailTextSize = ScreenAdapter.getInstance().dimenToPx(R.dimen.rym_newbkdefault_detail_size);
        Logger.d("CenterBKView", "changed DetailTextSize1=" + detailTextSize);
        int screenWidth = ViewTools.getScreenWidth(PAAnydoorInternal.getInstance().getContext());
        float screenDp = ViewTools.pxToDp(PAAnydoorInternal.getInstance().getContext(), screenWidth);
        if (screenWidth < 600 && screenWidth > 450 && screenDp > 358f && screenDp < 370f) {
            detailTextSize = 14f;
        }
        Logger.d("CenterBKView", "DetailTextSize2=" + detailTextSize);
        return detailTextSize;
    }
}
