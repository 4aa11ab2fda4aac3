/*
 * Shows a card with a horizontal list of recommended authors, each with an avatar, a name, a count
 * and a follow button. bindData passes the card entity's points list to the adapter, which builds
 * one item per point. Tapping follow runs attentionRequest, which checks the network and login,
 * shows a shared progress dialog and sends the follow request. On success it toasts, broadcasts
 * the new follow status and removes the author. If fewer than three remain, it asks the callback
 * to hide the card. Tapping an item opens its scheme, and both taps are reported to the optional
 * cardViewCallBack.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.adapter.bind.BaseCardViewBinder;
import com.calbedor.main.article.author.bean.AttentionAddResult;
import com.calbedor.main.article.author.servant.AttentionAddServantAH;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.inteface.iterface.AbsBaseServantAH;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.NetUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

public class AttentionCardView extends BaseCardView implements ICardViewHolder_V2<AttentionCardView.AttentionCardViewHolder> {
    /**
     * This callback is optional; every use is null-checked, so without it the card still follows
     * authors but never reports clicks or disappears.
     */
    private BaseCardViewBinder.BindCardViewCallBack cardViewCallBack;
    public AttentionCardView(Context context) {
        super(context);
    }


    @Override
    public void initHeaderView(ViewGroup headerContainer) {
        inflate(getContext(), R.layout.cardlib_space_line, headerContainer);
    }

    @Override
    public void initBodyView(ViewGroup bodyContainer) {
        inflate(getContext(), R.layout.cardlib_original_editor_recommend_layout, bodyContainer);
    }

    @Override
    public void initFooterView(ViewGroup footerContainer) {
        inflate(getContext(), R.layout.cardlib_space_line, footerContainer);
    }

    @Override
    public AttentionCardViewHolder getViewHolder() {
        // The holder is created lazily on the first call and stored in the view's tag, so every
        // later call, including the click handlers, sees the same holder and adapter.
        AttentionCardViewHolder attentionCardViewHolder = (AttentionCardViewHolder) getTag(R.id.view_holder_key);
        if (attentionCardViewHolder == null) {
            attentionCardViewHolder = new AttentionCardViewHolder(this);
            setTag(R.id.view_holder_key,attentionCardViewHolder);
        }
        return attentionCardViewHolder;
    }

    /**
     * The holder is an inner class so it can read the card's mContext; it owns the horizontal list
     * and its adapter.
     */
    public class AttentionCardViewHolder extends ArticleBaseCardViewHolderAH {
        private TextView vTitle;
        public TextView vMore;
        private RecyclerView attentionList;
        private AttentionCardAdapter attentionAdapter;
        public ArticleCardEntity entity;
        AttentionCardViewHolder(View rootView){
            super(rootView);
            vTitle=(TextView)rootView.findViewById(R.id.tv_title);
            vMore=(TextView)rootView.findViewById(R.id.tv_more);
            attentionList = (RecyclerView) rootView.findViewById(R.id.original_recommend_editor_item);
            LinearLayoutManager layoutManager= new LinearLayoutManager(AttentionCardView.this.mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The decoration adds 10dp only before the first item and after the last item, leaving
            // the spacing between items unchanged; with a single item, both insets apply to it.
            attentionList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = ScreenUtils.dpToPxInt(AttentionCardView.this.mContext,10.0f);
                    }
                    if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = ScreenUtils.dpToPxInt(AttentionCardView.this.mContext,10.0f);
                    }
                }
            });
            attentionList.setLayoutManager(layoutManager);
            attentionAdapter = new AttentionCardAdapter();
            attentionList.setAdapter(attentionAdapter);
        }
        @Override
        public TextView getMore() {
            return vMore;
        }

        public void bindData(ArticleCardEntity cardEntity){
            // Binding the same entity object again is skipped, so the list keeps its scroll
            // position; a different entity resets the list to position 0.
            if (this.entity == cardEntity) {
                return;
            }
            this.entity = cardEntity;
            // cardEntity, its data and cardinfo are dereferenced directly, so they must be
            // non-null; an empty title falls back to the built-in default.
            String title = cardEntity.data.cardinfo.title;
            if(TextUtils.isEmpty(title)){
                title = "热门大V说";
            }
            vTitle.setText(title);
            // If the new entity has no points, setData returns early and the adapter keeps showing
            // its previous list.
            attentionAdapter.setData(cardEntity);
            attentionList.scrollToPosition(0);
        }
    }
    /**
     * One dialog is shared by all follow requests; it is created in showProgressDialog and may be
     * dismissed by the response, the failure path or the delayed timer.
     */
    private AHCustomProgressDialog vProgressDialog = null;
    private void attentionRequest(final PointElement entity){
        // The checks run in order: missing context or entity does nothing, no network shows a
        // failure toast, and a logged-out user is sent to login; no request is sent in any of
        // these cases.
        if (null == mContext || null == entity) {
            return;
        }
        if (!NetUtilsAH.isAvailable()) {
            AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_FAIL, "当前网络不可用，请检查网络设置");
            return;
        }
        if(!UserHelper.isLogin()){
            SchemaUtilAH.invokeLogin(mContext);
            return;
        }

        showProgressDialog();
        // The numeric id is turned into a string by concatenation; the same string is sent in the
        // request and in the broadcast.
        final String authorId = "" + entity.id;
        AttentionAddServantAH addServant = new AttentionAddServantAH();
        addServant.add(authorId);
        addServant.setNetResponseListener(new AbsBaseServantAH.NetResponseListener() {
            @Override
            public void onResponse(int totalIndex, Object rspObject,
                                   EDataFrom eDataFrom, Object params) {

                // The request counts as successful only if the response is an AttentionAddResult
                // with returnCode 0; any other response just closes the dialog.
                boolean isSuccess = false;
                if (rspObject instanceof AttentionAddResult) {
                    final AttentionAddResult _rspObject = (AttentionAddResult) rspObject;
                    isSuccess = 0 == _rspObject.returnCode;
                }

                dismissProgressDialog();

                // Success is acted on only while the card is still shown, so a card scrolled away
                // gets no toast, broadcast or removal.
                if (isSuccess && isShown()) {
                    if (null != mContext) {
                        AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "关注成功");

                        // The broadcast is limited to this app's package and tells receivers of
                        // this action that the given userId is now followed.
                        Intent intent = new Intent("article_authordetail_followstatus");
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("userId", authorId);
                        intent.putExtra("isFollow", true);
                        mContext.sendBroadcast(intent);
                        removeDataAndNotify(entity);
                    }
                }
            }

            @Override
            public void onFailed(int totalIndex, AHError exception,
                                      Object params) {
                dismissProgressDialog();
            }
        });
        // After 3000 ms the dialog is dismissed even if no response has arrived; calling dismiss
        // again later has no effect once it is closed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 3000);
    }
    private void removeDataAndNotify(PointElement pointElement){
        // The removal uses equals on the adapter's list. That list is the entity's own points
        // list, assigned by reference in setData, so the card data shrinks too. For example, 3
        // authors minus 1 followed leaves 2, which is under 3, so the card is hidden and the list
        // is not refreshed. With 4 authors, 3 remain and the list is refreshed.
        AttentionCardViewHolder aCardViewHolder = getViewHolder();
        if(null != aCardViewHolder && null != aCardViewHolder.attentionAdapter){
            aCardViewHolder.attentionAdapter.entities.remove(pointElement);
            if(aCardViewHolder.attentionAdapter.entities.size() < 3){
                if(null != cardViewCallBack){
                    cardViewCallBack.disappearCardView(aCardViewHolder.entity,true);
                }
            }else{
                aCardViewHolder.attentionAdapter.notifyDataSetChanged();
            }
        }

    }

    public void setCardViewCallBack(BaseCardViewBinder.BindCardViewCallBack cardViewCallBack){
        this.cardViewCallBack = cardViewCallBack;
    }
    public class AttentionCardAdapter extends RecyclerView.Adapter<AttentionItemViewHolder> {
        /**
         * The list starts empty, so getItemCount is 0 until setData replaces it with the card's
         * points list.
         */
        public List<PointElement> entities=new ArrayList<>();
        /**
         * sourceUrl is passed to generateImageInfo when an avatar is loaded.
         */
        public String sourceUrl = "";
        private int source=0;
        @Override
        public AttentionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //实例化展示的view
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_original_editor_recommend_item,null);
            //实例化viewholder
            AttentionItemViewHolder holder=new AttentionItemViewHolder(v);
            return holder;
        }
        @Override
        public void onBindViewHolder(AttentionItemViewHolder editorRecommendItemViewHolder1, int position) {

            final PointElement entity= entities.get(position);
            final AttentionItemViewHolder editorRecommendItemViewHolder = editorRecommendItemViewHolder1;
            // Item views are recycled, so name and number are hidden and the avatar is cleared
            // first; the getters below show them again as they are filled.
            editorRecommendItemViewHolder.resetViewState();
            AHPictureView vHeader = editorRecommendItemViewHolder.getEditorHeader();
            vHeader.setImageDrawable(null);
            vHeader.setBackgroundResource(R.drawable.cardlib_userpic_man_default);
            // The default background stays visible when the entity has no image or an empty image
            // url.
            if (null != entity.img && !TextUtils.isEmpty(entity.img.url)) {
                ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(sourceUrl);
                vHeader.setPictureUrl(entity.img.url, imageInfo);
            }
            if(!TextUtils.isEmpty(entity.title)){
                editorRecommendItemViewHolder.getEditorName().setText(entity.title);
            }else{
                editorRecommendItemViewHolder.getEditorName().setText("");
            }
            if(!TextUtils.isEmpty(entity.partinnum)){
                String brows = entity.partinnum;
                // A purely numeric count gets the literal suffix appended, so "120" becomes "120"
                // plus that suffix; any other text is shown as is.
                if(StringUtil.isNumericStr(entity.partinnum)){
                     brows = entity.partinnum + "浏览";
                }
                editorRecommendItemViewHolder.getEditorNumber().setText(brows);
            }else{
                editorRecommendItemViewHolder.getEditorNumber().setText("");
            }

            // Listeners are set again on every bind so they capture this position's entity. The
            // position is read when the click happens, so it is still correct after an earlier
            // item is removed. "1" marks a follow tap and "0" an item tap.
            editorRecommendItemViewHolder.vtv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attentionRequest(entity);
                    if (null != cardViewCallBack) {
                        AttentionCardViewHolder viewH = getViewHolder();
                        cardViewCallBack.onAttentionVipClick(viewH,viewH.entity,"1",editorRecommendItemViewHolder.getAdapterPosition());
                    }
                }
            });

            editorRecommendItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an item without a scheme does nothing and is not reported.
                    if(!TextUtils.isEmpty(entity.scheme)){
                        SchemaUtilAH.startActivity(mContext, entity.scheme);
                        if (null != cardViewCallBack) {
                            AttentionCardViewHolder viewH = getViewHolder();
                            cardViewCallBack.onAttentionVipClick(viewH,viewH.entity,"0",editorRecommendItemViewHolder.getAdapterPosition());
                        }
                    }

                }
            });
        }

        //一共多少条记录
        @Override
        public int getItemCount() {
            return entities.size();
        }

        public void setData(ArticleCardEntity articleCardEntity) {
            // A null entity or empty points list leaves the current data untouched; a non-null
            // entity must have non-null data and cardinfo, since both are dereferenced.
            if (articleCardEntity == null || CollectionUtilsAH.isEmpty(articleCardEntity.data.cardinfo.points))
                return;
            entities = articleCardEntity.data.cardinfo.points;
            sourceUrl = articleCardEntity.sourceUrl;
            notifyDataSetChanged();
        }
    }


    public class AttentionItemViewHolder extends RecyclerView.ViewHolder  {
        private TextView vName;
        private TextView vNumber;
        private TextView vAttention;
        private LinearLayout vtv_attention;
        private AHPictureView vHeader;

        AttentionItemViewHolder(View rootView){
            super(rootView);

            vHeader = (AHPictureView) rootView.findViewById(R.id.editor_recommend_item_header);
            vHeader.setDisplayOptions(AHDisplayOptions.newInstance(rootView.getContext().getResources())
                    .setRoundingParams(AHRoundingParams.asCircle()));
            vName=(TextView)rootView.findViewById(R.id.editor_recommend_item_name);
            vNumber=(TextView)rootView.findViewById(R.id.editor_recommend_item_number);
            vAttention=(TextView)rootView.findViewById(R.id.tv_attention);
            vtv_attention=(LinearLayout)rootView.findViewById(R.id.ll_tv_attention);
        }
        /**
         * onBindViewHolder calls this before filling the item; each field is null-checked because
         * findViewById may not have found it in the layout.
         */
        public void resetViewState(){
            if(null != vName){
                vName.setText(null);
                vName.setVisibility(View.GONE);
            }
            if(null != vNumber){
                vNumber.setText(null);
                vNumber.setVisibility(View.GONE);
            }
            if(null != vHeader){
                vHeader.setImageDrawable(null);
            }
        }

        public AHPictureView getEditorHeader(){
            showView(vHeader);
            return vHeader;
        }

        public TextView getEditorName() {
            showView(vName);
            return vName;
        }

        public TextView getEditorNumber() {
            showView(vNumber);
            return vNumber;
        }
        /**
         * On the main thread the view is shown at once; from any other thread the change is posted
         * to the view's queue, so visibility only changes on the UI thread.
         */
        private void showView(final View vTarget){
            if(null != vTarget){
                if(Looper.getMainLooper() != Looper.myLooper()){
                    vTarget.post(new Runnable() {
                        @Override
                        public void run() {
                            vTarget.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    vTarget.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // Any earlier dialog is closed before a new one is shown, so a second follow tap does not
        // leave the first dialog open without a reference.
        dismissProgressDialog();
        vProgressDialog = AHCustomProgressDialog.show(mContext, "关注中...");
    }

    /**
     * 隐藏进度框
     */
    private void dismissProgressDialog() {
        // The null and isShowing checks let the response, the failure path and the 3000 ms timer
        // each call this safely, in any order.
        if (vProgressDialog != null && vProgressDialog.isShowing()) {
            vProgressDialog.dismiss();
        }
    }

}
